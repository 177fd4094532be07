/*
 * Binds the four views of BleConnectActivity by id and sends a click on any of them to the
 * activity's single onClick, which tells them apart by view id. unbind later clears the fields and
 * listeners again.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class BleConnectActivity_ViewBinding<T extends BleConnectActivity> implements Unbinder {
    protected T target;

    /**
     * The views are kept here so unbind can remove their click listeners.
     */
    private View bleConnectView;
    private View textConnectView;
    private View bleHelpView;
    private View txtBleHelpView;

    @UiThread public BleConnectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the layout lacks the id, and
        // castView checks that the view has the expected type.
        view = Utils.findRequiredView(source, R.id.btn_ble_connect,
                "field 'btnBleConnect' and method 'onClick'");
        target.btnBleConnect = Utils.castView(view, R.id.btn_ble_connect, "field 'btnBleConnect'",
                ImageView.class);
        bleConnectView = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has handled
        // the previous one, so a double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_connect,
                "field 'textConnect' and method 'onClick'");
        target.textConnect =
                Utils.castView(view, R.id.text_connect, "field 'textConnect'", TextView.class);
        textConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ble_help,
                "field 'btnBleHelp' and method 'onClick'");
        target.btnBleHelp =
                Utils.castView(view, R.id.btn_ble_help, "field 'btnBleHelp'", ImageView.class);
        bleHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ble_help,
                "field 'txtBleHelp' and method 'onClick'");
        target.txtBleHelp =
                Utils.castView(view, R.id.txt_ble_help, "field 'txtBleHelp'", TextView.class);
        txtBleHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the activity's view fields and the listeners so the views no longer reach the
     * activity; because target is cleared at the end, a second call throws.
     */
    @CallSuper @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnBleConnect = null;
        target.textConnect = null;
        target.btnBleHelp = null;
        target.txtBleHelp = null;

        bleConnectView.setOnClickListener(null);
        bleConnectView = null;
        textConnectView.setOnClickListener(null);
        textConnectView = null;
        bleHelpView.setOnClickListener(null);
        bleHelpView = null;
        txtBleHelpView.setOnClickListener(null);
        txtBleHelpView = null;

        this.target = null;
    }
}
