package annotations;

import model.MediaSource;

/** SKELETON: a later issue fills this. */
public class Annotation {
    public MediaSource getReference() {
        return null;
    }
}
