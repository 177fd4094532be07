/*
 * Drives FeedActivity on Robolectric through adopting, dragging food onto the dog, meal replies,
 * the per-minute decay ticker, death, re-adoption and growth by age. Dogs are stored directly
 * through HappyDogDao with chosen stats and back-dated times. The activity's private Timer and
 * TimerTask fields are reached by reflection, so ticks and meal timeouts run on demand rather than
 * in real time. Assertions read the three progress bars as hunger/health/mood, along with write
 * broadcasts, toasts, popups and live Timer threads.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.activity.FeedActivity;
import com.by.happydog.bean.Food;
import com.by.happydog.bean.HappyDog;
import com.by.happydog.bean.HappyDogDao;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.stream.Collectors;

import standin.AppHost;
import standin.DogStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Milliseconds in a minute and in a day, used to back-date stored times.
     */
    private static final long MIN = 60000, DAY = 24 * 60 * MIN;
    private final Application app = RuntimeEnvironment.getApplication();
    private HappyDogDao dao;
    private ActivityController<FeedActivity> c;
    private FeedActivity a;
    private Set<Thread> oldTimers;

    @Before public void setUp() throws Exception {
        dao = BaseApplication.getInstance().getDaoSession().getHappyDogDao();
        // Timer threads already alive before the test are recorded so they can be excluded,
        // leaving only threads this screen starts to be counted.
        oldTimers = timers();
        new AppHost();
    }

    @After public void tearDown() throws Exception {
        if (c != null) {
            // Cancels the meal fallback timer before destroying the screen, so a test that ends
            // mid-meal leaves no thread running into the next test.
            Timer t = (Timer) field("feedTimer");
            if (t != null) {
                t.cancel();
            }
            c.pause().stop().destroy();
            c = null;
        }
    }

    private static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-N" by default, so this finds the thread of
        // every Timer created without a name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** New timer threads still alive, once those cancelled have had up to 2 s to end. */
    private long liveTimers(long expected) throws InterruptedException {
        long n = 0;
        // Polls every 10 ms, at most 200 times, and stops as soon as the count drops to expected;
        // the last count is returned, so a result above expected means threads outlived the wait.
        for (int i = 0; i < 200 && (n = timers().stream().filter(t -> !oldTimers.contains(t) && t.isAlive()).count()) > expected; i++) {
            Thread.sleep(10);
        }
        return n;
    }

    private Object field(String name) throws Exception {
        // Reads the current activity's private field by name; renaming the field makes this throw
        // NoSuchFieldException.
        Field f = FeedActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    /** A stored living dog, last seen minutesAgo and born daysOld ago. */
    private void store(int hunger, int health, int mood, long minutesAgo, long daysOld, int hungerRes, int healthRes, int moodRes) {
        long now = System.currentTimeMillis();
        // The birth time is now minus daysOld days and the last-seen time is now minus minutesAgo
        // minutes; the three rate arguments come after them.
        dao.insert(new HappyDog(1, 0, hunger, health, mood, now - daysOld * DAY, true, now - minutesAgo * MIN, hungerRes, healthRes, moodRes, 5, 0));
    }

    /** Opens the screen; with a dog stored, lets the minute ticker's first (immediate) run land. */
    private void open() throws InterruptedException {
        // The ticker wait below is needed only when a living dog is stored; otherwise the screen
        // starts no ticker to wait for.
        boolean alive = dao.loadAll().stream().anyMatch(HappyDog::getIsLife);
        c = Robolectric.buildActivity(FeedActivity.class).setup();
        a = c.get();
        if (alive) {
            // Waits up to 5 s, in 10 ms steps, until every new Timer thread is in TIMED_WAITING,
            // meaning its immediate first run has finished and it is sleeping until the next
            // period.
            for (int i = 0; i < 500 && timers().stream().anyMatch(t -> !oldTimers.contains(t) && t.isAlive()
                    && t.getState() != Thread.State.TIMED_WAITING); i++) {
                Thread.sleep(10);
            }
        }
        // Then 60 ms of looper time lets anything that run posted reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int bar(int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    private String bars() {
        return bar(R.id.progress_bar_hunger) + "/" + bar(R.id.progress_bar_healthy) + "/" + bar(R.id.progress_bar_mood);
    }

    private List<String> writes() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.by.ble.action.write".equals(i.getAction()))
                .map(i -> DogStandIn.hex(i.getByteArrayExtra("text"))).collect(Collectors.toList());
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Drags the food with this id from its icon onto the dog. */
    private void drop(int foodId) {
        // Finds the icon whose Food tag has this index; an unknown id leaves food null, and the
        // drag then throws NullPointerException.
        ViewGroup row = a.findViewById(R.id.img_relative_layout);
        View food = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            Object tag = row.getChildAt(i).getTag();
            if (tag instanceof Food && ((Food) tag).getIndex() == foodId) {
                food = row.getChildAt(i);
            }
        }
        int[] from = new int[2], to = new int[2];
        food.getLocationOnScreen(from);
        View dog = a.findViewById(R.id.img_feed_dog);
        dog.getLocationOnScreen(to);
        // Aims at the dog's centre so the drop lands inside the image whatever its size.
        to[0] += dog.getWidth() / 2;
        to[1] += dog.getHeight() / 2;
        // Presses 5 px inside the icon, then moves and releases over the dog, so the food's touch
        // handling sees a full down, move, up drag.
        touch(food, MotionEvent.ACTION_DOWN, from[0] + 5, from[1] + 5);
        touch(food, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(food, MotionEvent.ACTION_UP, to[0], to[1]);
        idle();
    }

    private static void touch(View v, int action, int x, int y) {
        // Both times are 0 and meta state is 0; recycle returns the event to the pool once it has
        // been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void reply() {
        // The tests treat this reply as the end of a meal: after it, another drop is accepted.
        app.sendBroadcast(new Intent("com.by.ble.action.read.success").putExtra("read", new byte[]{2, (byte) 0xBB}));
        idle();
    }

    /** The 15 s fallback of a meal, run as its Timer would. */
    private void mealTimeout() throws Exception {
        ((Timer) field("feedTimer")).cancel();
        ((Runnable) field("feedTimerTask")).run();
        // Cancelling the real Timer and running its task on the test thread fires the fallback
        // exactly once without waiting 15 s, and idling then delivers what it posted.
        idle();
    }

    /**
     * Runs one minute's tick synchronously instead of waiting for the Timer's period.
     */
    private void minuteTick() throws Exception {
        ((Runnable) field("timerTask")).run();
        idle();
    }

    private void assertDead() {
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_feed_readopt).getVisibility());
        // Compares the resource id the dog image was created from, so the tombstone has to be set
        // from its resource.
        assertEquals(R.mipmap.feed_grow_tombstone, shadowOf(((ImageView) a.findViewById(R.id.img_feed_dog)).getDrawable()).getCreatedFromResId());
        assertEquals("0/0/0", bars());
        assertEquals("0天", ((TextView) a.findViewById(R.id.txt_day)).getText().toString());
    }

    private void assertDiePopup() {
        // Advances 200 ms first, giving a popup posted with a delay time to appear before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_setting) != null);
    }

    @Test public void adoptShowsBarsAndDraggedFoodFeedsUntilReply() throws Exception {
        open();
        click(R.id.img_feed_adopt);
        assertEquals(1, dao.loadAll().size());
        assertEquals("40/80/80", bars());
        assertEquals("02 01", writes().get(writes().size() - 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_layout_feed_hand).getVisibility());
        click(R.id.relative_layout_feed_hand);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_layout_feeding_food).getVisibility());
        click(R.id.relative_layout_feeding_food);
        assertEquals(View.GONE, a.findViewById(R.id.relative_layout_feeding_food).getVisibility());
        drop(1);
        // One drop of food 1 took the bars from 40/80/80 to 45/90/85, that is hunger +5, health
        // +10 and mood +5.
        assertEquals("45/90/85", bars());
        assertEquals("02 02", writes().get(writes().size() - 1));
        // Without this reply the next drop would still count as mid-meal and be refused.
        reply();
        drop(1);
        assertEquals("50/100/90", bars());
    }

    @Test public void secondCakeSendsItsOwnCode() throws Exception {
        open();
        click(R.id.img_feed_adopt);
        drop(12);
        assertEquals("02 02", writes().get(writes().size() - 1));
        reply();
        drop(12);
        // The same food writes different bytes on its first and second meals: 02 02, then 02 03.
        assertEquals("02 03", writes().get(writes().size() - 1));
    }

    @Test public void chocolateKillsAtTheMealTimeoutAndANewDogIsAdopted() throws Exception {
        open();
        click(R.id.img_feed_adopt);
        drop(1);
        reply();
        drop(14);
        assertEquals("02 06", writes().get(writes().size() - 1));
        // Food 14 is written as 02 06 but leaves the bars where food 1 left them; the dog dies
        // only when the meal ends.
        assertEquals("45/90/85", bars());
        mealTimeout();
        assertDead();
        assertDiePopup();
        // tearDown is called directly to destroy this screen before open builds a new one; the
        // dead dog is gone from the table, and readopt stores a living dog at 40/80/80.
        tearDown();
        open();
        assertTrue(dao.loadAll().isEmpty());
        click(R.id.img_feed_readopt);
        assertEquals("40/80/80", bars());
        assertTrue(dao.loadAll().get(0).getIsLife());
        // After re-adoption the feeding hand stays hidden, unlike after the first adopt.
        assertEquals(View.GONE, a.findViewById(R.id.relative_layout_feed_hand).getVisibility());
    }

    @Test public void feedingDuringAMealOrADeadDogIsRefused() throws Exception {
        store(50, 50, 50, 0, 0, 4, 10, 15);
        open();
        drop(1);
        int n = writes().size();
        // A drop before the reply is refused with the "wait until it has finished eating" toast,
        // and it changes neither the bars, still 50/50/50 plus one meal of food 1, nor the write
        // count.
        drop(2);
        assertEquals("请等待狗狗吃完再喂养", ShadowToast.getTextOfLatestToast());
        assertEquals("55/60/55", bars());
        assertEquals(n, writes().size());
        reply();
        // Food 14 kills the dog when its reply ends the meal, so the later drop gets the
        // adopt-first toast, and only food 14's write was added.
        drop(14);
        reply();
        drop(1);
        assertEquals("请先领养", ShadowToast.getTextOfLatestToast());
        assertEquals(n + 1, writes().size());
    }

    @Test public void statsClampAt100And0AndZeroHealthKillsAtMealEnd() throws Exception {
        // Starting from 98/5/50, food 12 would push hunger past 100 and health below 0; both are
        // clamped, while mood rises from 50 to 55.
        store(98, 5, 50, 0, 0, 4, 10, 15);
        open();
        drop(12);
        HappyDog dog = (HappyDog) field("dog");
        assertEquals("100/0/55", dog.getHunger() + "/" + dog.getHealth() + "/" + dog.getMood());
        // Health 0 does not kill at once; the dog dies when this reply ends the meal.
        reply();
        assertDead();
    }

    @Test public void minutesAwayAreReplayed() throws Exception {
        store(80, 40, 80, 30, 0, 4, 10, 15);
        open();
        // 30 replayed minutes and the ticker's first: hunger -1 every 4, mood -1 every 15 under low health.
        assertEquals("73/40/78", bars());
    }

    @Test public void tickerLowersHungerEvery4MinutesAndMoodEvery15UnderLowHealth() throws Exception {
        store(80, 40, 80, 0, 0, 4, 10, 15);
        open();
        // Starts at minute 2 because open already let the first run land; after minute m, hunger
        // is 80 - m/4 and mood is 80 - m/15 in integer division, so minute 15 gives 77/40/79.
        for (int m = 2; m <= 31; m++) {
            minuteTick();
            assertEquals("minute " + m, (80 - m / 4) + "/40/" + (80 - m / 15), bars());
        }
    }

    @Test public void mealFallbackTimerEndsAtTheReplyAndWithTheScreen() throws Exception {
        open();
        click(R.id.img_feed_adopt);
        drop(1);
        reply();
        // Once the reply arrives the meal's fallback timer has ended, leaving only the minute
        // ticker's thread alive.
        assertEquals("the minute ticker alone", 1, liveTimers(1));
        drop(1);
        // Destroying the screen mid-meal must end both the meal timer and the ticker; c is
        // cleared, so tearDown's cancel does not run.
        c.pause().stop().destroy();
        c = null;
        assertEquals(0, liveTimers(0));
    }

    @Test public void deathOnATickOrAtMealEndStopsTheMinuteTicker() throws Exception {
        store(1, 50, 50, 0, 0, 2, 10, 15);
        open();
        // With hunger 1 and a hunger rate of 2, this second minute brings hunger to 0 and kills
        // the dog.
        minuteTick();
        assertDead();
        assertEquals(0, liveTimers(0));
        click(R.id.img_feed_readopt);
        // After re-adopting, food 14 and its reply kill the dog again, and the ticker started for
        // the new dog stops as well.
        drop(14);
        reply();
        assertDead();
        assertEquals(0, liveTimers(0));
    }

    @Test public void zeroHungerOrHealthKills() throws Exception {
        // Each case is a {hunger, health} pair: one stat sits at 1, its rate argument is 1, and
        // the dog was last seen a minute ago, so opening alone brings that stat to 0 and kills the
        // dog with toast, popup and a 02 0C write.
        for (int[] d : new int[][]{{1, 50}, {30, 1}}) {
            dao.deleteAll();
            store(d[0], d[1], 50, 1, 0, 1, 1, 15);
            open();
            assertDead();
            assertEquals("狗狗死了", ShadowToast.getTextOfLatestToast());
            assertDiePopup();
            assertEquals("02 0C", writes().get(writes().size() - 1));
            // Destroys each pass's screen so the next pass builds a fresh one, after deleteAll has
            // cleared the dead dog.
            tearDown();
        }
    }

    @Test public void growthFollowsDays() throws Exception {
        // Each case is a {days old, expected growth} pair; growth is read from the table after
        // tearDown, so the screen must have saved it by the time it is destroyed.
        for (float[] d : new float[][]{{5, 15}, {20, 40}, {30, 50}, {65, 74.99f}}) {
            dao.deleteAll();
            store(80, 80, 80, 0, (long) d[0], 4, 10, 15);
            open();
            assertEquals((int) d[0] + "天", ((TextView) a.findViewById(R.id.txt_day)).getText().toString());
            tearDown();
            assertEquals(d[1], dao.loadAll().get(0).getGrowUp(), 0.001);
        }
    }
}
