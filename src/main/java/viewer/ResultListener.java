package viewer;

import media.ExportResult;

/** Told how the download of an export's media ended. */
public interface ResultListener {
    void onDismiss(ExportResult result);

    void onComplete(ExportResult result);

    void onAskConfirm(ExportResult result);

    void onError(ExportResult result);
}
