package annotations;

import java.util.ArrayList;

/** SKELETON: a later issue fills this. */
public class AnnotationList extends ArrayList<Annotation> {
}
