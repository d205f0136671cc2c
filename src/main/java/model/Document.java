/*
 * Wraps a library document's JSON and gives its "id", or "" when absent.
 */
package model;

import org.json.JSONObject;

/** The library's document. */
public class Document {
    private final JSONObject json;

    public Document(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }
}
