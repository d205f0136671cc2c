/*
 * Receives the download outcomes that ExportController posts on the main thread. ExportController
 * passes its ExportTask to the methods that take a Download.
 */
package audio;

import common.Download;
import tasks.ExportTask;

public interface ExportListener {
    void onLocationError(ExportTask task);

    void onAlreadyDownloaded(ExportTask task);

    void onError(Download download);

    void onStopped(Download download);

    void onDownloaded(Download download);

    void onCancelled(Download download);
}
