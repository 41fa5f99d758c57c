/*
 * Stand-in for the ad SDK's MobileAds (no ad service here): it takes the app id and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
