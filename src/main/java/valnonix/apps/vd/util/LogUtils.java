/*
 * Writes one error log line naming the playlist URL and the LoadError constant's name.
 */
package valnonix.apps.vd.util;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.m3u8.M3u8Loader;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logError(String tag, String url, M3u8Loader.LoadError error) {
        Log.error(tag, "Playlist " + url + " failed to load: " + error);
    }
}
