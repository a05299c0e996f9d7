// Stand-in for the AdMob banner view (the AdMob SDK is not served here): an empty frame; no ad
// ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Sends no request and calls no listener, unlike AdMob.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
