// Stands in for the robot dog, a Bluetooth device, on top of Robolectric's Bluetooth shadows.
// Its classic side is paired and connected over A2DP (or the profile a test sets) as "PuppyGo-" +
// code; its LE side advertises a name with "tbzble" ending in the same code and, once the app
// connects, offers service AE00 with write characteristic AE01 and notify characteristic AE02 (and
// its client configuration descriptor). It records every byte array written to AE01 and sends what
// a test hands to reply() as a notification on AE02. It has no protocol logic of its own.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DogStandIn {
    public static final UUID SERVICE = uuid("AE00"), WRITE = uuid("AE01"), NOTIFY = uuid("AE02"), CONFIG = uuid("2902");
    public final String code;
    /** The advertised LE name; may be changed before start(). */
    public String leName;
    /** The classic profile the phone is connected to it over; may be changed before start(). */
    public int profile = BluetoothProfile.A2DP;
    /** The classic devices that profile reports connected, in order; start() adds the dog's. */
    public final List<BluetoothDevice> connected = new ArrayList<>();
    private final List<byte[]> writes = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothAdapter adapter;
    private BluetoothDevice le;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public DogStandIn() {
        this("A1B2C3");
    }

    public DogStandIn(String code) {
        this.code = code;
        leName = "tbzble-" + code;
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805F9B34FB");
    }

    /** Turns Bluetooth on, pairs and connects the classic side and starts advertising. */
    public DogStandIn start() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter bt = shadowOf(adapter);
        bt.setEnabled(true);
        bt.setProfileConnectionState(profile, BluetoothProfile.STATE_CONNECTED);
        BluetoothDevice classic = adapter.getRemoteDevice("00:11:22:A1:B2:C3");
        shadowOf(classic).setName("PuppyGo-" + code);
        connected.add(classic);
        bt.setProfileProxy(profile, new BluetoothProfile() {
            @Override public List<BluetoothDevice> getConnectedDevices() {
                return connected;
            }
            @Override public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
                // Ignores the states asked for and returns the connected list; a real proxy
                // filters by them.
                return getConnectedDevices();
            }
            @Override public int getConnectionState(BluetoothDevice device) {
                return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
            }
            @Override public void onServiceConnected(IBinder service) {
            }
            @Override public void onServiceDisconnected() {
            }
            @Override public BluetoothAdapter getAdapter() {
                return adapter;
            }
            // The system hands each caller a proxy of its own, so one caller closing it does not
            // withdraw the profile: being equal to no proxy, the shadow keeps offering this one.
            @Override public boolean equals(Object o) {
                return false;
            }
        });
        le = adapter.getRemoteDevice("C0:11:22:A1:B2:C3");
        shadowOf(le).setName(leName);
        shadowOf(le).setGattConnectionInterceptor(this::link);
        main.post(this::advertise);
        return this;
    }

    /** The LE side; the app's BleService gets the same object from getRemoteDevice(address). */
    public BluetoothDevice device() {
        return le;
    }

    /** Every byte array the app wrote to AE01, in order. */
    public List<byte[]> writes() {
        return writes;
    }

    /** Sends bytes to the app as a notification on AE02 (BleService.onCharacteristicChanged). */
    public void reply(byte... bytes) {
        main.post(() -> {
            if (app != null && !shadowOf(gatt).isClosed()) {
                // Sent even if the app never wrote AE02's client configuration; under Bluetooth LE
                // a device notifies only once that is set.
                notify.setValue(bytes);
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }

    public static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(s.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return s.toString();
    }

    /** Advertises every 100 ms while no link is up: each running LE scan of the app sees it. */
    private void advertise() {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                // The scan record is empty and the signal fixed at -50; a real advertisement
                // carries its data bytes.
                scan.onLeScan(le, -50, new byte[0]);
            }
        }
        main.postDelayed(this::advertise, 100);
    }

    /** connectGatt: the link comes up a moment later, unless the app closed it first. */
    private void link(BluetoothGatt g) {
        ShadowBluetoothGatt s = shadowOf(g);
        BluetoothGattCallback appCallback = s.getGattCallback();
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(notify);
        s.setGattCallback(new Link(g, appCallback));
        main.post(() -> {
            if (!s.isClosed()) {
                gatt = g;
                app = appCallback;
                g.connect();
            }
        });
    }

    /**
     * Between the shadow and the app's callback, as the Bluetooth stack: events reach the app on
     * the main thread after the call that caused them returns, and none once the app closed the
     * gatt. Writes to AE01 are recorded here.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt g;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt g, BluetoothGattCallback app) {
            this.g = g;
            this.app = app;
        }

        private void later(Runnable event) {
            main.post(() -> {
                if (!shadowOf(g).isClosed()) {
                    event.run();
                }
            });
        }

        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            later(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            later(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            later(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            writes.add(c.getValue().clone());
            later(() -> app.onCharacteristicWrite(gatt, c, status));
        }
    }
}
