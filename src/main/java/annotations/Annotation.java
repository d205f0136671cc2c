package annotations;

import model.MediaSource;

/** A bookmark, highlight or note the user made on a library item, as stored. */
public class Annotation {
    private final long id;
    private final AnnotationType type;
    private final String text;
    private final String itemId;
    private final long dateModified;

    public Annotation(long id, AnnotationType type, String text, String itemId, long dateModified) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.itemId = itemId;
        this.dateModified = dateModified;
    }

    public long getId() {
        return id;
    }

    public AnnotationType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** The id of the library item the annotation was made on. */
    public String getItemId() {
        return itemId;
    }

    /** Milliseconds since 1970. */
    public long getDateModified() {
        return dateModified;
    }

    /** The library item the annotation was made on, for the media page. */
    public MediaSource getReference() {
        return new MediaSource(itemId);
    }
}
