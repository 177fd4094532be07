// Stands in for the Android system around the app under Robolectric, which only records
// startActivity, startService and stopService: the launcher, the activity and service managers
// (carrying out what was recorded), the Bluetooth enable and permission dialogs (answered as a user
// who accepts), the passing of time (the main looper's clock, with the app's background network
// calls let finish in between), the media decoder (every data source gets a duration) and the
// screen (a view animation advances only as its view is drawn).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppHost {
    /** RxJava tasks scheduled and not yet run through (the app's network calls). */
    private static final AtomicInteger BUSY = new AtomicInteger();
    /** While a screen is being set up, background calls wait: a real network answers after the window has focus. */
    private static volatile boolean launching;
    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents for outside the app (browser, dialer), recorded only. */
    public final List<Intent> others = new ArrayList<>();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ComponentName, ServiceController<?>> services = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    private int startId;

    public AppHost() {
        // A fresh app process: ButterKnife's click guard is a static that Robolectric keeps across tests.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Every data source gets 60 s here, whatever the file; a real decoder reports the file's
        // own length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowView.setUseRealViewAnimations(true);
        BUSY.set(0);
        RxJavaPlugins.setScheduleHandler(task -> {
            BUSY.incrementAndGet();
            AtomicBoolean ran = new AtomicBoolean();
            return () -> {
                try {
                    while (launching && Looper.myLooper() != Looper.getMainLooper()) {
                        Thread.yield();
                    }
                    task.run();
                } finally {
                    if (ran.compareAndSet(false, true)) {
                        BUSY.decrementAndGet();
                    }
                }
            };
        });
    }

    /** Launches the manifest's launcher activity as the launcher does, and lets it settle. */
    public Activity start() {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return current();
    }

    /** The activity in front, or null once every activity is gone. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets ms of clock time pass in 10 ms steps, settling after each. */
    public void step(long ms) {
        settle();
        for (long t = 0; t < ms; t += 10) {
            main.idleFor(Duration.ofMillis(Math.min(10, ms - t)));
            settle();
        }
    }

    /** Runs what is due now, waiting (up to 10 s of real time) for the app's background calls. */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            main.idle();
        } while (follow() || BUSY.get() > 0 && pause(end));
    }

    private static boolean pause(long end) {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return System.currentTimeMillis() < end;
    }

    /** Carries out what the app asked of the system since the last call; true if there was any. */
    public boolean follow() {
        boolean acted = false;
        ShadowApplication shadow = shadowOf(app);
        for (Intent i; (i = shadow.getNextStoppedService()) != null; acted = true) {
            ServiceController<?> service = services.remove(i.getComponent());
            if (service != null) {
                // The service is destroyed at once; on Android a service still bound stays alive
                // until it is unbound.
                service.destroy();
            }
        }
        for (Intent i; (i = shadow.getNextStartedService()) != null; acted = true) {
            ServiceController<?> service = services.get(i.getComponent());
            if (service == null) {
                services.put(i.getComponent(), service = Robolectric.buildService(load(i), i).create());
            }
            // The start id counts across all services here; Android numbers each service's starts
            // on its own.
            service.withIntent(i).startCommand(0, ++startId);
        }
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; acted = true) {
            launch(i);
        }
        Activity top = current();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            acted = true;
        }
        ActivityController<? extends Activity> front = stack.peek();
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                (c == front ? c.pause().stop() : c).destroy();
                it.remove();
                acted = true;
            }
        }
        if (stack.peek() != front && !stack.isEmpty()) {
            stack.peek().restart().resume().windowFocusChanged(true);
        }
        return acted;
    }

    private void launch(Intent i) {
        ActivityController<? extends Activity> top = stack.peek();
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction()) && top != null) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(top.get()).receiveResult(i, Activity.RESULT_OK, null);
            return;
        }
        // Implicit intents are never resolved here, even to the app's own activities, which
        // Android would match.
        if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) {
            others.add(i);
            return;
        }
        if (top != null) {
            top.pause().windowFocusChanged(false);
        }
        launching = true;
        try {
            // Intent flags and launch modes are ignored: each launch pushes a new instance onto
            // one stack.
            stack.push(Robolectric.buildActivity(load(i).asSubclass(Activity.class), i).setup().windowFocusChanged(true));
        } finally {
            launching = false;
        }
        if (top != null) {
            top.stop();
            if (top.get().isFinishing()) {
                top.destroy();
                stack.remove(top);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> load(Intent i) {
        try {
            return (Class<T>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
