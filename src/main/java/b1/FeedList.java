/*
 * Looks up feeds by id in a JSON array of feed objects, and items by position within a feed.
 */
package b1;

import org.json.JSONArray;

public class FeedList {
    private final JSONArray json;

    public FeedList(JSONArray json) {
        this.json = json;
    }

    public FeedInfo findFeed(String id) {
        for (int i = 0; i < json.length(); i++) {
            FeedInfo feed = new FeedInfo(json.optJSONObject(i));
            // Scans in array order and returns the first feed whose id matches.
            if (feed.getId().equals(id)) return feed;
        }
        return null;
    }

    public FeedItem findItem(String feedId, int index) {
        FeedInfo feed = findFeed(feedId);
        // Null both when no feed has the id and when the index is outside that feed's items.
        return feed != null ? feed.getItem(index) : null;
    }
}
