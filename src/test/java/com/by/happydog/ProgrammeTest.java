/*
 * Tests ProgrammeActivity, where actions picked from a palette build a list that can be played to
 * the device, saved as a named group and loaded again. Each test sets programme to 1 in the
 * happydog preferences, builds the activity and clears the recorded broadcast intents, so later
 * writes() checks start empty; reply feeds answers back in. The main looper is idled by hand after
 * each step, and popups opened by the music, file and records buttons are reached as the latest
 * popup window.
 */
package com.by.happydog;

import static com.by.happydog.DanceTest.reply;
import static com.by.happydog.DanceTest.writes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.activity.ProgrammeActivity;
import com.by.happydog.bean.ActionGroupNameDao;
import com.by.happydog.bean.ActionInfo;
import com.by.happydog.bean.ActionInfoDao;
import com.by.happydog.bean.DaoSession;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ProgrammeActivity> ctl;
    private ProgrammeActivity a;
    private RecyclerView palette, actions;
    private ActionInfoDao infos;
    private ActionGroupNameDao names;

    @Before public void open() {
        // firstRunTour sets this back to 0 to see the tour; every other test runs with 1.
        app.getSharedPreferences("happydog", Context.MODE_PRIVATE).edit().putInt("programme", 1).commit();
        ctl = Robolectric.buildActivity(ProgrammeActivity.class).setup();
        a = ctl.get();
        palette = a.findViewById(R.id.choose_recycler_view);
        actions = a.findViewById(R.id.action_recycler_view);
        DaoSession s = BaseApplication.getInstance().getDaoSession();
        infos = s.getActionInfoDao();
        names = s.getActionGroupNameDao();
        shadowOf(app).clearBroadcastIntents();
    }

    @After public void close() {
        ctl.pause().stop().destroy();
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of Robolectric's paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void add(int... paletteRows) {
        for (int p : paletteRows) {
            // Scrolling first gives position p a bound holder; without it the lookup would return
            // null.
            palette.scrollToPosition(p);
            idle(20);
            // Each click appends the palette action at p; its index is p + 1, e.g. position 12
            // gives index 13.
            palette.findViewHolderForAdapterPosition(p).itemView.performClick();
        }
        idle(20);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        idle(20);
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private View row(int pos, int id) {
        RecyclerView list = popup().getContentView().findViewById(R.id.action_list);
        // Idle lets the popup list lay out before its holder is looked up.
        idle(20);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private String indices() {
        List<Integer> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) actions.getAdapter()).getData()) {
            out.add(((ActionInfo) o).getIndex());
        }
        return out.toString();
    }

    /**
     * No idle after the confirm click, so callers needing queued work finished idle themselves.
     */
    private void save(String name) {
        tap(R.id.programming_btn_file);
        ((EditText) popup().getContentView().findViewById(R.id.action_group_name)).setText(name);
        popup().getContentView().findViewById(R.id.sure_save).performClick();
    }

    private int image(int pos) {
        ImageView v = actions.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_action_img);
        // Returns the resource id the row's drawable was made from, to tell the dark image from
        // the normal one.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test public void composePlaySaveAndLoad() {
        tap(R.id.programming_btn_music);
        // Picks row 2 of the music popup as the list's first action.
        row(2, R.id.action_name).performClick();
        // Palette positions 1, 12, 13, 0 become indices 2, 13, 14, 1 and are written as 01 02, 01
        // 0D, 01 0E, 01 01.
        add(1, 12, 13, 0);
        tap(R.id.programming_btn_play);
        reply(0x01, 0xDD);
        idle(30);
        for (int i = 0; i < 4; i++) {
            // Checked after three replies, before the fourth.
            if (i == 3) {
                assertEquals(R.mipmap.programming_antion_left_after_dark, image(1));
                assertEquals(R.mipmap.programming_antion_right_after_dark, image(2));
            }
            reply(0x01, 0xBB);
            idle(30);
        }
        // Expected order: the opening code, the music row's code, the four action indices, then
        // the closing code.
        assertEquals("[01 0F, 01 20, 01 02, 01 0D, 01 0E, 01 01, 01 AA]", writes().toString());
        save("walk");
        for (int i = 0; i < 4; i++) {
            // Four cancels remove the four actions one by one from the end.
            tap(R.id.programming_btn_cancel);
        }
        assertEquals("[]", indices());
        tap(R.id.programming_btn_records);
        row(0, R.id.action_name).performClick();
        // Loading the saved group restores the same indices.
        assertEquals("[2, 13, 14, 1]", indices());
    }

    @Test public void capsAt21Actions() {
        // One more add than the limit, so the 22nd must be refused with a toast.
        for (int i = 0; i < 22; i++) {
            add(0);
        }
        assertEquals(21, actions.getAdapter().getItemCount());
        assertEquals("已经到最大数目了", ShadowToast.getTextOfLatestToast());
    }

    @Test public void deleteRemovesLastAndLeavesAnEmptyList() {
        add(0, 1);
        tap(R.id.programming_btn_cancel);
        assertEquals("[1]", indices());
        tap(R.id.programming_btn_cancel);
        // The third cancel meets an empty list and must leave it empty.
        tap(R.id.programming_btn_cancel);
        assertEquals("[]", indices());
    }

    @Test public void saveRefusesEmptyAndExistingNames() {
        add(0);
        save("");
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, names.count());
        save("g");
        save("g");
        assertEquals("已经有这个组合啦", ShadowToast.getTextOfLatestToast());
        // Only the first save of g stored a group, with its one action.
        assertEquals(1, names.count());
        assertEquals(1, infos.count());
    }

    @Test public void deletingAGroupRemovesItsActions() {
        add(0, 1);
        save("g");
        // Both actions of the group are stored under its name.
        assertEquals(2, infos.queryBuilder().where(ActionInfoDao.Properties.ActionGroupName.eq("g")).count());
        tap(R.id.programming_btn_records);
        row(0, R.id.action_delete).performClick();
        assertEquals(0, names.count());
        assertEquals(0, infos.count());
    }

    @Test public void deletingOneOfTwoGroupsSavedFromOneListKeepsTheOthersActions() {
        // The same three actions are saved twice, under one and then two.
        add(0, 2, 3);
        save("one");
        save("two");
        tap(R.id.programming_btn_records);
        row(0, R.id.action_delete).performClick();
        assertEquals(1, names.count());
        // Only the deleted group's three actions are gone.
        assertEquals(3, infos.count());
        tap(R.id.programming_btn_records);
        row(0, R.id.action_name).performClick();
        // Palette positions 0, 2, 3 reload as indices 1, 3, 4.
        assertEquals("[1, 3, 4]", indices());
    }

    @Test public void aSecondGroupSavedRightAfterTheFirstIsStored() {
        for (int i = 0; i < 21; i++) {
            // 21 actions, the limit, drawn from palette positions 0 to 14, then 0 to 5 again.
            add(i % 15);
        }
        save("one");
        // The second save starts with no idle after the first, so both saves' queued work runs
        // only in idle(0).
        a.findViewById(R.id.programming_btn_file).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.action_group_name)).setText("two");
        popup().getContentView().findViewById(R.id.sure_save).performClick();
        idle(0);
        assertEquals(2, names.count());
        // 21 actions for each of the two groups.
        assertEquals(42, infos.count());
    }

    @Test public void ccAndTimeoutStopPlayback() throws InterruptedException {
        add(0, 1);
        tap(R.id.programming_btn_play);
        reply(0x01, 0xDD);
        idle(30);
        // After a CC reply, the following BB causes no further write.
        reply(0x01, 0xCC);
        reply(0x01, 0xBB);
        idle(30);
        assertEquals("[01 0F, 01 1E, 01 01]", writes().toString());
        shadowOf(app).clearBroadcastIntents();
        tap(R.id.programming_btn_play);
        reply(0x01, 0xDD);
        idle(30);
        // No reply is given after the first action, so the loop waits up to 20 s of real time for
        // the activity to write a fourth code on its own.
        for (long end = System.currentTimeMillis() + 20000; writes().size() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle(0);
        }
        reply(0x01, 0xBB);
        idle(30);
        assertEquals("[01 0F, 01 1E, 01 01, 01 AA]", writes().toString());
    }

    @Test public void firstRunTour() {
        app.getSharedPreferences("happydog", Context.MODE_PRIVATE).edit().putInt("programme", 0).commit();
        // Pause and resume rerun the resume path with the tour flag now 0.
        ctl.pause().resume();
        idle(500);
        assertTrue(popup().isShowing());
        // Showing the tour sets the flag back to 1.
        assertEquals(1, app.getSharedPreferences("happydog", Context.MODE_PRIVATE).getInt("programme", 0));
        for (int i = 0; i < 6; i++) {
            long t = SystemClock.uptimeMillis();
            // Each touch moves the tour on; the fifth shows the palette hint, and after the sixth
            // the popup and background are gone.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            if (i == 4) {
                assertEquals("点击选择编程动作", ((TextView) popup().getContentView().findViewById(R.id.txt_pop_hint)).getText());
            }
        }
        assertFalse(popup().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.programming_relative_bg).getVisibility());
    }
}
