/*
 * A WebView with JavaScript on that sends three things to the one Listener given at construction:
 * bridge messages from the page, link clicks it intercepts, and scroll changes. Pages load from
 * HTML strings, with the app's assets as their base.
 */
package viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of every page. A page sends messages with app.onMessage(text) and its link clicks
 * go to the listener instead of loading.
 */
public class ViewerHost extends WebView {

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface Listener {
        default void onJavaScriptMessage(String message) {
        }

        default void onUrlClicked(String url) {
        }

        default void onScrollChanged() {
        }
    }

    private final Listener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ViewerHost(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "app");
        // Returning true from shouldOverrideUrlLoading stops the WebView from navigating, so the
        // current page stays and the listener alone decides what a click does.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onUrlClicked(url);
                return true;
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void onMessage(String message) {
            // JavascriptInterface methods run on a WebView background thread, so post moves the
            // listener call onto the UI thread.
            post(() -> listener.onJavaScriptMessage(message));
        }
    }

    public void reset() {
        stopLoading();
        clearHistory();
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    public void executeScript(String script) {
        // With a null callback, the script's result is dropped.
        evaluateJavascript(script, null);
    }

    public void disableSelection() {
        setLongClickable(false);
        // Consuming every long click keeps the text selection action mode from starting.
        setOnLongClickListener(view -> true);
    }

    public int getScrollYPosition() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        listener.onScrollChanged();
    }
}
