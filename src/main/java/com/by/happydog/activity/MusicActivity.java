/*
 * Shows the stories of one category, plays them through MusicService, and downloads them into the
 * happydog folder on external storage. The list is rebuilt on every resume. setupViews fills it
 * from the local database cache, loadOnlineMusic adds the current category's online items and
 * caches new ones, and init registers the receiver for progress, playing and track-change updates.
 * Commands go out as local broadcasts (play, previous, next, seek) or as startService with an
 * index. Aria reports download start and completion back to this activity. A popup lists
 * downloaded mp3 files for local playback or deletion.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.by.happydog.R;
import com.by.happydog.api.MusicService2;
import com.by.happydog.adapter.DownLoadMusicListAdapter;
import com.by.happydog.adapter.StoryListAdapter;
import com.by.happydog.bean.CategoryListBean;
import com.by.happydog.bean.CategoryListBeanDao;
import com.by.happydog.bean.OnlineMusic;
import com.by.happydog.prefs.CommonUtils;
import com.by.happydog.prefs.SharedPrefsHelper;
import com.by.happydog.service.MusicService;
import com.by.happydog.view.AlwaysMarqueeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles its own button clicks, and item and child clicks from both the story adapter and the
 * downloaded-files adapter.
 */
public class MusicActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.music_return)
    ImageView musicReturn;
    @BindView(R.id.previous_music)
    ImageView previousMusic;
    @BindView(R.id.play_music)
    ImageView playMusic;
    @BindView(R.id.next_music)
    ImageView nextMusic;
    @BindView(R.id.begin_music)
    TextView beginMusic;
    @BindView(R.id.progress_music)
    SeekBar progressMusic;
    @BindView(R.id.end_music)
    TextView endMusic;
    @BindView(R.id.music_volume_s)
    ImageView musicVolumeS;
    @BindView(R.id.volume_music)
    SeekBar volumeMusic;
    @BindView(R.id.music_volume_e)
    ImageView musicVolumeE;
    @BindView(R.id.img_downloaded)
    ImageView imgDownloaded;
    @BindView(R.id.story_list_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.txt_music_category)
    TextView txtMusicCategory;
    @BindView(R.id.txt_music_name)
    AlwaysMarqueeTextView txtMusicName;
    private LinearLayoutManager layoutManager;
    private CategoryListBeanDao categoryBeanDao;
    private MusicService2 apiService;
    private StoryListAdapter storyAdapter;
    private DownLoadMusicListAdapter downloadedAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private AudioManager mAudioManager;
    private BroadcastReceiver progressReceiver;
    /**
     * Reused for every startService call. Only its index extra changes between calls.
     */
    private Intent intent;
    /**
     * Read from the application on each resume, and written back there whenever playback starts.
     */
    private int categoryId;
    /**
     * This screen's view of whether playback is running. It decides which icon the play button
     * shows.
     */
    private boolean playing;
    /**
     * True while the user drags the progress bar, so that service progress updates do not move the
     * thumb under the finger.
     */
    private boolean progressTracking;
    private List<CategoryListBean> categoryBeans;
    /**
     * List positions whose download was already started in this activity instance.
     */
    private List<Integer> downloadedPositions;
    /**
     * Application object that holds category, song name, song index and local mode across screens.
     */
    private BaseApplication baseApplication;
    /**
     * The most recent popup of any of the three kinds. Its click lambdas dismiss whatever instance
     * this field holds at click time.
     */
    private PopupWindow popupWindow;
    private View errorView;
    private ArrayList<File> downloadedFiles;
    /**
     * Scratch flag for the name-duplicate checks. Each check resets it to false after a match, so
     * it starts false for the next item.
     */
    private boolean itemExists;
    private AnimationDrawable frameAnimation;
    /**
     * Absolute path of the last file that isMusicDownloaded found.
     */
    private String localPath;
    /**
     * Subscription of the latest online request, kept so onPause can cancel it.
     */
    private Disposable onlineDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // Registers this activity with Aria so its annotated download callbacks are called.
        Aria.download(this).register();
        ButterKnife.bind(this);
        // Created here rather than in onResume, so started downloads stay recorded across pause
        // and resume.
        downloadedPositions = new ArrayList<>();
        intent = new Intent(MusicActivity.this, MusicService.class);
        baseApplication = BaseApplication.getInstance();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 发送暂停命令
     */
    private void sendPauseCommand() {
        // A global broadcast, unlike the local broadcasts this class uses to talk to its own
        // service. It asks any receiver of this action to pause.
        Intent intent = new Intent();
        intent.setAction("com.android.music.musicservicecommand.pause");
        intent.putExtra("command", "pause");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        // Runs first on every resume, before this screen shows its own playback state.
        sendPauseCommand();
        // Category data is read from the application on every resume, so a category chosen on
        // another screen is picked up when this one returns.
        categoryBeanDao = baseApplication.getDaoSession().getCategoryListBeanDao();
        categoryId = baseApplication.getCategoryId();
        String categoryName = baseApplication.getCategoryName();
        if (categoryName != null) {
            txtMusicCategory.setText(categoryName);
        }
        String songName = baseApplication.getSongName();
        if (songName != null) {
            txtMusicName.setText(songName);
        }

        // A fresh list on every resume. The adapter built in setupViews therefore starts empty and
        // is refilled from the cache and the network.
        categoryBeans = new ArrayList<>();
        setupViews();
        loadOnlineMusic();
        // init assigns localBroadcastManager, so it must run before the broadcast below. On the
        // first resume that field is still null until init runs.
        init();
        // Sent only after the receiver is registered, so any ACTIVITY_PROGRESS sent in reply can
        // be received.
        Intent intent = new Intent("action.by.intent.PROGRESS");
        localBroadcastManager.sendBroadcast(intent);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Undoes what onResume set up; the next resume registers and loads again.
        localBroadcastManager.unregisterReceiver(progressReceiver);
        // Stops onNext from touching the adapter and the DAO after the screen is paused. The field
        // is null until the first subscription.
        if (onlineDisposable != null) {
            onlineDisposable.dispose();
        }
        super.onPause();
    }

    /**
     * 进行广播的注册
     */
    public void init() {
        // A new receiver is registered on every resume; onPause unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager delivers to receivers on the main thread, so this receiver can
        // update views directly.
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "action.by.intent.ACTIVITY_PROGRESS":
                            // While the user is dragging, service progress is ignored. The bar
                            // keeps the finger's position until the seek is sent.
                            if (!progressTracking) {
                                // Progress and max come in the same units and are read as
                                // milliseconds below. A missing extra yields -1.
                                int nowProgress = intent.getIntExtra("progress", -1);
                                int musicTotalProgress = intent.getIntExtra("max", -1);
                                // Max is set before progress, so a position beyond the old max is
                                // not clamped to it.
                                progressMusic.setMax(musicTotalProgress);
                                progressMusic.setProgress(nowProgress);
                                Date date = new Date(nowProgress);
                                Date date1 = new Date(musicTotalProgress);
                                // The values are formatted as time since epoch. For example,
                                // 125000 gives 02:05 when the default time zone's offset is a
                                // whole number of hours.
                                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

                                beginMusic.setText(sdf.format(date));
                                endMusic.setText(sdf.format(date1));
                            }
                            break;
                        // A track change: the button goes back to the play icon, and the title
                        // comes from the song name held by the application.
                        case "action.by.intent.CURRENT_MUSIC":
                            playing = false;
                            playMusic.setImageResource(R.drawable.btn_music_play);
                            String songName = baseApplication.getSongName();
                            txtMusicName.setText(songName);
                            break;
                        // Playback is running, so the button shows the pause icon.
                        case "action.by.intent.ACTIVITY_PLAYING":
                            playing = true;
                            playMusic.setImageResource(R.mipmap.list_btn_suspend);
                            break;
                        // A download finished. Redrawing the list lets the rows reflect it.
                        case "action.by.intent.DOWNLOAD":
                            storyAdapter.notifyDataSetChanged();
                            Log.d("haha", "onReceive: 成功");
                            break;
                    }
                }
            }
        };
        // Only these four actions reach the receiver. The PROGRESS, SEEK, PLAY, NEXT and ABOVE
        // broadcasts this class sends are for other receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.by.intent.ACTIVITY_PROGRESS");
        filter.addAction("action.by.intent.CURRENT_MUSIC");
        filter.addAction("action.by.intent.ACTIVITY_PLAYING");
        filter.addAction("action.by.intent.DOWNLOAD");
        localBroadcastManager.registerReceiver(progressReceiver, filter);
    }

    /**
     * Sets up both seek bars, builds a new story adapter over categoryBeans, fills it from the
     * database cache, and prepares the frame animation. It must run before loadOnlineMusic, which
     * uses storyAdapter.
     */
    private void setupViews() {
        //播放音乐的音量
        if (mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeMusic.setMax(max);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeMusic.setProgress(currentVolume);
        }
        progressMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Date date = new Date(progress);
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                beginMusic.setText(sdf.format(date));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Incoming progress updates are suppressed until the finger lifts.
                progressTracking = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released position is sent in the units of the max last received from the
                // service. Tracking is cleared only after the seek is sent.
                int touchProgress = seekBar.getProgress();
                Intent intent = new Intent("action.by.intent.SEEK");
                intent.putExtra("touchProgress", touchProgress);
                localBroadcastManager.sendBroadcast(intent);
                progressTracking = false;
            }
        });
        volumeMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /*当调节进度时,根据进度调整音量*/
                // Setting the bar's own progress again is a no-op when the value is unchanged, so
                // it does not loop back into this listener.
                volumeMusic.setProgress(progress);
                if (mAudioManager != null) {
                    // FLAG_PLAY_SOUND plays a feedback tone for each change.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                volumeMusic.setProgress(currentProgress);
                if (mAudioManager != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentProgress, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        storyAdapter = new StoryListAdapter(R.layout.item_music, categoryBeans);
        mRecycler.setAdapter(storyAdapter);
        storyAdapter.setOnItemClickListener(this);
        storyAdapter.setOnItemChildClickListener(this);
        // Inflated with the list's parent for layout params but not attached to it. A click on
        // this view retries the online load.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecycler.getParent(), false);
        errorView.setOnClickListener(v -> loadOnlineMusic());
        // The loading view stays as the empty view until items arrive or onError swaps in
        // errorView.
        storyAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRecycler.getParent());
        List<CategoryListBean> cached = categoryBeanDao.queryBuilder()
                .where(CategoryListBeanDao.Properties.Cat.eq(categoryId))
                .build().list();
        if (cached.size() > 0) {
            List<CategoryListBean> data = storyAdapter.getData();
            // Each cached item is compared by name with every row already in the adapter,
            // including rows added earlier in this loop. For example, cached A, B, A adds A and B.
            // The second A sets itemExists, is skipped, and resets the flag.
            for (CategoryListBean categoryListBean : cached) {
                for (int i = 0; i < data.size(); i++) {
                    if (categoryListBean.getName().equals(data.get(i).getName())) {
                        itemExists = true;
                    }
                }
                if (!itemExists) {
                    storyAdapter.addData(categoryListBean);
                } else {
                    itemExists = false;
                }
            }
        }

        // Four frames of 200 ms each, looping, so one cycle lasts 800 ms.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.mipmap.donghua_1), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.mipmap.donghua_2), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.mipmap.donghua_3), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.mipmap.donghua_4), 200);
        frameAnimation.setOneShot(false);
    }

    /**
     * 修改音量大小
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A volume key changes the music stream by one system step and moves the bar by one to
        // match. The bar's listener then sets the stream to the bar's value. SeekBar clamps the
        // new progress, so at the top or bottom the extra step has no effect. Returning true keeps
        // the key from default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://音量加
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                int progressAdd = volumeMusic.getProgress();
                progressAdd += 1;
                volumeMusic.setProgress(progressAdd);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                int progressLow = volumeMusic.getProgress();
                progressLow -= 1;
                volumeMusic.setProgress(progressLow);

                break;
            default:
                // Keys other than volume keep their default handling.
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 开启service,开始播放音乐
     */
    private void startPlayback(int position) {
        // Saves the current category in the application, next to the song index and local mode
        // that each caller has already set.
        baseApplication.setCategoryId(categoryId);
        // Overwrites the index extra on the shared intent, so each startService carries the latest
        // position.
        intent.putExtra("index", position);
        startService(intent);
    }

    /**
     * 得到网络上的数据
     */
    private void loadOnlineMusic() {
        // Shows the loading view again. This matters when a click on errorView retries the load.
        storyAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRecycler.getParent());
        // A new Retrofit client and service are built on every call, including retries.
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://music.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        apiService = retrofit.create(MusicService2.class);
        // The day of the month (1 to 31) is the request parameter.
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Observer<OnlineMusic> observer = new Observer<OnlineMusic>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onPause can dispose of the request.
                onlineDisposable = d;
            }

            @Override
            public void onNext(OnlineMusic onlineMusic) {
                // Only a response code of 200 is processed. Any other code leaves the list
                // unchanged.
                if (onlineMusic.getRc() == 200) {
                    List<CategoryListBean> categoryList = onlineMusic.
                            getData()
                            .getCategoryList();
                    for (CategoryListBean categoryListBean : categoryList) {
                        // The response can hold several categories. Only items of the current
                        // category are stored and shown.
                        if (categoryListBean.getCat() == categoryId) {
                            String musicName = categoryListBean.getName();
                            // The database duplicate check matches by name alone, across all
                            // categories. Items with empty names are not inserted.
                            List<CategoryListBean> list = categoryBeanDao.queryBuilder()
                                    .where(CategoryListBeanDao.Properties.Name.eq(
                                            musicName
                                    ))
                                    .build().list();
                            if (list.size() == 0 && musicName.length() > 0) {
                                categoryBeanDao.insert(categoryListBean);
                            }
                            // The same name check as the cache merge, so an item that is both
                            // cached and online appears once.
                            List<CategoryListBean> storyAdapterData = storyAdapter.getData();
                            for (int i = 0; i < storyAdapterData.size(); i++) {
                                if (musicName.equals(storyAdapterData.get(i).getName())) {
                                    itemExists = true;
                                }
                            }
                            if (!itemExists) {
                                storyAdapter.addData(categoryListBean);
                            } else {
                                itemExists = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Replaces the loading view with errorView, whose click calls this method again.
                storyAdapter.setEmptyView(errorView);
            }

            @Override
            public void onComplete() {

            }
        };

        // subscribeOn runs the request on the io scheduler. observeOn returns the callbacks to the
        // main thread, where the adapter and DAO are used. Swapping these two operators would not
        // change that.
        apiService.getOnlineMusic(curDay)
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中执行
                .subscribeOn(Schedulers.io()) //在子线程中执行
                .subscribe(observer);
    }

    /**
     * 点击item播放音乐
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A downloaded item plays at once. Otherwise a network is required. On mobile data the
        // warning popup appears unless the net preference is 1, which its do-not-remind choice
        // stores. If the network type is null, nothing happens.
        if (isMusicDownloaded(((StoryListAdapter) adapter).getItem(position).getName())) {
            txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
            baseApplication.setSongIndex(position);
            baseApplication.setLocalMode(false);
            startPlayback(position);
        } else {
            if (CommonUtils.isNetworkAvailable(this)) {
                // 0 means the mobile-data warning for playing is still on.
                int netWarning = (int) SharedPrefsHelper.getValue(this, "net", 0);
                String networkType = CommonUtils.getNetworkType(this);
                if (networkType != null) {
                    if (networkType.equals("2G/3G/4G网络")) {
                        if (netWarning == 0) {
                            Toast.makeText(baseApplication, "当前处于2G/3G/4G网络，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            showNetworkWarning(adapter, position);
                        } else {
                            txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
                            baseApplication.setSongIndex(position);
                            baseApplication.setLocalMode(false);
                            startPlayback(position);
                        }
                    } else {
                        txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
                        baseApplication.setSongIndex(position);
                        baseApplication.setLocalMode(false);
                        startPlayback(position);
                    }
                }
            } else {
                Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 列表子项点击:播放、下载或删除音乐
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters send child clicks here, so the adapter's type decides which set of view
        // ids applies.
        if (adapter instanceof StoryListAdapter) {
            switch (view.getId()) {
                case R.id.item_music_name:
                    // The same flow as onItemClick, for the name view of a row.
                    if (isMusicDownloaded(((StoryListAdapter) adapter).getItem(position).getName())) {
                        txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
                        baseApplication.setSongIndex(position);
                        baseApplication.setLocalMode(false);
                        startPlayback(position);
                    } else {
                        if (CommonUtils.isNetworkAvailable(this)) {
                            int netWarning = (int) SharedPrefsHelper.getValue(this, "net", 0);
                            String networkType = CommonUtils.getNetworkType(this);
                            if (networkType != null) {
                                if (networkType.equals("2G/3G/4G网络")) {
                                    if (netWarning == 0) {
                                        Toast.makeText(baseApplication, "当前处于2G/3G/4G网络，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                        showNetworkWarning(adapter, position);
                                    } else {
                                        txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
                                        baseApplication.setSongIndex(position);
                                        baseApplication.setLocalMode(false);
                                        startPlayback(position);
                                    }
                                } else {
                                    txtMusicName.setText(((StoryListAdapter) adapter).getItem(position).getName());
                                    baseApplication.setSongIndex(position);
                                    baseApplication.setLocalMode(false);
                                    startPlayback(position);
                                }
                            }
                        } else {
                            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.item_music_download:
                    if (CommonUtils.isNetworkAvailable(this)) {
                        // A separate preference from the play warning, so turning off one reminder
                        // leaves the other in place.
                        int netWarning = (int) SharedPrefsHelper.getValue(this, "download", 0);
                        String networkType = CommonUtils.getNetworkType(this);
                        if (networkType != null) {
                            if (networkType.equals("2G/3G/4G网络")) {
                                if (netWarning == 0) {
                                    Toast.makeText(baseApplication, "当前处于2G/3G/4G网络，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                    showDownloadNetworkWarning((StoryListAdapter) adapter, position);
                                } else {
                                    startDownload((StoryListAdapter) adapter, position);
                                }
                            } else {
                                startDownload((StoryListAdapter) adapter, position);
                            }
                        }
                    } else {
                        Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (adapter instanceof DownLoadMusicListAdapter) {
            switch (view.getId()) {
                case R.id.music_name:
                    String fileName = ((File) ((DownLoadMusicListAdapter) adapter).getItem(position)).getName();
                    // Drops the last four characters, the .mp3 suffix the scan requires. For
                    // example, song.mp3 becomes song.
                    String name = fileName.substring(0, fileName.length() - 4);
                    txtMusicName.setText(name);
                    baseApplication.setSongIndex(position);
                    // Local mode tells the service to play from the downloaded files, so position
                    // indexes that list and not the story list.
                    baseApplication.setLocalMode(true);
                    startPlayback(position);
                    // Here popupWindow holds the downloaded-files popup, which closes once a track
                    // is chosen.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.music_delete:
                    // The row is removed whenever the item is non-null, whatever delete returns.
                    File file = (File) adapter.getData().get(position);
                    if (file != null) {
                        file.delete();
                        adapter.remove(position);
                    }
                    break;
            }
        }
    }

    /**
     * 开始下载任务
     */
    private void startDownload(StoryListAdapter adapter, int position) {
        // Starts at most one download per list position per activity instance. The file is saved
        // as happydog/<name>.mp3 on external storage, and the row is then marked.
        if (downloadedPositions != null) {
            if (!(downloadedPositions.contains(position))) {
                // The position is recorded before the bean is checked, so a null item still blocks
                // later taps on that position.
                downloadedPositions.add(position);
                CategoryListBean bean = adapter.getItem(position);
                if (bean != null) {
                    String musicName = bean.getName();
                    String musicUrl = bean.getUrl();
                    // Single quotes are removed from both the name and the URL. isMusicDownloaded
                    // strips them the same way, so it finds the saved file.
                    String musicNameDL = musicName.replace("'", "");
                    String musicUrlDL = musicUrl.replace("'", "");
                    String downloadPath = Environment.getExternalStorageDirectory() + "/happydog/" + musicNameDL + ".mp3";
                    File musicDir = new File(Environment.getExternalStorageDirectory(), "happydog");
                    // The canonical-path check refuses a name that would resolve outside the
                    // folder, for example one containing ../.
                    if (isInsideFolder(musicDir, new File(downloadPath))) {
                        Aria.download(this)
                                .load(musicUrlDL)     //读取下载地址
                                .setDownloadPath(downloadPath)  //设置文件保存的完整路径
                                .start();   //启动下载
                    }
                }
                // Rewrites the row with idx 10086 through setData, after initAnimation, so that
                // position is redrawn. This runs even when the path check started no download.
                CategoryListBean item = storyAdapter.getData().get(position);
                item.setIdx(10086);
                storyAdapter.initAnimation(this);
                storyAdapter.setData(position, item);
            }
        }
    }

    /**
     * 下载开始
     */
    @Download.onTaskStart
    public void onTaskStart(DownloadTask task) {
        // Called by Aria through MusicActivity$$DownloadListenerProxy when a download starts. It
        // only logs.
        Log.d("haha", "开始: " + task.getDownloadEntity().getFileName());
    }

    @Download.onTaskComplete
    public void onTaskComplete(DownloadTask task) {
        Log.d("haha", "完成onTaskComplete: " + task.getDownloadEntity().getFileName());
        // Redraws the list so rows can reflect the finished file.
        storyAdapter.notifyDataSetChanged();
    }

    /**
     * 查看音乐是否已经下载好
     */
    public boolean isMusicDownloaded(String name) {
        // Returns true only when happydog/<name>.mp3 exists under the public external directory
        // and lies inside that folder. On a match it records the file's path in localPath. Any
        // exception yields false.
        boolean isExist = false;
        try {
            // Quotes are stripped so the name matches the file name written by startDownload.
            File file = Environment.getExternalStoragePublicDirectory("happydog/" + name.replace("'", "") + ".mp3");
            File musicDir = Environment.getExternalStoragePublicDirectory("happydog");
            if (isInsideFolder(musicDir, file) && file.exists()) {
                isExist = true;
                localPath = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return isExist;
    }

    /**
     * 判断文件是否位于指定目录内
     */
    private static boolean isInsideFolder(File base, File target) {
        // Compares canonical paths, which resolve .. and symbolic links. The trailing separator
        // stops a sibling such as happydog2 from matching happydog. An IOException counts as
        // outside.
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示流量提醒popup
     */
    private void showNetworkWarning(BaseQuickAdapter adapter, int position) {
        // Shows a full-screen popup for playing on mobile data with three choices: play, cancel,
        // or play and stop reminding. The lambdas read popupWindow only when clicked, so they
        // dismiss the popup assigned below.
        WindowManager wm = MusicActivity.this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View view = getLayoutInflater().inflate(R.layout.popup_net_notification, null);
        View txtContinue = view.findViewById(R.id.txt_continue);
        View txtNoPlay = view.findViewById(R.id.txt_no_play);
        View txtNoNotification = view.findViewById(R.id.txt_no_notification);
        txtContinue.setOnClickListener(v -> {
            CategoryListBean item = ((StoryListAdapter) adapter).getItem(position);
            // getItem returns null for an out-of-range position. In that case only the title
            // update is skipped.
            if (item != null) {
                txtMusicName.setText(item.getName());
            }
            baseApplication.setSongIndex(position);
            baseApplication.setLocalMode(false);
            startPlayback(position);
            popupWindow.dismiss();
        });
        txtNoPlay.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        txtNoNotification.setOnClickListener(v -> {
            CategoryListBean item = ((StoryListAdapter) adapter).getItem(position);
            if (item != null) {
                txtMusicName.setText(item.getName());
            }
            baseApplication.setSongIndex(position);
            baseApplication.setLocalMode(false);
            startPlayback(position);
            popupWindow.dismiss();
            // Stored after playback starts. Later taps on mobile data skip this popup.
            SharedPrefsHelper.putValue(this, "net", 1);
        });

        // A focusable popup the size of the display. Assigning the shared field replaces any
        // earlier popup reference.
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //居中显示
        popupWindow.showAtLocation(musicReturn,
                Gravity.CENTER, width, 0);
    }


    /**
     * The download counterpart of showNetworkWarning. Continue and do-not-remind both call
     * startDownload, and do-not-remind also stores download as 1.
     */
    private void showDownloadNetworkWarning(StoryListAdapter adapter, int position) {
        WindowManager wm = MusicActivity.this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View view = getLayoutInflater().inflate(R.layout.popup_download_net_notification, null);
        View txtContinue = view.findViewById(R.id.txt_continue);
        View txtNoPlay = view.findViewById(R.id.txt_no_play);
        View txtNoNotification = view.findViewById(R.id.txt_no_notification);
        txtContinue.setOnClickListener(v -> {
            startDownload(adapter, position);
            popupWindow.dismiss();
        });
        txtNoPlay.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        txtNoNotification.setOnClickListener(v -> {
            startDownload(adapter, position);
            popupWindow.dismiss();
            SharedPrefsHelper.putValue(this, "download", 1);
        });

        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //居中显示
        popupWindow.showAtLocation(musicReturn,
                Gravity.CENTER, width, 0);
    }

    /**
     * 显示已经下载好的音乐列表
     */
    private void showDownloadPopup() {
        // Builds a new list of downloaded files each time it opens, by scanning the happydog
        // folder. Its child clicks go to onItemChildClick for local play or deletion.
        WindowManager wm = MusicActivity.this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View view = getLayoutInflater().inflate(R.layout.popup_download_music, null);
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        RecyclerView mRecyclerPopupDownload = (RecyclerView) view.findViewById(R.id.action_list);
        ImageView actionReturn = (ImageView) view.findViewById(R.id.action_return);
        actionReturn.setOnClickListener(v1 -> {
            // The field is cleared after dismiss. The story list is redrawn because files may have
            // been deleted in the popup.
            if (null != popupWindow) {
                popupWindow.dismiss();
                popupWindow = null;
                if (storyAdapter != null) {
                    storyAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerPopupDownload.setLayoutManager(linearLayoutManager);
        // A new list for each popup, so opening it again does not pile up entries.
        downloadedFiles = new ArrayList<>();
        downloadedAdapter = new DownLoadMusicListAdapter(R.layout.popup_music_list, downloadedFiles);
        mRecyclerPopupDownload.setAdapter(downloadedAdapter);

        File externalStorageDirectory = Environment.getExternalStoragePublicDirectory("happydog");
        // The scan fills the adapter through addData before the popup is shown.
        scanMusicFiles(externalStorageDirectory);

        downloadedAdapter.setOnItemChildClickListener(this);
        downloadedAdapter.notifyDataSetChanged();
        //居中显示
        popupWindow.showAtLocation(imgDownloaded,
                Gravity.CENTER, width, 0);

    }

    /**
     * 利用递归来扫描音乐文件
     */
    private void scanMusicFiles(File file) {
        // Walks directories depth-first, skipping hidden directories and hidden files. It adds
        // files whose names end in .mp3, with case-sensitive matching. listFiles returns null for
        // a missing or unreadable folder, which adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File ff : files) {
                if (ff.isDirectory() && !ff.isHidden()) {
                    scanMusicFiles(ff);
                } else {
                    if (!ff.isHidden() && ff.getName().endsWith(".mp3")) {
                        downloadedAdapter.addData(ff);
                        Log.d("haha", "fileScan: " + ff.getName());

                    }
                }
            }
        }
    }

    /**
     * Play toggles the local flag and icon at once, then broadcasts PLAY. Later ACTIVITY_PLAYING
     * or CURRENT_MUSIC broadcasts set them again. Previous and next only broadcast.
     */
    @OnClick({R.id.music_return, R.id.previous_music, R.id.play_music, R.id.next_music, R.id.img_downloaded})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_return:
                finish();
                break;
            case R.id.img_downloaded:
                showDownloadPopup();
                break;
            case R.id.previous_music:
                Intent intent = new Intent("action.by.intent.ABOVE");
                localBroadcastManager.sendBroadcast(intent);
                break;
            case R.id.play_music:
                if (playing) {
                    playing = false;
                    playMusic.setImageResource(R.drawable.btn_music_play);
                } else {
                    playing = true;
                    playMusic.setImageResource(R.mipmap.list_btn_suspend);
                }

                Intent intent1 = new Intent("action.by.intent.PLAY");
                localBroadcastManager.sendBroadcast(intent1);
                break;
            case R.id.next_music:
                Intent intent2 = new Intent("action.by.intent.NEXT");
                localBroadcastManager.sendBroadcast(intent2);
                break;
        }
    }
}
