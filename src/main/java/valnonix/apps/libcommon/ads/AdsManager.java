/*
 * Answers whether ads may be shown by asking the provider given to the constructor on every call.
 * Nothing is cached, so the answer is always whatever the provider returns at that moment.
 */
package valnonix.apps.libcommon.ads;

import android.content.Context;

import valnonix.apps.libcommon.storage.SettingsManager;

/**
 * Decides, through the app's provider, whether ads may be shown.
 */
public final class AdsManager implements SettingsManager {

    private final Context context;
    private final AdsAllowedProvider adsAllowedProvider;

    public AdsManager(Context context, AdsAllowedProvider adsAllowedProvider) {
        this.context = context;
        this.adsAllowedProvider = adsAllowedProvider;
    }

    public boolean areAdsAllowed() {
        return adsAllowedProvider.areAdsAllowed();
    }

    /**
     * Implemented by the caller; areAdsAllowed passes its result through unchanged.
     */
    public interface AdsAllowedProvider {
        boolean areAdsAllowed();
    }
}
