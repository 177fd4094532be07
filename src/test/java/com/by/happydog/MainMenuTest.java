/*
 * Covers MainActivity in four areas. First, each menu button must open its own screen. Second, the
 * connect icon must scan for and connect to a DogStandIn device in several discovery situations.
 * Third, the voice popup must keep reappearing until its cancel choice is stored. Fourth, a second
 * back press within two seconds must exit. The main looper is advanced by hand throughout, and
 * device tests drive time with AppHost's step and settle.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.by.happydog.activity.ActionActivity;
import com.by.happydog.activity.DanceActivity;
import com.by.happydog.activity.FeedActivity;
import com.by.happydog.activity.MainActivity;
import com.by.happydog.activity.MusicCategoryActivity;
import com.by.happydog.activity.ProgrammeActivity;
import com.by.happydog.activity.RemoteControlActivity;
import com.by.happydog.activity.RhythmActivity;
import com.by.happydog.activity.SettingActivity;
import com.by.happydog.prefs.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppHost;
import standin.DogStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 ms of looper time lets delayed setup work, such as showing the voice popup, run
        // before tests inspect the screen.
        idle(300);
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test public void eachButtonOpensItsScreen() {
        MainActivity a = main();
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.btn_main_programmer, R.id.btn_main_remote, R.id.btn_main_action, R.id.btn_main_feed,
                R.id.btn_main_game, R.id.btn_main_story, R.id.btn_main_dance, R.id.btn_main_setting};
        Class<?>[] screens = {ProgrammeActivity.class, RemoteControlActivity.class, ActionActivity.class,
                FeedActivity.class, RhythmActivity.class, MusicCategoryActivity.class, DanceActivity.class,
                SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            idle(0);
            // getNextStartedActivity removes the recorded start, so each pass sees only the intent
            // from its own click.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test public void connectIconScansAndConnectsAgain() {
        DogStandIn dog = new DogStandIn().start();
        AppHost host = new AppHost();
        host.app.startActivity(new Intent(host.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.step(500);
        // Opening the screen alone writes nothing to the device; connecting waits for the icon
        // tap.
        assertTrue(dog.writes().isEmpty());
        host.current().findViewById(R.id.img_main_connect).performClick();
        host.step(500);
        // The first bytes the device receives after the tap are 0A 01, the same connect-time write
        // that BleServiceTest expects.
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    /** Opens the main screen with the dog about and taps the connect icon. */
    private static AppHost tapConnect() {
        AppHost host = new AppHost();
        host.app.startActivity(new Intent(host.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.step(500);
        host.current().findViewById(R.id.img_main_connect).performClick();
        return host;
    }

    @Test public void connectIconFindsTheDogOnTheHeadsetProfileAmongOtherClassicDevices() {
        DogStandIn dog = new DogStandIn();
        // The dog is reported on the HEADSET profile between an unnamed device and named
        // headphones, so it has to be picked out by more than its position in the list.
        dog.profile = BluetoothProfile.HEADSET;
        dog.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headphones = adapter.getRemoteDevice("00:22:33:44:55:66");
        shadowOf(headphones).setName("Headphones-X1");
        dog.connected.add(0, adapter.getRemoteDevice("00:33:44:55:66:77")); // name not known yet
        dog.connected.add(headphones);
        tapConnect().step(500);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void connectIconMatchesANamelessDogByItsAddressAndNotAStranger() {
        DogStandIn dog = new DogStandIn();
        // The dog advertises no name, so it can only be recognised by its address.
        dog.leName = null;
        dog.start();
        AppHost host = tapConnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice stranger = adapter.getRemoteDevice("C3:00:00:00:00:00");
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            // Every registered LE scan callback is handed an advertisement from an unknown
            // address, with empty scan data.
            cb.onLeScan(stranger, -50, new byte[0]);
        }
        host.settle();
        // Callbacks are still registered, so the stranger did not stop the scan or get taken for
        // the dog.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        host.step(500);
        // Once more time passes, the real dog is found and receives the connect write.
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void voicePopupShowsUntilCancelStoresVoice() {
        main();
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        // txt_setting dismisses the popup without storing the choice that suppresses it, since the
        // next launch shows a new popup.
        first.getContentView().findViewById(R.id.txt_setting).performClick();
        assertFalse(first.isShowing());
        main();
        PopupWindow second = popup();
        assertTrue(second != first && second.isShowing());
        second.getContentView().findViewById(R.id.txt_cancle).performClick();
        // Cancel stores 1 under "voice"; it reads back as an Integer because the default passed in
        // is one.
        assertEquals(1, SharedPrefsHelper.getValue(RuntimeEnvironment.getApplication(), "voice", 0));
        main();
        // Once the choice is stored, a new main screen shows no popup, so the latest popup is
        // still the earlier one.
        assertSame(second, popup());
    }

    @Test public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        MainActivity under = main();
        // Two main screens are stacked so the test can check that exiting finishes the one
        // underneath as well.
        MainActivity a = main();
        a.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // Sleeping past two seconds makes the next press start a fresh two-second window instead
        // of exiting.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing() && under.isFinishing());
    }
}
