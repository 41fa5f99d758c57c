package valnonix.apps.libcommon.log;

/**
 * Logging front end. Every call writes the tag, with the app's prefix, to android.util.Log at the
 * level its name gives, with the message when one is given, else the tag.
 */
public final class Log {

    private static String tagPrefix = "";

    private Log() {
    }

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix;
    }

    public static void trace(String tag) {
        android.util.Log.v(tagPrefix + tag, tag);
    }

    public static void debug(String tag) {
        android.util.Log.d(tagPrefix + tag, tag);
    }

    public static void info(String tag) {
        android.util.Log.i(tagPrefix + tag, tag);
    }

    public static void notice(String tag) {
        android.util.Log.i(tagPrefix + tag, tag);
    }

    public static void warn(String tag) {
        android.util.Log.w(tagPrefix + tag, tag);
    }

    public static void warning(String tag) {
        warn(tag);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tagPrefix + tag, message);
    }

    public static void error(String tag) {
        android.util.Log.e(tagPrefix + tag, tag);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tagPrefix + tag, message);
    }
}
