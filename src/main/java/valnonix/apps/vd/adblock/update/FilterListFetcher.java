package valnonix.apps.vd.adblock.update;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.activity.adblock.AdBlockErrorActivity;
import valnonix.apps.vd.adblock.AdBlockPrefs;
import valnonix.apps.vd.adblock.engine.config.FilterConfig;
import valnonix.apps.vd.adblock.error.AdBlockErrors;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.model.FilterListEntry;
import valnonix.apps.vd.util.ConnectivityChecker;

/**
 * Fetches filter lists over HTTP off the main thread and stores them in their config's files.
 */
final class FilterListFetcher {

    private static final String TAG = "FilterListFetcher";
    private static final int TIMEOUT_MS = 30000;

    private FilterListFetcher() {
    }

    /**
     * Follows the filter update policy: Wi-Fi only, any connection, or manual (never).
     */
    static boolean isUpdateAllowed() {
        switch (AdBlockPrefs.getFilterUpdatePolicy()) {
            case AUTOMATIC_ONLY_WIFI:
                return ConnectivityChecker.isWifiConnected();
            case AUTOMATIC_ANY:
                return ConnectivityChecker.isConnected();
            default:
                return false;
        }
    }

    /**
     * An Adblock Plus filter list starts with a header line such as "[Adblock Plus 2.0]".
     */
    static boolean isFilterListHeader(String firstLine) {
        return firstLine != null && firstLine.trim().regionMatches(true, 0, "[Adblock", 0, 8);
    }

    /**
     * Fetches the lists one after another on the file access pool.
     */
    static void fetch(final FilterConfig config, final List<FilterListEntry> lists) {
        ThreadPools.fileAccessExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FilterListEntry list : lists) {
                    fetchList(config, list);
                }
            }
        });
    }

    /**
     * The text goes to a temporary file first, so a list counts as stored only once it is whole.
     * A list without the header is not stored and brings up the error screen.
     */
    private static void fetchList(FilterConfig config, FilterListEntry list) {
        File file = config.getListFile(list);
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(list.address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.warning(TAG);
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line = reader.readLine();
                if (!isFilterListHeader(line)) {
                    showParsingError(list.name);
                    return;
                }
                file.getParentFile().mkdirs();
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8")) {
                    do {
                        writer.write(line);
                        writer.write('\n');
                    } while ((line = reader.readLine()) != null);
                }
            }
            if (!temp.renameTo(file)) {
                Log.warning(TAG);
            }
        } catch (IOException e) {
            Log.warning(TAG);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void showParsingError(String listName) {
        Intent sourceIntent = new Intent(AdBlockErrors.PARSING_ERROR);
        sourceIntent.putExtra("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", listName);
        Context context = MyApplication.getInstance();
        Intent intent = AdBlockErrorActivity.createIntent(context, sourceIntent);
        // Started from the application context, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
