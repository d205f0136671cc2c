/*
 * Receives the result of the media download that MediaExporter requests through the fragment. A
 * completed download becomes a video through exportToFile. A dismissal or a confirmation request
 * closes progress, attaches a ConfirmCallback to the result and reruns the connection and audio
 * check. An error shows the media name.
 */
package app.ui;

import media.ExportResult;

import model.MediaItem;

import viewer.ResultListener;

/**
 * Callback for the media download started by MediaExporter.
 */
class ExportCallback implements ResultListener {
    final MediaExporter exporter;
    final MediaItem item;
    final int mode;

    ExportCallback(MediaExporter exporter, MediaItem item, int mode) {
        this.exporter = exporter;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public void onDismiss(ExportResult result) {
        // A dismissal takes the same path as a confirmation request.
        onAskConfirm(result);
    }

    @Override
    public void onComplete(ExportResult result) {
        String audioPath = result.getMedia().getPath();
        exporter.exportToFile(item, audioPath, mode);
    }

    @Override
    public void onAskConfirm(ExportResult result) {
        exporter.host.dismissProgress();
        // Once the user confirms, the ConfirmCallback calls onComplete with this same result.
        result.setConfirmListener(new ConfirmCallback(this, result));
        exporter.checkPermissionAndStart();
    }

    @Override
    public void onError(ExportResult result) {
        exporter.host.dismissProgress();
        exporter.fragment.showDownloadError(result.getMedia().getName());
    }
}
