/*
 * A screen with one checkbox that starts or stops dancing, talking to the device only through
 * broadcasts. It sends two-byte commands with the action "com.by.ble.action.write" and reads
 * replies from "com.by.ble.action.read.success". onResume sends a status query and registers the
 * reply receiver, and onPause unregisters it, so the checkbox follows replies only while the
 * screen is in front. Toggling the checkbox sends a start or stop command built in
 * onCheckedChanged.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;

public class DanceActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.img_return_game)
    ImageView imgReturnGame;
    @BindView(R.id.btn_dance_toggle)
    CheckBox btnDanceToggle;
    /**
     * Holds the reply receiver only between onResume and onPause; it is null otherwise, which is
     * what onPause checks.
     */
    private BroadcastReceiver readReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance);
        //将ButterKnife注入Activity
        ButterKnife.bind(this);
        // This is set before any reply arrives, so the receiver's setChecked also runs
        // onCheckedChanged when it flips the box, and that sends a start or stop command back.
        btnDanceToggle.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //查询舞蹈状态
        int danceSel = 0x05;
        int danceState = 0xf1;
        // Two-byte query: selector 0x05 then state code 0xf1, cut to a byte.
        byte[] danceStateBytes = {(byte) danceSel, (byte) danceState};
        // The bytes go out as the "text" extra of a broadcast, not through a direct call, so
        // whatever listens for this action does the sending.
        Intent writeIntent = new Intent("com.by.ble.action.write");
        writeIntent.putExtra("text", danceStateBytes);
        sendBroadcast(writeIntent);
        //动态注册
        //创建BroadcastReceiver
        readReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.read.success":
                        //返回的数据
                        byte[] read = intent.getByteArrayExtra("read");
                        int danceSel = 0x05;
                        // Both sides are turned into hex strings before comparing; for example
                        // 0x05 gives "5" on both sides, so replies to other selectors are ignored.
                        String danceSelStr = Integer.toHexString(read[0]&0xff);
                        if(danceSelStr.equals(Integer.toHexString(danceSel&0xff))){
                            //返回舞蹈状态
                            String danceStateStr = Integer.toHexString(read[1]&0xff);
                            // Only "bb" (unchecked) and "cc" (checked) change the box; any other
                            // second byte leaves it as it is.
                            if(danceStateStr.equals("bb")){
                                btnDanceToggle.setChecked(false);

                            }else if(danceStateStr.equals("cc")){
                                btnDanceToggle.setChecked(true);

                            }
                        }

                        break;
                }
            }
        };
        //创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.read.success");
        //注册BroadcastReceiver
        registerReceiver(readReceiver, intentFilter);

    }

    @OnClick(R.id.img_return_game)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return_game:
                finish();//返回
                break;
        }
    }

    @Override
    protected void onPause() {
        //销毁广播接收者
        if (readReceiver != null) {
            //取消注册
            unregisterReceiver(readReceiver);
            // Clearing the field stops a later onPause from unregistering the same receiver twice.
            readReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int danceSel = 0x05;
        int danceStartOrClose;
        if (isChecked) {
            //开启舞蹈
            danceStartOrClose = 0x01;
        } else {
            //关闭舞蹈
            danceStartOrClose = 0x02;
        }
        // Command bytes are 0x05 then 0x01 for start or 0x02 for stop.
        byte[] danceStartOrCloseBytes = {(byte) danceSel, (byte) danceStartOrClose};
        Intent writeIntent = new Intent("com.by.ble.action.write");
        writeIntent.putExtra("text", danceStartOrCloseBytes);
        sendBroadcast(writeIntent);
    }


}
