package i1;

import android.content.SharedPreferences;

/** Remembers the feed last opened on each page. */
public class FeedStorage {
    private final SharedPreferences preferences;

    public FeedStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setLastOpened(int pageId, String feedId) {
        preferences.edit().putString("feed-last-opened-" + pageId, feedId).apply();
    }
}
