package audio;

import app.users.DialogConfig;
import media.ConversionListener;
import model.MediaItem;
import model.MediaSource;
import tasks.ExportTask;

/** SKELETON: a later issue fills this. */
public class ExportController {
    public void cancel() {
    }

    public DialogConfig createProgressDialog(ExportTask task) {
        return null;
    }

    public void startDownload(ExportTask task, ExportListener listener) {
    }

    public void extractAudio(MediaSource source, MediaItem item, String sourcePath, String destPath, ConversionListener listener, boolean overwrite) {
    }

    public void createVideo(String imagePath, String audioPath, String videoPath, ConversionListener listener) {
    }
}
