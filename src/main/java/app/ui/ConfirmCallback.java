/*
 * Runs when the user confirms a pending export: it shows the creating-video dialog for the
 * callback's mode, then completes the export with the stored result.
 */
package app.ui;

import media.ExportResult;

import viewer.ConfirmListener;

class ConfirmCallback implements ConfirmListener {
    final ExportCallback callback;
    final ExportResult result;

    ConfirmCallback(ExportCallback callback, ExportResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onProceed() {
        callback.exporter.showCreatingDialog(callback.mode);
        callback.onComplete(result);
    }
}
