package tcking.github.com.giraffeplayer;

/**
 * State shared by the app's screens.
 */
public class AppState {
    /** Set by AdHelper.trackTouch; the next album screen shows one interstitial and clears it. */
    public static boolean interstitialPending;
}
