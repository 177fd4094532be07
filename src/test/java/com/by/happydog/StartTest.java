/*
 * Runs the app's start flow with a DogStandIn, a ServerStandIn and an AppHost whose clock the
 * tests step. The first screen is BleConnectActivity, which looks for the dog, is shaped by the
 * server's version answer and then leads to MainActivity. Each test changes one input before
 * host.start: the server's version or presence, Bluetooth state, or the dog's name or profile. It
 * then checks, through untilMain, how soon MainActivity comes, what the dog received and which
 * popups show.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.by.happydog.activity.BleConnectActivity;
import com.by.happydog.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.DogStandIn;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ServerStandIn server;
    /**
     * JUnit builds a new instance per test, so each test gets a fresh dog and sets leName or
     * profile before dog.start.
     */
    private final DogStandIn dog = new DogStandIn();
    private AppHost host;

    @Before public void setUp() throws Exception {
        server = new ServerStandIn().start();
        host = new AppHost();
    }

    @After public void tearDown() {
        // serverErrorGoesOnAtOnce stops the server itself and clears this field.
        if (server != null) {
            server.stop();
        }
    }

    /** Steps the clock until MainActivity is in front; returns the ms it took, or -1. */
    private long untilMain(long max) {
        // Checks before each step of 100, so the result is a multiple of 100. With max 4000 there
        // are up to 41 checks, and a MainActivity already in front gives 0.
        for (long t = 0; t <= max; t += 100) {
            if (host.current() instanceof MainActivity) {
                return t;
            }
            host.step(100);
        }
        return -1;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test public void startConnectsAndOpensMainWithoutWaitingForTheFallback() {
        dog.start();
        host.start();
        long t = untilMain(10000);
        // The 4000 bound sits well below the 10000 that untilMain allows, so a late arrival fails
        // the test.
        assertTrue("main after " + t, t >= 0 && t < 4000);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void otherVersionShowsUpdatePopupAndCancelGoesOn() {
        server.version = "9.9";
        dog.start();
        host.start();
        // With another version from the server, after 6000 the app is still on BleConnectActivity
        // with the update popup and has not written to the dog. Cancel must then lead on to
        // MainActivity.
        host.step(6000);
        assertTrue(host.current() instanceof BleConnectActivity);
        assertTrue(popup().isShowing());
        assertTrue(dog.writes().isEmpty());
        popup().getContentView().findViewById(R.id.txt_cancle).performClick();
        assertFalse(popup().isShowing());
        assertTrue(untilMain(5000) >= 0);
    }

    @Test public void serverErrorGoesOnAtOnce() {
        String port = System.getProperty("http.proxyPort");
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        dog.start();
        host.start();
        long t = untilMain(10000);
        assertTrue("main after " + t, t >= 0 && t < 4000);
        System.clearProperty("http.proxyHost");
    }

    @Test public void bluetoothOffIsEnabledOnRequestThenConnects() {
        dog.start();
        // Bluetooth is off at start, yet the dog must be connected within 4000.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.start();
        assertTrue(untilMain(4000) >= 0);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void deviceCodeMatching() {
        // With this name the screen shows the name and writes nothing. A scanned tbzble12 leaves
        // the text unchanged, and only the rename to tbzble-rbsctd lets the dog connect.
        dog.leName = "tbzble-FFFFFF";
        dog.start();
        Activity a = host.start();
        host.step(1000);
        TextView text = a.findViewById(R.id.text_connect);
        assertEquals("tbzble-FFFFFF", text.getText().toString());
        assertTrue(dog.writes().isEmpty());
        BluetoothDevice shortName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:00:00:A1:B2:C3");
        shadowOf(shortName).setName("tbzble12");
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(shortName, -50, new byte[0]);
        }
        host.settle();
        assertEquals("tbzble-FFFFFF", text.getText().toString());
        shadowOf(dog.device()).setName("tbzble-rbsctd");
        assertTrue(untilMain(3000) >= 0);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void dogOnTheHeadsetProfileIsFoundAmongOtherClassicDevices() {
        dog.profile = BluetoothProfile.HEADSET;
        dog.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headphones = adapter.getRemoteDevice("00:22:33:44:55:66");
        shadowOf(headphones).setName("Headphones-X1");
        // An unnamed device placed first in dog.connected and a named non-dog after it must not
        // stop the dog being found on the headset profile.
        dog.connected.add(0, adapter.getRemoteDevice("00:33:44:55:66:77")); // name not known yet
        dog.connected.add(headphones);
        host.start();
        assertTrue(untilMain(4000) >= 0);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void namelessDogIsMatchedByItsAddressAndAStrangerIsNot() {
        dog.leName = null;
        dog.start();
        host.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice stranger = adapter.getRemoteDevice("C3:00:00:00:00:00");
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(stranger, -50, new byte[0]);
        }
        host.settle();
        // The stranger's scan result does not end the scan: callbacks stay registered, and the
        // nameless dog still connects.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(untilMain(3000) >= 0);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
    }

    @Test public void isAfterCutoffDateComparesWithFixedDate() {
        // The second argument varies without changing the results. The day after the cutoff is
        // true, while the cutoff day, the day before it and text that is not a date are all false.
        assertFalse(BleConnectActivity.isAfterCutoffDate("2018-03-14", "2030-01-01"));
        assertFalse(BleConnectActivity.isAfterCutoffDate("2018-03-15", ""));
        assertTrue(BleConnectActivity.isAfterCutoffDate("2018-03-16", "2030-01-01"));
        assertFalse(BleConnectActivity.isAfterCutoffDate("someday", ""));
    }

    @Test public void skipTextOpensMain() {
        // No dog is started, so the tap alone leads to MainActivity.
        host.start().findViewById(R.id.text_connect).performClick();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test public void helpPopupOpensAndCloses() {
        dog.start();
        host.start().findViewById(R.id.txt_ble_help).performClick();
        host.step(150);
        PopupWindow help = popup();
        assertTrue(help.isShowing());
        help.getContentView().findViewById(R.id.btn_popup_setting_return).performClick();
        assertFalse(help.isShowing());
    }
}
