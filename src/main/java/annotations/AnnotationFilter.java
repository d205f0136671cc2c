package annotations;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.AudioItem;
import model.Library;

/** Selects and sorts annotations and makes their page, export lines and share text. */
public class AnnotationFilter {
    /** Page message prefix and button label of each entry's buttons: edit, share, delete. */
    private static final String[] BUTTONS = {"E-\u270e", "S-\u21ea", "D-\u2716"};
    private final Library library;

    public AnnotationFilter(Library library) {
        this.library = library;
    }

    public AnnotationList filter(AnnotationList annotations, AnnotationType type, SortBy sortBy) {
        AnnotationList list = new AnnotationList();
        for (Annotation a : annotations) {
            if (a.getType() == type) list.add(a);
        }
        sort(list, sortBy);
        return list;
    }

    /** DATE_MODIFIED puts the newest first; TEXT sorts by text, ignoring case. */
    public void sort(AnnotationList annotations, SortBy sortBy) {
        Comparator<Annotation> order = sortBy == SortBy.TEXT
                ? (a, b) -> a.getText().compareToIgnoreCase(b.getText())
                : (a, b) -> Long.compare(b.getDateModified(), a.getDateModified());
        Collections.sort(annotations, order);
    }

    /**
     * One entry per annotation, with the id "a" + its position. Tapping the text sends "I-" +
     * position through app.onMessage, the buttons "E-", "S-" and "D-"; hideAnnotation(n) hides one.
     */
    public String buildHtml(AnnotationList annotations, AnnotationType type) {
        StringBuilder sb = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>.HIGHLIGHT p{background:#ffa}</style><script>function m(s){app.onMessage(s)}"
                + "function hideAnnotation(n){document.getElementById('a'+n).style.display='none'}</script>"
                + "</head><body class=\"" + type.getId() + "\">");
        for (int n = 0; n < annotations.size(); n++) {
            Annotation a = annotations.get(n);
            sb.append("<div id=\"a").append(n).append("\"><p onclick=\"m('I-").append(n).append("')\">")
                    .append(TextUtils.htmlEncode(a.getText())).append("<br><small>")
                    .append(TextUtils.htmlEncode(getTitle(a))).append("</small></p>");
            for (String b : BUTTONS) {
                sb.append("<button onclick=\"m('").append(b, 0, 2).append(n).append("')\">")
                        .append(b.substring(2)).append("</button>");
            }
            sb.append("</div>");
        }
        return sb.append("</body></html>").toString();
    }

    /** One line per annotation, as getShareText gives it. */
    public List<String> getTextLines(AnnotationList annotations, boolean withTitles) {
        List<String> lines = new ArrayList<>();
        for (Annotation a : annotations) {
            lines.add(getShareText(a, withTitles));
        }
        return lines;
    }

    /** The annotation's text, after its item's title and ": " when withTitle is set. */
    public String getShareText(Annotation annotation, boolean withTitle) {
        return withTitle ? getTitle(annotation) + ": " + annotation.getText() : annotation.getText();
    }

    /** The title of the annotation's library item, or the item id when the library lacks it. */
    private String getTitle(Annotation annotation) {
        for (AudioItem item : library.getItems()) {
            if (item.getId().equals(annotation.getItemId())) return item.getTitle();
        }
        return annotation.getItemId();
    }
}
