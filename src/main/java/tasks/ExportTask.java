package tasks;

import java.io.File;

import common.Download;
import model.AudioItem;
import model.AudioSource;
import model.MediaItem;

/** Downloads a media item's file to where the item's file is kept. */
public class ExportTask extends Download {
    private final String title;

    /** The library item (audio), if any, names the download. */
    public ExportTask(AudioItem audio, AudioSource source, String mediaId, MediaItem item) {
        super(source.getUrl(item.getMediaFile().getName()), new File(item.getMediaFile().getPath()));
        title = audio != null ? audio.getTitle() : item.getTitle();
    }

    public File getAudioFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }
}
