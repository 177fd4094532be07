/*
 * Exercises the story screens: MusicCategoryActivity opens MusicActivity, whose track list, player
 * and downloads are checked against the server started from ServerStandIn, the DAO cache, the
 * happydog preferences and the happydog folder on external storage. Every MediaPlayer created is
 * recorded through the ShadowMediaPlayer create listener, and player() reads the newest, so play
 * assertions concern the most recent track. Each test starts on Wi-Fi, opens the first category
 * with open, then drives rows through row and tap. tearDown stops MusicService before stopping the
 * server.
 */
package com.by.happydog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.activity.MusicActivity;
import com.by.happydog.activity.MusicCategoryActivity;
import com.by.happydog.adapter.StoryListAdapter;
import com.by.happydog.bean.CategoryListBean;
import com.by.happydog.bean.CategoryListBeanDao;
import com.by.happydog.service.MusicService;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.AppHost;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private static final String MEDIA = "http://music.example/media/track";
    /**
     * Filled by the create listener in setUp, in creation order; the last entry is the player in
     * use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ServerStandIn server;
    private AppHost host;
    private CategoryListBeanDao dao;
    private MusicActivity a;
    /**
     * Download folder; a finished download is expected as the track name plus ".mp3" inside it.
     */
    private File dir;

    @Before public void setUp() throws Exception {
        server = new ServerStandIn().start();
        host = new AppHost();
        // Set before any activity runs, so no player created later is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        dao = BaseApplication.getInstance().getDaoSession().getCategoryListBeanDao();
        dir = new File(Environment.getExternalStorageDirectory(), "happydog");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After public void tearDown() {
        host.app.stopService(new Intent(host.app, MusicService.class));
        host.follow();
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network CONNECTED and available, with the given type and subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Opens the story categories and taps the one at this position. */
    private void open(int position) {
        // Builds a new category screen on every call; the tapped cell must bring MusicActivity to
        // the front, or the cast below throws.
        MusicCategoryActivity categories = Robolectric.buildActivity(MusicCategoryActivity.class).setup().get();
        host.step(20);
        RecyclerView grid = categories.findViewById(R.id.music_recycler_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.step(50);
        a = (MusicActivity) host.current();
    }

    private List<String> names() {
        RecyclerView list = a.findViewById(R.id.story_list_recycler);
        // Names come from the adapter's data, so they give list order, whether or not a row has
        // been laid out.
        return ((StoryListAdapter) list.getAdapter()).getData().stream().map(CategoryListBean::getName).collect(Collectors.toList());
    }

    /**
     * id 0 returns the whole row, any other id a child of it; if the position has no bound holder
     * the lookup returns null and the call throws.
     */
    private View row(int position, int id) {
        host.step(20);
        View row = ((RecyclerView) a.findViewById(R.id.story_list_recycler)).findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private void tap(View v) {
        v.performClick();
        host.step(50);
    }

    private ShadowMediaPlayer player() {
        // Throws IndexOutOfBoundsException when no player has been created yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(int track) {
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(MEDIA + track + ".mp3"), player().getDataSource());
    }

    /** Waits (bounded) until the row's download has completed and the row is redrawn. */
    private void awaitDownload(int position) throws InterruptedException {
        // Up to 500 rounds of a 20 ms sleep plus host.step(10), about 10 s of real time; it ends
        // quietly on time-out and the caller's assertions then fail.
        for (int i = 0; i < 500 && row(position, R.id.item_music_download).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            host.step(10);
        }
    }

    /** An unfinished request keeps the stand-in server's one thread reading it, so other requests wait. */
    private static Socket holdServer() throws Exception {
        // Connects to the port in the http.proxyPort system property; no blank line follows the
        // request line, so the headers never end.
        Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort"));
        s.getOutputStream().write("GET /hold HTTP/1.1\r\n".getBytes());
        // Polls up to 500 times, 10 ms apart, for a thread whose stack holds
        // sun.net.httpserver.Request; the socket is returned even if none appears.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.stream(t)
                .anyMatch(f -> f.getClassName().equals("sun.net.httpserver.Request"))); i++) {
            Thread.sleep(10);
        }
        return s;
    }

    @Test public void categoryListsTheServerTracksATapPlaysOneAndADownloadWritesItsFile() throws Exception {
        open(0);
        assertEquals("经典故事", ((TextView) a.findViewById(R.id.txt_music_category)).getText().toString());
        assertEquals(Arrays.asList("Little Star", "The Moon Boat", "Sleepy Bear"), names());
        // Row 1 is the second of three server tracks, so track 2 must be playing.
        tap(row(1, 0));
        assertPlaying(2);
        try (Socket hold = holdServer()) {
            tap(row(0, R.id.item_music_download));
            // While the server is held, the download cannot finish, so the button can be seen
            // showing its AnimationDrawable.
            assertTrue(((ImageView) row(0, R.id.item_music_download)).getDrawable() instanceof AnimationDrawable);
            // The blank line ends the held request's headers, letting the server go on to the
            // queued download.
            hold.getOutputStream().write("\r\n".getBytes());
            awaitDownload(0);
        }
        assertEquals(View.GONE, row(0, R.id.item_music_download).getVisibility());
        // The saved file must match the server's media/track1.mp3 byte for byte and be named after
        // the track, Little Star.
        assertArrayEquals(Files.readAllBytes(new File(ServerStandIn.DATA, "media/track1.mp3").toPath()),
                Files.readAllBytes(new File(dir, "Little Star.mp3").toPath()));
    }

    @Test public void aStoryDownloadedAndDeletedCanBeDownloadedAgainFromANewScreen() throws Exception {
        open(0);
        tap(row(0, R.id.item_music_download));
        awaitDownload(0);
        tap(a.findViewById(R.id.img_downloaded));
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        host.step(20);
        // Row 0 of the downloaded list is the file just fetched; its delete button removes it
        // before the screen is left.
        tap(((RecyclerView) popup.getContentView().findViewById(R.id.action_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.music_delete));
        popup.dismiss();
        a.finish();
        open(0);
        tap(row(0, R.id.item_music_download));
        awaitDownload(0);
        // Two logged requests for track1 show the second screen fetched the file again instead of
        // treating it as present.
        assertEquals(2, server.log.stream().filter(l -> l.contains("track1")).count());
        assertTrue(new File(dir, "Little Star.mp3").exists());
    }

    @Test public void cachedAndServerTracksMergeWithoutANameTwice() {
        // Little Star repeats a name the server also sends; Cached Only is known only to the
        // cache.
        dao.insert(new CategoryListBean(null, 1, 0, "Little Star", MEDIA + "1.mp3"));
        dao.insert(new CategoryListBean(null, 1, 9, "Cached Only", MEDIA + "3.mp3"));
        open(0);
        // Cached entries come first, then server tracks whose names were not cached, and Little
        // Star is stored only once.
        assertEquals(Arrays.asList("Little Star", "Cached Only", "The Moon Boat", "Sleepy Bear"), names());
        assertEquals(1, dao.queryBuilder().where(CategoryListBeanDao.Properties.Name.eq("Little Star")).count());
    }

    @Test public void aNameWithDotDotIsNotDownloadedOutsideTheFolder() throws Exception {
        // Inserted with a name that would point above the download folder; it sorts first in the
        // list.
        dao.insert(new CategoryListBean(null, 1, 9, "../escape", MEDIA + "2.mp3"));
        open(0);
        assertEquals("../escape", names().get(0));
        tap(row(0, R.id.item_music_download));
        tap(row(1, R.id.item_music_download));
        // Only row 1 is awaited; row 0's download must never reach the server.
        awaitDownload(1);
        assertTrue(new File(dir, "Little Star.mp3").exists());
        // new File(dir, "../escape.mp3") resolves to the storage directory above the folder.
        assertFalse(new File(dir, "../escape.mp3").exists());
        assertFalse(server.log.stream().anyMatch(l -> l.contains("track2")));
    }

    @Test public void mobileDataWarnsUntilDoNotRemindStoresNet1() {
        network(ConnectivityManager.TYPE_MOBILE);
        open(0);
        tap(row(1, 0));
        // The first tap is held back: a toast and a popup appear and no player is created.
        assertEquals("当前处于2G/3G/4G网络，请注意流量消耗", ShadowToast.getTextOfLatestToast());
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(players.isEmpty());
        tap(popup.getContentView().findViewById(R.id.txt_no_notification));
        assertFalse(popup.isShowing());
        // The do-not-remind choice is stored as net = 1 in the happydog preferences, and the held
        // track then plays.
        assertEquals(1, host.app.getSharedPreferences("happydog", 0).getInt("net", 0));
        assertPlaying(2);
        tap(row(2, 0));
        // Same popup as before means no new warning was shown for the second tap.
        assertSame(popup, shadowOf(host.app).getLatestPopupWindow());
        assertPlaying(3);
    }

    @Test public void aDownloadedFileIsListedAndDeleted() throws Exception {
        dir.mkdirs();
        File file = new File(dir, "Old Song.mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        open(0);
        tap(a.findViewById(R.id.img_downloaded));
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.action_list);
        host.step(20);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_delete));
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test public void playPausesAndNextWrapsToTheFirstTrack() {
        open(0);
        // Row 2 is the last of three tracks, so next must wrap to track 1.
        tap(row(2, 0));
        assertPlaying(3);
        tap(a.findViewById(R.id.play_music));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        tap(a.findViewById(R.id.next_music));
        assertPlaying(1);
    }

    @Test public void playAfterAStopPlaysAgainAndBluetoothOffPauses() {
        open(0);
        tap(row(1, 0));
        // EMULATE makes the shadow player handle calls made in a wrong state as a device would,
        // instead of its default silent handling.
        player().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("action.by.intent.STOP"));
        host.step(50);
        tap(a.findViewById(R.id.play_music));
        // After the STOP broadcast, the play button must start track 2 again.
        assertPlaying(2);
        // Both adapter states are sent in order, turning off then off; playback must be paused
        // after them.
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            host.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        host.step(50);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    @Test public void aScreenLeftTakesNoMoreServiceBroadcasts() {
        open(0);
        ImageView play = a.findViewById(R.id.play_music);
        // The first screen's play icon, kept so its drawable can be checked after that screen is
        // finished.
        Drawable icon = play.getDrawable();
        a.finish();
        host.step(20);
        open(0);
        tap(row(1, 0));
        assertPlaying(2);
        // An unchanged icon on the finished screen shows it no longer reacts to the service's play
        // broadcasts.
        assertSame(icon, play.getDrawable());
    }
}
