/*
 * Builds the page's HTML from the feed and item index stored in the fragment arguments, then loads
 * it into the page's web view. The list view links each item with a feed-item: URL. onUrlClicked
 * turns that URL back into an index and hands it to the activity, which decides how to open it.
 */
package w0;

import android.os.Bundle;
import android.text.TextUtils;

import app.users.FragmentHost;
import b1.FeedInfo;
import b1.FeedItem;
import i1.StringUtils;

/**
 * The feed page (9): lists the feed's items, or with an item index shows that internal item's
 * content. A selected item goes to the activity, which opens it here or by its URL.
 */
public class FeedFragment extends FragmentHost {

    /** The activity that opens a selected feed item. */
    public interface Listener {
        void onFeedItemSelected(String feedId, int itemIndex);
    }

    private static final String ITEM_LINK = "feed-item:";

    /**
     * The feed id and index are kept in the arguments, so they survive the fragment being
     * recreated and are read back by loadContent and getFeedId.
     */
    public static FeedFragment newInstance(String feedId, int itemIndex) {
        final FeedFragment fragment = new FeedFragment();
        final Bundle args = new Bundle();
        args.putString("feed-id", feedId);
        args.putInt("item-index", itemIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPageId() {
        return 9;
    }

    @Override
    protected void loadContent() {
        // When no feed has this id, nothing is appended and an empty page is loaded.
        final FeedInfo feed = getMainActivity().getAppConfig().getFeeds().findFeed(getFeedId());
        final StringBuilder html = new StringBuilder();
        if (feed != null) {
            // When getItem gives null for the stored index, the feed's item list is shown instead
            // of a single item.
            final FeedItem item = feed.getItem(requireArguments().getInt("item-index"));
            if (item != null) {
                // Titles are HTML-encoded, but the item content is appended as it is, so its
                // markup is rendered.
                html.append("<h1>").append(TextUtils.htmlEncode(item.getTitle())).append("</h1>").append(item.getContent());
            } else {
                html.append("<h1>").append(TextUtils.htmlEncode(feed.getTitle())).append("</h1>");
                for (int i = 0; i < feed.getItemCount(); i++) {
                    // Each link is the prefix plus the item's position, e.g. feed-item:3 for the
                    // fourth item.
                    html.append("<p><a href=\"").append(ITEM_LINK).append(i).append("\">")
                            .append(TextUtils.htmlEncode(feed.getItem(i).getTitle())).append("</a></p>");
                }
            }
        }
        getWebView().loadHtml(html.toString());
    }

    @Override
    protected void onUrlClicked(String url) {
        // For feed-item:3, the text after the prefix is 3, and StringUtils.toInt turns it into
        // index 3; the cast requires the hosting activity to implement Listener. Any other URL
        // gets FragmentHost's handling.
        if (url.startsWith(ITEM_LINK)) {
            ((Listener) getActivity()).onFeedItemSelected(getFeedId(), StringUtils.toInt(url.substring(ITEM_LINK.length())));
        } else {
            super.onUrlClicked(url);
        }
    }

    private String getFeedId() {
        return requireArguments().getString("feed-id");
    }
}
