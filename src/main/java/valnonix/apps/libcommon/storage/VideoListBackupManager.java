package valnonix.apps.libcommon.storage;

import android.content.Context;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import valnonix.apps.libcommon.log.Log;

/**
 * Keeps the saved video list with the download folder when that folder changes.
 */
public final class VideoListBackupManager {

    private static final String TAG = VideoListBackupManager.class.getSimpleName();

    /**
     * The saved video list, kept in the download folder.
     */
    public static final String VIDEO_LIST_FILE_NAME = "videos.json";

    public VideoListBackupManager(Context context, SettingsManager settingsManager) {
        // Neither is needed to relocate the list: both folders come with each call.
    }

    /**
     * Moves or copies the video list from oldFolder to newFolder; without a list in oldFolder
     * nothing happens. A failure is logged and leaves the old list in place.
     */
    public void relocate(String oldFolder, String newFolder, MoveMode moveMode) {
        File source = new File(oldFolder, VIDEO_LIST_FILE_NAME);
        if (!source.isFile()) {
            return;
        }
        File target = new File(newFolder, VIDEO_LIST_FILE_NAME);
        target.getParentFile().mkdirs();
        try {
            Files.copy(source, target);
        } catch (IOException e) {
            Log.error(TAG);
            return;
        }
        if (moveMode == MoveMode.MOVE) {
            source.delete();
        }
    }

    public enum MoveMode {
        MOVE, COPY
    }
}
