/*
 * Robolectric test of the action list screen. It sets up ActionActivity, checks that the list
 * holds eight actions, and taps the sixth row, 打滚 ("roll over"). It then expects the last
 * broadcast to be a BLE write carrying 04 06. Finally it taps the return image and expects the
 * activity to finish.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.by.happydog.activity.ActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.DogStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {
    @Test public void tapSendsActionAndReturnFinishes() {
        ActionActivity a = Robolectric.buildActivity(ActionActivity.class).setup().get();
        // Runs pending main-looper work so the RecyclerView has bound its rows; before that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.action_recycler_view);
        assertEquals(8, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(5);
        assertEquals("打滚", ((TextView) row.itemView.findViewById(R.id.item_action_text)).getText().toString());
        row.itemView.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so anything sent during setup does not affect the
        // assertion.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.by.ble.action.write", last.getAction());
        assertEquals("04 06", DogStandIn.hex(last.getByteArrayExtra("text")));
        a.findViewById(R.id.img_return_game).performClick();
        // The return image must finish this screen rather than start another.
        assertTrue(a.isFinishing());
    }
}
