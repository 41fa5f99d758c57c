package valnonix.apps.vd.download.task;

import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.storage.store.sync.StoreLock;
import valnonix.apps.vd.util.FileNames;

/**
 * Makes the task for a stored download: an HLS task for an .m3u8 URL, else a plain HTTP file
 * task.
 */
public final class DownloadTasks {

    private DownloadTasks() {
    }

    /**
     * A task to run (not yet started); the download is marked new (1) again. previous is the
     * download's earlier task, or null: the new run waits for it to end. Unless fromStart, a
     * file task continues from the bytes already in the file.
     */
    public static DownloadTask create(DownloadInfo info, DownloadTask previous, boolean fromStart) {
        DownloadTask task = newTask(info, previous, fromStart);
        task.setStatus(1);
        return task;
    }

    /**
     * A task that is not run, holding the stored status and error code (so that isErrorStatus
     * tells a download stopped for want of a connection in an earlier process).
     */
    public static DownloadTask restore(DownloadInfo info) {
        int status;
        int errorCode;
        synchronized (StoreLock.LOCK) {
            status = info.status;
            errorCode = info.errorCode;
        }
        DownloadTask task = newTask(info, null, false);
        task.setStatusAndError(status, errorCode);
        return task;
    }

    private static DownloadTask newTask(DownloadInfo info, DownloadTask previous, boolean fromStart) {
        return FileNames.isM3u8Url(info.url) ? new HlsDownloadTask(info, previous)
                : new HttpFileTask(info, previous, fromStart);
    }
}
