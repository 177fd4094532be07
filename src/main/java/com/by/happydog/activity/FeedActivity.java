/*
 * Runs a pet-feeding screen: a strip of 27 shuffled food images is laid out, and the user drags
 * one onto the dog to change its hunger, health and mood. Stats live in a HappyDog record read
 * through HappyDogDao. onResume replays the minutes since the record's saved time through
 * simulateMinutes and then ticks one minute at a time, and onStop stamps the time and writes the
 * record back. Each state change is sent as a two-byte frame {2, code} in a
 * "com.by.ble.action.write" broadcast. A meal ends either when a "read.success" reply of 2, 0xbb
 * arrives or when a 15 s fallback timer fires. The reply and the fallback share the feeding,
 * readAck, name and newHealth fields, and whichever runs first finishes the meal.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;
import com.by.happydog.bean.Food;
import com.by.happydog.bean.HappyDog;
import com.by.happydog.bean.HappyDogDao;
import com.by.happydog.prefs.SharedPrefsHelper;
import com.by.happydog.view.MoveImageHorizontalView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every food image created in addFoodItem uses this activity as its touch listener, so onTouch
 * receives all drag gestures.
 */
public class FeedActivity extends AppCompatActivity implements View.OnTouchListener {

    @BindView(R.id.img_frame_layout)
    RelativeLayout imgFrameLayout;
    @BindView(R.id.img_feed_bg)
    ImageView imgFeedBG;
    @BindView(R.id.img_relative_layout)
    RelativeLayout imgRelativeLayout;
    @BindView(R.id.img_feed_hint)
    ImageView imgFeedHint;
    @BindView(R.id.txt_feed_click)
    TextView txtFeedClick;
    @BindView(R.id.img_feed_click)
    ImageView imgFeedClick;
    @BindView(R.id.img_feed_adopt)
    ImageView imgFeedAdopt;
    @BindView(R.id.img_feed_readopt)
    ImageView imgFeedReadopt;
    @BindView(R.id.img_return_game)
    ImageView imgReturnGame;
    @BindView(R.id.progress_bar_mood)
    ProgressBar progressBarMood;
    @BindView(R.id.progress_bar_healthy)
    ProgressBar progressBarHealthy;
    @BindView(R.id.progress_bar_hunger)
    ProgressBar progressBarHunger;
    @BindView(R.id.img_feed_dog)
    ImageView imgFeedDog;
    @BindView(R.id.txt_day)
    TextView txtDay;

    /**
     * showDiePopup dismisses any previous instance before it replaces this field.
     */
    private PopupWindow diePopup;
    private ImageView dragView;
    /**
     * Set on each accepted ACTION_DOWN and cleared once a food has been applied, so one gesture
     * feeds at most one food.
     */
    private boolean pressed;
    /**
     * Stays true from an accepted down until ACTION_UP, so further downs during a gesture are
     * ignored.
     */
    private boolean touchActive = false;
    /**
     * Lets startDrag run once per gesture, on the first move past the threshold.
     */
    private boolean pendingDrag;
    /**
     * Raw screen coordinates of the accepted down; moves are measured from here.
     */
    private int touchDownX;
    private int touchDownY;
    private int deltaX;
    private int deltaY;
    /**
     * Shuffled once in loadFoods; position i in this list becomes strip slot i in onCreate.
     */
    private List<Food> foods;
    /**
     * Pixels per dp, used to turn every dp size in this class into pixels.
     */
    private float density;
    private List<Integer> shuffledIndices;
    private HappyDog dog;
    private HappyDogDao happyDogDao;
    /**
     * Fires simulateMinutes(1) once a minute; cancelTimer stops it and sets it to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AnimationDrawable dogAnimation;
    /**
     * True from a drop until the reply or the fallback ends the meal; while it is set, drops are
     * refused and drag moves leave the dog image alone.
     */
    private boolean feeding;

    /**
     * One-shot 15 s fallback for the current meal, replaced on every drop.
     */
    private Timer feedTimer;
    private TimerTask feedTimerTask;
    /**
     * Second byte of the frames sent to the write action. applyFood, the status checks in onResume
     * and the death branch in simulateMinutes set it.
     */
    private byte animCode;
    /**
     * Name of the last food applied; the meal-end code compares it with "巧克力", and the receiver
     * sets it to null on death.
     */
    private String name;
    private BroadcastReceiver readReceiver;
    /**
     * Cleared on each drop. The first of the reply or the fallback sets it, and later ones then do
     * nothing.
     */
    private boolean readAck;
    public static int dragState = 0;
    /**
     * Horizontal step between strip items, set to a ninth and a half of the screen width.
     */
    private int itemSpacing;
    private int itemTop;
    private int itemLeft;
    /**
     * Health after the last food that went through the stat path; the meal-end code treats a value
     * of 0 or below as death.
     */
    private int newHealth;
    /**
     * Display names indexed by Food.getIndex() - 1 in setView.
     */
    private String[] foodNames;
    /**
     * Source image hidden during the drag; endDrag makes it visible again.
     */
    private View dragSource;
    @BindView(R.id.relative_layout_feed_hand)
    RelativeLayout relativeLayoutFeedHand;
    @BindView(R.id.relative_layout_bg)
    RelativeLayout relativeLayoutBg;
    @BindView(R.id.feed_hand_1)
    ImageView feedHand1;
    @BindView(R.id.feed_introduce_bg)
    ImageView feedIntroduceBg;
    @BindView(R.id.feed_hand_text)
    TextView feedHandText;
    @BindView(R.id.feed_right_arrow)
    ImageView feedRightArrow;
    @BindView(R.id.feed_left_arrow)
    ImageView feedLeftArrow;
    @BindView(R.id.feed_bar)
    ImageView feedBar;
    @BindView(R.id.img_move_food)
    ImageView imgMoveFood;
    @BindView(R.id.relative_layout_feeding_food)
    RelativeLayout relativeLayoutFeedingFood;
    @BindView(R.id.img_move_hand)
    ImageView imgMoveHand;
    @BindView(R.id.img_food)
    ImageView imgFood;
    @BindView(R.id.progress_bar_grow)
    ProgressBar progressBarGrow;
    @BindView(R.id.move_horizontal_view)
    MoveImageHorizontalView moveHorizontalView;

    /**
     * Builds the food strip once per activity instance; the dog and stats are loaded later, in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ButterKnife.bind(this);
        loadFoods();
        // The idle animation is an AnimationDrawable, which must be started explicitly after it is
        // set.
        imgFeedDog.setImageResource(R.drawable.anim_feed);
        dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
        dogAnimation.start();
        shuffledIndices = new ArrayList<>();
        for (int i = 1; i < 28; i++) {
            shuffledIndices.add(i);
        }
        Collections.shuffle(shuffledIndices);
        foodNames = getResources().getStringArray(R.array.feed_food);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int screenWidth = screen.widthPixels;
        // Example: a width of 1080 px gives 1080 / 9.5 = 113.68, so the step is 113 px.
        itemSpacing = (int) (screenWidth / 9.5);
        density = this.getResources().getDisplayMetrics().density;
        // At density 3 this is 108 px. addFoodItem uses it as a bottom margin.
        itemTop = (int) (36 * density);
        // Slot i starts at 12 dp plus i steps. At density 3 with a 113 px step, slot 2 sits at 36
        // + 226 = 262 px.
        for (int i = 0; i < 27; i++) {
            itemLeft = (int) (12 * density);
            itemLeft += itemSpacing * i;
            addFoodItem(i, itemLeft, itemTop);
        }
    }

    /**
     * Creates all 27 foods, then shuffles them so the strip order differs on each onCreate. Names
     * keep their padding spaces, and applyFood compares them exactly, with the spaces.
     */
    private void loadFoods() {
        foods = new ArrayList<>();
        foods.add(new Food(1, "胡萝卜", R.drawable.btn_feed_hu, R.mipmap.feed_btn_hu_click, 5, 10, 5, 0, 2));
        foods.add(new Food(2, " 香 肠", R.drawable.btn_feed_xiang, R.mipmap.feed_btn_xiang_click, 10, 0, 10, 0, 2));
        foods.add(new Food(3, " 鸡 肉", R.drawable.btn_feed_ji, R.mipmap.feed_btn_ji_click, 10, 5, 10, 0, 2));
        foods.add(new Food(4, " 牛 排", R.drawable.btn_feed_niu, R.mipmap.feed_btn_niu_click, 15, 0, 10, 0, 2));

        foods.add(new Food(5, " 猪 排", R.drawable.btn_feed_zhu, R.mipmap.feed_btn_zhu_click, 15, 0, 10, 0, 2));
        foods.add(new Food(6, " 米 饭", R.drawable.btn_feed_mi, R.mipmap.feed_btn_mi_click, 5, 0, 5, 0, 2));
        foods.add(new Food(7, " 包 子", R.drawable.btn_feed_baozi, R.mipmap.feed_btn_baozi_click, 5, 5, 5, 0, 2));
        foods.add(new Food(8, " 狗 粮", R.drawable.btn_feed_gouliang, R.mipmap.feed_btn_gouliang_click, 1, 10, 5, 0, 2));

        foods.add(new Food(9, " 骨 头", R.drawable.btn_feed_gutou, R.mipmap.feed_btn_gutou_click, 5, 5, 10, 0, 2));
        foods.add(new Food(10, " 青 菜", R.drawable.btn_feed_qing, R.mipmap.feed_btn_qing_click, 0, 5, 0, 0, 2));
        foods.add(new Food(11, "熟鸡蛋", R.drawable.btn_feed_dan, R.mipmap.feed_btn_dan_click, 5, 10, 5, 0, 2));
        foods.add(new Food(12, " 蛋 糕", R.drawable.btn_feed_dangao, R.mipmap.feed_btn_dangao_click, 5, -10, 5, 0, 2));

        foods.add(new Food(13, " 鱼 刺", R.drawable.btn_feed_yuci, R.mipmap.feed_btn_yuci_click, 0, -10, -10, 0, 5));
        foods.add(new Food(14, "巧克力", R.drawable.btn_feed_qiao, R.mipmap.feed_btn_qiao_click, 0, -50, -50, 0, 6));
        foods.add(new Food(15, "冰淇淋", R.drawable.btn_feed_bing, R.mipmap.feed_btn_bing_click, 0, -10, -5, 0, 5));
        foods.add(new Food(16, " 龙 虾", R.drawable.btn_feed_xia, R.mipmap.feed_btn_xia_click, 0, -10, -5, 0, 5));

        foods.add(new Food(17, " 洋 葱", R.drawable.btn_feed_cong, R.mipmap.feed_btn_cong_click, 0, -10, -5, 0, 5));
        foods.add(new Food(18, " 大 蒜", R.drawable.btn_feed_suan, R.mipmap.feed_btn_suan_click, 0, -10, -5, 0, 5));
        foods.add(new Food(19, " 葡 萄", R.drawable.btn_feed_putao, R.mipmap.feed_btn_putao_click, 0, -30, -10, 0, 5));
        foods.add(new Food(20, " 辣 椒", R.drawable.btn_feed_lajiao, R.mipmap.feed_btn_lajiao_click, 0, -20, -5, 0, 5));

        foods.add(new Food(21, "苹果核", R.drawable.btn_feed_pingguohe, R.mipmap.feed_btn_pingguohe_click, 0, -20, -5, 0, 5));
        foods.add(new Food(22, " \t酒 ", R.drawable.btn_feed_jiu, R.mipmap.feed_btn_jiu_click, 0, -20, -5, 0, 5));
        foods.add(new Food(23, " 鞋 子", R.drawable.btn_feed_xiezi, R.mipmap.feed_btn_pixie_click, 0, 0, -5, 0, 4));
        foods.add(new Food(24, " 皮 包", R.drawable.btn_feed_pibao, R.mipmap.feed_btn_pibao_click, 0, 0, -5, 0, 4));

        foods.add(new Food(25, " 铁 钉", R.drawable.btn_feed_tieding, R.mipmap.feed_btn_tieding_click, 0, 0, -10, 0, 4));
        foods.add(new Food(26, " 书 籍", R.drawable.btn_feed_shuji, R.mipmap.feed_btn_shuji_click, 0, 0, 0, 0, 4));
        foods.add(new Food(27, " 香 烟", R.drawable.btn_feed_xiangyan, R.mipmap.feed_btn_xiangyan_click, 0, 0, -5, 0, 4));
        // The shuffle runs before onCreate reads foods by index, so foods.get(i) is a random item.
        Collections.shuffle(foods);
    }

    @Override
    protected void onResume() {
        // Sends the frame 2, 241 on every resume; onStop sends 2, 242.
        byte[] bytes = {2, (byte) 241};
        Intent intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", bytes);
        sendBroadcast(intent);

        // A new receiver is made on each resume because onPause unregisters the old one and sets
        // the field to null.
        readReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.by.ble.action.read.success":
                        // Reads the first two bytes of the reply, so the extra must hold at least
                        // two bytes.
                        byte[] msg = intent.getByteArrayExtra("read");
                        // toHexString gives lowercase text with no leading zero, so 0x02 becomes
                        // "2" and 0xBB becomes "bb", which is what the tests below compare
                        // against.
                        String s1 = Integer.toHexString(msg[0] & 0xff);
                        String s2 = Integer.toHexString(msg[1] & 0xff);
                        if (s1.equals("2")) {
                            if (s2.equals("bb")) {
                                // Only the first of the reply or the fallback finishes the meal.
                                if (!readAck) {
                                    readAck = true;
                                    feeding = false;
                                    // Cancels the pending fallback so it does not run after the
                                    // reply.
                                    if (feedTimer != null) feedTimer.cancel();
                                    if (name != null) {
                                        // The dog dies after a "巧克力" meal or when its health is at
                                        // or below zero. Otherwise the idle animation comes back.
                                        if (name.equals("巧克力") || (dog.getHealth() <= 0 || newHealth <= 0)) {
                                            relativeLayoutBg.setVisibility(View.GONE);
                                            imgFeedReadopt.setVisibility(View.VISIBLE);
                                            imgFeedDog.clearAnimation();
                                            imgFeedDog.setImageResource(R.mipmap.feed_grow_tombstone);
                                            progressBarHunger.setProgress(0);
                                            progressBarHealthy.setProgress(0);
                                            progressBarMood.setProgress(0);
                                            progressBarGrow.setProgress(0);
                                            dog.setHunger(0);
                                            dog.setHealth(0);
                                            dog.setMood(0);
                                            dog.setGrowUp(0);
                                            dog.setIsLife(false);
                                            txtDay.setText("0天");
                                            name = null;
                                            // Stops the minute ticks so a dead dog takes no
                                            // further decay.
                                            cancelTimer();
                                        } else {
                                            imgFeedDog.clearAnimation();
                                            imgFeedDog.setImageResource(R.drawable.anim_feed);
                                            dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
                                            dogAnimation.start();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.by.ble.action.read.success");
        registerReceiver(readReceiver, filter);

        // Drops any timer left from an earlier resume before a new one is created.
        cancelTimer();
        timer = new Timer();
        // The tick posts to the UI thread because simulateMinutes updates views.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> simulateMinutes(1));
            }
        };
        happyDogDao = BaseApplication.getInstance().getDaoSession().getHappyDogDao();
        // Every stored record is visited. Dead ones are deleted and leave the tombstone shown, and
        // a live one becomes this.dog.
        List<HappyDog> dogs = happyDogDao.queryBuilder().list();
        if (dogs.size() > 0) {
            for (HappyDog dog : dogs) {
                if (!dog.getIsLife()) {
                    happyDogDao.delete(dog);
                    relativeLayoutBg.setVisibility(View.GONE);
                    imgFeedAdopt.setVisibility(View.GONE);
                    imgFeedReadopt.setVisibility(View.VISIBLE);
                    imgFeedDog.setImageResource(R.mipmap.feed_grow_tombstone);
                } else {
                    imgFeedAdopt.setVisibility(View.GONE);
                    this.dog = dog;
                    setStatBar(progressBarHunger, this.dog.getHunger());
                    setStatBar(progressBarHealthy, this.dog.getHealth());
                    setStatBar(progressBarMood, this.dog.getMood());
                    long now = System.currentTimeMillis();
                    // Days are whole UTC days from epoch millis. A birth at 23:00 and a resume at
                    // 01:00 the next UTC day already count as day 1.
                    long day = (now / 1000 / 60 / 60 / 24) - (this.dog.getBirthTime() / 1000 / 60 / 60 / 24);
                    // Growth is 3 per day up to day 10 (day 4 gives 12), then 30 + (day - 10) up
                    // to day 29 (day 15 gives 35), then 50 + 0.714 per day past 30 (day 100 gives
                    // 99.98, shown as 99). Day 0 and days past 100 keep the stored value.
                    if (day > 0) {
                        if (day <= 10) this.dog.setGrowUp(3 * day);
                        if (day > 10 && day < 30) this.dog.setGrowUp(30 + (day - 10) * 1);
                        if (day >= 30 && day <= 100) this.dog.setGrowUp(50 + (day - 30) * 0.714f);
                    }
                    setStatBar(progressBarGrow, (int) this.dog.getGrowUp());

                    txtDay.setText(day + "天");
                    // On the adoption day the label reads "1天" instead of "0天".
                    if (day == 0) {
                        txtDay.setText("1天");
                    }
                    // Minutes since onStop last stamped the record. A gap of 2 h 30 min replays
                    // 150 minutes at once.
                    int minutes = (int) ((now - this.dog.getTime()) / 1000 / 60);
                    simulateMinutes(minutes);
                    // The timer starts only after the catch-up replay, and only if the dog survived
                    // it, and then ticks once a minute with no initial delay.
                    if (this.dog.getIsLife()) timer.schedule(timerTask, 0, 60000);
                    //判断是否死亡
                    if (this.dog.getHealth() < 30) {
                        // The first matching check sets the code: health under 30 gives 8, hunger
                        // under 3 gives 9, mood under 30 gives 10, and otherwise 11 when health
                        // and hunger are positive. If none match, the previous code stays.
                        animCode = 8;
                    } else if (this.dog.getHunger() < 3) {
                        animCode = 9;
                    } else if (this.dog.getMood() < 30) {
                        animCode = 10;
                    } else if (this.dog.getHealth() > 0 && this.dog.getHunger() > 0) {
                        animCode = 11;
                    }
                    // Death found by the replay overrides the status code with 12 and resets every
                    // bar and stat to zero.
                    if (!this.dog.getIsLife()) {
                        showDiePopup();
                        animCode = 12;
                        relativeLayoutBg.setVisibility(View.GONE);
                        imgFeedReadopt.setVisibility(View.VISIBLE);
                        if (imgFeedDog != null) {
                            imgFeedDog.clearAnimation();
                            imgFeedDog.setImageResource(R.mipmap.feed_grow_tombstone);
                        }
                        Toast.makeText(FeedActivity.this, "狗狗死了", Toast.LENGTH_SHORT).show();
                        progressBarHunger.setProgress(0);
                        progressBarHealthy.setProgress(0);
                        progressBarMood.setProgress(0);
                        progressBarGrow.setProgress(0);
                        this.dog.setHunger(0);
                        this.dog.setHealth(0);
                        this.dog.setMood(0);
                        this.dog.setGrowUp(0);
                        this.dog.setIsLife(false);
                        txtDay.setText("0天");
                    }
                    //更新蓝牙设备数据
                    imgReturnGame.postDelayed(() -> {
                        byte[] animBytes = {2, animCode};
                        Intent animIntent = new Intent("com.by.ble.action.write");
                        animIntent.putExtra("text", animBytes);
                        sendBroadcast(animIntent);
                    }, 50);
                }
            }
        } else {
            relativeLayoutBg.setVisibility(View.GONE);
            imgFeedDog.setVisibility(View.INVISIBLE);
        }
        // super.onResume runs last, after the receiver, timer and dog are set up.
        super.onResume();
    }

    /**
     * Repeated calls do nothing once timer is null, so the lifecycle and death paths can call it
     * freely.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        // Only unregisters a receiver that onResume registered. Clearing the field makes a second
        // call skip.
        if (readReceiver != null) {
            unregisterReceiver(readReceiver);
            readReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The ticks stop here, and the stamped time lets the next onResume replay the same
        // minutes, so no minute is counted twice.
        cancelTimer();
        if (dog != null) {
            dog.setTime(System.currentTimeMillis());
            happyDogDao.update(dog);
        }

        byte[] bytes = {2, (byte) 242};
        Intent intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", bytes);
        sendBroadcast(intent);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A meal's fallback timer still pending when the screen goes is cancelled with it.
        if (feedTimer != null) feedTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(final View v, MotionEvent mv) {
        // Each gesture is tracked from the first accepted down until ACTION_UP, which resets the
        // touch flags and removes the preview.
        final int id = v.getId();
        switch (mv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchActive) {
                    pressed = true;
                    touchActive = true;
                    // Raw coordinates stay stable even though the touched view is hidden once the
                    // drag starts.
                    touchDownX = (int) mv.getRawX();
                    touchDownY = (int) mv.getRawY();
                    // Shows the touched food's name and image in the info area as soon as it is
                    // pressed.
                    setView(v);
                    pendingDrag = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) mv.getRawX();
                int y = (int) mv.getRawY();
                deltaX = x - touchDownX;
                deltaY = y - touchDownY;
                // The drag threshold is 10 dp each way, or 30 px at density 3. Smaller wobbles are
                // treated as a press.
                if ((Math.abs(deltaX) > (int) (10 * density)) || (Math.abs(deltaY) > (int) (10 * density))) {
                    dragState = 0;
                    dragSource = v;
                    if (pendingDrag) {
                        startDrag(v, touchDownX, touchDownY);
                        pendingDrag = false;
                    }
                    if (!feeding) {
                        // Outside the feeding zone (within 20 dp of imgFeedBG's bottom, or 200 dp
                        // of its right edge) the idle animation runs. Inside it, the dog shows the
                        // still image weishi_21.
                        if (y >= imgFeedBG.getBottom() - 20 * density || x >= imgFeedBG.getRight() - 200 * density) {
                            imgFeedDog.setImageResource(R.drawable.anim_feed);
                            dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
                            dogAnimation.start();
                        } else {
                            imgFeedDog.setImageResource(R.mipmap.weishi_21);
                        }
                    }
                    // Centres the preview on the finger with each move.
                    layoutDragView(dragView, mv.getRawX(), mv.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                x = (int) mv.getRawX();
                y = (int) mv.getRawY();
                // A drop counts only inside the feeding zone, the same zone tested during the
                // move.
                if (y < imgFeedBG.getBottom() - 20 * density && x < imgFeedBG.getRight() - 200 * density) {
                    // The tag is the Food that addFoodItem attached to this strip image.
                    Food food = (Food) v.getTag();
                    if (food != null) {
                        try {
                            if (dog.getIsLife()) {
                                if (!feeding) {
                                    if (pressed) {
                                        imgFeedDog.clearAnimation();
                                        // Category 2 plays the eating animation; every other
                                        // category plays the bad-food animation.
                                        if (food.getCategory() == 2) {
                                            imgFeedDog.setImageResource(R.drawable.anim_feeding);
                                        } else {
                                            imgFeedDog.setImageResource(R.drawable.anim_feed_bad_food);
                                        }
                                        dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
                                        dogAnimation.start();
                                        byte[] bytes = new byte[2];
                                        bytes[0] = 2;
                                        // applyFood must run before bytes[1] is read, because it
                                        // sets the animCode that is sent.
                                        applyFood(food);
                                        bytes[1] = animCode;
                                        Intent intent = new Intent("com.by.ble.action.write");
                                        intent.putExtra("text", bytes);
                                        sendBroadcast(intent);
                                        // Opens the window in which the reply or the fallback may
                                        // end this meal.
                                        readAck = false;
                                        pressed = false;
                                        feeding = true;
                                        // Cancels and discards any earlier fallback before a new
                                        // one is created.
                                        if (feedTimer != null) {
                                            feedTimer.cancel();
                                            feedTimer = null;
                                            feedTimerTask.cancel();
                                            feedTimerTask = null;
                                        }
                                        feedTimer = new Timer();
                                        feedTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The flags are tested and set on the UI thread, as
                                                // in the receiver, so only one of the two ends the meal.
                                                runOnUiThread(() -> {
                                                    if (!readAck) {
                                                        readAck = true;
                                                        feeding = false;
                                                        if (name != null) {
                                                            // Unlike the receiver, this path also shows the
                                                            // death popup.
                                                            if (name.equals("巧克力") || (dog.getHealth() == 0 || newHealth <= 0)) {
                                                                relativeLayoutBg.setVisibility(View.GONE);
                                                                imgFeedReadopt.setVisibility(View.VISIBLE);
                                                                imgFeedDog.clearAnimation();
                                                                imgFeedDog.setImageResource(R.mipmap.feed_grow_tombstone);
                                                                progressBarHunger.setProgress(0);
                                                                progressBarHealthy.setProgress(0);
                                                                progressBarMood.setProgress(0);
                                                                progressBarGrow.setProgress(0);
                                                                dog.setHunger(0);
                                                                dog.setHealth(0);
                                                                dog.setMood(0);
                                                                dog.setGrowUp(0);
                                                                dog.setIsLife(false);
                                                                txtDay.setText("0天");
                                                                cancelTimer();
                                                                showDiePopup();
                                                            } else {
                                                                imgFeedDog.clearAnimation();
                                                                imgFeedDog.setImageResource(R.drawable.anim_feed);
                                                                dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
                                                                dogAnimation.start();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        };
                                        // The fallback fires once, 15 s after the drop. The reply
                                        // and onDestroy cancel it.
                                        feedTimer.schedule(feedTimerTask, 15000);
                                    }
                                } else {
                                    Toast.makeText(this, "请等待狗狗吃完再喂养", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请先领养", Toast.LENGTH_SHORT).show();
                            }
                            // Removes the preview and shows the source image again after a handled
                            // drop.
                            endDrag(dragView, mv.getX(), mv.getY());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                touchActive = false;
                pendingDrag = false;
                dragState = -1;
                // Reached on every release, inside or outside the zone, so the preview never
                // outlives the gesture.
                endDrag(dragView, mv.getX(), mv.getY());
                break;
            default:
                break;
        }
        // Returning true takes the whole gesture, so the strip image receives the move and up
        // events.
        return true;

    }

    /**
     * Builds a focusable, full-screen popup from popup_die; its txt_setting view closes it.
     */
    private void showDiePopup() {
        if (diePopup != null) {
            diePopup.dismiss();
            diePopup = null;
        }
        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        View popupView = getLayoutInflater().inflate(R.layout.popup_die, null);
        // The popup is full screen and focusable, so it takes input until it is dismissed.
        diePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        diePopup.setFocusable(true);
        diePopup.setTouchable(true);
        diePopup.setOutsideTouchable(true);

        View settingView = popupView.findViewById(R.id.txt_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diePopup.dismiss();
            }
        });
        //延迟显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                diePopup.showAtLocation(imgReturnGame, Gravity.CENTER, screenWidth, 0);
            }
        }, 200);

    }

    /**
     * Sets animCode for the frame the caller sends, counts the food, and, except for "巧克力", adds
     * the food's deltas to the dog's stats and bars.
     */
    private void applyFood(Food food) {
        int foodHunger = food.getHunger();
        int foodHealth = food.getHealth();
        int foodMood = food.getMood();
        name = food.getName();
        // The count lives on the Food object, so it resets when onCreate builds a new list.
        food.setCount(food.getCount() + 1);
        // A hunger value of 100 or more only sets code 7 and leaves the stats unchanged.
        if (foodHunger >= 100) {
            animCode = 7;
        } else {
            // Categories 2, 4, 5 and 6 map to codes 2, 4, 5 and 6; any other category keeps the
            // previous code.
            if (food.getCategory() == 2)
                animCode = 2;
            else if (food.getCategory() == 4)
                animCode = 4;
            else if (food.getCategory() == 5)
                animCode = 5;
            else if (food.getCategory() == 6) animCode = 6;
            // The second and later " 蛋 糕" in one session send 3 instead of 2.
            if (name.equals(" 蛋 糕") && food.getCount() > 1) {
                animCode = 3;
            }
            // "巧克力" changes no stats and leaves newHealth as it was. The meal-end code then kills
            // the dog by name.
            if (name.equals("巧克力")) animCode = 6;
            else {
                // Each stat is clamped through addStat. For example, hunger 95 plus 10 gives 100.
                int hunger = addStat(dog.getHunger(), foodHunger);
                newHealth = addStat(dog.getHealth(), foodHealth);
                int mood = addStat(dog.getMood(), foodMood);
                setStatBar(progressBarHunger, hunger);
                setStatBar(progressBarHealthy, newHealth);
                setStatBar(progressBarMood, mood);
                dog.setHunger(hunger);
                dog.setHealth(newHealth);
                dog.setMood(mood);
            }
        }
    }

    /**
     * Clamps the sum to 0..100. For example, health 30 with a food value of -50 gives 0.
     */
    private int addStat(int currentValue, int addAmount) {
        int newStatValue = currentValue + addAmount;
        if (newStatValue > 100) newStatValue = 100;
        if (newStatValue < 0) newStatValue = 0;
        return newStatValue;
    }

    /**
     * Resizes the preview to 60 dp and centres it on (x, y) using its current measured size. With
     * x = 500 and a width of 180, the left margin is 410.
     */
    private void layoutDragView(View view, float x, float y) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int viewSize = (int) (60 * density);
        lp.width = viewSize;
        lp.height = viewSize;
        int left = (int) x - view.getWidth() / 2;
        lp.leftMargin = left;
        int top = (int) y - view.getHeight() / 2;
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }

    /**
     * Adds a 65 dp preview showing the food's click image to imgFrameLayout, then hides the source
     * image.
     */
    private void startDrag(View sourceView, int x, int y) {
        dragView = new ImageView(this);
        Food food = (Food) sourceView.getTag();
        if (food != null) {
            dragView.setTag(food);
            dragView.setImageResource(food.getClickImg());
            dragView.setAdjustViewBounds(true);
            dragView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imgFrameLayout.addView(dragView);
        // addView has already given the preview RelativeLayout params, so this cast and the
        // margins below apply.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        int viewSize = (int) (65 * density);
        lp.width = viewSize;
        lp.height = viewSize;
        // The preview starts 65 dp up and left of the touch point. At density 3 a touch at (600,
        // 900) gives margins 405 and 705.
        int left = x - (int) (65 * density);
        lp.leftMargin = left;
        int top = y - (int) (65 * density);
        lp.topMargin = top;
        dragView.setLayoutParams(lp);
        sourceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the preview and restores the most recently dragged source image.
     */
    private void endDrag(View v, float x, float y) {
        imgFrameLayout.removeView(v);
        if (dragSource != null)
            dragSource.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one 57 dp image and its name label to imgRelativeLayout at the given offsets. The
     * image's tag links touches back to a Food.
     */
    private void addFoodItem(int foodIndex, int left, int top) {
        ImageView image = new ImageView(this);
        // Views are added before their params are read, so getLayoutParams returns the
        // RelativeLayout params the parent created.
        imgRelativeLayout.addView(image);

        TextView foodName = new TextView(this);
        imgRelativeLayout.addView(foodName);

        // With an empty list the image gets no tag, and a touch on it shows and feeds nothing.
        if (foods.size() > 0) {
            Food food = foods.get(foodIndex);
            foodName.setText(food.getName());
            image.setImageResource(food.getDrawable());
            image.setTag(food);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        int viewSize = (int) (57 * density);
        lp.width = viewSize;
        lp.height = viewSize;
        lp.leftMargin = left;
        // The top value is applied as a bottom margin.
        lp.bottomMargin = top;
        image.setLayoutParams(lp);
        image.setOnTouchListener(this);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) foodName.getLayoutParams();
        lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp1.height = (int) (20 * density);
        // The label sits 10 dp right of its image and 62 dp from the top.
        lp1.leftMargin = (int) (left + 10 * density);
        lp1.topMargin = (int) (62 * density);
        foodName.setTextSize(14);
        foodName.setTextColor(getResources().getColor(R.color.seek_bar_color));
        foodName.getPaint().setFakeBoldText(true);
        foodName.setLayoutParams(lp1);
    }

    public void setView(View view) {
        Food food = (Food) view.getTag();
        if (food != null) {
            // Food index values 1..27 map to array slots 0..26, so the array needs at least 27
            // entries.
            txtFeedClick.setText(foodNames[food.getIndex() - 1]);
            imgFeedClick.setImageResource(food.getDrawable());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adopt and readopt both go through adoptDog, which replaces any stored dog.
     */
    @OnClick({R.id.img_return_game, R.id.img_feed_dog, R.id.img_feed_readopt, R.id.img_feed_adopt, R.id.img_feed_hint,
            R.id.relative_layout_feed_hand, R.id.relative_layout_feeding_food})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_feed_adopt:

                adoptDog();
                break;
            case R.id.img_feed_readopt:
                adoptDog();
                break;
            case R.id.img_feed_hint:
                showDiePopup();
                break;
            case R.id.img_return_game:
                finish();
                break;
            case R.id.relative_layout_feed_hand:
                playFeedHandAnimation();
                break;
            case R.id.relative_layout_feeding_food:
                relativeLayoutFeedingFood.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //显示手势提示
    private void showFeedHandHint() {
        // Shows the hand hint and starts its slide animation; adoptDog calls this only on the
        // first adoption.
        relativeLayoutFeedHand.setVisibility(View.VISIBLE);
        //加载动画
        TranslateAnimation handAnimation =
                (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_feed_hand);
        feedHand1.startAnimation(handAnimation);
    }

    //播放手势动画
    private void playFeedHandAnimation() {
        relativeLayoutFeedHand.setVisibility(View.GONE);
        relativeLayoutFeedingFood.setVisibility(View.VISIBLE);
        //加载动画
        TranslateAnimation animationMoveFood =
                (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_move_food);
        TranslateAnimation animationMoveHand =
                (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_move_hand);

        animationMoveFood.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgFood.setVisibility(View.VISIBLE);
                imgMoveHand.setVisibility(View.VISIBLE);
                imgMoveHand.startAnimation(animationMoveHand);
                imgMoveFood.clearAnimation();
                imgMoveFood.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                imgMoveFood.setVisibility(View.INVISIBLE);
            }
        });
        // The loop begins with the hand; its end starts the food animation, which starts the hand
        // again.
        imgMoveHand.startAnimation(animationMoveHand);
        animationMoveHand.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgFood.setVisibility(View.INVISIBLE);
                imgMoveFood.setVisibility(View.VISIBLE);
                imgMoveFood.startAnimation(animationMoveFood);
                imgMoveHand.clearAnimation();
                imgMoveHand.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Minutes until the next hunger point is lost: 4 at 70 or more, 12 at 40–69, 30 at 20–39, and
     * 60 below 20, so hunger falls more slowly as it drops.
     */
    private int hungerInterval(int hunger) {
        if (hunger >= 70) {
            return 4;
        } else if (hunger >= 40) {
            return 12;
        } else if (hunger >= 20) {
            return 30;
        }
        return 60;
    }

    /**
     * The dog loses one health point every 10 minutes while health is falling.
     */
    private int healthInterval(int health, int restHealth) {
        return 10;
    }

    /**
     * Mood falls every 5 minutes when hunger is below 20, and every 15 minutes otherwise.
     */
    private int moodInterval(int hunger, int mood) {
        if (hunger < 20 ) {
            return 5;
        }
        return 15;
    }
    private int moodDecayInterval(int hunger, int mood) {
        return 15;
    }

    /**
     * Replays the given number of minutes one step at a time, using the countdowns stored on the
     * dog. A replay of three days runs 4320 steps, and zero or fewer minutes only runs the death
     * check.
     */
    private void simulateMinutes(int minutes) {
        int resHunger = dog.getHungerRes();
        int hunger = dog.getHunger();
        int resHealth = dog.getHealthyRes();
        int health = dog.getHealth();
        int resHappy = dog.getMoodResHu();
        int happy = dog.getMood();
        while (minutes > 0) {

            //lose hunger
            resHunger--;
            // When a countdown reaches zero, one point is lost and the countdown restarts from the
            // interval for the new value. For example, hunger 100 with a countdown of 1 becomes 99
            // in the first minute, then counts down 4 minutes.
            if (resHunger <= 0) {
                hunger--;
                resHunger = hungerInterval(hunger);
            }
            //lose health
            if (hunger <= 30) {
                resHealth--;
                if (resHealth <= 0) {
                    health--;
                    resHealth = healthInterval(health, resHealth);
                }
            }

            //lose mood
            if (hunger <= 50) {
                resHappy--;
                if (resHappy <= 0) {
                    happy--;
                    resHappy = moodInterval(hunger, happy);
                }
            }

            // Mood has one shared countdown. When hunger is at most 50 and health at most 50, both
            // blocks count it down, so it falls twice per minute.
            if (health <= 50) {
                resHappy--;
                if (resHappy <= 0) {
                    happy--;
                    resHappy = moodDecayInterval(hunger, happy);
                }
            }
            minutes--;
        }
        // Values are clamped before the check, so going below zero counts as reaching zero.
        if (hunger < 0) hunger = 0;
        if (health < 0) health = 0;
        if (happy < 0) happy = 0;
        // Zero hunger or zero health kills the dog; zero mood does not. On death the countdowns
        // are not written back.
        if (hunger == 0 || health == 0) {
            relativeLayoutBg.setVisibility(View.GONE);
            imgFeedReadopt.setVisibility(View.VISIBLE);
            if (imgFeedDog != null) {
                imgFeedDog.clearAnimation();
                imgFeedDog.setImageResource(R.mipmap.feed_grow_tombstone);
            }
            Toast.makeText(this, "狗狗死了", Toast.LENGTH_SHORT).show();
            progressBarHunger.setProgress(0);
            progressBarHealthy.setProgress(0);
            progressBarMood.setProgress(0);
            progressBarGrow.setProgress(0);
            this.dog.setHunger(0);
            this.dog.setHealth(0);
            this.dog.setMood(0);
            this.dog.setGrowUp(0);
            this.dog.setIsLife(false);
            txtDay.setText("0天");
            animCode = 12;
            cancelTimer();
            showDiePopup();
        } else {
            setStatBar(progressBarHunger, hunger);
            setStatBar(progressBarHealthy, health);
            setStatBar(progressBarMood, happy);
            dog.setHunger(hunger);
            dog.setHealth(health);
            dog.setMood(happy);
            dog.setHungerRes(resHunger);
            dog.setHealthyRes(resHealth);
            dog.setMoodResHu(resHappy);
        }
    }

    /**
     * Colours the bar by band: under 30 low, 30–69 middle, 70 and above high.
     */
    private void setStatBar(ProgressBar bar, int level) {
        ClipDrawable d = null;
        if (level < 30) {
            d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.progress_electric_low_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        }

        if (level < 70 && level >= 30) {
            d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.progress_electric_middle_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }
        if (level >= 70) {
            d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.progress_electric_high_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }
        bar.setProgressDrawable(d);
        // ClipDrawable levels run from 0 to 10000, so a stat of 45 becomes 4500 and shows 45% of
        // the width.
        d.setLevel(level * 100);
        bar.setProgress(level);
        bar.setBackgroundResource(R.mipmap.feed_grow_progress_bar);
    }

    /**
     * Deletes every stored dog, inserts a fresh one, resets the screen, and starts the minute
     * ticks at once with no catch-up.
     */
    private void adoptDog() {
        cancelTimer();
        List<HappyDog> dogs = happyDogDao.queryBuilder().list();
        if (dogs.size() > 0) {
            for (HappyDog dog : dogs) {
                happyDogDao.delete(dog);
            }
        }
        // The current time is taken separately for each time argument.
        dog = new HappyDog(System.currentTimeMillis(), 3, 40,
                80, 80, System.currentTimeMillis(), true, System.currentTimeMillis(), 6, 5, 5, 5, 0);
        happyDogDao.insert(dog);
        relativeLayoutBg.setVisibility(View.VISIBLE);
        imgFeedDog.setVisibility(View.VISIBLE);
        imgFeedDog.setImageResource(R.drawable.anim_feed);
        dogAnimation = (AnimationDrawable) imgFeedDog.getDrawable();
        dogAnimation.start();
        imgFeedAdopt.setVisibility(View.GONE);
        setStatBar(progressBarHunger, dog.getHunger());
        setStatBar(progressBarHealthy, dog.getHealth());
        setStatBar(progressBarMood, dog.getMood());
        setStatBar(progressBarGrow, (int) dog.getGrowUp());
        txtDay.setText("1天");
        //更新蓝牙设备数据
        byte[] bytes = {2, 1};
        Intent intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", bytes);
        sendBroadcast(intent);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> simulateMinutes(1));
            }
        };
        timer.schedule(timerTask, 0, 60000);
        imgFeedReadopt.setVisibility(View.GONE);
        // The hand tutorial runs only while the "feed" preference is 0; it is set to 1 right after
        // it is shown.
        int isTeach = (int) SharedPrefsHelper.getValue(getApplicationContext(), "feed", 0);
        if (isTeach == 0) {
            showFeedHandHint();
            SharedPrefsHelper.putValue(getApplicationContext(), "feed", 1);
        }
    }
}
