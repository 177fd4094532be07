/*
 * Exercises BleService only through broadcasts, against a DogStandIn device. Each test first
 * starts the service with the device address in the "bleAdress" extra, then sends a connect
 * broadcast. After that it inspects three things: the broadcasts the service sends out, the bytes
 * the device received, and the GATT objects opened for the device. The cases are a write with its
 * reply, link loss with automatic reconnect, disconnect on request and on service stop, and writes
 * or disconnects broadcast by another package, which have no effect.
 */
package com.by.happydog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.by.happydog.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.AppHost;
import standin.DogStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private final DogStandIn dog = new DogStandIn();
    private AppHost host;
    private Application app;

    @Before public void setUp() {
        dog.start();
        host = new AppHost();
        app = host.app;
        app.startService(new Intent(app, BleService.class).putExtra("bleAdress", dog.device().getAddress()));
        host.settle();
        app.sendBroadcast(new Intent("com.by.ble.action.connect"));
        // Every test begins from this connected state, which the first test checks as exactly one
        // connect.success broadcast and one GATT.
        host.step(100);
    }

    /**
     * Requests a write by broadcasting the bytes in the "text" extra, then settles so the service
     * has forwarded them before any assertion runs.
     */
    private void write(byte... bytes) {
        app.sendBroadcast(new Intent("com.by.ble.action.write").putExtra("text", bytes));
        host.settle();
    }

    /**
     * Filters every broadcast the application recorded, including those the test itself sent, by
     * action.
     */
    private List<Intent> sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    private List<BluetoothGatt> gatts() {
        return shadowOf(dog.device()).getBluetoothGatts();
    }

    @Test public void connectsWritesAndBroadcastsReplies() {
        assertEquals(1, sent("com.by.ble.action.connect.success").size());
        write((byte) 0x04, (byte) 0x03);
        // The device receives 0A 01 first, written during connect, and then the requested 04 03.
        assertEquals("0A 01, 04 03", dog.writes().stream().map(DogStandIn::hex).collect(Collectors.joining(", ")));
        dog.reply((byte) 0xbb);
        host.settle();
        List<Intent> read = sent("com.by.ble.action.read.success");
        assertEquals(1, read.size());
        // The device's reply bytes come back unchanged in the "read" extra of read.success.
        assertArrayEquals(new byte[] {(byte) 0xbb}, read.get(0).getByteArrayExtra("read"));
    }

    @Test public void linkLossReportsFailureAndReconnects() {
        shadowOf(dog.device()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        host.step(100);
        assertEquals(1, sent("com.by.ble.action.connect.failed").size());
        // Two GATTs: the first is closed after the drop, and the second comes from the reconnect
        // that yields the second success broadcast.
        assertEquals(2, gatts().size());
        assertTrue(shadowOf(gatts().get(0)).isClosed());
        assertEquals(2, sent("com.by.ble.action.connect.success").size());
    }

    @Test public void disconnectsOnRequestAndOnDestroy() {
        app.sendBroadcast(new Intent("com.by.ble.action.disconnect"));
        host.settle();
        assertTrue(shadowOf(gatts().get(0)).isClosed());
        write((byte) 0x04, (byte) 0x01);
        // The count is still the single connect-time write, so after a disconnect a write request
        // reaches no device.
        assertEquals(1, dog.writes().size());
        app.sendBroadcast(new Intent("com.by.ble.action.connect"));
        host.step(100);
        assertEquals(2, gatts().size());
        app.stopService(new Intent(app, BleService.class));
        host.settle();
        assertTrue(shadowOf(gatts().get(1)).isClosed());
        // Stopping the service closes the second GATT and opens no third.
        assertEquals(2, gatts().size());
    }

    @Test public void anotherAppsWriteOrDisconnectIsRefused() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installs a second package so createPackageContext can build a context whose broadcasts
        // come from a different app.
        shadowOf(app.getPackageManager()).installPackage(other);
        Context stranger = app.createPackageContext(other.packageName, 0);
        stranger.sendBroadcast(new Intent("com.by.ble.action.write").putExtra("text", new byte[] {(byte) 0x04, (byte) 0x03}));
        stranger.sendBroadcast(new Intent("com.by.ble.action.disconnect"));
        host.settle();
        // Only the connect-time write arrived and the GATT is still open, so neither broadcast
        // from the other app took effect.
        assertEquals(1, dog.writes().size());
        assertFalse(shadowOf(gatts().get(0)).isClosed());
    }
}
