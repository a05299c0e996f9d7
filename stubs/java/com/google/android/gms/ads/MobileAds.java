// Stand-in for the AdMob entry point (the AdMob SDK is not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; AdMob starts its SDK here.
     */
    public static void initialize(Context context, String appId) {
    }
}
