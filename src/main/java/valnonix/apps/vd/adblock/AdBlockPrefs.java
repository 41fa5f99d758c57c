package valnonix.apps.vd.adblock;

import valnonix.apps.libcommon.prefs.PrefsHelper;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * Provides access to AdBlock settings.
 */
public class AdBlockPrefs {

    public enum FilterUpdatePolicy {
        /**
         * Update filter lists automatically, but only when WIFI connection is up.
         */
        AUTOMATIC_ONLY_WIFI,
        /**
         * Update filter lists automatically, via any existing connection.
         */
        AUTOMATIC_ANY,
        /**
         * Do not update filter lists automatically. Update should be performed manually.
         */
        MANUAL
    }

    private static final String TAG = "c";
    private static final PrefsHelper prefs;
    private static final boolean defaultEnabled;

    static {
        // Static initialization needs the application instance and the preferences that
        // MyApplication.onCreate sets. Loading this class earlier makes getInstance throw and
        // class initialization fail.
        MyApplication.getInstance();
        prefs = new PrefsHelper(MyApplication.getPreferences());
        defaultEnabled = MyApplication.getInstance().getResources().getBoolean(R.bool.adBlockEnableDefaultValue);
    }

    /**
     * Indicates if AdBlock feature is enabled.
     *
     * @return true if AdBlock is enabled, false otherwise.
     */
    public static boolean isAdBlockEnabled() {
        // An unset key falls back to the resource default.
        return prefs.getBoolean("adBlockEnable", defaultEnabled);
    }

    /**
     * Opposite to {@link #isAdBlockEnabled()}
     */
    public static boolean isAdBlockDisabled() {
        return !isAdBlockEnabled();
    }

    /**
     * Provides the rules (policy) for updating filter lists.
     *
     * @return The rules which determine how filter lists are updated.
     */
    public static FilterUpdatePolicy getFilterUpdatePolicy() {
        try {
            // A missing key yields "", and valueOf throws for any name that is not an exact
            // constant. So missing or unknown values fall back to AUTOMATIC_ONLY_WIFI.
            return FilterUpdatePolicy.valueOf(prefs.getString("adBlockFilterListUpdatePolicy", ""));
        } catch (Exception e) {
            return FilterUpdatePolicy.AUTOMATIC_ONLY_WIFI;
        }
    }
}
