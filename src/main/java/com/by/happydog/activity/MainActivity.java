/*
 * Runs the home screen: its buttons open the feature screens, and its connect icon drives finding
 * and linking a Bluetooth device. A connect attempt first asks the adapter which classic profile
 * (headset, A2DP or health) has a device attached. checkConnectedDevices then records that
 * device's name, address and seven-character key. scanForDevices runs a timed LE scan whose
 * callback matches advertised devices against those values and hands a match to connectToDevice,
 * which starts BleService. Results come back as success or failure broadcasts to a receiver
 * registered in onResume and removed in onPause; a failure leads to another check and scan, or to
 * a request to turn Bluetooth on.
 */
package com.by.happydog.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;
import com.by.happydog.prefs.SharedPrefsHelper;
import com.by.happydog.service.BleService;

import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.btn_main_programmer)
    Button btnMainProgrammer;
    @BindView(R.id.btn_main_remote)
    Button btnMainRemote;
    @BindView(R.id.btn_main_action)
    Button btnMainAction;
    @BindView(R.id.btn_main_feed)
    Button btnMainFeed;
    @BindView(R.id.btn_main_game)
    Button btnMainGame;
    @BindView(R.id.btn_main_story)
    Button btnMainStory;
    @BindView(R.id.btn_main_dance)
    Button btnMainDance;
    @BindView(R.id.btn_main_setting)
    Button btnMainSetting;
    @BindView(R.id.img_main_connect)
    ImageView imgMainConnect;
    @BindView(R.id.main_btn_bg)
    ImageView mainBtnBg;
    @BindView(R.id.txt_main_connect)
    TextView txtMainConnect;

    /**
     * Re-read from the system in onResume and on each failure broadcast; it is null when there is
     * no Bluetooth, and the scan and state calls below check for that and are skipped.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds whichever popup was shown last; each show method dismisses the previous one first, so
     * only one is kept.
     */
    private PopupWindow popupWindow;
    /**
     * Becomes true when a connect-success broadcast arrives, or when the launching intent carries
     * connect = 1; onResume and the retry after enabling Bluetooth read it.
     */
    private boolean connected;
    private BluetoothDevice selectedDevice;

    /**
     * Name of the device found attached through a classic profile in checkConnectedDevices; it is
     * handed to the application on connect success and, on API 26 and later, used to match
     * nameless scan results.
     */
    private String deviceName;
    /**
     * Classic address of that device, set only when its name starts with the expected prefix; scan
     * results are compared with it octet by octet.
     */
    private String deviceAddress;
    private boolean hasWindowFocus;
    /**
     * Last seven characters of the attached device's name, compared with the tail of advertised
     * names in the scan callback; until checkConnectedDevices trims it, it briefly holds the full
     * name.
     */
    private String deviceKey;

    /**
     * True from the start of a scan until connectToDevice or the SCAN_PERIOD timeout stops it;
     * callers read it to stop a running scan before starting another.
     */
    private boolean scanning;
    /**
     * Passed to requestAudioFocus in onResume; later focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
    };

    private LocalBroadcastManager localBroadcastManager;
    private BaseApplication app;
    /**
     * Main-thread handler; scanForDevices tags its scan timeout with leScanCallback as the token
     * so that the next scan can cancel it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds the @BindView fields and the @OnClick method, so it must follow setContentView,
        // which creates the views.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // An extra of 1 marks the device as already connected; any other value, or a missing
            // extra (default 0), leaves connected false.
            int connectExtra = intent.getIntExtra("connect", 0);
            if (connectExtra == 1) {
                connected = true;
            }
        }

        app = BaseApplication.getInstance();
        app.addActivity(this);

        // The voice notice is shown while the stored flag is 0, the default; only its cancel
        // button stores 1, so dismissing it the other way lets it show again on the next launch.
        if ((int) SharedPrefsHelper.getValue(this, "voice", 0) == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVoicePopup();
                }
            }, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
    }

    @Override
    protected void onResume() {

        // Sends a fixed two-byte command to the BLE write action 100 ms after the screen resumes,
        // as a global rather than a local broadcast.
        new Handler().postDelayed(() -> {
            byte[] bytes = {0x07, (byte) 0xf2};
            Intent action = new Intent("com.by.ble.action.write");
            action.putExtra("text", bytes);
            sendBroadcast(action);
        }, 100);

        // The connect icon stays disabled until one of the checks below finds no active
        // connection.
        imgMainConnect.setClickable(false);
        // Clears any cooldown left over from before the pause, so the next failure shows the
        // disconnected icon.
        retryCooldown = false;
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second look 200 ms later: if the application does not report a running
                // service, the icon is re-enabled with the disconnected image even when connected
                // is still true.
                if (!app.isServiceRunning()) {
                    Log.d("haha", "onResume: 执行1");
                    imgMainConnect.setClickable(true);
                    imgMainConnect.setBackgroundResource(R.mipmap.lanya_duankai);
                    txtMainConnect.setVisibility(View.INVISIBLE);
                }
            }
        }, 200);


        boolean enable = false;
        if (bluetoothAdapter != null) {
            enable = bluetoothAdapter.isEnabled();
        }

        // Shows the disconnected state at once when there is no adapter, Bluetooth is off or no
        // connection is recorded; otherwise the icon keeps its image and stays disabled unless the
        // 200 ms check above re-enables it.
        if (!(bluetoothAdapter != null && enable && connected)) {
            Log.d("haha", "onResume: 执行");
            imgMainConnect.setClickable(true);
            imgMainConnect.setBackgroundResource(R.mipmap.lanya_duankai);
            txtMainConnect.setVisibility(View.INVISIBLE);
        }

        Intent stopIntent = new Intent("action.by.intent.STOP");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Sent through LocalBroadcastManager, so only receivers inside this app get the stop
        // action.
        localBroadcastManager.sendBroadcast(stopIntent);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Requests lasting music focus; the listener above ignores any later changes.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // A new receiver is built on each resume and dropped in onPause, so connection results
        // only update this screen while it is in the foreground.
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "com.by.ble.action.connect.success":
                            // Keeps the name learned in checkConnectedDevices; when none was
                            // found, the application's target name is left as it was.
                            if (deviceName != null) {
                                app.setTargetDeviceName(deviceName);
                            }
                            app.setServiceRunning(true);
                            imgMainConnect.setClickable(false);
                            txtMainConnect.setClickable(false);
                            connected = true;
                            imgMainConnect.setBackgroundResource(R.mipmap.function_logo);
                            txtMainConnect.setVisibility(View.GONE);

                            // Once connected, a fixed two-byte command goes out through the write
                            // action.
                            byte[] bytes = {0x0a, 0x01};
                            Intent action2 = new Intent("com.by.ble.action.write");
                            action2.putExtra("text", bytes);
                            sendBroadcast(action2);
                            break;
                        case "com.by.ble.action.connect.failed":
                            // A failure resets the shared state and re-enables both connect views
                            // before retrying.
                            app.setServiceRunning(false);
                            connected = false;
                            imgMainConnect.setClickable(true);
                            txtMainConnect.setClickable(true);
                            txtMainConnect.setVisibility(View.INVISIBLE);
                            // The disconnected image is set at most once per 5 s: the first
                            // failure starts the cooldown, and failures inside it skip the image
                            // change. Example: failures at 0 s and 3 s set it once; one at 6 s
                            // sets it again.
                            if (!retryCooldown) {
                                retryCooldown = true;
                                imgMainConnect.setBackgroundResource(R.mipmap.lanya_duankai);
                                imgMainConnect.postDelayed(() -> retryCooldown = false, 5000);
                            }
                            // The adapter is read again because Bluetooth may have been switched
                            // since onResume.
                            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                            if (bluetoothManager != null) {
                                bluetoothAdapter = bluetoothManager.getAdapter();
                            }
                            // With Bluetooth on, a failure leads straight into another check and a
                            // fresh scan, after stopping any scan still running.
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                if (scanning && bluetoothAdapter != null) {
                                    bluetoothAdapter.stopLeScan(leScanCallback);
                                }
                                checkConnectedDevices();
                                scanForDevices();
                            } else if (!enableRequested) {
                                enableRequested = true;
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.connect.success");
        intentFilter.addAction("com.by.ble.action.connect.failed");
        // Registered before super.onResume; onPause unregisters it.
        registerReceiver(stateReceiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by every enable-Bluetooth request in this activity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // After Bluetooth is turned on, the check and scan run after 1 s, and again at 5 s
                // if no success broadcast has set connected by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkConnectedDevices();
                        scanForDevices();
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected) {
                            checkConnectedDevices();
                            scanForDevices();
                        }
                    }
                }, 5000);
            } else {
                // A refusal shows the disconnected state and, 500 ms later, the popup offering to
                // ask again.
                connected = false;
                imgMainConnect.setClickable(true);
                imgMainConnect.setBackgroundResource(R.mipmap.lanya_duankai);
                txtMainConnect.setVisibility(View.INVISIBLE);
                Log.d("haha", "onActivityResult: 失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEnableBluetoothPopup();
                    }
                }, 500);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void scanForDevices() {
        Intent intent = new Intent(this, BleService.class);
        // BleService is stopped before each scan, so an attempt begins with no service running;
        // connectToDevice starts it again on a match.
        stopService(intent);
        // The stop is posted before the scan starts, replacing that of an earlier scan. Each scan
        // therefore ends after SCAN_PERIOD (15 s) unless connectToDevice stops it sooner.
        mHandler.removeCallbacksAndMessages(leScanCallback);
        mHandler.postAtTime(() -> {
            scanning = false;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }, leScanCallback, SystemClock.uptimeMillis() + SCAN_PERIOD);
        // scanning is set even with no adapter, where no scan starts; the timeout above clears it
        // after 15 s.
        scanning = true;
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Shows a full-screen popup after enabling Bluetooth was refused: cancel restores the
     * disconnected state and clears enableRequested, while setting sends the enable request again
     * with code 1, whose result returns to onActivityResult.
     */
    private void showEnableBluetoothPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        View view = getLayoutInflater().inflate(R.layout.popup_enable_bluetooth, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancel = view.findViewById(R.id.txt_cancle);
        View setting = view.findViewById(R.id.txt_setting);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableRequested = false;
                imgMainConnect.setClickable(true);
                imgMainConnect.setBackgroundResource(R.mipmap.lanya_duankai);
                txtMainConnect.setVisibility(View.INVISIBLE);
                popupWindow.dismiss();
                connected = false;
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
        });
        // Shown 200 ms later; btnMainProgrammer serves only as the anchor whose window hosts the
        // popup, and width is passed as the x offset with centre gravity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(btnMainProgrammer, Gravity.CENTER, width, 0);
            }
        }, 200);
    }


    /**
     * Shows the voice notice at startup: cancel stores voice = 1 so onCreate stops showing it,
     * while the other button only dismisses it.
     */
    private void showVoicePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        View view = getLayoutInflater().inflate(R.layout.popup_app, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancel = view.findViewById(R.id.txt_cancle);
        View goon = view.findViewById(R.id.txt_setting);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsHelper.putValue(MainActivity.this, "voice", 1);
                popupWindow.dismiss();
            }
        });
        goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(btnMainProgrammer, Gravity.CENTER, width, 0);
            }
        }, 200);
    }

    /**
     * Set when the failure receiver sends an enable request, and cleared only by the enable
     * popup's cancel button.
     */
    private boolean enableRequested;
    /**
     * Each LE scan result is handed to the UI thread, where the fields it reads are also written.
     */
    final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(() -> {
                Log.d("haha", "onLeScan:address " + device.getAddress());
                String deviceName = device.getName();
                Log.d("haha", "onLeScan: " + deviceName);
                // Names longer than 8 characters that carry one of three markers are matched by
                // their last seven characters. Example: a 12-character name gives the key from
                // index 5 to 11.
                if (deviceName != null && deviceName.length() > 8) {
                    if (deviceName.contains("blEY") || deviceName.contains("tbzble") || deviceName.contains("tbz_ble")) {
                        String key = deviceName.substring(deviceName.length() - 7, deviceName.length());
                        // A direct match with the stored key connects at once; deviceKey stays
                        // null until checkConnectedDevices finds a device, and equals(null) is
                        // false, so nothing matches before then.
                        if (key.equals(deviceKey)) {
                            connectToDevice(device);
                        } else {
                            // the key may be advertised with every character after the first shifted by 49
                            StringBuilder name = new StringBuilder();
                            // The first character is kept and each later one is lowered by 49
                            // before comparing; for example 'b' (98) becomes '1' (49).
                            for (int i = 0; i < key.length(); i++) {
                                int a = key.charAt(i);
                                if (i == 0) {
                                    name.append((char) a);
                                } else {
                                    a -= 49;
                                    name.append((char) a);
                                }
                            }
                            if (name.toString().equals(deviceKey)) {
                                connectToDevice(device);
                            }
                        }
                    }
                } else {
                    // Names of 8 characters or fewer also land here, but only a missing name is
                    // handled, and only on API 26 and later.
                    if (Build.VERSION.SDK_INT > 25) {
                        // A nameless result is matched by address, and only when the saved classic
                        // name starts with the expected seven-character prefix.
                        if (deviceName == null && MainActivity.this.deviceName != null && MainActivity.this.deviceName.length() >= 7) {
                            if (MainActivity.this.deviceName.substring(0, 7).equals("PuppyGo")) {
                                if (deviceAddress != null) {
                                    // Both addresses are split at the colons. Example: two
                                    // addresses that differ only in their first octet match, while
                                    // two that differ in their last octet do not.
                                    String[] savedOctets = deviceAddress.split(":");
                                    String[] foundOctets = device.getAddress().split(":");
                                    // The same dog when every octet after the first matches: its
                                    // LE address may differ from the classic one in the first
                                    // octet only.
                                    addressMatched = true;
                                    // The loop stops at the first mismatch, leaving addressMatched
                                    // false.
                                    for (int i = 1; i < savedOctets.length && addressMatched; i++) {
                                        addressMatched = savedOctets[i].equals(foundOctets[i]);
                                    }
                                    if (addressMatched) {
                                        connectToDevice(device);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    };
    private boolean addressMatched;
    /**
     * True for 5 s after a failure sets the disconnected image; onResume clears it.
     */
    private boolean retryCooldown;

    /**
     * ButterKnife routes clicks on each listed view here; navigation buttons pick an activity that
     * is started at the end, while the two connect views start a connection attempt and leave
     * intent null.
     */
    @OnClick({R.id.img_main_connect, R.id.btn_main_programmer, R.id.txt_main_connect, R.id.btn_main_remote,
            R.id.btn_main_action, R.id.btn_main_feed, R.id.btn_main_game, R.id.btn_main_story, R.id.btn_main_dance,
            R.id.btn_main_setting})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_main_programmer:
                intent = new Intent(this, ProgrammeActivity.class);
                break;
            case R.id.btn_main_remote:
                intent = new Intent(this, RemoteControlActivity.class);
                break;
            case R.id.btn_main_action:
                intent = new Intent(this, ActionActivity.class);
                break;
            case R.id.btn_main_feed:
                intent = new Intent(this, FeedActivity.class);
                break;
            case R.id.btn_main_game:
                intent = new Intent(this, RhythmActivity.class);
                break;
            case R.id.btn_main_story:
                intent = new Intent(this, MusicCategoryActivity.class);
                // The story button also sends a fixed two-byte command 20 ms after the tap, while
                // the next screen starts.
                new Handler().postDelayed(() -> {
                    byte[] bytes = {0x07, (byte) 0xf1};
                    Intent action = new Intent("com.by.ble.action.write");
                    action.putExtra("text", bytes);
                    sendBroadcast(action);
                }, 20);
                break;
            case R.id.btn_main_dance:
                intent = new Intent(this, DanceActivity.class);
                break;
            case R.id.btn_main_setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.txt_main_connect:
            case R.id.img_main_connect:
                // The connecting image and text stay until a success or failure broadcast replaces
                // them.
                imgMainConnect.setBackgroundResource(R.mipmap.lanya_lianjie_bg);
                txtMainConnect.setVisibility(View.VISIBLE);
                // A running scan is stopped before scanForDevices starts the next one with the
                // same callback.
                if (scanning) {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }

                // deviceKey and deviceAddress are filled in later from a proxy callback, so scan
                // results are compared with whatever values are stored when they arrive.
                checkConnectedDevices();

                scanForDevices();

                // With Bluetooth off, the enable request goes out; its result re-runs the check
                // and scan in onActivityResult.
                if (!(bluetoothAdapter != null && bluetoothAdapter.isEnabled())) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Wall-clock time of the last back press that showed the exit toast; 0 means none yet.
     */
    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // A second press within 2 s exits through the application. Example: presses at 10.0 s and
        // 11.5 s exit, while presses at 10.0 s and 12.5 s only show the toast again and restart
        // the window.
        if ((current - lastBackPressTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = current;
        } else {
            BaseApplication.getInstance().exit();
        }
    }

    /**
     * Non-null only between onResume and onPause.
     */
    private BroadcastReceiver stateReceiver;

    @Override
    protected void onPause() {
        // The null check and reset keep a second onPause without a resume from unregistering
        // twice.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        super.onPause();
    }

    /**
     * Limits the prompt toast to once per 2.5 s across the three places that show it.
     */
    private boolean toastShown;

    /**
     * Looks for a device already attached through a classic profile and takes its name and address
     * as the target for the LE scan; when there is none, it shows a prompt toast.
     */
    private void checkConnectedDevices() {
        if (bluetoothAdapter != null) {
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            int connectedProfile = -1;
            // Profiles are tried in the order headset, A2DP, health; only the first connected one
            // is queried.
            if (headset == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.HEADSET;
            } else if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.A2DP;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.HEALTH;
            }
            if (connectedProfile != -1) {
                // The proxy arrives later in onServiceConnected and is closed there once used.
                bluetoothAdapter.getProfileProxy(MainActivity.this, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                        if (connectedDevices != null && connectedDevices.size() > 0) {
                            for (BluetoothDevice device : connectedDevices) {
                                // Each device overwrites deviceName and deviceKey, and the loop
                                // stops at the first name with the expected prefix; without such a
                                // name, both keep the last device's name.
                                deviceName = device.getName();
                                deviceKey = device.getName();
                                // Names not known yet or of 8 characters or fewer are ignored.
                                // Longer ones need "PuppyGo" as the first seven characters.
                                if (deviceKey != null && deviceKey.length() > 8) {
                                    String prefix = deviceKey.substring(0, 7);
                                    if (prefix.equals("PuppyGo")) {
                                        deviceAddress = device.getAddress();
                                        // Example: a 15-character name keeps characters 8 to 14 as
                                        // the key.
                                        deviceKey = deviceKey.substring(deviceKey.length() - 7, deviceKey.length());
                                        break;
                                    } else {
                                        // A long name without the prefix gives the throttled
                                        // prompt, and the loop moves on to the next device.
                                        if (!toastShown) {
                                            toastShown = true;
                                            Toast.makeText(MainActivity.this, "请将手机蓝牙连接PuppyGo", Toast.LENGTH_SHORT).show();
                                            btnMainProgrammer.postDelayed(() -> toastShown = false, 2500);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!toastShown) {
                                toastShown = true;
                                Toast.makeText(MainActivity.this, "请将手机蓝牙连接PuppyGo", Toast.LENGTH_SHORT).show();
                                btnMainProgrammer.postDelayed(() -> toastShown = false, 2500);
                            }
                        }
                        // Closed after every callback, whether or not a device matched.
                        bluetoothAdapter.closeProfileProxy(profile, proxy);
                    }
                }, connectedProfile);
            } else {
                // No classic profile is connected, so there is no target to learn, and only the
                // prompt is shown.
                if (!toastShown) {
                    toastShown = true;
                    Toast.makeText(MainActivity.this, "请将手机蓝牙连接PuppyGo", Toast.LENGTH_SHORT).show();
                    btnMainProgrammer.postDelayed(() -> toastShown = false, 2500);
                }
            }
        }
    }


    // Constants.
    private static final long SCAN_PERIOD = 15 * 1000;

    /**
     * Remembers the device in the application, starts BleService with its address under the
     * bleAdress extra, and stops the scan; the outcome returns as the success or failure broadcast
     * handled by the receiver built in onResume.
     */
    private void connectToDevice(BluetoothDevice device) {
        selectedDevice = device;
        BaseApplication.getInstance().setBluetoothDevice(selectedDevice);
        Intent intent = new Intent(MainActivity.this, BleService.class);
        intent.putExtra("bleAdress", selectedDevice.getAddress());
        startService(intent);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanning = false;
        // The connect action is sent as a global broadcast 200 ms after startService.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent connectIntent = new Intent("com.by.ble.action.connect");
                sendBroadcast(connectIntent);
            }
        }, 200);

    }
}
