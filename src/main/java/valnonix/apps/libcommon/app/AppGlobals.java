package valnonix.apps.libcommon.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application context and its default preferences, set once when the application starts.
 */
public final class AppGlobals {

    public static Context context;

    public static SharedPreferences preferences;

    private AppGlobals() {
    }
}
