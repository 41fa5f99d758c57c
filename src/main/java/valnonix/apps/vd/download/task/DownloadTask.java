/*
 * Abstract base for one download: subclasses supply execute, which runs on the task's own
 * WorkerThread after start, while the base class keeps progress, size, path and status in fields
 * and mirrors each change into the shared DownloadStore. All state methods synchronize on the
 * task, and those that touch store.downloads also take StoreLock.LOCK inside that monitor, so the
 * lock order is task first, store lock second. Observers learn of changes only when
 * broadcastChange is called.
 */
package valnonix.apps.vd.download.task;

import android.os.Process;
import android.os.SystemClock;

import java.util.Observable;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.storage.store.DownloadStore;
import valnonix.apps.vd.storage.store.sync.StoreLock;
import valnonix.apps.vd.util.ConnectivityChecker;

public abstract class DownloadTask extends Observable {

    private static final String TAG = "a";

    public Thread worker;

    // download id
    private long id;

    // file-related properties
    private String url;
    private String filePath;
    // -1 while the size is unknown
    private long fileSize = -1;

    // download-related properties
    private long downloadedBytes = 0;
    private long lastSampleBytes = 0;

    // status and error code
    private int status = 1;
    private int errorCode = 1000;

    // timing stuff
    private long lastUpdateTime = SystemClock.elapsedRealtime();
    private long lastSpeedTime = SystemClock.elapsedRealtime();

    private DownloadStore store;

    public abstract boolean prepare();

    public abstract void execute();

    public DownloadTask(long id, String url, String filePath) {
        this.store = AdBlockWhiteList.getDownloadStore();
        this.worker = new WorkerThread();
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public final synchronized void start() {
        worker.start();
    }

    public final synchronized void pause() throws InterruptedException {
        abort(16, 0);
    }

    /**
     * Status is recorded and pushed to the store before the interrupt, so the worker already reads
     * the new status when it notices; interrupt only sets a flag, so execute must check it to
     * stop.
     */
    public final synchronized void abort(int status, int errorCode) throws InterruptedException {
        setStatusAndError(status, errorCode);
        worker.interrupt();
    }

    //  ----------------- GETTERS AND SETTERS ----------------------------------------------------

    public final synchronized long getId() {
        return id;
    }

    public final synchronized String getUrl() {
        return url;
    }

    public final synchronized String getFilePath() {
        return filePath;
    }

    /**
     * The local field always changes, but the store entry is updated and FilePathChangedEvent
     * posted only when the store holds an entry for this id; setFileSize follows the same pattern.
     */
    public final synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
        synchronized (StoreLock.LOCK) {
            DownloadInfo info = store.downloads.get(id);
            if (info != null) {
                info.setFilePath(filePath);
                store.eventBus.post(new DownloadStore.FilePathChangedEvent(id, filePath));
            }
        }
    }

    public final boolean isSizeUnknown() {
        synchronized (this) {
            return fileSize == -1;
        }
    }

    private boolean hasKnownSize() {
        synchronized (this) {
            return !isSizeUnknown();
        }
    }

    public final synchronized long getFileSize() {
        return fileSize;
    }

    public final synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        synchronized (StoreLock.LOCK) {
            DownloadInfo info = store.downloads.get(id);
            if (info != null) {
                info.fileSize = fileSize;
                store.eventBus.post(new DownloadStore.FileSizeChangedEvent(id, fileSize));
            }
        }
    }

    public final synchronized long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Also restarts the speed window: with 5000 bytes restored on resume, lastSampleBytes becomes
     * 5000 and both timers reset, so those bytes are not counted as instant throughput.
     */
    public final synchronized void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = this.lastSampleBytes = downloadedBytes;
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        this.lastSpeedTime = SystemClock.elapsedRealtime();
        this.store.updateDownloadedBytes(id, downloadedBytes);
    }

    public final synchronized int getStatus() {
        return status;
    }

    public final synchronized int getErrorCode() {
        return errorCode;
    }

    // paused because there was no connectivity
    public final boolean isErrorStatus() {
        synchronized (this) {
            return status == 16 && errorCode == 2004;
        }
    }

    protected final synchronized void setStatus(int status) {
        setStatusAndError(status, 1000);
    }

    protected final synchronized void setStatusAndError(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
        this.store.updateStatus(id, status, errorCode);
    }

    /**
     * Does nothing once status is 16, so the first error code wins: after pause() stores 16 with
     * code 0, pauseWithError(2004) keeps 0 and isErrorStatus stays false.
     */
    protected final synchronized void pauseWithError(int errorCode) {
        if (status != 16) {
            setStatusAndError(16, errorCode);
        }
    }

    protected final synchronized void failUnlessFinished(int errorCode) {
        if (getStatus() != 4) {
            pauseWithError(errorCode);
        }
    }

    /**
     * Clamps to fileSize only when the size is known, since with -1 every count would exceed it.
     * Example: fileSize 1000, 900 done, 200 added gives 1100, clamped to 1000, which equals
     * fileSize and forces a full store update at once; otherwise a full update happens at most
     * once per 1000 ms.
     */
    protected final synchronized void addProgress(long newBytes) {
        downloadedBytes = downloadedBytes + newBytes;
        if (downloadedBytes > fileSize && hasKnownSize()) {
            Log.warn(TAG);
            downloadedBytes = fileSize;
        }
        long now = SystemClock.elapsedRealtime();
        if (downloadedBytes == fileSize || now - lastUpdateTime >= 1000) {
            store.updateDownloadedBytes(id, downloadedBytes);
            store.updateSpeed(id, calculateSpeed(now));
            lastUpdateTime = now;
            // The speed baseline moves only every 10 s, so reported speed averages over a window
            // of 10 s or a little more rather than the last second.
            if (now - lastSpeedTime >= 10 * 1000) {
                lastSampleBytes = downloadedBytes;
                lastSpeedTime = now;
            }
        } else {
            // between full updates only the in-memory entry is refreshed
            synchronized (StoreLock.LOCK) {
                DownloadInfo info = store.downloads.get(id);
                if (info != null) {
                    info.downloadedBytes = downloadedBytes;
                }
            }
            store.updateSpeed(id, calculateSpeed(now));
        }
    }

    protected final synchronized void broadcastChange() {
        Log.debug(TAG);

        // Observable skips notifyObservers unless setChanged was called first; observers run on
        // the calling thread while it holds the task's monitor.
        setChanged();
        notifyObservers();
    }

    /**
     * Bytes per second over the current window: 300000 bytes in 1500 ms gives 200000; a zero time
     * gap returns 0 instead of dividing by zero.
     */
    private long calculateSpeed(long now) {
        long diffBytes = downloadedBytes - lastSampleBytes;
        long diffTime = now - lastSpeedTime;
        return diffTime > 0 ? (long) ((double) diffBytes / diffTime * 1000) : 0;
    }

    final class WorkerThread extends Thread {
        @Override
        public final void run() {
            // Without connectivity execute never runs: the task is paused with error code 2004 and
            // observers are told, which is the case isErrorStatus detects.
            if (!ConnectivityChecker.isConnected()) {
                pauseWithError(2004);
                broadcastChange();
            } else {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                execute();
            }
        }
    }
}
