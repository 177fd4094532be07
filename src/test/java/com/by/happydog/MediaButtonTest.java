/*
 * Drives MusicService with system media-button broadcasts and reads its play state back over
 * LocalBroadcastManager. The test stores one track under category 3, starts the service, then
 * sends a lone pause key-down, a headset-hook press and a play/pause press, expecting playing,
 * paused, playing, paused. isPlaying resets the counter, sends a PROGRESS request, and counts the
 * ACTIVITY_PLAYING broadcasts that the receiver registered in the test picks up.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.bean.CategoryListBean;
import com.by.happydog.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {
    private final AppHost host = new AppHost();
    private final LocalBroadcastManager local = LocalBroadcastManager.getInstance(host.app);
    /**
     * Count of ACTIVITY_PLAYING broadcasts since isPlaying last reset it; only the receiver
     * registered in the test increments it.
     */
    private int playing;

    /** The player answers a progress request with "playing" only while it plays. */
    private boolean isPlaying() {
        // Reset before each request so replies to an earlier request cannot count toward this one.
        playing = 0;
        local.sendBroadcast(new Intent("action.by.intent.PROGRESS"));
        host.step(200);
        return playing > 0;
    }

    /** A key press as a headset sends it: down, then up. */
    private void press(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Sent through the application's sendBroadcast, not the local manager, as a media
            // button arrives from the system.
            host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        host.settle();
    }

    @Test public void mediaPauseKeyPausesAndPlayPauseKeysToggle() {
        BaseApplication app = (BaseApplication) host.app;
        app.getDaoSession().getCategoryListBeanDao().insert(new CategoryListBean(null, 3, 0, "Counting Sheep",
                "http://music.example/media/track3.mp3"));
        app.setCategoryId(3);
        local.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                playing++;
            }
        }, new IntentFilter("action.by.intent.ACTIVITY_PLAYING"));
        app.startService(new Intent(app, MusicService.class));
        host.settle();
        assertEquals(true, isPlaying());
        // Only a key-down is sent here, unlike press, so the service must pause on the down event
        // alone.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        host.settle();
        assertEquals(false, isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(true, isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(false, isPlaying());
        app.stopService(new Intent(app, MusicService.class));
        host.settle();
    }
}
