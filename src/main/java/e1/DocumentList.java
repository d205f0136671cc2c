/*
 * Finds a document entry by exact file name, scanning the array in order. The first match wins,
 * and no match gives null.
 */
package e1;

import org.json.JSONArray;

public class DocumentList {
    private final JSONArray json;

    public DocumentList(JSONArray json) {
        this.json = json;
    }

    public DocumentInfo find(String filename) {
        for (int i = 0; i < json.length(); i++) {
            DocumentInfo info = new DocumentInfo(json.optJSONObject(i));
            if (info.getFilename().equals(filename)) return info;
        }
        return null;
    }
}
