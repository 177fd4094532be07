/*
 * Tests RhythmActivity's song popup by the codes it writes. A game button opens the popup and
 * sends the song's first note; each BB reply then sends the next note, wrapping after the last,
 * and the popup's show and tone buttons add their own codes. reply feeds device answers in,
 * writes() lists what was sent, and every tap is followed by 20 ms of main-looper time.
 */
package com.by.happydog;

import static com.by.happydog.DanceTest.reply;
import static com.by.happydog.DanceTest.writes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.by.happydog.activity.RhythmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RhythmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RhythmActivity a;

    @Before public void open() {
        a = Robolectric.buildActivity(RhythmActivity.class).setup().get();
        shadowOf(app).clearBroadcastIntents();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void popupTap(int id) {
        tap(popup().getContentView().findViewById(id));
    }

    @Test public void songPopupNotesAndShow() {
        // btn_game_2 plays entry 6 of game_music, comma-separated note numbers, each sent as two
        // hex digits.
        String[] notes = a.getResources().getStringArray(R.array.game_music)[6].split(",");
        tap(a.findViewById(R.id.btn_game_2));
        assertTrue(popup().isShowing());
        reply(0x06, 0xBB);
        reply(0x06, 0xBB);
        popupTap(R.id.btn_show);
        popupTap(R.id.btn_show);
        popupTap(R.id.btn_show);
        reply(0x06, 0xCC);
        popupTap(R.id.btn_show);
        // Opening and two replies send three notes; three show taps, a CC reply and a fourth tap
        // add the last four codes.
        assertEquals(String.format("[06 01 %02X, 06 01 %02X, 06 01 %02X, 06 08 06, 06 16, 06 08 06, 06 08 06]",
                Integer.valueOf(notes[0]), Integer.valueOf(notes[1]), Integer.valueOf(notes[2])), writes().toString());
    }

    @Test public void notesWrapAfterTheLast() {
        tap(a.findViewById(R.id.btn_game_9));
        for (int i = 0; i < 17; i++) {
            // Opening sent one note; 17 replies make 18 writes.
            reply(0x06, 0xBB);
        }
        // Writes 15 to 17, counted from 0, span the point where the notes wrap.
        assertEquals("[06 01 03, 06 01 01, 06 01 05]", writes().subList(15, 18).toString());
    }

    @Test public void toneSendsToneThenFirstNote() {
        tap(a.findViewById(R.id.btn_game_9));
        popupTap(R.id.btn_tone_3);
        reply(0x06, 0xBB);
        popupTap(R.id.btn_show);
        // The opening note, the tone button's code, the note after the reply, then the show code.
        assertEquals("[06 01 05, 06 11, 06 03 05, 06 03 03, 06 0A 04]", writes().toString());
    }
}
