package viewer;

/** SKELETON: a later issue fills this. */
public interface ConfirmListener {
    void onProceed();
}
