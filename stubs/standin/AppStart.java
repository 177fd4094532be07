// Stands in for a user starting the app on a phone next to the dog: runs the launcher activity
// under Robolectric with the server and dog stand-ins, lets the update check and the Bluetooth
// connect run, and ends on MainActivity. Prints each screen reached, the server's answers and the
// commands written to the dog, and saves a screenshot of each screen under target/.
// Run by `mvn -q -B test-compile exec:exec@start`; not part of the tests.
package standin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.by.happydog.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** The build directory: java.io.tmpdir is set to its tmp folder. */
    private static final File OUT = new File(System.getProperty("java.io.tmpdir")).getParentFile();

    @Test public void start() throws IOException {
        ServerStandIn server = new ServerStandIn().start();
        DogStandIn dog = new DogStandIn().start();
        AppHost host = new AppHost();
        Activity shown = null;
        try {
            host.start();
            // A user waits: 100 ms at a time, up to 20 s, until the main screen is up.
            for (int t = 0; t <= 20000 && !(shown instanceof MainActivity); t += 100) {
                if (host.current() != shown) {
                    shown = host.current();
                    System.out.println("screen: " + shown.getClass().getSimpleName() + " at " + t + " ms");
                    screenshot(shown);
                }
                host.step(100);
            }
            host.step(1000);
            screenshot(shown);
        } finally {
            server.stop();
        }
        for (String line : server.log) {
            System.out.println("server: " + line);
        }
        for (byte[] command : dog.writes()) {
            System.out.println("to the dog: " + DogStandIn.hex(command));
        }
        assertTrue("ended on " + shown, shown instanceof MainActivity && host.current() == shown);
        assertTrue(!dog.writes().isEmpty() && DogStandIn.hex(dog.writes().get(0)).equals("0A 01"));
    }

    private static void screenshot(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(OUT, "start-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
