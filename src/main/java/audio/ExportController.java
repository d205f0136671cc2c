/*
 * Each download, audio extraction or video build runs on its own new thread through work(). Its
 * outcome is then posted back and turned into listener calls. Cancelling is done with a shared
 * generation counter: work() records the counter when a job starts, and a later cancel() changes
 * it, so that job's report counts as cancelled. A running job is not interrupted; it finishes, and
 * only how its result is reported changes.
 */
package audio;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.EnumSet;

import app.users.DialogConfig;
import config.DialogButton;
import config.ProgressMode;
import i1.Localizer;
import media.ConversionListener;
import media.MediaConverter;
import model.MediaItem;
import model.MediaSource;
import tasks.ExportTask;

/** Runs the export's download and conversions on worker threads and reports on the main thread. */
public class ExportController {
    /**
     * Bound to the main looper, so every Report.done call runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Raised by cancel(); work started before reports as cancelled. */
    private volatile int generation;

    /**
     * A unit of background work that may fail with an IOException, which work() turns into an
     * error message.
     */
    private interface Job {
        void run() throws IOException;
    }

    /**
     * The result of a job: cancelled when generation changed while it ran, else error is null on
     * success or holds the failure message.
     */
    private interface Report {
        void done(boolean cancelled, String error);
    }

    public void cancel() {
        generation++;
    }

    /**
     * Builds the download dialog with an indeterminate spinner and only a Cancel button. Any
     * button press calls cancel(), which marks every job then running as cancelled.
     */
    public DialogConfig createProgressDialog(ExportTask task) {
        DialogConfig cfg = new DialogConfig(Localizer.INSTANCE.getString("Audio_Download_Title"),
                Localizer.INSTANCE.getString("Audio_Downloading") + " " + task.getTitle());
        cfg.setProgressMode(ProgressMode.INDETERMINATE);
        cfg.setButtons(EnumSet.of(DialogButton.CANCEL));
        cfg.setListener((dialog, button) -> cancel());
        return cfg;
    }

    /** A failed download gets onError, one without an address onLocationError, then both onStopped. */
    public void startDownload(ExportTask task, ExportListener listener) {
        // An existing audio file skips the download. A missing URL fails at once, on the calling
        // thread, without starting a thread.
        if (task.getAudioFile().exists()) {
            listener.onAlreadyDownloaded(task);
        } else if (task.getUrl() == null) {
            listener.onLocationError(task);
            listener.onStopped(task);
        } else {
            work(task::run, (cancelled, error) -> {
                if (cancelled) {
                    listener.onCancelled(task);
                } else if (error == null) {
                    listener.onDownloaded(task);
                } else {
                    listener.onError(task);
                    listener.onStopped(task);
                }
            });
        }
    }

    /** With progress on, the start is reported. */
    public void extractAudio(MediaSource source, MediaItem item, String sourcePath, String destPath, ConversionListener listener, boolean progress) {
        if (progress) listener.onProgress(item.getTitle(), 0);
        convert(listener, destPath, () -> MediaConverter.extractAudio(sourcePath, destPath));
    }

    public void createVideo(String imagePath, String audioPath, String videoPath, ConversionListener listener) {
        convert(listener, videoPath, () -> MediaConverter.createVideo(imagePath, audioPath, videoPath));
    }

    private void convert(ConversionListener listener, String output, Job job) {
        work(job, (cancelled, error) -> {
            // A cancelled conversion reports the fixed text "Cancelled", even if the job itself
            // succeeded.
            if (cancelled || error != null) listener.onFailure(cancelled ? "Cancelled" : error);
            else listener.onSuccess(output);
        });
    }

    private void work(Job job, Report report) {
        // For example, if started is 3 and cancel() raises generation to 4 during the job, the
        // report gets cancelled = true.
        int started = generation;
        new Thread(() -> {
            String error = null;
            try {
                job.run();
            } catch (IOException | RuntimeException e) {
                // Concatenating with "" turns a null exception message into "null", so error is
                // never null after a failure and the report still sees it as failed.
                error = "" + e.getMessage();
            }
            // A final copy is needed because error is reassigned and so cannot be captured by the
            // lambda.
            String failure = error;
            main.post(() -> report.done(started != generation, failure));
        }).start();
    }
}
