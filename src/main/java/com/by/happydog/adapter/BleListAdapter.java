/*
 * Lists Bluetooth devices by name, and reports a tap on the name as a child click.
 */
package com.by.happydog.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BleListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The data list must hold only BluetoothDevice objects, or this cast throws.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) o;
        bindDevice(baseViewHolder, bluetoothDevice);
    }

    public BleListAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindDevice(BaseViewHolder baseViewHolder, BluetoothDevice bluetoothDevice) {
        // getName can return null when the device's name is not known, in which case the row shows
        // no text. The row reuses the action_name id as its only click target.
        baseViewHolder.setText(R.id.action_name, bluetoothDevice.getName())
                .addOnClickListener(R.id.action_name);
    }
}
