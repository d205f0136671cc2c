/*
 * A single no-argument method for code to run once something is confirmed.
 */
package v0;

public interface ConfirmCallback {
    void onConfirm();
}
