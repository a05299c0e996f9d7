// Stand-in for the AdMob ad size (the AdMob SDK is not served here).
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    /**
     * Both sizes are dropped; AdMob's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}
