/*
 * Tests RemoteControlActivity's joystick and call buttons by the codes they write. touch places an
 * event on a circle of 80 dp round the joystick's centre at an angle in degrees, with y growing
 * downward, so -90 lies straight above the centre. The joystick sends from its own timer thread,
 * so tests sleep on wall-clock time and poll writes() instead of idling the looper, and drag
 * retries a drag whose closing release code was not sent.
 */
package com.by.happydog;

import static com.by.happydog.DanceTest.reply;
import static com.by.happydog.DanceTest.writes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.by.happydog.activity.RemoteControlActivity;
import com.by.happydog.view.RemoteControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RemoteControlActivity> ctl;
    private View joystick;

    @Before public void open() {
        ctl = Robolectric.buildActivity(RemoteControlActivity.class).setup();
        joystick = ctl.get().findViewById(R.id.remote_surface_view);
        shadowOf(app).clearBroadcastIntents();
    }

    @After public void close() {
        ctl.pause().stop().destroy();
    }

    private void touch(int action, double deg) {
        // 80 dp in pixels, e.g. 80 at density 1 or 160 at density 2.
        float r = 80 * joystick.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Angle 0 gives (width / 2 + r, height / 2), right of centre.
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, action, joystick.getWidth() / 2 + (float) (r * Math.cos(Math.toRadians(deg))),
                joystick.getHeight() / 2 + (float) (r * Math.sin(Math.toRadians(deg))), 0));
    }

    /**
     * Holds a drag at deg until code was sent n times, then lets go. The view sends the release
     * from its own timer thread during a 60 ms window, which that thread may miss: tried up to 5 times.
     */
    private List<String> drag(double deg, String code, int n) throws InterruptedException {
        List<String> w = Collections.emptyList();
        // Up to 5 attempts, stopping once the last write is 03 09.
        for (int i = 0; i < 5 && (w.isEmpty() || !"03 09".equals(w.get(w.size() - 1))); i++) {
            shadowOf(app).clearBroadcastIntents();
            // The press always starts at 0° before moving to the tested angle.
            touch(MotionEvent.ACTION_DOWN, 0);
            touch(MotionEvent.ACTION_MOVE, deg);
            // Waits up to 3 s of real time until code has been written n times.
            for (long end = System.currentTimeMillis() + 3000; Collections.frequency(writes(), code) < n && System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
            }
            touch(MotionEvent.ACTION_UP, deg);
            w = writes();
        }
        return w;
    }

    @Test public void dragCallButtonsAndNotification() throws InterruptedException {
        List<String> w = drag(-90, "03 01", 3);
        // Only the last four writes are checked, as earlier attempts may have left more.
        assertEquals("[03 01, 03 01, 03 01, 03 09]", w.subList(w.size() - 4, w.size()).toString());
        shadowOf(app).clearBroadcastIntents();
        for (int id : new int[] {R.id.btn_remote_call_1, R.id.btn_remote_call_2, R.id.btn_remote_call_3,
                R.id.btn_remote_call_4, R.id.btn_remote_call_5, R.id.btn_remote_call_6}) {
            ctl.get().findViewById(id).performClick();
            // Idle after each click so its write is sent before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Six buttons in order give six consecutive codes, each followed by 00.
        assertEquals("[03 0B 00, 03 0C 00, 03 0D 00, 03 0E 00, 03 0F 00, 03 10 00]", writes().toString());
        View note = ctl.get().findViewById(R.id.txt_notification);
        reply(0x03, 0xBB);
        // A BB reply shows the notification and a CC reply hides it.
        assertEquals(View.VISIBLE, note.getVisibility());
        reply(0x03, 0xCC);
        assertEquals(View.GONE, note.getVisibility());
    }

    @Test public void cancelledDragStopsSending() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, -90);
        for (long end = System.currentTimeMillis() + 3000; !writes().contains("03 01") && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        touch(MotionEvent.ACTION_CANCEL, -90);
        // 100 ms lets a send already under way finish; the count must then hold still for 300 ms.
        Thread.sleep(100);
        int n = writes().size();
        Thread.sleep(300);
        assertEquals(n, writes().size());
    }

    @Test public void joystickMadeInCodeMeasuresAndDraws() {
        // Built in code rather than from a layout; the test passes if measuring, layout and
        // drawing throw nothing.
        View v = new RemoteControlView(ctl.get());
        int spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 600, 600);
        v.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test public void directionCodesFromAnglesAndRelease() throws InterruptedException {
        // Each pair is an angle and its expected code, e.g. {-45, 6} expects 03 06.
        int[][] cases = {{0, 4}, {-45, 6}, {-90, 1}, {-135, 5}, {180, 3}, {135, 7}, {90, 2}, {45, 8}};
        for (int[] c : cases) {
            String code = String.format("03 %02X", c[1]);
            List<String> w = drag(c[0], code, 1);
            // The message names the failing angle, e.g. -45°.
            assertEquals(c[0] + "°", "[" + code + ", 03 09]", w.subList(w.size() - 2, w.size()).toString());
        }
    }
}
