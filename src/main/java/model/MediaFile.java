package model;

import config.MediaFormat;

/** SKELETON: a later issue fills this. */
public class MediaFile {
    public String getPath() {
        return null;
    }

    public String getName() {
        return null;
    }

    public MediaFormat getFormat() {
        return null;
    }
}
