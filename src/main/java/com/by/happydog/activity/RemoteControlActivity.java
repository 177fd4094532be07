/*
 * Drives a remote-control screen that talks to a device only through broadcasts. Each command is a
 * byte array put under the "text" extra of a "com.by.ble.action.write" intent, and every frame
 * starts with 0x03. On resume it sends one frame and starts listening for
 * "com.by.ble.action.read.success" replies, which show or hide a notification text. On pause it
 * stops listening, and on stop it sends a second frame. Direction callbacks from the custom remote
 * view and six call buttons each send their own frame, and the return image closes the screen.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;
import com.by.happydog.view.RemoteControlView;

/**
 * Implements RemoteListener so the custom view can report presses through onDirection once
 * setupRemoteListener has registered this activity.
 */
public class RemoteControlActivity extends AppCompatActivity implements RemoteControlView.RemoteListener{
    @BindView(R.id.remote_surface_view)
    RemoteControlView remoteSurfaceView;
    @BindView(R.id.img_return_game)
    ImageView imgReturnGame;
    @BindView(R.id.btn_remote_call_1)
    Button btnRemoteCall1;
    @BindView(R.id.btn_remote_call_2)
    Button btnRemoteCall2;
    @BindView(R.id.btn_remote_call_3)
    Button btnRemoteCall3;
    @BindView(R.id.btn_remote_call_4)
    Button btnRemoteCall4;
    @BindView(R.id.btn_remote_call_5)
    Button btnRemoteCall5;
    @BindView(R.id.btn_remote_call_6)
    Button btnRemoteCall6;
    /**
     * Used only by onResume and onStop, which rebuild both before each send. The two send methods
     * use locals of the same names instead.
     */
    private Intent intent;
    private byte[] commandBytes;
    /**
     * Non-null only between onResume and the next onPause.
     */
    private BroadcastReceiver readReceiver;
    @BindView(R.id.txt_notification)
    TextView txtNotification;
    @BindView(R.id.control_btn_bg)
    ImageView controlBtnBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        // Binding must come before setupRemoteListener, because remoteSurfaceView stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        setupRemoteListener();
    }

    @Override
    protected void onResume() {
        commandBytes = new byte[2];
        commandBytes[0] = (byte) 0x03;
        // The cast is needed because 241 lies outside byte's signed range; the stored bits are
        // 0xF1.
        commandBytes[1] = (byte) 241;
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
        // A fresh receiver is created on every resume, so each resume/pause pair registers and
        // unregisters exactly one instance.
        readReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.read.success":
                        byte[] read = intent.getByteArrayExtra("read");
                        // Masking with 0xff yields the unsigned value, so toHexString gives
                        // lowercase hex with no leading zero. For example, {0x03, 0xBB} gives "3"
                        // and then "bb", which shows the text. {0x03, 0xCC} hides it, and any
                        // other first byte is ignored.
                        int temp = read[0] & 0xff;
                        if (Integer.toHexString(temp).equals("3")){
                            temp = read[1] & 0xff;
                            if (Integer.toHexString(temp).equals("bb")){
                                txtNotification.setVisibility(View.VISIBLE);
                            }
                            if (Integer.toHexString(temp).equals("cc")){
                                txtNotification.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.read.success");
        registerReceiver(readReceiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (readReceiver != null){
            unregisterReceiver(readReceiver);
            // Clearing the field lets the null check skip a second unregister, which would make
            // unregisterReceiver throw.
            readReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        commandBytes = new byte[2];
        commandBytes[0] = (byte) 0x03;
        // The stored bits are 0xF2; this frame is sent each time the screen stops being visible.
        commandBytes[1] = (byte) 242;
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
        super.onStop();
    }

    private void setupRemoteListener(){
        remoteSurfaceView.setRemoteListener(this);
    }

    @Override
    public void onDirection(int direction) {
        sendRemoteCommand(direction);
    }

    // Maps a direction code from the remote view to the device command byte
    private void sendRemoteCommand(int command){
        Intent intent;
        // A two-byte frame; any code not listed below leaves the second byte 0, and {0x03, 0x00}
        // is still sent.
        byte[] commandBytes = new byte[2];
        commandBytes[0] = (byte) 0x03;
        switch (command){
            case 1:
                commandBytes[1] = 0x01;
                break;
            case 2:
                commandBytes[1] = 0x02;
                break;
            case 3:
                commandBytes[1] = 0x03;
                break;
            case 4:
                commandBytes[1] = 0x04;
                break;
            // Codes 5 and 6 map crosswise to 0x06 and 0x05, and likewise 7 and 8 map to 0x08 and
            // 0x07. Code 17 maps to 0x09.
            case 5:
                commandBytes[1] = 0x06;
                break;
            case 6:
                commandBytes[1] = 0x05;
                break;
            case 7:
                commandBytes[1] = 0x08;
                break;
            case 8:
                commandBytes[1] = 0x07;
                break;
            case 17:
                commandBytes[1] = 0x09;
                break;
        }
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
    }

    @OnClick({R.id.img_return_game, R.id.btn_remote_call_1, R.id.btn_remote_call_2, R.id.btn_remote_call_3, R.id.btn_remote_call_4, R.id.btn_remote_call_5, R.id.btn_remote_call_6})
    public void onClick(View view) {
        Intent intent;
        // Unlike direction frames this one has three bytes, and the third stays 0. For example,
        // call button 1 sends {0x03, 0x0B, 0x00}.
        byte[] commandBytes = new byte[3];
        commandBytes[0] = (byte) 0x03;
        switch (view.getId()) {
            case R.id.img_return_game:
                // Returning here skips the broadcast below, so closing the screen sends no frame.
                finish();
                return;
            case R.id.btn_remote_call_1:
                commandBytes[1] = 0x0B;
                break;
            case R.id.btn_remote_call_2:
                commandBytes[1] = 0x0C;
                break;
            case R.id.btn_remote_call_3:
                commandBytes[1] = 0x0D;
                break;
            case R.id.btn_remote_call_4:
                commandBytes[1] = 0x0E;
                break;
            case R.id.btn_remote_call_5:
                commandBytes[1] = 0x0F;
                break;
            case R.id.btn_remote_call_6:
                commandBytes[1] = 0x10;
                break;
        }
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
    }
}
