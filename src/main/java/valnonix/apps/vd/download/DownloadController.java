/*
 * Turns app-level requests (start a download, battery charging changes, scheduled job start and
 * shutdown) into explicit intents for DownloadService and hands them to the platform. A download
 * goes from download, which names the file from the URL, to downloadAs, which resolves and
 * prepares the target path under the configured download folder, then through buildStartIntent to
 * startService. The download list and the active-download check are read directly from the store
 * returned by AdBlockWhiteList.getDownloadStore() rather than through the service.
 */
package valnonix.apps.vd.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.List;

import valnonix.apps.libcommon.file.FileUtils;
import valnonix.apps.libcommon.file.StorageUtils;
import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.util.FileNames;

public class DownloadController {

    private static final String TAG = "a";

    public Context context;

    public DownloadController() {
        this.context = MyApplication.getInstance();
    }

    public final void notifyBatteryChargingChanged(boolean isCharging) {
        Intent intent = new Intent(DownloadActions.ACTION_BATTERY_CHARGER_STATE_CHANGE_IND, null, context, DownloadService.class);
        intent.putExtra("IS_BATTERY_CHARGING_PARAM", isCharging);
        startService(intent);
    }

    public final void startScheduledJob(int jobId) {
        startService(buildScheduledJobIntent(DownloadActions.ACTION_SCHEDULED_JOB_START_IND, jobId));
    }

    public final void shutdownScheduledJob(int jobId) {
        startService(buildScheduledJobIntent(DownloadActions.ACTION_SCHEDULED_JOB_SHUTDOWN_IND, jobId));
    }

    public final void download(String url) {
        String fileName = FileNames.fromUrl(url);
        downloadAs(fileName, url);
    }

    public final void downloadAs(String fileName, String url) {
        // The path is resolved and the file or directory is created on disk before the intent is
        // sent, so these side effects happen even if the service later fails to start the
        // download.
        String filePath = resolveDownloadPath(fileName);
        startService(buildStartIntent(DownloadActions.ACTION_START_REQ, filePath, url));
    }

    public static boolean hasActiveDownloads() {
        return AdBlockWhiteList.getDownloadStore().hasActiveDownloads();
    }

    public static List<DownloadInfo> getDownloads() {
        return AdBlockWhiteList.getDownloadStore().getDownloads();
    }

    public final void startService(Intent intent) {
        // From Android O on, startForegroundService is needed to start a service while the app may
        // be in the background, and the platform then expects the service to call startForeground
        // shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static String resolveDownloadPath(String fileName) {
        String rootDirPath = Settings.getDownloadFolder();
        String filePath = resolveFile(rootDirPath, fileName);
        prepareFilePath(rootDirPath, filePath);
        return filePath;
    }

    /**
     * Falls back to plain concatenation when FileUtils.getFile throws, so a path is always
     * returned; e.g. root "dl" and name "a.mp4" yield "dl", FileUtils.SEPARATOR and "a.mp4" joined
     * together.
     */
    private static String resolveFile(String rootDirPath, String fileName) {
        File dstFile;
        try {
            dstFile = FileUtils.getFile(rootDirPath, fileName);
        } catch (IOException e) {
            Log.notice(TAG);
            return rootDirPath + FileUtils.SEPARATOR + fileName;
        }

        return dstFile.getAbsolutePath();
    }

    /**
     * A name without an extension is treated as a directory and created with mkdirs; otherwise the
     * root folder is made and an empty file created, and createNewFile leaves an existing file as
     * it is. An IOException is only logged, so downloadAs still sends the start intent.
     */
    private static void prepareFilePath(String rootDirPath, String filePath) {
        try {
            String extension = FileUtils.getExtension(filePath);

            if (StorageUtils.isEmpty(extension)) {
                new File(filePath).mkdirs();
            } else {
                new File(rootDirPath).mkdirs();
                new File(filePath).createNewFile();
            }
        } catch (IOException e) {
            Log.error(TAG);
        }
    }

    private Intent buildStartIntent(String action, String filePath, String url) {
        final Intent intent = new Intent(action, null, context, DownloadService.class);

        intent.putExtra("FILEPATH_PARAM", filePath);
        intent.putExtra("URL_PARAM", url);

        return intent;
    }

    /**
     * Public, unlike the other builders, so callers outside this class can address an existing
     * download by its id with any action string.
     */
    public final Intent buildDownloadIdIntent(String action, long downloadId) {
        Intent intent = new Intent(action, null, context, DownloadService.class);
        intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
        return intent;
    }

    private Intent buildScheduledJobIntent(String action, int jobId) {
        Intent intent = new Intent(action, null, context, DownloadService.class);

        intent.putExtra("SCHEDULED_JOB_ID_PARAM", jobId);
        return intent;
    }
}
