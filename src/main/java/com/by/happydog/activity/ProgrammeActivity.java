/*
 * Lets the user build a sequence of numbered actions from a palette, reorder it by drag, save and
 * load it as named groups in the database, pick a background music value, and play the sequence on
 * a connected device. Every outgoing command is a two-byte array starting with 0x01, sent as a
 * "com.by.ble.action.write" broadcast. Replies arrive through a receiver that is registered in
 * onResume and removed in onPause. Playback is a loop between playCurrentAction and that receiver:
 * the play tap sends a start byte, the dd reply sends the music value and the first action, and
 * each bb reply advances playIndex until the list ends. A Timer per action resets everything if no
 * reply came in time, and stopPlayback, the stop branch of the play button and that timeout each
 * restore the idle screen. A first-run hint tour is stepped through touch by touch in
 * dispatchTouchEvent.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;
import com.by.happydog.adapter.ActionAdapter;
import com.by.happydog.adapter.ActionGroupAdapter;
import com.by.happydog.adapter.ChooseActionAdapter;
import com.by.happydog.adapter.ProgrameMusicAdapter;
import com.by.happydog.bean.ActionGroupName;
import com.by.happydog.bean.ActionGroupNameDao;
import com.by.happydog.bean.ActionInfo;
import com.by.happydog.bean.ActionInfoDao;
import com.by.happydog.bean.ProgrammeMusic;
import com.by.happydog.prefs.SharedPrefsHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 编程玩法
 */
public class ProgrammeActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.programming_btn_cancel)
    ImageView btnCancel;
    @BindView(R.id.programming_btn_file)
    ImageView btnFile;
    @BindView(R.id.programming_btn_records)
    ImageView btnRecords;
    @BindView(R.id.programming_btn_music)
    ImageView btnMusic;
    @BindView(R.id.programming_btn_play)
    ImageView btnPlay;
    @BindView(R.id.action_recycler_view)
    RecyclerView actionRecyclerView;
    @BindView(R.id.choose_recycler_view)
    RecyclerView chooseRecyclerView;
    @BindView(R.id.programming_btn_hint)
    ImageView programmingBtnHint;
    @BindView(R.id.programming_btn_roll)
    ImageView programmingBtnRoll;
    @BindView(R.id.programming_relative_bg)
    RelativeLayout programmingRelativeBg;
    /**
     * Hint overlays that the tour shows one at a time next to each control; each one is hidden
     * again on the next touch-down.
     */
    @BindView(R.id.programming_btn_play_hint)
    ImageView btnPlayHint;
    @BindView(R.id.programming_btn_cancely_hint)
    ImageView btnCancelyHint;
    @BindView(R.id.programming_btn_file_hint)
    ImageView btnFileHint;
    @BindView(R.id.programming_btn_food_hint)
    ImageView programmingBtnFoodHint;
    @BindView(R.id.programming_btn_musicy_hint)
    ImageView btnMusicyHint;
    @BindView(R.id.programming_btn_recordsy_hint)
    ImageView btnRecordsyHint;
    @BindView(R.id.img_return_game)
    ImageView imgReturnGame;
    private ActionInfoDao actionInfoDao;

    /**
     * One slot shared by every popup here: hint bubbles, the save dialog, the group list and the
     * music list. Each show method overwrites it, and the hint methods dismiss the previous popup
     * first.
     */
    private PopupWindow popupWindow;

    /**
     * Backing list of actionAdapter: the programme being built, in play order.
     */
    private List<ActionInfo> actionList;
    /**
     * Palette values shown by chooseAdapter; filled once in initData.
     */
    private List<Integer> chooseList;
    private GridLayoutManager gridLayoutManager;
    private ActionAdapter actionAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ChooseActionAdapter chooseAdapter;
    /**
     * Keeps the full-list toast from repeating on fast taps; cleared 2500 ms after it is shown.
     */
    private boolean maxCountToastShown;
    /**
     * Scratch intent and command bytes, rebuilt before each send in onResume, the play-button
     * branches and onStop.
     */
    private Intent intent;
    private byte[] commandBytes;
    private ActionInfo newActionInfo;
    /**
     * True from the start tap until a stop path runs; the bb and dd reply cases act only while it
     * is set.
     */
    private boolean playing = false;
    private ActionGroupNameDao actionGroupNameDao;
    private List<ProgrammeMusic> musicList;
    /**
     * Music byte sent after a dd reply. 30 equals 0x1e, the first entry of the music list, so that
     * entry applies until another song is picked.
     */
    private byte musicIndex = 30;
    private View hintView;
    /**
     * Current step of the hint tour, 0 to 6, advanced on each touch-down in dispatchTouchEvent.
     */
    private int hintStep;
    /**
     * True while the hint tour owns touches; cleared when the tour passes its last bubble.
     */
    private boolean hintActive;
    /**
     * Grid cell of the action now playing, or null if findViewByPosition found no view; its pulse
     * is cleared on reply, stop or timeout.
     */
    private View currentActionView;
    /**
     * Reply timeout for the current action; replaced in playCurrentAction and cancelled by every
     * stop path and onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    private BaseApplication app;
    /**
     * Position in actionAdapter of the action being played; set to 0 on each play-button tap and
     * advanced by bb replies.
     */
    private int playIndex;
    /**
     * Set false when an action is sent and true when a bb reply arrives; the timeout task reads it
     * to decide whether to stop playback.
     */
    private boolean actionReplied;
    private Animation rollAnimation;
    /**
     * Set by a cc reply so that the following stopPlayback skips sending the stop byte once;
     * stopPlayback clears it again.
     */
    private boolean skipStopSend;
    private ArrayList<String> actionGroupNames;
    private ActionGroupAdapter actionGroupAdapter;
    /**
     * Created anew in each onResume and unregistered and nulled in onPause, so replies are handled
     * only while the activity is in the foreground.
     */
    private BroadcastReceiver readReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme);
        ButterKnife.bind(this);
        actionList = new ArrayList<>();
        chooseList = new ArrayList<>();
        musicList = new ArrayList<>();
        app = BaseApplication.getInstance();
        // initData fills chooseList and fetches both DAOs; the lists must exist before
        // initRecyclerViews hands them to the adapters.
        initData();
        initRecyclerViews();

    }

    private void initData() {
        // Palette values 1 through 16 with 15 left out, so the palette holds 15 entries.
        for (int i = 1; i < 17; i++) {
            if (i != 15) {
                chooseList.add(i);
            }
        }
        actionGroupNameDao = BaseApplication.getInstance().getDaoSession().getActionGroupNameDao();
        actionInfoDao = BaseApplication.getInstance().getDaoSession().getActionInfoDao();
    }

    private void initRecyclerViews() {
        // Seven columns; scrollToItem and findViewByPosition in playCurrentAction both work on
        // this grid manager.
        gridLayoutManager = new GridLayoutManager(this, 7);
        actionRecyclerView.setLayoutManager(gridLayoutManager);
        actionAdapter = new ActionAdapter(R.layout.item_action, actionList);
        actionRecyclerView.setAdapter(actionAdapter);
        //2.创建ItemTouchHelper
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(actionAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        //3.为RecyclerView设置ItemTouchHelper
        itemTouchHelper.attachToRecyclerView(actionRecyclerView);
        //4.为适配器Adapter设置此ItemTouchHelper
        actionAdapter.enableDragItem(itemTouchHelper, R.id.item_action_img, true);

        chooseRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chooseAdapter = new ChooseActionAdapter(R.layout.item_choose_action, chooseList);
        chooseRecyclerView.setAdapter(chooseAdapter);
        // Palette taps go to onItemClick, which appends the tapped value to actionAdapter.
        chooseAdapter.setOnItemClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        readReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.read.success":
                        byte[] bytes = intent.getByteArrayExtra("read");
                        // Only replies whose first byte is 1 are handled: bytes[0] & 0xFF printed
                        // as hex is "1" just for that value. The second byte picks the case in the
                        // same way, for example 0xBB gives "bb".
                        String header = Integer.toHexString(bytes[0] & 0xFF);
                        if (header.equals("1")) {
                            String data = Integer.toHexString(bytes[1] & 0xFF);
                            switch (data) {
                                case "bb":
                                    Log.d("haha", "sendAction: "+data);
                                    actionReplied = true; // 动作演示完成
                                    // The list advances only during playback with a non-empty
                                    // list; a bb outside playback only marks the reply.
                                    if (playing && actionAdapter != null && actionAdapter.getData().size() > 0) {
                                        playIndex++;  // 更新已演示动作的索引
                                        if (currentActionView != null) { // 清除该item的动画
                                            currentActionView.clearAnimation();
                                        }
                                        // Example: with 4 actions, the reply to position 3 makes
                                        // playIndex 4, which is not below the size, so playback
                                        // ends through stopPlayback.
                                        if (playIndex < actionAdapter.getData().size()) {
                                            playCurrentAction();
                                        } else { // 游戏结束
                                            stopPlayback();
                                        }
                                    }

                                    break;
                                case "cc":
                                    // A cc reply stops playback, and skipStopSend keeps
                                    // stopPlayback from sending the stop byte back for it.
                                    skipStopSend = true;
                                    Log.d("haha", "onReceive: "+data);
                                    stopPlayback();
                                    break;
                                case "dd": // 发送背景音乐后开始表演
                                    // A "dd" that arrives after the user stopped starts nothing.
                                    if (!playing) break;
                                    // Sends the chosen music value first, then starts the action
                                    // at playIndex, which the play tap set to 0.
                                    byte[] b = {0x01, musicIndex};
                                    Intent intent1 = new Intent("com.by.ble.action.write");
                                    intent1.putExtra("text", b);
                                    sendBroadcast(intent1);
                                    playCurrentAction();
                                    break;
                            }
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.by.ble.action.read.success");
        registerReceiver(readReceiver, intentFilter);
        // Redraws the programme list each time the activity comes back to the foreground.
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        // Sends command value 241 on each resume; onStop sends 242 when the screen is left.
        commandBytes = new byte[2];
        commandBytes[0] = 0x01;
        commandBytes[1] = (byte) 241;
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
        // The "programme" preference stays 0 until the first hint bubble has appeared, when it is
        // set to 1, so the tour starts by itself only until then.
        if ((int) SharedPrefsHelper.getValue(getApplicationContext(),"programme",0) == 0){
            hintStep = 0;
            hintActive = true;
            programmingRelativeBg.setVisibility(View.VISIBLE);
            // The 500 ms delay gives btnPlay time to be laid out before showRightHint reads its
            // screen position.
            btnPlay.postDelayed(() -> {
                showRightHint(btnPlay, btnPlayHint, "选择好动作后，点击开始表演");
                SharedPrefsHelper.putValue(getApplicationContext(),"programme",1);
            },500);

        }
    }


    @OnClick({R.id.programming_btn_cancel, R.id.programming_btn_records, R.id.programming_btn_music,
            R.id.programming_btn_play, R.id.programming_btn_file, R.id.programming_btn_hint, R.id.programming_btn_roll,
            R.id.img_return_game, R.id.programming_relative_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return_game:
                finish();
                break;
            // Restarts the tour at step 0 on request; dispatchTouchEvent moves it on from there.
            case R.id.programming_btn_hint: // 点击显示帮助
                hintStep = 0;
                hintActive = true;
                programmingRelativeBg.setVisibility(View.VISIBLE);
                showRightHint(btnPlay, btnPlayHint, "选择好动作后，点击开始表演");

                break;
            case R.id.programming_btn_file: // 保存动作组
                // Saving needs at least one action; otherwise only a toast is shown.
                if (actionAdapter.getData().size() > 0) {
                    showSaveGroupPopup();
                } else {
                    Toast.makeText(this, "请先添加动作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.programming_btn_cancel: // 删除末尾的一个动作
                // Removes only the last action; earlier ones can be reordered by drag but not
                // removed from here.
                if (actionAdapter.getItemCount() > 0) {
                    actionAdapter.remove(actionAdapter.getItemCount() - 1);
                }
                break;
            // The spinning roll icon shares the play button's handler; it is visible only while
            // playing, so tapping it stops playback.
            case R.id.programming_btn_roll:
            case R.id.programming_btn_play:
                if (actionAdapter.getData().size() > 0) {
                    // Cancels any pending timeout before either branch, so a timer from the
                    // previous run can't fire into the new state.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timerTask.cancel();
                        timerTask = null;
                    }
                    playIndex = 0;
                    // The stop branch does the same reset as stopPlayback, but it always sends
                    // value 170 and does not look at skipStopSend.
                    if (playing) { // 点击结束表演
                        btnPlay.setKeepScreenOn(false);
                        if (currentActionView != null) { // 清除该item的动画
                            currentActionView.clearAnimation();
                        }
                        actionAdapter.enableDragItem(itemTouchHelper, R.id.item_action_img, true);
                        for (ActionInfo info : actionAdapter.getData()) {
                            info.setIsActed(false);
                        }
                        actionAdapter.notifyDataSetChanged();
                        commandBytes = new byte[2];
                        commandBytes[0] = 0x01;
                        commandBytes[1] = (byte) 170;
                        intent = new Intent("com.by.ble.action.write");
                        intent.putExtra("text", commandBytes);
                        sendBroadcast(intent);
                        btnPlay.setImageResource(R.drawable.btn_programe_play);
                        programmingBtnRoll.setVisibility(View.INVISIBLE);
                        playing = false;
                        programmingBtnRoll.clearAnimation();
                        btnCancel.setImageResource(R.drawable.btn_programe_delete);
                        btnFile.setImageResource(R.drawable.btn_programe_save);
                        btnRecords.setImageResource(R.drawable.btn_programe_record);
                        btnMusic.setImageResource(R.drawable.btn_programe_music);
                        btnCancel.setClickable(true);
                        btnFile.setClickable(true);
                        btnRecords.setClickable(true);
                        btnMusic.setClickable(true);
                        programmingBtnHint.setClickable(true);
                        app.setProgrammePlaying(false);
                        chooseAdapter.notifyDataSetChanged();
                    } else { // 点击开始表演

                        actionAdapter.disableDragItem();
                        btnPlay.setKeepScreenOn(true);
                        commandBytes = new byte[2];
                        commandBytes[0] = 0x01;
                        commandBytes[1] = 15;
                        Intent intent = new Intent("com.by.ble.action.write");
                        intent.putExtra("text", commandBytes);
                        sendBroadcast(intent);

                        btnPlay.setImageResource(R.mipmap.programming_btn_stop);
                        playing = true;

                        programmingBtnRoll.setVisibility(View.VISIBLE);
                        rollAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
                        programmingBtnRoll.startAnimation(rollAnimation);
                        btnCancel.setImageResource(R.mipmap.programming_btn_cancel_dark);
                        btnFile.setImageResource(R.mipmap.programming_btn_storage_dark);
                        btnRecords.setImageResource(R.mipmap.programming_btn_record_dark);
                        btnMusic.setImageResource(R.mipmap.programming_btn_music_dark);
                        // The side buttons stay unclickable while playing; every stop path makes
                        // them clickable again.
                        btnCancel.setClickable(false);
                        btnFile.setClickable(false);
                        btnRecords.setClickable(false);
                        btnMusic.setClickable(false);
                        programmingBtnHint.setClickable(false);

                        // The application-wide flag makes onItemClick ignore palette taps during
                        // playback.
                        app.setProgrammePlaying(true);

                        chooseAdapter.notifyDataSetChanged();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                        }
                    }

                } else {
                    Toast.makeText(this, "请先添加动作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.programming_btn_music: // 选择背景音乐
                showMusicPopup();
                break;
            case R.id.programming_btn_records: // 查看我的记录
                showGroupListPopup();
                break;

        }
    }

    private void playCurrentAction() {
        // Cleared before sending so the timeout task can tell whether the bb reply for this action
        // came in.
        actionReplied = false;
        // From the second action on, rebinds the grid so the item played before shows the acted
        // flag set on it.
        if (playIndex != 0) {
            actionAdapter.notifyDataSetChanged();

        }
        // Scrolls first so the cell is on screen; if findViewByPosition still finds no view, the
        // pulse is skipped but the action is still sent.
        scrollToItem(gridLayoutManager, actionRecyclerView, playIndex);
        currentActionView = gridLayoutManager.findViewByPosition(playIndex);

        // Shrinks the cell to 90 percent about its centre over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(false);  //动画执行完后是否停留在执行完的状态
        scaleAnimation.setDuration(300);
        // The pulse repeats forever. It is stopped only by clearAnimation in the reply, stop or
        // timeout paths.
        scaleAnimation.setRepeatCount(Animation.INFINITE);//重复次数
        scaleAnimation.setRepeatMode(Animation.RESTART);//重复模式

        if (currentActionView != null) {
            currentActionView.startAnimation(scaleAnimation);
        }
        try {
            if (actionAdapter.getItemCount() > 0) {
                byte[] b = new byte[2];
                b[0] = 1;
                // If getItem yields null, nothing is sent and no timer is started.
                ActionInfo info = actionAdapter.getItem(playIndex);
                if (info != null) {
                    int action = info.getIndex();
                    info.setIsActed(true);
                    // Values below 10 go through a two-digit string parsed as hex; for 7 the
                    // string is "07", giving 7, so the byte equals the action value for 0 to 9 as
                    // it does for larger values cast directly.
                    if (action < 10) {
                        String ac = String.format("%02d", action);
                        b[1] = (byte) Integer.parseInt(ac, 16);
                    } else {
                        b[1] = (byte) action;
                    }
                    Intent intent = new Intent("com.by.ble.action.write");
                    intent.putExtra("text", b);
                    // The broadcast is posted 30 ms later on the UI thread, after the scroll and
                    // the animation have been set up.
                    actionRecyclerView.postDelayed(() -> {
                        sendBroadcast(intent);
                    }, 30);
                    // Any timer left from the previous action is cancelled, so at most one timeout
                    // is pending.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timerTask.cancel();
                        timerTask = null;
                    }
                    timer = new Timer();
                    // The task runs on the Timer's own thread, so all view work is posted through
                    // runOnUiThread.
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("haha", "sendAction: "+actionReplied);
                            runOnUiThread(() -> {
                                // No bb arrived in time: resets the screen the same way as the
                                // stop button, sends 170 and cancels its own timer. If the reply
                                // did arrive, the task runs again every 2000 ms and does nothing
                                // until the next action replaces the timer or playback stops.
                                if (!actionReplied) {
                                    if (currentActionView != null) {
                                        currentActionView.clearAnimation();
                                    }
                                    btnPlay.setKeepScreenOn(false);
                                    if (actionAdapter != null) {
                                        actionAdapter.notifyDataSetChanged();
                                        actionAdapter.enableDragItem(itemTouchHelper, R.id.item_action_img, true);
                                        if (actionAdapter.getData().size() > 0) {
                                            for (ActionInfo info : actionAdapter.getData()) { // 动作表演完成
                                                info.setIsActed(false);
                                            }
                                            actionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    byte[] bytes = {0x01, (byte) 170};
                                    Intent intent1 = new Intent("com.by.ble.action.write");
                                    intent1.putExtra("text", bytes);
                                    sendBroadcast(intent1);
                                    btnPlay.setImageResource(R.drawable.btn_programe_play);
                                    programmingBtnRoll.setVisibility(View.INVISIBLE);
                                    playing = false;
                                    programmingBtnRoll.clearAnimation();
                                    btnCancel.setImageResource(R.drawable.btn_programe_delete);
                                    btnFile.setImageResource(R.drawable.btn_programe_save);
                                    btnRecords.setImageResource(R.drawable.btn_programe_record);
                                    btnMusic.setImageResource(R.drawable.btn_programe_music);
                                    btnCancel.setClickable(true);
                                    btnFile.setClickable(true);
                                    btnRecords.setClickable(true);
                                    btnMusic.setClickable(true);
                                    programmingBtnHint.setClickable(true);
                                    app.setProgrammePlaying(false);
                                    chooseAdapter.notifyDataSetChanged();
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                }
                            });
                        }
                    };
                    // Timeout in ms chosen by the action value. Example: action 3 waits 25000 ms,
                    // action 8 waits 9000 ms, and an unlisted value such as 2 waits 6000 ms.
                    long delay;
                    switch (action) {
                        case 3:
                            Log.d("haha", "sendAction: "+action);
                            delay = 25000;
                            break;
                        case 5:
                        case 6:
                        case 16:
                        case 19:
                            delay = 8000;
                            break;
                        case 7:
                            delay = 12000;
                            break;
                        case 8:
                        case 9:
                            delay = 9000;
                            break;

                        default:
                            delay = 6000;
                            Log.d("haha", "sendAction: 6000");
                            break;
                    }
                    // First run after the chosen delay, then repeated every 2000 ms.
                    timer.schedule(timerTask, delay, 2000);
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed; playing and the locked buttons are left as they are.
            e.printStackTrace();
        }
    }

    private void showSaveGroupPopup() {
        // Builds a full-screen popup with a name field and cancel and confirm controls for storing
        // the current programme.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        View view = getLayoutInflater().inflate(R.layout.programe_action_list_popup, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        EditText editText = view.findViewById(R.id.action_group_name);
        View cancelSave = view.findViewById(R.id.cancle_save);
        View sureSave = view.findViewById(R.id.sure_save);
        cancelSave.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        sureSave.setOnClickListener(v -> {
            String name = editText.getText().toString();
            // Empty names get a toast. A name that already has an ActionGroupName row gets a toast
            // too, and nothing is written.
            if (name.length() > 0) {
                List<ActionGroupName> list = actionGroupNameDao.queryBuilder().where(ActionGroupNameDao.Properties.Name.eq(name)).build().list();
                if (list.size() > 0) {
                    Toast.makeText(this, "已经有这个组合啦", Toast.LENGTH_SHORT).show();
                } else {
                    // The group row stores the name and SystemClock.currentThreadTimeMillis(),
                    // which counts this thread's running time rather than wall-clock time.
                    actionGroupNameDao.insert(new ActionGroupName(name, SystemClock.currentThreadTimeMillis()));
                    // Highest stored ActionInfo id, found by descending order with limit 1, or 0
                    // when the table is empty; for example 40 with three actions gives ids 41, 42
                    // and 43.
                    ActionInfo last = actionInfoDao.queryBuilder().orderDesc(ActionInfoDao.Properties.Id).limit(1).unique();
                    long lastId = last == null ? 0 : last.getId();
                    int index = 0;
                    for (ActionInfo info : actionAdapter.getData()) {
                        info.setActionGroupName(name);
                        index++;
                        // Each saved action gets an id made from the highest stored id plus its
                        // 1-based position, so ids never repeat a saved row. The same ActionInfo
                        // objects stay in the list, now with the group name set.
                        info.setId(lastId + index);
                        actionInfoDao.insert(info);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            } else {
                Toast.makeText(this, "请填写名字", Toast.LENGTH_SHORT).show();
            }
        });
        popupWindow.showAtLocation(btnRecords, Gravity.CENTER, w, 0);
    }

    private void showGroupListPopup() {
        // Loads every saved group name; with none, only a toast is shown and no popup opens.
        List<ActionGroupName> groupNames = actionGroupNameDao.queryBuilder().build().list();
        if (groupNames.size() > 0) {
            WindowManager wm = getWindowManager();
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getHeight();
            View view = getLayoutInflater().inflate(R.layout.action_group_popup, null);
            popupWindow = new PopupWindow(view, w, h, true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            RecyclerView recyclerView = view.findViewById(R.id.action_list);
            ImageView returnAction = view.findViewById(R.id.action_return);
            returnAction.setOnClickListener(v -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // actionGroupNames is the adapter's list, filled through addData with one name per
            // stored group row.
            actionGroupNames = new ArrayList<>();
            actionGroupAdapter = new ActionGroupAdapter(R.layout.action_group_list, actionGroupNames);
            recyclerView.setAdapter(actionGroupAdapter);
            for (ActionGroupName groupName : groupNames) {
                String name = groupName.getName();
                actionGroupAdapter.addData(name);
            }
            // Taps on a row's child views go to onItemChildClick, which either loads the group or
            // deletes it.
            actionGroupAdapter.setOnItemChildClickListener(ProgrammeActivity.this);
            actionGroupAdapter.notifyDataSetChanged();
            popupWindow.showAtLocation(btnRecords, Gravity.CENTER, w, 0);
        } else {
            Toast.makeText(this, "还没有保存组合", Toast.LENGTH_SHORT).show();
        }
    }

    private void showRightHint(View view, View hint, String content) {
        // popupWindow holds one popup at a time, so the previous bubble is dismissed before a new
        // one is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The highlighted overlay is kept in the field so the next touch can hide it.
        hintView = hint;
        hint.setVisibility(View.VISIBLE);
        // The bubble is 195 by 75 dp converted to pixels; at density 2 that is 390 by 150 px.
        float scale = getResources().getDisplayMetrics().density;

        View bubbleView = getLayoutInflater().inflate(R.layout.programming_hint_popup, null);
        TextView textView = bubbleView.findViewById(R.id.txt_pop_hint);
        textView.setText(content);
        popupWindow = new PopupWindow(bubbleView, (int) (195 * scale), (int) (75 * scale), true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //在右侧上方显示
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        // Placed just right of the anchor's right edge and raised by a third of the bubble height,
        // for example 50 px for a 150 px bubble.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, positions[0] + view.getWidth(), positions[1] - popupWindow.getHeight()/3);
    }


    /**
     * Same steps as showRightHint with another bubble layout and offset: x moves by the bubble
     * width instead of the anchor width, and the bubble sits its full height above the anchor top.
     * The tour uses it for the palette.
     */
    private void showRightUpHint(View view, View hint, String content) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        hintView = hint;
        hint.setVisibility(View.VISIBLE);
        float scale = getResources().getDisplayMetrics().density;
        View bubbleView = getLayoutInflater().inflate(R.layout.programming_food_hint_popup, null);
        TextView textView = bubbleView.findViewById(R.id.txt_pop_hint);
        textView.setText(content);
        popupWindow = new PopupWindow(bubbleView, (int) (195 * scale), (int) (75 * scale), true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //在右侧上方显示
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, positions[0] + popupWindow.getWidth(), positions[1] - popupWindow.getHeight());
    }

    /**
     * Same steps as showRightHint with the left-pointing layout, placed three anchor widths left
     * of the anchor's left edge; the tour uses it for the record and music buttons.
     */
    private void showLeftHint(View view, View hint, String content) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        hintView = hint;
        hint.setVisibility(View.VISIBLE);
        float scale = getResources().getDisplayMetrics().density;
        View bubbleView = getLayoutInflater().inflate(R.layout.programming_right_hint_popup, null);
        TextView textView = bubbleView.findViewById(R.id.txt_pop_hint);
        textView.setText(content);
        popupWindow = new PopupWindow(bubbleView, (int) (195 * scale), (int) (75 * scale), true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, positions[0] - view.getWidth() * 3, positions[1] - popupWindow.getHeight() / 3);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the tour is active, each touch-down advances one step and hides the
                // overlay of the step before; steps 1 to 5 show bubbles on other controls and step
                // 6 ends the tour.
                if (popupWindow != null && hintActive) {
                    hintStep += 1;
                    hintView.setVisibility(View.GONE);
                    switch (hintStep) {
                        case 1:
                            showRightHint(btnCancel, btnCancelyHint, "点击删除编程动作");
                            break;
                        case 2:
                            showRightHint(btnFile, btnFileHint, "点击保存编程动作");
                            break;
                        case 3:
                            showLeftHint(btnRecords, btnRecordsyHint, "点击查看保存的记录");
                            break;
                        case 4:
                            showLeftHint(btnMusic, btnMusicyHint, "点击选择背景音乐");
                            break;
                        case 5:
                            showRightUpHint(chooseRecyclerView, programmingBtnFoodHint, "点击选择编程动作");
                            break;
                        // Reached at step 6: hides the dim background, dismisses the last bubble
                        // and ends the tour.
                        default:
                            programmingRelativeBg.setVisibility(View.GONE);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                popupWindow = null;
                                hintActive = false;
                            }
                            break;
                    }
                    // Returning false keeps the touch from reaching any control, so buttons under
                    // the overlay don't fire; only the touch that ends the tour is dispatched
                    // normally.
                    if (hintStep==6){
                        return  super.dispatchTouchEvent(ev);
                    } else {
                        return false;
                    }

                }
            // With no popup or no active tour, ACTION_DOWN falls through into this case and is
            // dispatched normally, as are all other actions.
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void showMusicPopup() {
        // A fresh list each time; the six entries carry values 0x1e through 0x23, one of which
        // becomes musicIndex.
        musicList = new ArrayList<>();
        WindowManager wm = getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        View view = getLayoutInflater().inflate(R.layout.action_music_popup, null);
        popupWindow = new PopupWindow(view, w, h, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        RecyclerView recyclerView = view.findViewById(R.id.action_list);
        ImageView returnAction = view.findViewById(R.id.action_return);
        returnAction.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgrameMusicAdapter adapter = new ProgrameMusicAdapter(R.layout.programe_music_list, musicList);
        recyclerView.setAdapter(adapter);
        adapter.addData(new ProgrammeMusic(0x1e, "Beat it"));   //0x1e
        adapter.addData(new ProgrammeMusic(0x1f, "健康歌"));  //0x1f
        adapter.addData(new ProgrammeMusic(0x20, "We Will Rock You"));  //0x20
        adapter.addData(new ProgrammeMusic(0x21, "失恋阵线联盟"));   //0x21
        adapter.addData(new ProgrammeMusic(0x22, "鬼舞步初学舞曲"));   //0x22
        adapter.addData(new ProgrammeMusic(0x23, "静音"));   //0x23
        // A row tap goes to onItemChildClick, which copies the entry's value into musicIndex.
        adapter.setOnItemChildClickListener(ProgrammeActivity.this);
        adapter.notifyDataSetChanged();
        popupWindow.showAtLocation(btnRecords, Gravity.CENTER, w, 0);
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager     设置RecyclerView对应的manager
     * @param mRecyclerView   当前的RecyclerView
     * @param n       要跳转的位置
     */
    public static void scrollToItem(GridLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Positions of the first and last visible items. n before the window, or after it, is
        // scrolled with scrollToPosition. n inside the window is scrolled so its row moves to the top.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts from the first visible child, so n - firstItem picks n's view.
            // Example: first visible 7 and n 10 use child 3, and scrollBy by its top moves that
            // row to the top edge.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    protected void onPause() {
        // From here on, bb, cc and dd replies are not received until the next onResume, while the
        // action timer keeps running.
        if (readReceiver != null) {
            unregisterReceiver(readReceiver);
            readReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the screen sends value 242, then stopPlayback resets the screen and sends the
        // stop value unless a cc reply had just set skipStopSend.
        btnPlay.setKeepScreenOn(false);
        playing = false;
        app.setProgrammePlaying(false);
        commandBytes = new byte[2];
        commandBytes[0] = 0x01;
        commandBytes[1] = (byte) 242;
        intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", commandBytes);
        sendBroadcast(intent);
        stopPlayback();
        super.onStop();
    }

    /**
     * Shared stop for the cc reply, the end of the list and onStop: cancels the timeout,
     * re-enables drag, clears every acted flag and the pulse, restores the idle icons and
     * clickable buttons, and clears the application flag.
     */
    private void stopPlayback() {
        btnPlay.setKeepScreenOn(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
            actionAdapter.enableDragItem(itemTouchHelper, R.id.item_action_img, true);
            if (actionAdapter.getData().size() > 0) {
                for (ActionInfo info : actionAdapter.getData()) { // 动作表演完成
                    info.setIsActed(false);
                }
                actionAdapter.notifyDataSetChanged();
            }
        }
        if (currentActionView != null) { // 清除该item的动画
            currentActionView.clearAnimation();
        }
        btnPlay.setImageResource(R.drawable.btn_programe_play);
        programmingBtnRoll.setVisibility(View.INVISIBLE);
        playing = false;
        programmingBtnRoll.clearAnimation();
        btnCancel.setImageResource(R.drawable.btn_programe_delete);
        btnFile.setImageResource(R.drawable.btn_programe_save);
        btnRecords.setImageResource(R.drawable.btn_programe_record);
        btnMusic.setImageResource(R.drawable.btn_programe_music);
        btnCancel.setClickable(true);
        btnFile.setClickable(true);
        btnRecords.setClickable(true);
        btnMusic.setClickable(true);
        programmingBtnHint.setClickable(true);
        app.setProgrammePlaying(false);
        chooseAdapter.notifyDataSetChanged();
        // 0xaa is 170, the same stop value that the stop button and the timeout send.
        byte[] bytes = {0x01, (byte) 0xaa};
        Intent intent1 = new Intent("com.by.ble.action.write");
        intent1.putExtra("text", bytes);
        if (!skipStopSend) {
            sendBroadcast(intent1);
        }
        // Reset so that only the stop following a cc reply goes without the stop byte.
        skipStopSend = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so its task can't reach the views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Palette taps are ignored while a programme is playing.
        if (!app.isProgrammePlaying()) {
            if (actionAdapter != null) {
                // Adds only while the programme holds fewer than 21 actions, so at most 21 can be
                // added from the palette.
                if (actionAdapter.getData().size() < 21) {
                    // adapter here is chooseAdapter, so the Integer at position is the tapped
                    // palette value; the first constructor argument is SystemClock.uptimeMillis().
                    newActionInfo = new ActionInfo(SystemClock.uptimeMillis(), "1", (int) adapter.getData().get(position), false, "1");
                    actionAdapter.addData(newActionInfo);
                    // Scrolls so the newly added last cell is visible.
                    actionRecyclerView.scrollToPosition(actionAdapter.getItemCount() - 1);
                } else {
                    if (!maxCountToastShown) {
                        maxCountToastShown = true;
                        Toast.makeText(this, "已经到最大数目了", Toast.LENGTH_SHORT).show();
                        // After 2500 ms the full-list toast may show again.
                        btnPlay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                maxCountToastShown = false;
                            }
                        }, 2500);
                    }
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Two popups share this listener: rows of the group list and rows of the music list.
        if (adapter instanceof ActionGroupAdapter) {
            String name = (String) actionGroupAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.action_delete:
                    // Deletes every group row with this name and removes the list row only if one
                    // was found; then deletes every stored action tagged with that name.
                    List<ActionGroupName> groupNames = actionGroupNameDao.queryBuilder().where(ActionGroupNameDao.Properties.Name.eq(name)).build().list();
                    if (groupNames.size() > 0) {
                        for (ActionGroupName groupName : groupNames) {
                            actionGroupNameDao.delete(groupName);
                        }
                        actionGroupAdapter.remove(position);
                    }
                    List<ActionInfo> infoList = actionInfoDao.queryBuilder().where(ActionInfoDao.Properties.ActionGroupName.eq(name)).build().list();
                    if (infoList != null) {
                        for (ActionInfo info : infoList) {
                            actionInfoDao.delete(info);
                        }
                    }
                    break;
                case R.id.action_name:
                    // Replaces the whole programme with the stored actions of this group, in the
                    // order the query returns them.
                    List<ActionInfo> actionInfos = actionInfoDao.queryBuilder().where(ActionInfoDao.Properties.ActionGroupName.eq(name)).build().list();
                    actionAdapter.getData().clear();
                    actionAdapter.notifyDataSetChanged();
                    for (ActionInfo info : actionInfos) {
                        actionAdapter.addData(info);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        } else if (adapter instanceof ProgrameMusicAdapter) {
            switch (view.getId()) {
                case R.id.action_name:
                    // Stores the chosen value; it is sent after the next dd reply.
                    ProgrammeMusic music = (ProgrammeMusic) ((ProgrameMusicAdapter) adapter).getItem(position);
                    if (music != null) {
                        musicIndex = (byte) music.getIndex();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
            }
        }
    }
}
