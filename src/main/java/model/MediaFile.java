package model;

import java.io.File;

import config.MediaFormat;

/** A media file on the device; its format follows its name. */
public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public MediaFormat getFormat() {
        return MediaFormat.fromFileName(file.getName());
    }
}
