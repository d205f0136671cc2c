package annotations;

/** The kinds of annotation; the id is what the storage keeps. */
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
