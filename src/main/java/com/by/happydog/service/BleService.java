/*
 * Keeps one GATT connection to a BLE peripheral and links it to the rest of the app through global
 * broadcasts. onStartCommand must first supply the device address, and a connect broadcast then
 * opens the link. Once services are discovered and the notify descriptor is written, the service
 * marks itself running, sends a fixed two-byte write and announces success. Incoming notifications
 * are rebroadcast as read-success intents, and write broadcasts go to the write characteristic. A
 * disconnect or failed state change closes the link, announces connect-failed and reconnects
 * straight away.
 */
package com.by.happydog.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.by.happydog.activity.BaseApplication;

import java.util.UUID;

public class BleService extends Service {
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice bluetoothDevice;
    /**
     * The service and its write and notify characteristics are looked up by these UUIDs each time
     * they are needed, not cached.
     */
    final UUID serviceUuid = UUID.fromString("0000AE00-0000-1000-8000-00805F9B34FB");
    final UUID writeCharacteristicUuid = UUID.fromString("0000AE01-0000-1000-8000-00805F9B34FB");
    final UUID notifyCharacteristicUuid = UUID.fromString("0000AE02-0000-1000-8000-00805F9B34FB");
    /**
     * The notify characteristic's descriptors are matched against this UUID, and the match is
     * written with ENABLE_NOTIFICATION_VALUE.
     */
    final UUID configDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Set once discovery succeeds and cleared on every disconnect or failure. writeBytes does
     * nothing while it is false, so writes sent before discovery are dropped, not queued.
     */
    private boolean servicesReady;
    private String TAG = "haha";
    /**
     * Assigned only in onDescriptorWrite, so onDestroy clears the running flag only after a
     * descriptor write has succeeded.
     */
    private BaseApplication application;
    private BroadcastReceiver actionReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // connect only acts once onStartCommand has set the device. write only acts once a handle
        // exists and services are ready. read is accepted but does nothing.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "com.by.ble.action.connect":
                            connect();
                            break;
                        case "com.by.ble.action.read":
                            break;
                        case "com.by.ble.action.write":
                            // The payload comes from the text extra, the same key
                            // onDescriptorWrite uses for its initial write.
                            byte[] text = intent.getByteArrayExtra("text");
                            writeBytes(text);
                            break;
                        case "com.by.ble.action.disconnect":
                            // Dropping the handle makes writeBytes a no-op until connect runs
                            // again.
                            if (bluetoothGatt != null) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                                bluetoothGatt = null;
                            }
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.by.ble.action.connect");
        filter.addAction("com.by.ble.action.read");
        filter.addAction("com.by.ble.action.write");
        filter.addAction("com.by.ble.action.disconnect");
        // Only senders holding the app's signature permission (the app itself) reach the receiver.
        registerReceiver(actionReceiver, filter, "com.by.happydog.permission.BLE", null);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Starting the service again with a new address replaces the target device but keeps
            // any open connection until connect is called.
            String address = intent.getStringExtra("bleAdress");
            if (address != null) {
                bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                Log.d("haha", "onStartCommand: " + address);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any existing handle is disconnected and closed first, so connect never leaves a second one
     * open. autoConnect is false, which asks for a direct connection attempt.
     */
    public void connect() {
        if (bluetoothDevice != null) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            bluetoothGatt = bluetoothDevice.connectGatt(this, false, gattCallback);
        }
    }

    /**
     * Setup runs as a chain: connected starts discovery, discovery enables notifications, and the
     * descriptor write marks the link ready.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any non-success status counts as failure whatever newState is. The running flag and
            // servicesReady are cleared and listeners are told. Both the callback's gatt and the
            // stored handle are closed, and a new connection is opened.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BaseApplication.getInstance().setServiceRunning(false);
                servicesReady = false;
                Intent intent = new Intent("com.by.ble.action.connect.failed");
                sendBroadcast(intent);
                if (gatt != null) {
                    gatt.close();
                }
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
                if (bluetoothDevice != null) {
                    bluetoothGatt = bluetoothDevice.connectGatt(BleService.this, false, gattCallback);
                }
            } else {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    servicesReady = false;
                    Intent intent = new Intent("com.by.ble.action.connect.failed");
                    sendBroadcast(intent);
                    BaseApplication.getInstance().setServiceRunning(false);
                    Log.d(TAG, "onConnectionStateChange: 断开");
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                    if (gatt != null) {
                        gatt.close();
                    }
                    // 断开后重新连接
                    if (bluetoothDevice != null) {
                        // There is no delay or attempt limit, so each disconnect leads straight to
                        // another connectGatt on the same device.
                        bluetoothGatt = bluetoothDevice.connectGatt(BleService.this, false, gattCallback);
                    }

                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The flag is set before notification setup, so writeBytes works even if enabling
                // notifications then fails.
                servicesReady = true;
                if (bluetoothGatt != null && servicesReady) {
                    BluetoothGattService mMainService = bluetoothGatt.getService(serviceUuid);
                    if (mMainService != null) {
                        BluetoothGattCharacteristic mNotifyCharacteristic = mMainService.getCharacteristic(notifyCharacteristicUuid);
                        // Notification is enabled locally first. Only if that returns true is the
                        // descriptor written, and onDescriptorWrite finishes the setup.
                        if (mNotifyCharacteristic != null && bluetoothGatt.setCharacteristicNotification(mNotifyCharacteristic, true)) {
                            for (BluetoothGattDescriptor descriptor : mNotifyCharacteristic.getDescriptors()) {
                                if (descriptor.getUuid().equals(configDescriptorUuid)
                                        && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                                    bluetoothGatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Read results are only logged, not broadcast.
                Log.d(TAG, "read value: " + characteristic.getValue());
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // After each write, notifications are enabled again on the written characteristic and
            // a read is issued, whose result reaches onCharacteristicRead.
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            bluetoothGatt.readCharacteristic(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // A failed descriptor write leaves the link connected but never marked running or
            // announced.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            application = BaseApplication.getInstance();
            application.setServiceRunning(true);
            Log.d(TAG, "onDescriptorWrite: 设置成功");
            // The fixed two-byte payload goes out as the service's own write broadcast, so it
            // reaches writeBytes through actionReceiver rather than by a direct call.
            byte[] bytes = {0x0A, 0x01};
            Intent intent = new Intent("com.by.ble.action.write");
            intent.putExtra("text", bytes);
            sendBroadcast(intent);
            // Success is announced after the initial write has been sent as a broadcast.
            Intent intent1 = new Intent("com.by.ble.action.connect.success");
            sendBroadcast(intent1);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d(TAG, "onDescriptorRead: ");
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification value is forwarded unchanged under the read extra.
            byte[] value = characteristic.getValue();
            Intent intent = new Intent("com.by.ble.action.read.success");
            intent.putExtra("read", value);
            sendBroadcast(intent);
        }
    };

    /**
     * Nothing is sent unless a handle exists and discovery has succeeded. The characteristic is
     * looked up on each call and written in no-response mode, and the boolean result of
     * writeCharacteristic is not checked.
     */
    public void writeBytes(byte[] text) {
        if (bluetoothGatt != null && servicesReady) {
            BluetoothGattService mService = bluetoothGatt.getService(serviceUuid);
            if (mService != null) {
                BluetoothGattCharacteristic mWriteCharacteristic = mService.getCharacteristic(writeCharacteristicUuid);
                if (mWriteCharacteristic != null) {
                    mWriteCharacteristic.setValue(text);
                    mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    bluetoothGatt.writeCharacteristic(mWriteCharacteristic);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the link, clears the running flag if a descriptor write ever set it, and
        // unregisters the control receiver before the base teardown.
        Log.d(TAG, "onDestroy: 服务销毁");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
            bluetoothGatt = null;
        }
        if (application != null) {
            application.setServiceRunning(false);
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
