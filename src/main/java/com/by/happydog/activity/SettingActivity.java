/*
 * Runs a settings screen that scans for nearby BLE devices whose names match one of three
 * fragments, lists them in a popup and passes the chosen address to BleService. It also talks to
 * that service through app-wide broadcasts: it sends two-byte commands under the write action for
 * volume and battery, and while resumed it listens for read results to draw a battery bar and
 * highlight a volume icon. Other buttons open popups for questions, feedback, calling and about.
 * The feedback form is posted with Retrofit and RxJava. All popups share one popupWindow field, so
 * every dismiss acts on whichever popup was opened last.
 */
package com.by.happydog.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.by.happydog.R;
import com.by.happydog.api.FeedbackService;
import com.by.happydog.adapter.BleListAdapter;
import com.by.happydog.adapter.QuestionAdapter;
import com.by.happydog.prefs.CommonUtils;
import com.by.happydog.bean.FeedBack;
import com.by.happydog.bean.Question;
import com.by.happydog.service.BleService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides click handling, the activity is the child-click listener of the BLE list adapter, so
 * tapping a scanned device calls onItemChildClick.
 */
public class SettingActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener {

    //----------------------设置控件--------------------
    @BindView(R.id.img_setting_ble)
    ImageView imgSettingBle;
    @BindView(R.id.txt_setting_ble)
    TextView txtSettingBle;
    @BindView(R.id.img_setting_electric)
    ImageView imgSettingElectric;
    @BindView(R.id.txt_setting_electric)
    TextView txtSettingElectric;
    @BindView(R.id.img_volumn_bg)
    ImageView imgVolumnBg;
    @BindView(R.id.img_setting_vloumn_1)
    ImageView imgSettingVloumn1;
    @BindView(R.id.img_setting_vloumn_2)
    ImageView imgSettingVloumn2;
    @BindView(R.id.img_setting_vloumn_3)
    ImageView imgSettingVloumn3;
    @BindView(R.id.txt_setting_volumn)
    TextView txtSettingVolumn;
    @BindView(R.id.img_setting_question)
    ImageView imgSettingQuestion;
    @BindView(R.id.img_setting_policy)
    ImageView imgSettingPolicy;
    @BindView(R.id.img_setting_contact)
    ImageView imgSettingContact;
    @BindView(R.id.img_setting_about)
    ImageView imgSettingAbout;
    @BindView(R.id.img_return_game)
    ImageView imgReturnGame;
    @BindView(R.id.progress_bar_electric)
    ProgressBar progressBarElectric;

    //-------------------------网络请求对象--------------------
    private FeedbackService feedbackApi;
    //-----------------弹出菜单---------------
    private PopupWindow popupWindow;
    //-------------------放置所有问题--------------
    List<Question> questions;
    //-------------------反馈对象------------------
    private EditText feedbackEdit;
    /**
     * Both feedback inputs are assigned only when the feedback popup is built, and submitFeedback
     * reads them from there.
     */
    private EditText contactEdit;

    //--------------------蓝牙模块的成员变量--------------------------------
    private BluetoothAdapter bluetoothAdapter;
    /**
     * True from setScanning(true) until a manual stop, a device choice or the 30 second timer;
     * onClick and onItemChildClick read it to decide whether to stop a running scan.
     */
    private boolean scanning;
    /**
     * Created on the main thread, so the delayed scan stop also runs there; setScanning clears all
     * of its pending messages before each new scan.
     */
    private Handler mHandler = new Handler();
    private ArrayList<BluetoothDevice> bleDevices;
    /**
     * Created and registered in onResume, then unregistered and nulled in onPause, so it only gets
     * broadcasts while the screen is in front.
     */
    private BroadcastReceiver bleReceiver;

    /**
     * Shared by the volume, battery, delayed and onResume sends; each of them overwrites it before
     * broadcasting.
     */
    private Intent intent;
    /**
     * Replaced each time the device popup opens; scan results go into whichever adapter is
     * current.
     */
    private BleListAdapter bleAdapter;
    /**
     * Taken from the tapped list row; only its address is passed on to BleService.
     */
    private BluetoothDevice selectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ButterKnife.bind(this);


        // From API 23 on, BLE scans return no results without a location permission, so coarse
        // location is requested up front.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //如果 API level 是大于等于 23(Android 6.0) 时
                // 判断是否具有权限
                //请求权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

        // A missing adapter and a disabled one take the same path: both start the system request
        // to turn Bluetooth on, with request code 1.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        // Stops any scan on this callback, so the screen starts with no scan running.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }


    /**
     * Starts or stops the BLE scan and keeps scanning in step with it. Starting also arms a 30
     * second automatic stop. It does nothing when the device has no Bluetooth adapter.
     */
    private void setScanning(final boolean scan) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (scan) {
            //设置30秒后停止扫描
            // An earlier scan's pending stop is dropped first, so it cannot end this one early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, 30000);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);


        } else {
            // A manual stop leaves the 30 second runnable pending; when it fires it only sets the
            // flag false again and repeats stopLeScan.
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Takes each scan result and adds it to the current list adapter when its name matches and it
     * is not already listed.
     */
    final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Scan callbacks can arrive off the main thread, and adapter changes must run on the
            // UI thread, so all the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("haha", "onLeScan:  " + device.getName() + " : " + rssi + " : " + device.getAddress());
                    String deviceName = device.getName();

                    // Devices that report no name are skipped, because the filter below needs text
                    // to match.
                    if (deviceName != null) {
                        Log.d("haha", "run: " + device.getAddress());
                        // A device is kept when its name contains any one of the three fragments
                        // anywhere in it, not only as a prefix.
                        if (deviceName.contains("PuppyGo") || deviceName.contains("tbzble") || deviceName.contains("tbz_ble")) {
                            // Both branches add the device only when it is absent, so repeated
                            // advertisements from one device give a single row; for an empty list
                            // the contains check is skipped.
                            List<BluetoothDevice> deviceList = bleAdapter.getData();
                            if (deviceList.size() > 0) {
                                if (!deviceList.contains(device)) {
                                    bleAdapter.addData(device);
                                }
                            } else {
                                bleAdapter.addData(device);
                            }

                        }
                    }
                }
            });
        }
    };


    /**
     * One handler for all the bound buttons. Device commands go out as broadcasts with the action
     * com.by.ble.action.write and a two-byte array under the extra "text"; the other buttons open
     * popups or close the screen.
     */
    @OnClick({R.id.img_return_game, R.id.txt_setting_volumn, R.id.img_setting_vloumn_1, R.id.img_setting_vloumn_2,
            R.id.img_setting_vloumn_3, R.id.txt_setting_electric, R.id.img_setting_ble, R.id.img_setting_contact,
            R.id.img_setting_policy, R.id.img_setting_about, R.id.img_setting_question})
    public void onClick(View view) {

        // The first byte stays 8 for every command built in this method; each case sets only the
        // second byte. For example, the battery buttons send {8, 4}.
        byte[] mbyte = new byte[]{8, 0};
        switch (view.getId()) {
            case R.id.img_setting_ble://开始扫描设备
                // A scan that is already running is stopped before setScanning restarts it, which
                // also re-arms the 30 second timer from this tap.
                if (scanning) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
                setScanning(true);
                showBleListPopup();
                break;
            case R.id.img_setting_electric://电量
            case R.id.txt_setting_electric:
                // This sends the same {8, 4} pair that onResume sends, so its reply comes back
                // through the same read-success branch that draws the battery bar.
                mbyte[1] = 0x04;
                intent = new Intent("com.by.ble.action.write");
                intent.putExtra("text", mbyte);
                sendBroadcast(intent);
                break;
            case R.id.img_setting_vloumn_3://大音量
                // Clearing all three icons first means only the tapped level stays highlighted.
                resetVolumeIcons();
                imgSettingVloumn3.setImageResource(R.mipmap.more_volume_da_click);
                mbyte[1] = 0x01;
                intent = new Intent("com.by.ble.action.write");
                intent.putExtra("text", mbyte);
                sendBroadcast(intent);
                // Each volume command is followed 200 ms later by a second write, {7, 0xf2}.
                sendDelayedCommand();
                break;
            case R.id.img_setting_vloumn_2://中音量
                resetVolumeIcons();
                imgSettingVloumn2.setImageResource(R.mipmap.more_volume_zhong_click);
                mbyte[1] = 0x02;
                intent = new Intent("com.by.ble.action.write");
                intent.putExtra("text", mbyte);
                sendBroadcast(intent);
                sendDelayedCommand();
                break;
            case R.id.img_setting_vloumn_1://小音量
                resetVolumeIcons();
                imgSettingVloumn1.setImageResource(R.mipmap.more_volume_xiao_click);
                mbyte[1] = 0x03;
                intent = new Intent("com.by.ble.action.write");
                intent.putExtra("text", mbyte);
                sendBroadcast(intent);
                sendDelayedCommand();
                break;

            case R.id.img_setting_question://问题界面
                showQuestionPopup();
                break;
            case R.id.img_setting_policy://反馈界面
                showFeedbackPopup();
                break;
            case R.id.img_setting_contact://拨打电话界面
                showContactPopup();
                break;
            case R.id.img_setting_about://关于界面
                showAboutPopup();
                break;
            // finish() triggers onPause, which unregisters the receiver.
            case R.id.img_return_game://返回按钮
                finish();
                break;
        }
    }

    /**
     * Posts a follow-up write of {7, 0xf2} 200 ms after a volume change. The Handler is made on
     * the calling main thread, so the broadcast also goes out from there.
     */
    private void sendDelayedCommand() {
        new Handler().postDelayed(() -> {
            byte[] bytes = new byte[]{7, (byte) 0xf2};
            intent = new Intent("com.by.ble.action.write");
            intent.putExtra("text", bytes);
            sendBroadcast(intent);
        }, 200); // 200毫秒后发送
    }

    /**
     * Puts all three volume buttons back to their plain drawables; callers then highlight at most
     * one of them.
     */
    private void resetVolumeIcons() {
        imgSettingVloumn1.setImageResource(R.drawable.btn_setting_volume_1);
        imgSettingVloumn2.setImageResource(R.drawable.btn_setting_volume_2);
        imgSettingVloumn3.setImageResource(R.drawable.btn_setting_volume_3);
    }

    /**
     * Opens a screen-sized popup over a fresh, empty device list. Scan results from earlier popups
     * are therefore dropped, and the scan callback fills this new list.
     */
    private void showBleListPopup() {
        bleDevices = new ArrayList<>();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width and height of the default display are used, so the popup covers the whole screen.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        View contentView = getLayoutInflater().inflate(R.layout.action_group_popup, null);
        popupWindow = new PopupWindow(contentView, screenWidth, screenHeight, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        RecyclerView actionList = contentView.findViewById(R.id.action_list);
        ImageView returnButton = contentView.findViewById(R.id.action_return);
        TextView textView = contentView.findViewById(R.id.img_title);
        textView.setText("蓝牙名称");
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        actionList.setLayoutManager(new LinearLayoutManager(this));
        // Sets the field that leScanCallback writes into. onClick calls setScanning before this
        // method, but the callback posts its work to the UI thread, so that work runs after this
        // click handler returns and the adapter exists.
        bleAdapter = new BleListAdapter(R.layout.programe_music_list, bleDevices);
        actionList.setAdapter(bleAdapter);
        // Child clicks on list rows are sent to onItemChildClick, which starts the connection.
        bleAdapter.setOnItemChildClickListener(this);
        bleAdapter.notifyDataSetChanged();
        popupWindow.showAtLocation(imgSettingBle, Gravity.CENTER, screenWidth, 0);
    }

    /**
     * Registers the BLE broadcast receiver, then asks for the current status, so the battery bar
     * and volume icon are refreshed each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Handles two actions: read results that update the battery and volume display, and
        // connect success, which closes the open popup.
        bleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.read.success":
                        final byte[] data = intent.getByteArrayExtra("read");
                        // Payloads with fewer than two bytes are ignored, because both the type
                        // byte and the level byte are needed.
                        if (data == null || data.length < 2) {
                            break;
                        }
                        // The byte is masked with 0xFF so it reads as 0–255 before hex conversion;
                        // only a first byte equal to 8 is handled here.
                        String hexType = Integer.toHexString(data[0] & 0xFF);
                        if (hexType.equals("8")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String hexElectric = Integer.toHexString(data[1] & 0xFF);
                                    Log.d("haha", "run: " + hexElectric);
                                    // Integer.toHexString gives lowercase text without a leading
                                    // zero. For example, a level byte of 0x27 becomes "27" and
                                    // sets 50 with the middle color, and 0x2a must be matched as
                                    // "2a".
                                    switch (hexElectric) {
                                        case "21":
                                        case "22":
                                        case "23":
                                            setElectricProgress(10, getResources().getColor(R.color.progress_electric_low_color));
                                            break;
                                        case "24":
                                        case "25":
                                            setElectricProgress(20, getResources().getColor(R.color.progress_electric_low_color));
                                            break;
                                        case "26":
                                            setElectricProgress(30, getResources().getColor(R.color.progress_electric_middle_color));
                                            break;
                                        case "27":
                                            setElectricProgress(50, getResources().getColor(R.color.progress_electric_middle_color));
                                            break;
                                        case "28":
                                            setElectricProgress(75, getResources().getColor(R.color.progress_electric_high_color));
                                            break;
                                        case "29":
                                            setElectricProgress(90, getResources().getColor(R.color.progress_electric_high_color));
                                            break;
                                        case "2a":
                                            setElectricProgress(100, getResources().getColor(R.color.progress_electric_high_color));
                                            break;
                                        case "2b":
                                            setElectricProgress(100, getResources().getColor(R.color.progress_electric_high_color));
                                            break;
                                        // Any other value, including bytes below 0x21, shows as a
                                        // full bar in the high color.
                                        default:
                                            setElectricProgress(100, getResources().getColor(R.color.progress_electric_high_color));
                                            break;
                                    }

                                    // The icons are cleared even when no third byte is present, so
                                    // a two-byte reply shows no volume level at all.
                                    resetVolumeIcons();
                                    // An optional third byte of 1, 2 or 3 highlights the small,
                                    // middle or large icon; any other value leaves all three
                                    // plain.
                                    if (data.length > 2) {
                                        switch (Integer.toHexString(data[2] & 0xFF)) {
                                            case "1":
                                                imgSettingVloumn1.setImageResource(R.mipmap.more_volume_xiao_click);
                                                break;
                                            case "2":
                                                imgSettingVloumn2.setImageResource(R.mipmap.more_volume_zhong_click);
                                                break;
                                            case "3":
                                                imgSettingVloumn3.setImageResource(R.mipmap.more_volume_da_click);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    // Dismisses whatever popup popupWindow points to at that moment, not only the
                    // device list.
                    case "com.by.ble.action.connect.success":
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.read.success");
        intentFilter.addAction("com.by.ble.action.connect.success");
        registerReceiver(bleReceiver, intentFilter);

        // Requests status as soon as the receiver is registered, so the reply can be caught here.
        byte[] mByte = new byte[]{8, 4};
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", mByte);
        sendBroadcast(intent);

    }

    /**
     * Draws the battery bar with a solid color by building a new drawable on each call, so the
     * color can change along with the level.
     */
    private void setElectricProgress(int progress, int color) {
        Log.d("haha", "setElectircProgress: " + progress);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        // A ClipDrawable shows only a left-anchored part of the color, in proportion to its level.
        ClipDrawable drawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // The drawable is set before the progress, so the new value is applied to this drawable
        // and its clip matches the bar.
        progressBarElectric.setProgressDrawable(drawable);
        progressBarElectric.setProgress(progress);
    }

    /**
     * Opens a full-screen confirmation popup; confirming places a direct phone call to the fixed
     * number.
     */
    private void showContactPopup() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        View contentView = getLayoutInflater().inflate(R.layout.popup_setting_phone, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View cancelButton = contentView.findViewById(R.id.cancle_save);
        View sureButton = contentView.findViewById(R.id.sure_save);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials without further prompts, which is why the CALL_PHONE grant is
                // checked first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-555-0100"));
                if (ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the grant; once given, the next tap places the call.
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                    return;
                }
                // The popup closes only after the call has started; a tap that needed a permission
                // request leaves it open.
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(imgSettingContact, Gravity.CENTER, screenWidth, 0);
    }

    /**
     * The receiver is removed before super.onPause, and the field is nulled, so a second pause
     * cannot unregister it twice.
     */
    @Override
    protected void onPause() {
        if (bleReceiver != null) {
            unregisterReceiver(bleReceiver);
            bleReceiver = null;
        }
        super.onPause();
    }

    /**
     * Opens a full-screen static popup whose only control closes it.
     */
    private void showAboutPopup() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        View contentView = getLayoutInflater().inflate(R.layout.popup_setting_us, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView returnButton = contentView.findViewById(R.id.btn_popup_setting_return);
        returnButton.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(imgSettingAbout, Gravity.CENTER, screenWidth, 0);
    }

    /**
     * Opens a full-screen popup that lists the questions built from two string-array resources.
     */
    private void showQuestionPopup() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        View contentView = getLayoutInflater().inflate(R.layout.popup_setting_question, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView returnButton = contentView.findViewById(R.id.btn_popup_setting_return);
        returnButton.setOnClickListener(v -> popupWindow.dismiss());
        RecyclerView questionRecyclerView = contentView.findViewById(R.id.question_recycler_view);
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        questions = new ArrayList<>();
        String[] questionTitles = getResources().getStringArray(R.array.text_question_title);
        String[] questionContents = getResources().getStringArray(R.array.text_question_content);
        // Titles and contents are paired by index, and the title array sets how many entries are
        // built.
        for (int i = 0; i < questionTitles.length; i++) {
            questions.add(new Question(questionTitles[i], questionContents[i]));
        }
        QuestionAdapter questionAdapter = new QuestionAdapter(R.layout.item_question, questions);
        questionRecyclerView.setAdapter(questionAdapter);
        //显示在屏幕正中间
        popupWindow.showAtLocation(imgSettingAbout, Gravity.CENTER, screenWidth, 0);
    }

    /**
     * Opens the feedback form and stores its two inputs in fields, so submitFeedback can read them
     * when send is tapped.
     */
    private void showFeedbackPopup() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        View contentView = getLayoutInflater().inflate(R.layout.popup_setting_feedback, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView returnButton = contentView.findViewById(R.id.btn_popup_setting_return);
        returnButton.setOnClickListener(v -> popupWindow.dismiss());
        ImageView sendButton = contentView.findViewById(R.id.btn_popup_setting_send);
        sendButton.setOnClickListener(v -> {
            submitFeedback();
        });
        feedbackEdit = contentView.findViewById(R.id.edit_feedbak);
        contactEdit = contentView.findViewById(R.id.edit_phone_email);
        popupWindow.showAtLocation(imgSettingAbout, Gravity.CENTER, screenWidth, 0);


    }

    /**
     * Checks the form, builds the request map and posts it, showing a toast for each failure path.
     * Nothing is sent when the feedback text is empty or when a non-empty contact is neither an
     * email nor a phone number.
     */
    private void submitFeedback() {

        //0.得到输入储值
        Map<String, Object> nParams = new HashMap<>();
        String strContact = contactEdit.getText().toString();
        String strFeeback = feedbackEdit.getText().toString();

        //1.验证参数
        if (strFeeback.equals("")) {
            // Only an exactly empty string is rejected; text made only of spaces is still sent.
            CommonUtils.showToast(this, "您还没有填写反馈内容");
        } else {
            //1-1 如果是邮箱或手机号输入不规范，提示用户
            if (!strContact.equals("")) {
                // Email is checked first, so a contact that passes both checks is sent only under
                // "email".
                if (CommonUtils.isEmail(strContact)) {
                    nParams.put("email", strContact);
                } else if (CommonUtils.isPhone(strContact)) {
                    nParams.put("phone", strContact);
                } else {
                    //弹出提示
                    CommonUtils.showToast(this, "请填写正确的联系方式");
                    return;
                }
            } else {
                // With no contact given, both keys are still sent, with empty values.
                nParams.put("email", "");
                nParams.put("phone", "");
            }


            nParams.put("os_version", "android_" + CommonUtils.getSystemVersion());//系统版本
            nParams.put("device", CommonUtils.getDeviceModel());//获取设备型号
            nParams.put("content", strFeeback);
            nParams.put("city", "dog");

            // A new Retrofit instance and service are built on each submit, with Gson for bodies
            // and RxJava2 for the Observable return type.
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://feedback.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // 建立联系 （创建接口的实例）
            Retrofit retrofit = builder.build();
            feedbackApi = retrofit.create(FeedbackService.class);


            Observable<FeedBack> observable = feedbackApi.postFeedback(nParams);
            // The request runs on the IO scheduler and results come back on the main thread, so
            // the popup and toasts can be touched in the callbacks.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FeedBack>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(FeedBack feedBack) {
                            // Only a response code of 200 closes the form. Any other code leaves
                            // it open and shows nothing.
                            if (feedBack.getRc() == 200) {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parse failures keep the form open with its text intact,
                            // so the user can resend.
                            e.printStackTrace();
                            CommonUtils.showToast(SettingActivity.this, "反馈提交失败，请检查网络");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


        }

    }

    /**
     * 选择蓝牙后
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Starts BleService with the address under the extra "bleAdress", stops scanning, then
        // asks for a connection.
        selectedDevice = (BluetoothDevice) adapter.getItem(position);
        Intent intent = new Intent(this, BleService.class);
        intent.putExtra("bleAdress", selectedDevice.getAddress());
        startService(intent);
        // The scan stops once a device is chosen; the 30 second runnable still pending on mHandler
        // will only repeat the stop.
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }

        // The connect broadcast is posted 200 ms later on the button's view queue instead of being
        // sent at once, so it follows the startService request.
        imgSettingBle.postDelayed(() -> sendBroadcast(new Intent("com.by.ble.action.connect")), 200);

    }
}
