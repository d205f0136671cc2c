package model;

/** A reference to a media item, as annotations keep it. */
public class MediaSource {
    private final String itemId;

    public MediaSource(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
