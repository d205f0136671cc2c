package annotations;

import java.util.ArrayList;
import java.util.List;
import model.Library;

/** SKELETON: a later issue fills this. */
public class AnnotationFilter {
    public AnnotationFilter(Library library) {
    }

    public List<String> getTextLines(AnnotationList annotations, boolean withTitles) {
        return new ArrayList<>();
    }

    public void sort(AnnotationList annotations, SortBy sortBy) {
    }

    public String buildHtml(AnnotationList annotations, AnnotationType type) {
        return "";
    }

    public String getShareText(Annotation annotation, boolean withTitle) {
        return "";
    }

    public AnnotationList filter(AnnotationList annotations, AnnotationType type, SortBy sortBy) {
        return annotations;
    }
}
