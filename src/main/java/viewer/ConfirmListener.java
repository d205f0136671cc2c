package viewer;

/** Told when the user agrees to go on with an export. */
public interface ConfirmListener {
    void onProceed();
}
