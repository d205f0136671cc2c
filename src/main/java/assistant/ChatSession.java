package assistant;

import android.text.Html;

import model.Library;

/**
 * The chat page: questions and answers, a form that sends "ASSISTANT-ASK-" + the encoded question,
 * and a stop button; the body names the document the chat is about. The fragment calls
 * addChatQuestion, appendAnswer, showError and hideCursor.
 */
public class ChatSession {
    private static final String SCRIPT = "var answer;function add(c,t){var d=document.createElement('div');"
            + "d.className=c;d.textContent=t;document.getElementById('chat').appendChild(d);"
            + "window.scrollTo(0,document.body.scrollHeight);return d;}"
            + "function addChatQuestion(t){hideCursor();add('q',t);answer=add('a','');"
            + "var c=document.createElement('span');c.id='cursor';c.textContent='\\u258c';answer.appendChild(c);}"
            + "function appendAnswer(t){answer.insertBefore(document.createTextNode(t),document.getElementById('cursor'));}"
            + "function showError(t){appendAnswer(t);answer.style.color='#b00020';}"
            + "function hideCursor(){var c=document.getElementById('cursor');if(c)c.remove();}"
            + "document.forms[0].onsubmit=function(e){e.preventDefault();var q=this.q.value.trim();this.q.value='';"
            + "if(q)app.onMessage('ASSISTANT-ASK-'+encodeURIComponent(q));};";

    private final Library library;
    private String documentId = "";

    public ChatSession(Library library) {
        this.library = library;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /** The page, starting with the given question and answer when they are not empty. */
    public String buildHtml(String question, String answer) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Html.escapeHtml(library.getSession().getText("Menu_Assistant")) + "</title>"
                + "<style>.q{font-weight:bold;margin-top:1em}.a{white-space:pre-wrap}</style></head>"
                + "<body data-document=\"" + Html.escapeHtml(documentId) + "\"><div id=\"chat\">"
                + (question.isEmpty() ? "" : "<div class=\"q\">" + Html.escapeHtml(question) + "</div>")
                + (answer.isEmpty() ? "" : "<div class=\"a\">" + Html.escapeHtml(answer) + "</div>")
                + "</div><form><input name=\"q\" autocomplete=\"off\"><button>&#10148;</button>"
                + "<button type=\"button\" onclick=\"hideCursor();app.onMessage('ASSISTANT-STOP')\">&#9632;</button>"
                + "</form><script>" + SCRIPT + "</script></body></html>";
    }
}
