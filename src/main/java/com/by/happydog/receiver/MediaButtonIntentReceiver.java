/*
 * Turns hardware media-button broadcasts into in-process local broadcasts for the player. A down
 * press of the headset hook or play/pause key sends the PLAY action. The pause and stop keys both
 * send the PAUSE action on their down press. Both actions go through the local broadcast manager
 * that the music service listens on.
 */
package com.by.happydog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private LocalBroadcastManager localBroadcastManager;
    @Override
    public void onReceive(Context ctx, Intent intent) {
        String intentAction = intent.getAction();
        if (!intentAction.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int keycode = event.getKeyCode();
        int action = event.getAction();
        // Hook and play/pause events pass this check on both up and down, and the switch then acts
        // only on down. Any other key passes only on its down event, so each press triggers at
        // most one broadcast.
        if (keycode != KeyEvent.KEYCODE_HEADSETHOOK && keycode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && action != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keycode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (action == KeyEvent.ACTION_DOWN) {
                    Intent i = new Intent("action.by.intent.PLAY");
                    // The manager is fetched from the receiver's context on every press, and the
                    // field carries nothing between broadcasts.
                    localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
                    localBroadcastManager.sendBroadcast(i);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                Intent i = new Intent("action.by.intent.PAUSE");
                localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
                localBroadcastManager.sendBroadcast(i);
            }
                break;
            // Stop maps to the same PAUSE action as the pause key, so the player is paused in
            // place rather than stopped.
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                Intent i = new Intent("action.by.intent.PAUSE");
                localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
                localBroadcastManager.sendBroadcast(i);
            }
                break;
        }
    }
}
