package viewer;

import media.ExportResult;

/** SKELETON: a later issue fills this. */
public interface ResultListener {
    void onDismiss(ExportResult result);

    void onComplete(ExportResult result);

    void onAskConfirm(ExportResult result);

    void onError(ExportResult result);
}
