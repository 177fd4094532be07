/*
 * Checks DanceActivity's toggle against the write broadcasts it sends and the read.success replies
 * it handles. Opening the screen sends 05 F1, and each click sends another write. A reply starting
 * with 05 sets the toggle: 05 CC leaves it checked and 05 BB clears it, while 06 BB leaves it
 * unchanged.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.by.happydog.activity.DanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.DogStandIn;

@RunWith(RobolectricTestRunner.class)
public class DanceTest {
    static List<String> writes() {
        List<String> out = new ArrayList<>();
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Holds the list's monitor while iterating, so the list is not appended to in the middle
        // of the loop.
        synchronized (all) {
            for (Intent i : all) {
                if ("com.by.ble.action.write".equals(i.getAction())) {
                    out.add(DogStandIn.hex(i.getByteArrayExtra("text")));
                }
            }
        }
        return out;
    }

    static void reply(int... bytes) {
        // Narrows each int to a byte so callers can pass 0xCC without casts; for example, 0xCC
        // becomes -52.
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.by.ble.action.read.success").putExtra("read", b));
        // Idling delivers the broadcast to the activity's receiver before the caller checks the
        // toggle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void toggleWritesAndRepliesSetIt() {
        DanceActivity a = Robolectric.buildActivity(DanceActivity.class).setup().get();
        CheckBox toggle = a.findViewById(R.id.btn_dance_toggle);
        assertEquals("[05 F1]", writes().toString());
        toggle.performClick();
        toggle.performClick();
        reply(0x05, 0xCC);
        assertTrue(toggle.isChecked());
        reply(0x06, 0xBB);
        assertTrue(toggle.isChecked());
        reply(0x05, 0xBB);
        assertFalse(toggle.isChecked());
        // Five writes in all: the opening 05 F1, one for each click, and two more by the time the
        // three replies have been handled.
        assertEquals("[05 F1, 05 01, 05 02, 05 01, 05 02]", writes().toString());
    }
}
