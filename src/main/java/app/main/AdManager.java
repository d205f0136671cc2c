package app.main;

/** SKELETON: filled by the trial issue. */
public class AdManager {
    public void onTrialExpired() {
    }
}
