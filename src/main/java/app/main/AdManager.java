package app.main;

/** Ads and purchases follow the trial: once it has expired, the app counts as not paid for. */
public class AdManager {
    private boolean trialExpired;

    public void onTrialExpired() {
        trialExpired = true;
    }

    public boolean isTrialExpired() {
        return trialExpired;
    }
}
