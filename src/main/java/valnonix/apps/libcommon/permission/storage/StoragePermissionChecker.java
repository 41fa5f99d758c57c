/*
 * Checks whether the app now holds the write-external-storage permission. It checks again on every
 * isGranted call, so a grant or revocation after construction shows on the next call. It never
 * prompts the user.
 */
package valnonix.apps.libcommon.permission.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app may write to the external storage.
 */
public final class StoragePermissionChecker {
    private final Context context;

    public StoragePermissionChecker(Context context) {
        this.context = context;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
