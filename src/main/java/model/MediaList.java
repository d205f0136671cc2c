package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/** The items of the "media" section, of which the current one is kept. */
public class MediaList {
    private MediaItem current;

    /** The current item is itemId's, else the first. */
    public MediaList(JSONObject section, File folder, String itemId) {
        JSONArray array = section.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            MediaItem item = new MediaItem(array.optJSONObject(i), folder);
            if (current == null || item.getId().equals(itemId)) current = item;
        }
    }

    /** Null when the list is empty. */
    public MediaItem getCurrentItem() {
        return current;
    }
}
