package model;

/** SKELETON: a later issue fills this. */
public class MediaList {
    public MediaItem getCurrentItem() {
        return null;
    }
}
