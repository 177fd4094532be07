// Stands in for the phone's external storage as part of the Android-system stand-in, for every
// Robolectric run (named in src/test/resources/robolectric.properties): on a phone a public
// directory is a path under the external storage root, not created by asking. Robolectric's own
// creates it as a directory under another root.
package standin;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {
    @Implementation protected static File getExternalStoragePublicDirectory(String type) {
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
