package valnonix.apps.vd.storage.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.storage.store.sync.StoreLock;

/**
 * The downloads by id, kept as JSON in the app's preferences file "downloadStore" so that they
 * outlive the process. The speed is not kept. Entries are read and changed under StoreLock.LOCK;
 * updates for an id that is not there (a removed download) are ignored.
 */
public final class DownloadStore {

    private static final String TAG = DownloadStore.class.getSimpleName();

    private static final String PREFS_NAME = "downloadStore";
    private static final String KEY_DOWNLOADS = "downloads";

    public final Map<Long, DownloadInfo> downloads = new TreeMap<>();

    public final EventBus eventBus = new EventBus();

    private final SharedPreferences preferences;

    public DownloadStore() {
        preferences = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (StoreLock.LOCK) {
            load();
        }
    }

    /**
     * A new download with the next free id, status 1.
     */
    public DownloadInfo add(String url, String filePath) {
        synchronized (StoreLock.LOCK) {
            long id = 1;
            for (long key : downloads.keySet()) {
                id = Math.max(id, key + 1);
            }
            DownloadInfo info = new DownloadInfo(id, url, filePath);
            downloads.put(id, info);
            save();
            return info;
        }
    }

    public void remove(long id) {
        synchronized (StoreLock.LOCK) {
            if (downloads.remove(id) != null) {
                save();
            }
        }
    }

    public void updateDownloadedBytes(long id, long downloadedBytes) {
        synchronized (StoreLock.LOCK) {
            DownloadInfo info = downloads.get(id);
            if (info != null) {
                info.downloadedBytes = downloadedBytes;
                save();
            }
        }
    }

    public void updateSpeed(long id, long speed) {
        synchronized (StoreLock.LOCK) {
            DownloadInfo info = downloads.get(id);
            if (info != null) {
                info.speed = speed;
            }
        }
    }

    public void updateStatus(long id, int status, int errorCode) {
        synchronized (StoreLock.LOCK) {
            DownloadInfo info = downloads.get(id);
            if (info != null) {
                info.status = status;
                info.errorCode = errorCode;
                save();
            }
        }
    }

    /**
     * True while a download runs (status 1).
     */
    public boolean hasActiveDownloads() {
        synchronized (StoreLock.LOCK) {
            for (DownloadInfo info : downloads.values()) {
                if (info.status == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A new list of the entries, by id.
     */
    public List<DownloadInfo> getDownloads() {
        synchronized (StoreLock.LOCK) {
            return new ArrayList<>(downloads.values());
        }
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_DOWNLOADS, "[]"));
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                DownloadInfo info = new DownloadInfo(object.getLong("id"), object.getString("url"),
                        object.getString("filePath"));
                info.fileSize = object.getLong("fileSize");
                info.downloadedBytes = object.getLong("downloadedBytes");
                info.status = object.getInt("status");
                info.errorCode = object.getInt("errorCode");
                // Nothing runs in a new process: a download that was running when the last one
                // ended is stopped, as a pause leaves it.
                if (info.status == 1) {
                    info.status = 16;
                    info.errorCode = 0;
                }
                downloads.put(info.id, info);
            }
        } catch (JSONException e) {
            Log.error(TAG);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadInfo info : downloads.values()) {
                array.put(new JSONObject()
                        .put("id", info.id)
                        .put("url", info.url)
                        .put("filePath", info.getFilePath())
                        .put("fileSize", info.fileSize)
                        .put("downloadedBytes", info.downloadedBytes)
                        .put("status", info.status)
                        .put("errorCode", info.errorCode));
            }
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, neither of which is given
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(KEY_DOWNLOADS, array.toString()).apply();
    }

    /**
     * Posted when a download's file path changes.
     */
    public static final class FilePathChangedEvent {

        public final long id;

        public final String path;

        public FilePathChangedEvent(long id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    /**
     * Posted when a download's size becomes known or changes.
     */
    public static final class FileSizeChangedEvent {

        public final long id;

        public final long size;

        public FileSizeChangedEvent(long id, long size) {
            this.id = id;
            this.size = size;
        }
    }
}
