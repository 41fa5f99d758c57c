package valnonix.apps.vd.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.download.task.DownloadTask;
import valnonix.apps.vd.download.task.DownloadTasks;
import valnonix.apps.vd.storage.store.DownloadStore;
import valnonix.apps.vd.storage.store.sync.StoreLock;
import valnonix.apps.vd.util.ConnectivityChecker;

/**
 * Runs the downloads and answers the requests DownloadController sends. It is in the foreground
 * from each request on, and stops itself once no download runs (status 1).
 */
public final class DownloadService extends Service implements Observer {

    private static final String TAG = DownloadService.class.getSimpleName();

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "downloads";

    /**
     * The task of each download, by id; used on the main thread only. Kept for the process like
     * the store, so that a new run can wait for a stopped run that is still ending.
     */
    private static final Map<Long, DownloadTask> tasks = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            stopIfIdle();
        }
    };

    private DownloadStore store;

    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        store = AdBlockWhiteList.getDownloadStore();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.downloadServiceChannelName), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        for (DownloadTask task : tasks.values()) {
            task.addObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        for (DownloadTask task : tasks.values()) {
            task.deleteObserver(this);
        }
        handler.removeCallbacks(idleCheck);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From O on every request comes through startForegroundService, which this answers.
        startForeground(NOTIFICATION_ID, buildNotification());
        lastStartId = startId;
        long id = intent.getLongExtra("DOWNLOAD_ID_PARAM", -1);
        switch (DownloadActions.parseAction(intent.getAction())) {
            case DOWNLOAD_START_REQ:
                DownloadInfo info = store.add(intent.getStringExtra("URL_PARAM"), intent.getStringExtra("FILEPATH_PARAM"));
                run(info, true);
                break;
            case DOWNLOAD_PAUSE_REQ:
                stop(tasks.get(id));
                break;
            case DOWNLOAD_RESUME_REQ:
                resume(id);
                break;
            case DOWNLOAD_RESTART_REQ:
                restart(id);
                break;
            case DOWNLOAD_REMOVE_REQ:
                stop(tasks.remove(id));
                store.remove(id);
                break;
            case DOWNLOAD_ON_APPLICATION_START:
            case DOWNLOAD_ON_APPLICATION_ENTER_FOREGROUND:
            case DOWNLOAD_CONNECTIVITY_CHANGE_IND:
            case DOWNLOAD_RESTORE_CONNECTION_LOST_DOWNLOADS_IND:
            case DOWNLOAD_SCHEDULED_JOB_START_IND:
                // A starting scheduled job is a chance to run what waits, as a new connection is.
                restoreConnectionLostDownloads();
                break;
            default:
                // The charger state (IS_BATTERY_CHARGING_PARAM), the end of a scheduled job and
                // the other indications change nothing here: no download waits for the charger,
                // and the downloads run in this service, not in the job.
                break;
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    /**
     * A task of this service ended (finished, failed or stopped).
     */
    @Override
    public void update(Observable task, Object arg) {
        handler.post(idleCheck);
    }

    private void run(DownloadInfo info, boolean fromStart) {
        DownloadTask task = DownloadTasks.create(info, tasks.get(info.id), fromStart);
        task.addObserver(this);
        tasks.put(info.id, task);
        task.start();
    }

    /**
     * A stopped download runs again from the bytes it has.
     */
    private void resume(long id) {
        DownloadInfo info = getInfo(id);
        if (info != null && getStatus(info) == 16) {
            run(info, false);
        }
    }

    /**
     * The download runs again from its first byte; a running one is stopped first.
     */
    private void restart(long id) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            stop(tasks.get(id));
            run(info, true);
        }
    }

    /**
     * Stops a running task, leaving status 16.
     */
    private void stop(DownloadTask task) {
        if (task != null && task.getStatus() == 1) {
            try {
                task.abort(16, 0);
            } catch (InterruptedException e) {
                Log.error(TAG);
            }
        }
    }

    /**
     * Downloads stopped for want of a connection (also in an earlier process) run again, from the
     * bytes they have, once there is one.
     */
    private void restoreConnectionLostDownloads() {
        if (!ConnectivityChecker.isConnected()) {
            return;
        }
        for (DownloadInfo info : store.getDownloads()) {
            DownloadTask task = tasks.get(info.id);
            if (task == null) {
                task = DownloadTasks.restore(info);
                tasks.put(info.id, task);
            }
            if (task.isErrorStatus()) {
                run(info, false);
            }
        }
    }

    private void stopIfIdle() {
        for (DownloadTask task : tasks.values()) {
            if (task.getStatus() == 1) {
                return;
            }
        }
        stopForeground(true);
        // With the id of the last request, so that a request not yet handled keeps the service.
        stopSelf(lastStartId);
    }

    private DownloadInfo getInfo(long id) {
        synchronized (StoreLock.LOCK) {
            return store.downloads.get(id);
        }
    }

    private static int getStatus(DownloadInfo info) {
        synchronized (StoreLock.LOCK) {
            return info.status;
        }
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_vd)
                .setContentTitle(getString(R.string.downloadServiceNotificationTitle))
                .setContentText(getString(R.string.downloadServiceNotificationText))
                .build();
    }
}
