/*
 * Checks and requests read and write external storage at runtime; needsPermission tells whether
 * requestPermissions should be called.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The storage permissions that loading the device's images needs.
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean needsPermission() {
        // Below API 23 these permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            // One missing permission is enough; requestPermissions then asks for the whole array.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** The answer comes to the activity's onRequestPermissionsResult with request code 1. */
    public void requestPermissions() {
        activity.requestPermissions(PERMISSIONS, 1);
    }
}
