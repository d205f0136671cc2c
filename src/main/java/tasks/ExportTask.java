package tasks;

import common.Download;
import java.io.File;
import model.AudioItem;
import model.AudioSource;
import model.MediaItem;

/** SKELETON: a later issue fills this. */
public class ExportTask extends Download {
    public ExportTask(AudioItem audio, AudioSource source, String mediaId, MediaItem item) {
    }

    public File getAudioFile() {
        return null;
    }
}
