/*
 * Drives the connect screen. On create it asks an update service for the newest version name. A
 * matching version, a failed request or a 4 s timeout each lead to ensureBluetoothReady, which
 * asks for location permission and for Bluetooth to be turned on, probes classic profiles for a
 * connected device whose name has the PuppyGo prefix, and starts a 10 s LE scan. A scan result
 * that matches the saved code or address goes to connectToDevice, which starts BleService and
 * broadcasts a connect request. A receiver held between onResume and onPause waits for the success
 * broadcast and moves on to MainActivity. deviceName, deviceCode and deviceAddress are shared by
 * the profile probe and the scan callback, so a scan result can match by code only after the probe
 * has filled them in.
 */
package com.by.happydog.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.by.happydog.R;
import com.by.happydog.api.UpdateService;
import com.by.happydog.bean.Update;
import com.by.happydog.service.BleService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen that looks for a paired dog over BLE, hands its address to BleService and opens
 * MainActivity once the service broadcasts a connect success. Only one PopupWindow is held at a
 * time: every show method dismisses the current one first.
 */
public class BleConnectActivity extends BaseActivity {
    /**
     * Set by BleConnectActivity_ViewBinding during ButterKnife.bind; btnBleConnect is also the
     * anchor view for every popup.
     */
    @BindView(R.id.btn_ble_connect) ImageView btnBleConnect;
    @BindView(R.id.text_connect) TextView textConnect;
    @BindView(R.id.btn_ble_help) ImageView btnBleHelp;
    @BindView(R.id.txt_ble_help) TextView txtBleHelp;
    /**
     * The popup currently built; each show method replaces it, and its click listeners and delayed
     * show runnable read this field when they run.
     */
    private PopupWindow popupWindow;
    /**
     * True from startScan until the timed stop or connectToDevice; ensureBluetoothReady reads it
     * to stop a running scan before it starts another.
     */
    private boolean scanning;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Name of the latest classic device the profile probe examined, which is the matching one when
     * a match ends its loop; onReceive saves it as the target device name.
     */
    private String deviceName;
    /**
     * Holds the last six characters of a matched name; after a probe without a match it holds the
     * whole name of the last device examined, and it is null before any probe.
     */
    private String deviceCode;
    /**
     * Address of the matched classic device, compared octet by octet with unnamed scan results.
     */
    private String deviceAddress;
    private BroadcastReceiver connectReceiver;
    private BluetoothDevice connectedDevice;
    /**
     * Popups are displayed only while the window has focus; a show call made without focus builds
     * the popup but never shows it.
     */
    private boolean windowFocused;
    private BaseApplication app;
    /**
     * Set just before finishing into MainActivity so onStop leaves BleService running; cleared on
     * each resume and on each connect click.
     */
    private boolean connectedToMain;
    /**
     * Blocks repeated connect clicks until the 4 s update wait has ended.
     */
    private boolean clickInProgress;
    private String version;
    /**
     * Set only when the update request answers with rc 200 or fails; the 4 s fallback calls
     * ensureBluetoothReady only while this is still false.
     */
    private boolean updateChecked;
    /**
     * Main-thread handler for the 4 s update fallbacks and for the timed scan stop, which is
     * tagged with leScanCallback as its token.
     */
    private Handler mHandler = new Handler();

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect);
        ButterKnife.bind(this);
        app = BaseApplication.getInstance();
        app.addActivity(this);
        // If the package lookup fails, version stays null; no server version equals null, so the
        // update popup is shown.
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The request and the 4 s fallback race. An answer within 4 s cancels the fallback's
        // setup, but an answer after 4 s means ensureBluetoothReady runs on both paths.
        checkAppUpdate();
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!updateChecked) {
                    ensureBluetoothReady();
                }
            }
        }, 4000);
    }

    /**
     * Records focus for the show methods, which skip displaying a popup while another window, such
     * as the enable-Bluetooth dialog, holds focus.
     */
    @Override public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
    }


    /**
     * On M and newer this requests coarse location with request code 1 but does not wait for the
     * answer. If the adapter is missing or off, it asks to turn Bluetooth on, and the probe and
     * scan then run from onActivityResult. With Bluetooth on, it stops any running scan and starts
     * the probe and a new scan at once.
     */
    private void ensureBluetoothReady() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1);
            }
            // The toast appears right after the request, and only when the user has already denied
            // the permission once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(BleConnectActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, "蓝牙连接需要授予定位权限", Toast.LENGTH_SHORT).show();
            }
        }
        // getAdapter can return null on hardware without Bluetooth; the field then keeps whatever
        // value it had before.
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        //检测是否能打开蓝牙
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) { //没有打开或者不能打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        //检测蓝牙扫描状态，停止蓝牙扫描；然后检测已经连接的蓝牙设备，再进行蓝牙扫描
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) { //如果蓝牙可以用
            if (scanning && bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            // The probe answers asynchronously while the scan is already running, so early scan
            // results are compared with the code and address from any earlier probe.
            checkConnectedDevices();
            startScan();
        }
    }

    /**
     * Builds a new Retrofit client on each call, fetches the update record on the io scheduler and
     * delivers it on the main thread. Only an rc 200 answer counts: an equal version name
     * continues to Bluetooth setup and a different one shows the update popup. Any other rc leaves
     * updateChecked false, so the 4 s fallback takes over.
     */
    private void checkAppUpdate() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl("http://resource.vendor.example/").addConverterFactory(
                GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        UpdateService updateService = retrofit.create(UpdateService.class);
        updateService.getUpdate().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Update>() {
            @Override public void onSubscribe(final Disposable disposable) {
            }

            @Override public void onNext(final Update update) {
                if (update.getRc() == 200) {
                    updateChecked = true;
                    String versionNet = update.getVersion();
                    Log.e("update", "onNext: versionNet = " + versionNet + " version =" + version);
                    if (versionNet.equals(version)) {
                        ensureBluetoothReady();
                    } else {
                        showUpdatePopup();
                    }
                }
            }

            // A network or parse failure does not stop the user, and setup goes on as if the app
            // were current.
            @Override public void onError(final Throwable e) {
                updateChecked = true;
                ensureBluetoothReady();
            }

            @Override public void onComplete() {
            }
        });
    }

    @Override public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks for a classic device connected on A2DP, headset or health and reads its name through
     * a profile proxy, whose answer arrives later in onServiceConnected. The connect popup is
     * posted after 200 ms when no profile is connected, when the proxy lists no devices, or once
     * for each named device that lacks the prefix.
     */
    private void checkConnectedDevices() {
        if (bluetoothAdapter != null) {
            int a2dp = bluetoothAdapter.getProfileConnectionState(
                    BluetoothProfile.A2DP); //蓝牙音頻傳輸協議
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);//可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
            int health = bluetoothAdapter.getProfileConnectionState(
                    BluetoothProfile.HEALTH); //藍牙穿戴式設備
            //查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
            int connectedProfile = -1;
            // Checked in order A2DP, headset, health; only the first connected profile is used,
            // and its id is passed on to getProfileProxy.
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.A2DP;
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.HEADSET;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.HEALTH;
            }
            //说明连接上了三种设备的一种
            if (connectedProfile != -1) {
                BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
                    @Override public void onServiceDisconnected(final int profile) {
                    }

                    @Override public void onServiceConnected(final int profile,
                            final BluetoothProfile proxy) {
                        List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                        if (mDevices != null && mDevices.size() > 0) {
                            for (BluetoothDevice device : mDevices) {
                                deviceName = device.getName(); //获取设备名称
                                deviceCode = deviceName;
                                // The name needs at least 9 characters. The first 7 must be
                                // "PuppyGo" and the last 6 become the device code, for example
                                // "PuppyGo-A1B2C3" gives "A1B2C3". A device whose name is not
                                // known yet is skipped.
                                if (deviceCode != null && deviceCode.length() > 8) {
                                    if (deviceCode.substring(0, 7).equals("PuppyGo")) {
                                        deviceAddress = device.getAddress();//获取设备address
                                        Log.d("haha", "onLeScan: 2.0 address " + deviceAddress);
                                        Log.d("haha", "onServiceConnected: " + deviceCode.substring(
                                                0, 7));
                                        deviceCode = deviceCode.substring(deviceCode.length() - 6,
                                                deviceCode.length());
                                        // The first match ends the search. Names that do not
                                        // match before it post the connect popup, once for each
                                        // such device.
                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                        }
                                        break;
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override public void run() {
                                                showConnectPopup();
                                            }
                                        }, 200);
                                    }
                                }
                            }
                        } else {
                            new Handler().postDelayed(() -> showConnectPopup(), 200);
                        }
                        // The proxy is released after one read, and each later probe asks for a
                        // new one.
                        bluetoothAdapter.closeProfileProxy(profile, proxy);
                    }
                };
                bluetoothAdapter.getProfileProxy(this, mListener, connectedProfile);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        showConnectPopup();
                    }
                }, 200);
            }
        }
    }

    /**
     * Request code 1 is the enable-Bluetooth request from ensureBluetoothReady or from the enable
     * popup. If the user turns Bluetooth on, the probe and scan run here. If the user refuses, the
     * enable popup returns after 200 ms, and its setting button sends the request back to this
     * method.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkConnectedDevices();
                startScan();
            } else {
                Log.d("haha", "onActivityResult: 失败");
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        showEnableBluetoothPopup();
                    }
                }, 200);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full-screen popup: cancel only closes it, and the setting button repeats the enable request,
     * whose answer arrives in onActivityResult.
     */
    private void showEnableBluetoothPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The popup is full screen, and popWidth is passed only as the x offset.
        int popWidth = display.getWidth();
        View customerView = getLayoutInflater().inflate(R.layout.popup_enable_bluetooth, null);
        popupWindow = new PopupWindow(customerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancel = customerView.findViewById(R.id.txt_cancle);
        View setting = customerView.findViewById(R.id.txt_setting);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                popupWindow.dismiss();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                popupWindow.dismiss();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
        });
        // The delayed runnable reads popupWindow when it runs, so after 100 ms it shows whichever
        // popup is current at that moment.
        if (windowFocused) {
            findViewById(R.id.btn_ble_connect).postDelayed(new Runnable() {
                @Override public void run() {
                    popupWindow.showAtLocation(btnBleConnect, Gravity.CENTER, popWidth, 0);
                }
            }, 100);
        }
    }

    /**
     * Built like the other popups. Cancel continues to Bluetooth setup. The setting button opens
     * the download page with a VIEW intent and does not start setup on that path.
     */
    private void showUpdatePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int popWidth = display.getWidth();
        View customerView = getLayoutInflater().inflate(R.layout.popup_update, null);
        popupWindow = new PopupWindow(customerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancel = customerView.findViewById(R.id.txt_cancle);
        View setting = customerView.findViewById(R.id.txt_setting);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                popupWindow.dismiss();
                ensureBluetoothReady();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.vendor.example/app/download.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        if (windowFocused) {
            findViewById(R.id.btn_ble_connect).postDelayed(new Runnable() {
                @Override public void run() {
                    popupWindow.showAtLocation(btnBleConnect, Gravity.CENTER, popWidth, 0);
                }
            }, 100);
        }
    }

    /**
     * Posted by the probe when it finds no usable classic device; tapping relative_layout_connect
     * only dismisses it, and the LE scan started beside the probe keeps running.
     */
    private void showConnectPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int popWidth = display.getWidth();
        View customerView = getLayoutInflater().inflate(R.layout.popup_connect_bluetooth, null);
        popupWindow = new PopupWindow(customerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancel = customerView.findViewById(R.id.relative_layout_connect);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                popupWindow.dismiss();
            }
        });
        if (windowFocused) {
            findViewById(R.id.btn_ble_connect).postDelayed(new Runnable() {
                @Override public void run() {
                    popupWindow.showAtLocation(btnBleConnect, Gravity.CENTER, popWidth, 0);
                }
            }, 100);
        }
    }


    /**
     * A new receiver is registered on each resume and dropped in onPause, so a connect-success
     * broadcast moves the screen on only while it is in the foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        connectReceiver = new BroadcastReceiver() {
            @Override public void onReceive(final Context context, final Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.connect.success":
                        Log.d("haha", "onReceive: 连接成功");
                        // On connect success this saves the dog's name, marks the service as
                        // running, writes the two bytes 10 and 1 through BleService, then opens
                        // MainActivity. connectedToMain is set before finish, so onStop leaves the
                        // service running.
                        new Handler().postDelayed(() -> {
                            //把连接过的小车的名字保存起来
                            if (deviceName != null) {
                                app.setTargetDeviceName(deviceName);
                            }
                            app.setServiceRunning(true);
                            byte[] data = new byte[] {
                                    0x0A, 0x01
                            };
                            Intent bleIntent = new Intent("com.by.ble.action.write");
                            bleIntent.putExtra("text", data);
                            sendBroadcast(bleIntent);
                            Intent mainIntent = new Intent(BleConnectActivity.this, MainActivity.class);
                            mainIntent.putExtra("connect", 1);
                            startActivity(mainIntent);
                            connectedToMain = true;
                            finish();
                        }, 100);
                        break;
                }
            }
        };
        // Cleared on each resume so that leaving this screen again, without reaching MainActivity,
        // stops the service in onStop.
        connectedToMain = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.connect.success");
        registerReceiver(connectReceiver, intentFilter);
    }

    @Override protected void onPause() {
        if (connectReceiver != null) {
            unregisterReceiver(connectReceiver);
            connectReceiver = null;
        }
        super.onPause();
    }

    /**
     * Only a denial leads to a toast; a grant needs no step here because ensureBluetoothReady has
     * already started the probe and scan without waiting for it.
     */
    @Override @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "蓝牙连接需要授予定位权限，请看帮助", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Formats the current time in the default time zone as yyyy-MM-dd, the same pattern
     * isAfterCutoffDate parses.
     */
    public static String getCurrentDate() {
        String CurrentDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        CurrentDate = sdf.format(date);
        return CurrentDate;
    }

    /**
     * Returns true only when current parses to a day strictly after the fixed date written in the
     * body; the same day or text that fails to parse gives false.
     */
    public static boolean isAfterCutoffDate(String current, String cutoff) {
        boolean after = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(current);
            date2 = sdf.parse("2018-03-15");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1 == null || date2 == null) {
            return after;
        }
        if (date1.getTime() > date2.getTime()) {
            after = true;
        } else if (date1.getTime() < date2.getTime()) {
            after = false;
        }
        return after;
    }

    /**
     * The connect button reruns the update check and Bluetooth setup only when today is after the
     * fixed date; otherwise it stops the scan and opens MainActivity directly, as text_connect
     * always does.
     */
    @OnClick({
            R.id.btn_ble_connect, R.id.text_connect, R.id.btn_ble_help, R.id.txt_ble_help
    }) public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_ble_connect:
                String currentDate = getCurrentDate();
                Log.d("haha", "onClick: " + currentDate);
                boolean afterCutoff = isAfterCutoffDate(currentDate, "");
                Log.d("haha", "onClick: " + afterCutoff);
                if (afterCutoff) {
                    if (!clickInProgress) {
                        Log.d("haha", "onClick: 点击");
                        clickInProgress = true;
                        connectedToMain = false;
                        checkAppUpdate();
                        // The reset comes after the request starts but is still safe, because the
                        // answer is posted to the main thread and cannot run before this handler
                        // returns.
                        updateChecked = false;
                        mHandler.postDelayed(() -> {
                            clickInProgress = false;
                            if (!updateChecked) {
                                ensureBluetoothReady();
                            }
                        }, 4000);
                        //重新检测状态
                        Intent connectIntent = new Intent("com.by.ble.action.connect");
                        sendBroadcast(connectIntent);
                    }
                } else {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                    startActivity(new Intent(BleConnectActivity.this, MainActivity.class));
                }
                break;
            case R.id.text_connect:
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
                startActivity(new Intent(BleConnectActivity.this, MainActivity.class));
                break;
            case R.id.btn_ble_help:
            case R.id.txt_ble_help:
                showHelpPopup();
                break;
        }
    }

    /**
     * Full-screen help popup closed by its return button.
     */
    private void showHelpPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int popWidth = display.getWidth();
        View customerView = getLayoutInflater().inflate(R.layout.popup_connect_help, null);
        popupWindow = new PopupWindow(customerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView cancel =
                (ImageView) customerView.findViewById(R.id.btn_popup_setting_return);
        cancel.setOnClickListener(view -> popupWindow.dismiss());
        if (windowFocused) {
            findViewById(R.id.btn_ble_connect).postDelayed(new Runnable() {
                @Override public void run() {
                    popupWindow.showAtLocation(btnBleConnect, Gravity.CENTER, popWidth, 0);
                }
            }, 100);
        }
    }

    /**
     * Any BleService left from an earlier try is stopped before the new scan. The scan stops on
     * its own 10 s after its latest start.
     */
    private void startScan() {
        stopService(new Intent(this, BleService.class));
        // The stop of an earlier scan is dropped, so it cannot end this one early.
        mHandler.removeCallbacksAndMessages(leScanCallback);
        mHandler.postAtTime(() -> {
            scanning = false;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }, leScanCallback, SystemClock.uptimeMillis() + 10000);
        // The stop is posted before the scan starts, so a scan never runs without a pending stop.
        scanning = true;
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Each result is handed to the UI thread before the views and shared fields are touched. A
     * named result longer than 8 characters is shown in textConnect, and when the name contains
     * one of the listed markers, its last six characters are compared with deviceCode. On API 26
     * and later an unnamed result is compared by address with the classic device the probe found.
     */
    final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Lives on the callback between results but is reset to true before each address
        // comparison.
        boolean addressMatched;

        @Override public void onLeScan(final BluetoothDevice device, final int rssi,
                final byte[] scanRecord) {
            runOnUiThread(() -> {
                Log.d("haha", "onLeScan commonAddress : " + deviceAddress);
                StringBuilder codeBuilder;
                String code;
                String deviceName = device.getName();
                Log.d("haha", "onLeScan: " + device.getName() + ":  Mac: " + device.getAddress());
                if (deviceName != null && deviceName.length() > 8) {
                    textConnect.setText(deviceName);
                    if (deviceName != null && (deviceName.contains("blEY") || deviceName.contains(
                            "tbzble") || deviceName.contains("tbz_ble"))) {
                        code = deviceName.substring(deviceName.length() - 6, deviceName.length());
                        if (code.equals(deviceCode)) {
                            connectToDevice(device);
                        } else {
                            // 每个字符减去 49 后再与设备码比较
                            codeBuilder = new StringBuilder();
                            // Each character is lowered by 49 before the comparison; for example
                            // 'a' (97) becomes '0' (48) and 'f' becomes '5'.
                            for (int i = 0; i < code.length(); i++) {
                                char a = code.charAt(i);
                                char b = (char) (a - 49);
                                //拼接字符串
                                codeBuilder.append(b);
                            }
                            if (codeBuilder.toString().equals(deviceCode)) {
                                connectToDevice(device);
                            }
                        }
                    }
                    //Android 8.0以上设备名为空时,通过已连接设备的mac地址匹配
                } else if (android.os.Build.VERSION.SDK_INT > 25 && deviceName == null) {
                    // This reads the activity field, not the local name declared above, which is
                    // null on this path.
                    String connectedName = BleConnectActivity.this.deviceName;
                    if (connectedName != null && connectedName.length() >= 7 && connectedName.substring(0
                            , 7).equals("PuppyGo")) {
                        if (deviceAddress != null) {
                            String[] savedOctets = deviceAddress.split(":");
                            String[] foundOctets = device.getAddress().split(":");
                            // The same dog when every octet after the first matches: its LE
                            // address may differ from the classic one in the first octet only.
                            addressMatched = true;
                            for (int i = 1; i < savedOctets.length && addressMatched; i++) {
                                addressMatched = savedOctets[i].equals(foundOctets[i]);
                            }
                            if (addressMatched) {
                                connectToDevice(device);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Stores the device in the application, starts BleService with its address under the extra key
     * bleAdress, and stops the scan. The connect broadcast is sent 200 ms after startService.
     */
    private void connectToDevice(final BluetoothDevice bluetoothDevice) {
        connectedDevice = bluetoothDevice;
        BaseApplication.getInstance().setBluetoothDevice(bluetoothDevice);
        Intent intent = new Intent(this, BleService.class);
        intent.putExtra("bleAdress", connectedDevice.getAddress());
        startService(intent);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanning = false;
        btnBleConnect.postDelayed(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent("com.by.ble.action.connect");
                sendBroadcast(intent);
            }
        }, 200);
    }


    /**
     * When the screen leaves without reaching MainActivity, the service started by connectToDevice
     * is stopped, so a connection that never succeeded does not outlive the screen.
     */
    @Override protected void onStop() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        if (!connectedToMain) {
            stopService(new Intent(this, BleService.class));
        }
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
