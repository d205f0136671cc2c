package A0;

import android.app.Activity;
import Q0.ProjectConfig;

/** Stand-in for the interstitial ad service, which is not rebuilt: nothing is fetched, a shown ad is only counted. */
public class InterstitialAds {
    private boolean prepared;
    private int shownCount;

    public void prepare(Activity activity, ProjectConfig config) {
        prepared = true;
    }

    /** Shows the prepared ad; without one nothing shows. */
    public void show() {
        if (prepared) {
            prepared = false;
            shownCount++;
        }
    }

    public int getShownCount() {
        return shownCount;
    }
}
