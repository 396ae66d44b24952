// Stand-in for the ad SDK's interstitial (com.google.android.gms.ads), which is not served here:
// no ad ever loads, so its listener is never called and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * No check here; the SDK's loadAd throws when no ad unit id was set.
     */
    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
