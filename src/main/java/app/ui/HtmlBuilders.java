/*
 * Holds one Library and hands out a new ChatSession or AnnotationFilter over it on each call;
 * nothing is cached between calls.
 */
package app.ui;

import annotations.AnnotationFilter;
import assistant.ChatSession;
import model.Library;

/** Makes the HTML of the library's pages. */
public class HtmlBuilders {
    private final Library library;

    public HtmlBuilders(Library library) {
        this.library = library;
    }

    public ChatSession getChatSession() {
        return new ChatSession(library);
    }

    public AnnotationFilter getAnnotationFilter() {
        return new AnnotationFilter(library);
    }
}
