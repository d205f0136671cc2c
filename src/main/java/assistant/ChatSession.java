package assistant;

import model.Library;

/** SKELETON: a later issue fills this. */
public class ChatSession {
    public ChatSession(Library library) {
    }

    public void setDocumentId(String documentId) {
    }

    public String buildHtml(String question, String answer) {
        return "";
    }
}
