package valnonix.apps.vd.adblock;

import valnonix.apps.libcommon.prefs.PrefsHelper;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * Provides access to MinerBlock settings.
 */
public class MinerBlockPrefs {

    private static final String TAG = "f";
    private static final PrefsHelper prefs;
    private static final boolean defaultEnabled;

    static {
        // Static initialization needs the application instance and the preferences set in
        // MyApplication.onCreate. Otherwise getInstance throws and class initialization fails.
        MyApplication.getInstance();
        prefs = new PrefsHelper(MyApplication.getPreferences());
        defaultEnabled = MyApplication.getInstance().getResources().getBoolean(R.bool.minerBlockEnableDefaultValue);
    }

    /**
     * Indicates if MinerBlock feature is enabled.
     *
     * @return true if MinerBlock is enabled, false otherwise.
     */
    public static boolean isMinerBlockEnabled() {
        // An unset key falls back to the resource default.
        return prefs.getBoolean("minerBlockEnable", defaultEnabled);
    }

    public static boolean isMinerBlockDisabled() {
        return !isMinerBlockEnabled();
    }
}
