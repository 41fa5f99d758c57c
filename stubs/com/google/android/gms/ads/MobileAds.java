/*
 * Stand-in for the ad SDK's MobileAds (no ad service here): it keeps the app id it is given and
 * shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static String getAppId() {
        return appId;
    }
}
