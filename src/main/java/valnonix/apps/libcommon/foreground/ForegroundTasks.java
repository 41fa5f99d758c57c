package valnonix.apps.libcommon.foreground;

import android.content.Context;

import valnonix.apps.libcommon.log.Log;

/**
 * Work that runs only while the app is on the screen: started when it shows, stopped when it
 * hides.
 */
public final class ForegroundTasks {

    private static final String TAG = "ForegroundTasks";

    private static boolean running;

    private ForegroundTasks() {
    }

    public static synchronized void start(Context context) {
        running = true;
        Log.debug(TAG);
    }

    public static synchronized void stop(Context context) {
        running = false;
        Log.debug(TAG);
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
