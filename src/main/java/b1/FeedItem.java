package b1;

import org.json.JSONObject;

/** A feed item: internal items show their content in the feed page, others open their URL. */
public class FeedItem {
    private final JSONObject json;

    public FeedItem(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public boolean isInternal() {
        return json.optBoolean("internal", false);
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getContent() {
        return json.optString("content");
    }
}
