package valnonix.apps.vd.config;

import android.content.SharedPreferences;
import android.os.Environment;

import valnonix.apps.libcommon.storage.VideoListBackupManager;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.util.StoragePathResolver;

/**
 * The app's settings, kept in its default preferences.
 */
public final class Settings {

    private Settings() {
    }

    public static boolean isAdsEnabled() {
        return prefs().getBoolean("adsEnabled",
                MyApplication.getInstance().getResources().getBoolean(R.bool.adsEnabledDefaultValue));
    }

    /**
     * The folder downloads go to; the default path until one is chosen.
     */
    public static String getDownloadFolder() {
        return prefs().getString("downloadFolder", StoragePathResolver.getDefaultPath());
    }

    public static void setDownloadFolder(String path) {
        prefs().edit().putString("downloadFolder", path).apply();
    }

    /**
     * Whether the saved video list is moved or copied when the download folder changes.
     */
    public static VideoListBackupManager.MoveMode getFolderMoveMode() {
        try {
            return VideoListBackupManager.MoveMode.valueOf(prefs().getString("folderMoveMode", ""));
        } catch (IllegalArgumentException e) {
            return VideoListBackupManager.MoveMode.MOVE;
        }
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStorageDescription() {
        return MyApplication.getInstance().getString(R.string.storageDescription);
    }

    private static SharedPreferences prefs() {
        return MyApplication.getPreferences();
    }
}
