package valnonix.apps.libcommon.adconfig;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.app.AppGlobals;

/**
 * Ad settings of the app. The ad app id is a string resource; it holds no real key.
 */
public final class AdConfig {

    private static String appId;

    private AdConfig() {
    }

    public static void init() {
        appId = AppGlobals.context.getString(R.string.adAppId);
    }

    public static String getAppId() {
        return appId;
    }
}
