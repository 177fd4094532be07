/*
 * Drives SettingActivity under Robolectric against ServerStandIn, AppHost and DogStandIn. Each
 * test opens the screen with Bluetooth on, then taps views or feeds read broadcasts. It then
 * checks the write broadcasts, progress bar, drawables, popups, toasts and the forms the server
 * received. The helpers share the field a and the host, so open (or a direct build) must run
 * before tap, battery, image or feedback, and the host.step after each action lets posted work
 * run. The server is started in setUp and stopped in tearDown, so feedback does not carry over
 * between tests.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.happydog.activity.SettingActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.AppHost;
import standin.DogStandIn;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private ServerStandIn server;
    private AppHost host;
    /**
     * Null until open or the test itself builds the activity.
     */
    private SettingActivity a;

    @Before public void setUp() throws Exception {
        server = new ServerStandIn().start();
        host = new AppHost();
    }

    @After public void tearDown() {
        server.stop();
    }

    private void open() {
        // Bluetooth is enabled before the activity is built, so the activity's setup already sees
        // it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the activity's start-up work run, so its first write is there when a test reads
        // writes().
        host.step(20);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        host.step(20);
    }

    private PopupWindow popup() {
        return shadowOf(host.app).getLatestPopupWindow();
    }

    /**
     * Every broadcast with the write action, in send order, as the hex text of its "text" extra,
     * for example bytes 0x08 0x04 as "08 04". The list is rebuilt on each call, so a test keeps
     * its size to see only later writes.
     */
    private List<String> writes() {
        return shadowOf(host.app).getBroadcastIntents().stream().filter(i -> "com.by.ble.action.write".equals(i.getAction()))
                .map(i -> DogStandIn.hex(i.getByteArrayExtra("text"))).collect(Collectors.toList());
    }

    /**
     * Each int is cast to a byte, so 0x28 arrives as 40 and higher values keep only their low
     * eight bits. The bytes go out as the "read" extra of the read-success broadcast.
     */
    private void reply(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        host.app.sendBroadcast(new Intent("com.by.ble.action.read.success").putExtra("read", b));
        host.step(10);
    }

    private int battery() {
        return ((ProgressBar) a.findViewById(R.id.progress_bar_electric)).getProgress();
    }

    /**
     * The resource id the view's current drawable was loaded from, compared with R.mipmap and
     * R.drawable ids.
     */
    private int image(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Fills the feedback popup and taps send. */
    private void feedback(String content, String contact) {
        ((EditText) popup().getContentView().findViewById(R.id.edit_feedbak)).setText(content);
        ((EditText) popup().getContentView().findViewById(R.id.edit_phone_email)).setText(contact);
        popup().getContentView().findViewById(R.id.btn_popup_setting_send).performClick();
        host.step(20);
    }

    @Test public void feedbackIsPostedAndTheBatteryReplySetsTheBar() {
        open();
        // The first write after opening; the reply below starts with the same first byte, 8.
        assertEquals("08 04", writes().get(0));
        // Code 0x28 gives 75, one row of the table in batteryCodesSetTheBarInSteps.
        reply(8, 0x28);
        assertEquals(75, battery());
        // This image opens the feedback popup that feedback fills in.
        tap(R.id.img_setting_policy);
        feedback("It barks too loud", "kid@example.com");
        assertEquals(1, server.feedbacks.size());
        Map<String, String> form = server.feedbacks.get(0);
        assertEquals("It barks too loud", form.get("content"));
        assertEquals("kid@example.com", form.get("email"));
        // over TLS: the tunnel hands on the origin-form path, a plain HTTP proxy request the full URL
        assertTrue(server.log.contains("POST /feedback -> 200 {\"rc\":200,\"msg\":\"ok\"}"));
        // A successful send closes the popup.
        assertFalse(popup().isShowing());
    }

    @Test public void feedbackWithoutContentOrWithABadContactIsNotSent() {
        open();
        tap(R.id.img_setting_policy);
        // Each case is checked by the latest toast: empty content gives the first message and a
        // contact like "kid at home" the second, and neither reaches the server.
        feedback("", "kid@example.com");
        assertEquals("您还没有填写反馈内容", ShadowToast.getTextOfLatestToast());
        feedback("Hello", "kid at home");
        assertEquals("请填写正确的联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log.isEmpty());
        feedback("Hello", "13812345678");
        // A phone number goes into the form's phone field, where the first test's address went
        // into email.
        assertEquals("13812345678", server.feedbacks.get(0).get("phone"));
    }

    @Test public void batteryCodesSetTheBarInSteps() {
        open();
        // Pairs of reply code and expected bar value. Codes 0x21 to 0x23 all give 10, and 0x22
        // last shows the bar also drops back from 100.
        int[][] levels = {{0x21, 10}, {0x23, 10}, {0x24, 20}, {0x25, 20}, {0x26, 30}, {0x27, 50}, {0x28, 75}, {0x29, 90}, {0x2A, 100}, {0x22, 10}};
        for (int[] l : levels) {
            reply(8, l[0]);
            assertEquals("code " + Integer.toHexString(l[0]), l[1], battery());
        }
        // A third byte of 1 is expected to show volume button 1 in its clicked image and button 3
        // in its normal one.
        reply(8, 0x29, 1);
        assertEquals(R.mipmap.more_volume_xiao_click, image(R.id.img_setting_vloumn_1));
        assertEquals(R.drawable.btn_setting_volume_3, image(R.id.img_setting_vloumn_3));
    }

    @Test public void volumeButtonsSendTheirLevelThenF2() {
        open();
        int[] ids = {R.id.img_setting_vloumn_3, R.id.img_setting_vloumn_2, R.id.img_setting_vloumn_1};
        for (int i = 0; i < 3; i++) {
            int n = writes().size();
            a.findViewById(ids[i]).performClick();
            // A longer step so that both writes of the click arrive before the check.
            host.step(250);
            // Buttons run 3, 2, 1, so i = 0 clicks vloumn_3 and expects "08 01", while i = 2
            // clicks vloumn_1 and expects "08 03". Each is followed by "07 F2".
            assertEquals(Arrays.asList("08 0" + (i + 1), "07 F2"), writes().subList(n, writes().size()));
        }
        assertEquals(R.mipmap.more_volume_xiao_click, image(R.id.img_setting_vloumn_1));
        assertEquals(R.drawable.btn_setting_volume_3, image(R.id.img_setting_vloumn_3));
    }

    @Test public void scanListsOnlyDogsAndTappingOneConnectsIt() {
        DogStandIn dog = new DogStandIn().start();
        open();
        tap(R.id.img_setting_ble);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device named Phone, fed to every registered LE scan callback, must stay out of the
        // list, which then holds only the dog.
        BluetoothDevice phone = adapter.getRemoteDevice("C0:11:22:33:44:55");
        shadowOf(phone).setName("Phone");
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(phone, -40, new byte[0]);
        }
        host.step(300);
        RecyclerView list = popup().getContentView().findViewById(R.id.action_list);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_name);
        assertEquals(dog.leName, name.getText().toString());
        // Tapping the name connects: the dog's first received write is 0A 01, and the scan popup
        // closes.
        name.performClick();
        host.step(500);
        assertEquals("0A 01", DogStandIn.hex(dog.writes().get(0)));
        assertFalse(popup().isShowing());
    }

    @Test public void theContactCallNeedsTheCallPermission() {
        open();
        tap(R.id.img_setting_contact);
        // Without CALL_PHONE the press starts nothing, requests that permission and leaves the
        // popup open. Once the permission is granted, the same button starts ACTION_CALL and
        // closes the popup.
        popup().getContentView().findViewById(R.id.sure_save).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(popup().isShowing());
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        popup().getContentView().findViewById(R.id.sure_save).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
        assertFalse(popup().isShowing());
    }

    @Test public void opensAndScansOnAPhoneWithoutBluetooth() {
        // With Bluetooth unsupported, getDefaultAdapter returns null, so open, which shadows that
        // adapter, is not used; the screen must still build and show the scan popup.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(R.id.img_setting_ble);
        assertTrue(popup().isShowing());
    }
}
