/*
 * Holds process-wide state in one object that Android creates before any screen. The instance
 * stores itself as a static singleton in onCreate, and screens add themselves to a list that exit
 * later finishes. The database session is opened the first time it is asked for. Plain fields
 * carry playback, category and service flags that one screen sets and another reads. None of these
 * fields are saved, so they go back to their defaults when the process starts again.
 */
package com.by.happydog.activity;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.by.happydog.bean.DaoMaster;
import com.by.happydog.bean.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: holds the state the screens and services share, the open activities and
 * the database session.
 */
public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null if it is called before the framework has
     * created the application.
     */
    private static BaseApplication instance;
    /**
     * Grows with each addActivity call and nothing here removes entries, so an activity added
     * twice appears twice.
     */
    private List<Activity> activities = new ArrayList<>();
    private DaoSession daoSession;

    private boolean serviceRunning;
    private String targetDeviceName;
    private BluetoothDevice bluetoothDevice;
    // 故事分类
    private String categoryName;
    private int categoryId;
    // 当前播放的歌曲名
    private String songName;
    // 当前播放的歌曲下标
    private int songIndex;
    // 是否播放已下载的文件
    private boolean localMode;
    // 编程动作是否正在播放
    private boolean programmePlaying;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every activity added so far.
     */
    public void exit() {
        // Walks the activities in the order they were added; finish only asks each one to close,
        // so this returns before they are destroyed.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Opens the database "happydog.db" on the first call and keeps the session. The session keeps
     * no identity scope: the screens change the objects a query gives them as their own.
     */
    public DaoSession getDaoSession() {
        // The first call opens the file, or creates it with all tables; later calls return the
        // same session, so every screen shares one connection.
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "happydog.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        }
        return daoSession;
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    public void setTargetDeviceName(String targetDeviceName) {
        this.targetDeviceName = targetDeviceName;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongIndex() {
        return songIndex;
    }

    public void setSongIndex(int songIndex) {
        this.songIndex = songIndex;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isProgrammePlaying() {
        return programmePlaying;
    }

    public void setProgrammePlaying(boolean programmePlaying) {
        this.programmePlaying = programmePlaying;
    }
}
