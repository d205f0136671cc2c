package annotations;

import java.util.ArrayList;

/** Annotations in the order they are shown. */
public class AnnotationList extends ArrayList<Annotation> {
}
