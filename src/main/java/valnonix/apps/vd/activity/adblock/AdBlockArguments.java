package valnonix.apps.vd.activity.adblock;

import android.os.Bundle;

/**
 * The url an ad block screen is opened for, as it travels in a Bundle.
 */
public final class AdBlockArguments {

    private static final String URL_PARAM = "ADBLOCK_URL_PARAM";

    private AdBlockArguments() {
    }

    public static Bundle createBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_PARAM, url);
        return bundle;
    }

    public static String getUrl(Bundle bundle) {
        return bundle == null ? null : bundle.getString(URL_PARAM);
    }
}
