package model;

/** SKELETON: a later issue fills this. */
public class MediaItem {
    public String getId() {
        return null;
    }

    public MediaFile getMediaFile() {
        return null;
    }
}
