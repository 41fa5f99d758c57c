/*
 * Builds the default download folder path as a VideoDownloader folder inside the shared public
 * Downloads directory.
 */
package valnonix.apps.vd.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its downloads by default.
 */
public final class StoragePathResolver {

    private static final String APP_DIR_NAME = "VideoDownloader";

    private StoragePathResolver() {
    }

    public static String getDefaultPath() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Only the path is built; the folder is not created here.
        return new File(downloads, APP_DIR_NAME).getAbsolutePath();
    }

    public static String getAppDirName() {
        return APP_DIR_NAME;
    }
}
