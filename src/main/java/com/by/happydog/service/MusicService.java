/*
 * Plays a list of tracks in the background, driven by local broadcasts from the UI and the
 * media-button receiver. Each start reads the track index and mode from the application object. It
 * builds the list either from .mp3 files under the public happydog folder or from database rows
 * for the current category, then requests audio focus and plays. play resets the player and
 * prepares asynchronously; onPrepared starts playback, enables auto-advance and starts a
 * one-second timer. That timer posts messages to the main-thread handler, which turns them into
 * status broadcasts. Calls and focus changes pause and resume playback, and the index wraps at
 * both ends.
 */
package com.by.happydog.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.bean.CategoryListBean;
import com.by.happydog.bean.CategoryListBeanDao;
import com.by.happydog.receiver.MediaButtonIntentReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 真正实现音乐播放的服务
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;
    private List<CategoryListBean> playlist;
    /**
     * -1 means no track is chosen, and playPrevious and next do nothing while it stays -1.
     */
    private int index = -1;
    /**
     * Set when the user pauses through the PLAY toggle. While it is true, regaining audio focus
     * does not resume playback.
     */
    private boolean pausedByUser;
    private AudioManager mAudioManager;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Marks a pause caused by a ringing or answered call, so only those pauses are resumed when
     * the call ends.
     */
    private boolean pausedByCall = false;
    private TimerTask progressTask;
    private BaseApplication application;
    private CategoryListBeanDao categoryDao;
    private BroadcastReceiver controlReceiver;
    private ArrayList<File> localFiles;
    /**
     * When true, index points into localFiles; otherwise it points into playlist.
     */
    private boolean isLocalMode;
    /**
     * Written by checkLocalFile and read straight after by play, so it holds the path from the
     * most recent successful check.
     */
    private String mp3Path;
    /**
     * Cleared on start and on manual skips, and set in onPrepared. onCompletion advances only
     * while it is true.
     */
    private boolean autoPlayNext;
    private ComponentName mediaButtonComponent;
    /**
     * True after a STOP, telling resume to call prepareAsync instead of start.
     */
    private boolean stopped;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing call pauses playback only if ringer volume is above zero. On a silenced
            // phone the music keeps playing until the call is answered.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int volume = am.getStreamVolume(AudioManager.STREAM_RING);
                if (volume > 0 && null != mediaPlayer && mediaPlayer.isPlaying()) {
                    pausedByCall = true;
                    pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    pausedByCall = true;
                    pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (pausedByCall) {
                    resume();
                    pausedByCall = false;
                }
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Only permanent loss pauses. Transient loss and ducking fall to default and leave
                // playback running.
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Regained focus resumes playback unless the user paused it by hand.
                    if (!pausedByUser) {
                        resume();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // 注册电话状态监听器
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // The listener stays registered for the service's lifetime and is removed with LISTEN_NONE
        // in onDestroy.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // One player is reused for every track, and play resets it before each new source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        controlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "action.by.intent.PLAY":
                        // PLAY toggles. Pausing sets pausedByUser, while resuming clears it and
                        // goes through resume so a stopped player is prepared again.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            pausedByUser = true;
                        } else {
                            pausedByUser = false;
                            resume();
                        }
                        break;
                    case "action.by.intent.STOP":
                        if (mediaPlayer.isPlaying()) {
                            // Only the flag records the stop; a stopped player can't simply be
                            // started, so resume checks it.
                            mediaPlayer.stop();
                            stopped = true;
                        }
                        break;
                    case "action.by.intent.PAUSE":
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        break;
                    case "action.by.intent.ABOVE":
                        autoPlayNext = false;
                        playPrevious();
                        break;
                    case "action.by.intent.NEXT":
                        autoPlayNext = false;
                        next();
                        break;
                    case "action.by.intent.SEEK":
                        // The target is in milliseconds, the same unit the progress broadcasts
                        // report.
                        int p = intent.getIntExtra("touchProgress", -1);
                        mediaPlayer.seekTo(p);
                        break;
                    case "action.by.intent.PROGRESS":
                        if (mediaPlayer.isPlaying()) {
                            // A PROGRESS request while playing is answered 100 ms later with a
                            // playing broadcast carrying the index, not a position.
                            handler.sendEmptyMessageDelayed(3,100);
                        }
                        break;
                    case "action.by.intent.CHOOSE":
                        int index = intent.getIntExtra("index", -1);
                        // Choosing the index already current is ignored. Any other index becomes
                        // current and starts playing.
                        if (index != MusicService.this.index) {
                            MusicService.this.index = index;
                            play();
                        }
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        // Bluetooth turning off pauses playback without setting pausedByUser, so a
                        // later focus gain can resume it.
                        if (state == BluetoothAdapter.STATE_OFF) {
                            if (mediaPlayer.isPlaying()){
                                mediaPlayer.pause();
                            }
                        }
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.by.intent.SEEK");
        filter.addAction("action.by.intent.PLAY");
        filter.addAction("action.by.intent.STOP");
        filter.addAction("action.by.intent.PAUSE");
        filter.addAction("action.by.intent.ABOVE");
        filter.addAction("action.by.intent.NEXT");
        filter.addAction("action.by.intent.PROGRESS");
        filter.addAction("action.by.intent.CHOOSE");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered on the local manager for control actions and on the context
        // for the Bluetooth state action, which the system sends globally. Both registrations are
        // undone in onDestroy.
        localBroadcastManager.registerReceiver(controlReceiver, filter);
        registerReceiver(controlReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command reloads index, mode and list from the application object, so callers
        // set those before starting the service.
        autoPlayNext = false;
        application = BaseApplication.getInstance();
        index = application.getSongIndex();
        isLocalMode = application.isLocalMode();
        if (isLocalMode) {
            localFiles = new ArrayList<>();
            // The file list is rebuilt on each start in listFiles order, which is not sorted, so
            // an index may point to a different file after a rescan.
            scanDirectory(Environment.getExternalStoragePublicDirectory("happydog"));
        } else {
            categoryDao = application.getDaoSession().getCategoryListBeanDao();
            int categoryId = application.getCategoryId();
            // 歌曲列表
            List<CategoryListBean> tracks = categoryDao.queryBuilder().where(CategoryListBeanDao.Properties.Cat.eq(categoryId)).build().list();
            // An empty query keeps the previous playlist, which is still null on a first start.
            if (tracks.size() > 0) {
                playlist = tracks;
            }
        }
        // 音乐焦点监听
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        int result = mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Playback starts only if focus is granted immediately.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            play();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Recurses into visible subdirectories and collects visible files whose names end in .mp3,
     * case-sensitive. A null listing is skipped.
     */
    private void scanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    scanDirectory(file);
                } else {
                    if (!file.isHidden()) {
                        if (file.getName().endsWith(".mp3")) {
                            localFiles.add(file);
                            Log.d("haha", "fileScan: " + file.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Abandoning focus also nulls mAudioManager, so onDestroy unregisters the media button before
     * calling this.
     */
    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
            mAudioManager = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished track advances, wrapping at the end, only if it began playing through
        // onPrepared since the last manual skip.
        if (autoPlayNext){
            next();
        }
    }

    /**
     * Re-registers the media button and requests focus without checking the result, then resets
     * the player, picks the source for index and prepares asynchronously. Local mode drops the
     * last four characters, the .mp3 extension, for the display name. Otherwise a downloaded copy
     * named after the track is used before the URL. An exception such as an out-of-range index is
     * only printed, leaving the player reset.
     */
    public void play() {

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The current-track broadcast goes out before the new source is set and carries the new
        // index.
        handler.sendEmptyMessage(1);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            stopped = false;
        }
        try {
            if (mediaPlayer != null) {
                String fileName = null;
                if (isLocalMode) {
                    File localFile = localFiles.get(index);
                    fileName = localFile.getName().substring(0,localFile.getName().length()-4);
                    mediaPlayer.setDataSource(localFile.getAbsolutePath());
                } else {
                    fileName = playlist.get(index).getName();
                    // Apostrophes are removed from the name used both for the file lookup and as
                    // the stored song name.
                    fileName = fileName.replace("'", "");
                    boolean local = checkLocalFile(fileName);
                    if (local) {
                        mediaPlayer.setDataSource(mp3Path);
                    } else {
                        String url = playlist.get(index).getUrl();
                        // Every occurrence of https in the URL becomes http before it is given to
                        // the player.
                        url = url.replace("https","http");
                        Log.d("haha", "play: "+url);
                        mediaPlayer.setDataSource(url);
                    }
                }
                // Name and index are stored before preparing, so they show the chosen track even
                // if preparation later fails.
                application.setSongName(fileName);
                application.setSongIndex(index);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for happydog/<name>.mp3 in public external storage and, if it exists, leaves its path
     * in mp3Path. A miss leaves mp3Path unchanged.
     */
    public boolean checkLocalFile(String fileName) {
        boolean isExist = false;
        try {
            File file = Environment.getExternalStoragePublicDirectory("happydog/" + fileName + ".mp3");
            if (file.exists()) {
                mp3Path = file.getAbsolutePath();
                isExist = true;
            }
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Like play, this re-registers the media button and requests focus without checking the
     * result.
     */
    public void resume() {
        // 获取音频管理器
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 申请Audio Focus
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (null != mediaPlayer && stopped) {
            // A stopped player must be prepared again; onPrepared starts it.
            stopped = false;
            mediaPlayer.prepareAsync();
        } else if (null != mediaPlayer) {
            // A paused player restarts in place. The timer is rebuilt because pause leaves it
            // running, and a playing broadcast follows.
            mediaPlayer.start();
            // 重新启动进度更新线程
            startProgressTimer();
            handler.sendEmptyMessage(3);
        }
    }


    private void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // The current-track broadcast is sent even if nothing was playing.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Cancels any earlier timer and task before scheduling a new pair, so only one ticks. Each
     * second it posts a progress message while playing and a current-track message otherwise.
     */
    public void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask.cancel();
            progressTask = null;
        }
        progressTimer = new Timer();
        progressTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread and only posts to the handler, which reads the player
                // on the main thread.
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        progressTimer.schedule(progressTask, 0, 1000);
    }


    public void playPrevious() {
        if (index != -1) {
            // Going back from the first track wraps to the last track of whichever list is active.
            if (index - 1 == -1) {
                if (isLocalMode){
                    index = localFiles.size() - 1;
                }else {
                    index = playlist.size() - 1;
                }
            } else {
                --index;
            }
            application.setSongIndex(index);
            play();
        }
    }

    public void next() {
        // Cleared first, so a completion before the next track is prepared can't advance again.
        autoPlayNext = false;
        if (index != -1) {
            if (isLocalMode) {
                if (localFiles != null) {
                    int size = localFiles.size();
                    // Stepping past the last track wraps to 0. With 5 tracks, index 4 becomes 0
                    // and index 2 becomes 3.
                    if (index + 1 == size) {
                        index = 0;
                    } else {
                        ++index;
                    }
                    play();
                    application.setSongIndex(index);
                }

            } else {
                if (playlist != null) {
                    int size = playlist.size();
                    if (index + 1 == size) {
                        index = 0;
                    } else {
                        ++index;
                    }
                    play();
                    application.setSongIndex(index);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers go first so no control action arrives mid-teardown. The timer and queued
        // handler messages follow, then the player is stopped, reset and released. The media
        // button is unregistered before releaseAudioFocus nulls mAudioManager.
        if (controlReceiver != null) {
            localBroadcastManager.unregisterReceiver(controlReceiver);
            unregisterReceiver(controlReceiver);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (mAudioManager != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        }
        // 销毁前释放音频焦点
        releaseAudioFocus();
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes the player call onCompletion after an error, which advances if
        // autoPlayNext is set.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached both after play and after a resume from stop. It enables auto-advance, announces
        // playback and starts progress ticks.
        mediaPlayer.start();
        autoPlayNext = true;
        handler.sendEmptyMessage(3);
        startProgressTimer();
    }

    // 1: 当前曲目, 2: 播放进度, 3: 正在播放
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 and message 3 carry the index, and message 2 carries the current position
            // and duration in milliseconds.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent("action.by.intent.CURRENT_MUSIC");
                    intent.putExtra("playPosition", index);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case 2:
                    Intent intent1 = new Intent("action.by.intent.ACTIVITY_PROGRESS");
                    int p = mediaPlayer.getCurrentPosition();
                    int maxP = mediaPlayer.getDuration();
                    intent1.putExtra("progress", p);
                    intent1.putExtra("max", maxP);
                    localBroadcastManager.sendBroadcast(intent1);
                    break;
                case 3:
                    Intent intent2 = new Intent("action.by.intent.ACTIVITY_PLAYING");
                    intent2.putExtra("playPosition", index);
                    localBroadcastManager.sendBroadcast(intent2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Initialized to null before onCreate along with the other fields. It stays null until the
     * first track is prepared or resumed.
     */
    private Timer progressTimer = null;

}
