package data;

import android.content.Context;
import annotations.Annotation;
import annotations.AnnotationList;
import model.Library;

/** SKELETON: a later issue fills this. */
public class AnnotationLoader {
    public AnnotationLoader(Context context, Library library) {
    }

    public AnnotationList loadAll() {
        return new AnnotationList();
    }

    public void delete(Annotation annotation) {
    }
}
