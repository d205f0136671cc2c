/*
 * Wraps one document entry. A missing filename or title reads as an empty string.
 */
package e1;

import org.json.JSONObject;

/** A document shipped under assets/documents/. */
public class DocumentInfo {
    private final JSONObject json;

    public DocumentInfo(JSONObject json) {
        this.json = json;
    }

    public String getFilename() {
        return json.optString("filename");
    }

    public String getTitle() {
        return json.optString("title");
    }
}
