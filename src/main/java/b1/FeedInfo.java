/*
 * Wraps one feed's JSON object. A missing id or title reads as an empty string, and a missing
 * items array counts as zero items.
 */
package b1;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedInfo {
    private final JSONObject json;

    public FeedInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public int getItemCount() {
        JSONArray items = json.optJSONArray("items");
        return items != null ? items.length() : 0;
    }

    /** Null outside the item list. */
    public FeedItem getItem(int index) {
        // The bounds check uses getItemCount, so a feed without items gives null for every index.
        // With 3 items, indexes 0 to 2 give a new FeedItem wrapper and index 3 gives null.
        return index >= 0 && index < getItemCount() ? new FeedItem(json.optJSONArray("items").optJSONObject(index)) : null;
    }
}
