package A0;

import android.app.Activity;
import Q0.ProjectConfig;

/** SKELETON: a later issue fills this. */
public class InterstitialAds {
    public void prepare(Activity activity, ProjectConfig config) {
    }

    public void show() {
    }
}
