/*
 * Base for pages shown in a web view. onCreateView makes a ViewerHost that routes link clicks to
 * onUrlClicked, onViewCreated then calls loadContent, and refresh calls it again. The helpers
 * reach the app's container, services and preferences through the AppState application object, and
 * they open links or the dialer through intents.
 */
package app.users;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.MainActivity;
import app.main.AppState;
import core.AppContainer;
import i1.Localizer;
import users.Services;
import viewer.ViewerHost;

/**
 * A page of the users screens shown in a web view. Links clicked in the page reach onUrlClicked,
 * and loadContent runs once the view exists and on refresh.
 */
public abstract class FragmentHost extends Fragment {

    /** The activity that shows pages and the bottom menu. */
    public interface NavigationListener {
        /**
         * Asks the activity to show the page with this id.
         */
        void onPageSelectedRequest(int pageId);

        void setBottomMenuVisible(boolean visible);
    }

    private ViewerHost webView;

    public abstract int getPageId();

    protected abstract void loadContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ViewerHost(requireContext(), new ViewerHost.Listener() {
            @Override
            public void onUrlClicked(String url) {
                // Subclasses override onUrlClicked to handle their own links, and by default links
                // open outside the app.
                FragmentHost.this.onUrlClicked(url);
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content loads only after the view exists, so getWebView is set by the time loadContent
        // runs.
        loadContent();
    }

    /** Links open outside the app unless a page handles them. */
    protected void onUrlClicked(String url) {
        openLink(url);
    }

    public void refresh() {
        loadContent();
    }

    /** Escapes text for a JavaScript string literal in double or single quotes. */
    public static String escapeJavaScript(String text) {
        // The backslash is escaped first so that the backslashes added for quotes and newlines are
        // not doubled, and a"b becomes a\"b. "</" becomes "<\/" so the text cannot close a
        // surrounding script tag.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/");
    }

    protected AppContainer getAppContainer() {
        return getAppState().getAppContainer();
    }

    protected Services getServices() {
        return getAppContainer().getServices();
    }

    protected ViewerHost getWebView() {
        return webView;
    }

    protected String getText(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected SharedPreferences getPreferences() {
        return getAppState().getPreferences();
    }

    protected void showError(String message) {
        getMainActivity().showInfoMessage(message);
    }

    protected String decodeValue(String value) {
        try {
            // Decodes percent escapes and plus signs as UTF-8. Malformed input such as "%zz" is
            // returned unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    protected void openLink(String url) {
        startIntent(Intent.ACTION_VIEW, url);
    }

    protected void openDialer(String url) {
        startIntent(Intent.ACTION_DIAL, url);
    }

    private void startIntent(String action, String url) {
        try {
            // When no app can handle the intent, the exception is dropped and nothing happens.
            startActivity(new Intent(action, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private AppState getAppState() {
        // The cast needs the application class to be AppState and throws otherwise.
        return (AppState) requireContext().getApplicationContext();
    }
}
