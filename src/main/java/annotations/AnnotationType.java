package annotations;

/** SKELETON: a later issue fills this. */
public enum AnnotationType {
    BOOKMARK,
    HIGHLIGHT,
    NOTE;

    public String getId() {
        return name();
    }

    public static AnnotationType fromId(String id) {
        return valueOf(id);
    }
}
