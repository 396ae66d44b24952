/*
 * All static, with the gesture counter as its only state. showInterstitial checks adsEnabled
 * itself, but loadBanner does not, so a banner's caller must check the preference first.
 * trackTouch shows nothing. It only sets AppState.interstitialPending, and VideoActivityTest shows
 * the album screen clearing that flag when it opens.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Decides whether ads are shown, loads banners and interstitials, and asks for an interstitial
 * after every TOUCHES_PER_INTERSTITIAL gestures on a list.
 */
public class AdHelper {
    public static final int TOUCHES_PER_INTERSTITIAL = 10;
    static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Process-wide and never reset, so gestures on any screen's list add up. With 10 per
     * interstitial, calls 10, 20 and 30 each set the flag, wherever they happened.
     */
    private static int touches;

    // The default shared preferences' "ads_enabled", true unless set.
    public static boolean adsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_enabled", true);
    }

    public static void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Loads an interstitial and shows it once it has loaded, when ads are on.
    public static void showInterstitial(Context context) {
        // Returns before any ad object is created, so with the preference off nothing is even
        // requested.
        if (!adsEnabled(context)) {
            return;
        }
        // A new instance on each call, kept alive by the listener's closure, so show() runs on the
        // same object that loaded.
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });
        // The listener is already in place when loading starts. Showing happens later from
        // onAdLoaded, never from this method directly.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    // Counts one gesture; every TOUCHES_PER_INTERSTITIAL-th asks the next album for an interstitial.
    public static void trackTouch(Activity activity) {
        // Pre-increment, so the tenth call (touches becomes 10, and 10 % 10 == 0) sets the flag,
        // not the first. This code only ever sets the flag and never clears it.
        if (++touches % TOUCHES_PER_INTERSTITIAL == 0) {
            AppState.interstitialPending = true;
        }
    }
}
