/*
 * Base for library pages drawn in a ViewerHost web view. onCreateView builds the viewer and
 * forwards its JavaScript messages and scroll events to the subclass. onViewCreated then calls
 * onViewLoaded, and onRefresh repeats that same call. Subclasses give the padding in dp and can
 * change the bottom inset. Scripts are posted to the main thread and are dropped if no viewer
 * exists yet. Menu visibility is pushed to navigationListener, which this class never assigns.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import E0.ResourceUtils;
import app.MainActivity;
import app.users.FragmentHost;
import i1.Localizer;
import model.Library;
import pages.PageType;
import viewer.ViewerHost;

/**
 * A page of the library shown in a web view. The page's messages reach onJavaScriptMessage, and
 * onViewLoaded runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Built in onAttach, so it is null before the fragment attaches.
     */
    protected AppInfo appInfo;
    protected FragmentHost.NavigationListener navigationListener;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler scheduler = new Handler(Looper.getMainLooper());
    private ViewerHost viewer;
    /**
     * Created on first use and kept, so it keeps the Library it was built with.
     */
    private HtmlBuilders htmlBuilders;

    public abstract int getMenuId();

    protected abstract void onJavaScriptMessage(String message);

    protected abstract void onViewLoaded();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getHostActivity casts, so the fragment must sit in a MainActivity or this throws
        // ClassCastException.
        appInfo = new AppInfo(getHostActivity().getAppConfig());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewer = new ViewerHost(requireContext(), new ViewerHost.Listener() {
            @Override
            public void onJavaScriptMessage(String message) {
                BaseFragment.this.onJavaScriptMessage(message);
            }

            @Override
            public void onScrollChanged() {
                BaseFragment.this.onScrollChanged();
            }
        });
        Rect padding = getPadding();
        // getPadding is in dp; each side is converted to pixels through dpToPx before it is
        // applied.
        viewer.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        ViewCompat.setOnApplyWindowInsetsListener(viewer, (view, insets) -> {
            // Only the bottom padding follows the insets. Left, top and right keep the values set
            // above, and the insets are returned unconsumed.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), computeBottomInset(view, insets));
            return insets;
        });
        return viewer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the viewer, so subclasses can use getViewer here.
        onViewLoaded();
    }

    protected int computeBottomInset(View view, WindowInsetsCompat insets) {
        // By default this is the system bars' bottom inset in pixels; subclasses override it to
        // change the bottom padding.
        return insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
    }

    protected void onScrollChanged() {
        // Each scroll pushes the current menu visibility to the host again.
        refreshMenu();
    }

    public void onRefresh() {
        // Reloads by repeating the initial load instead of taking a separate path.
        onViewLoaded();
    }

    protected Rect getPadding() {
        return new Rect();
    }

    protected MainActivity getHostActivity() {
        return (MainActivity) getActivity();
    }

    protected Library getLibrary() {
        return getHostActivity().getAppConfig().getLibrary();
    }

    protected ViewerHost getViewer() {
        return viewer;
    }

    protected HtmlBuilders getHtmlBuilders() {
        if (htmlBuilders == null) {
            htmlBuilders = new HtmlBuilders(getLibrary());
        }
        return htmlBuilders;
    }

    protected String localize(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected Handler getScheduler() {
        return scheduler;
    }

    protected void runScript(String script) {
        // Posting runs scripts on the main thread, in the order they were posted. A viewer that is
        // still null, before onCreateView, drops the script.
        scheduler.post(() -> {
            if (viewer != null) viewer.executeScript(script);
        });
    }

    protected String decodeMessage(String message) {
        try {
            // Percent-decodes as UTF-8. A malformed escape such as "%zz" makes URLDecoder throw
            // IllegalArgumentException, and then the raw message is returned unchanged.
            return URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return message;
        }
    }

    /** Tags the viewer with the kind of page it shows. */
    protected void setPageType(PageType pageType, Object reference) {
        // The page type becomes the viewer's tag, replacing any earlier tag.
        viewer.setTag(pageType);
    }

    /** On unless the configuration sets "auto-hide-menu" to false. */
    protected boolean isAutoHideMenu() {
        return getHostActivity().getAppConfig().getJson().optBoolean("auto-hide-menu", true);
    }

    protected boolean isFullScreen() {
        return !getHostActivity().isNotFullscreen();
    }

    protected void showMenu() {
        // Sets the fragment's menu visibility first, so refreshMenu reads the new value through
        // isMenuVisible.
        setMenuVisibility(true);
        refreshMenu();
    }

    protected void hideMenu() {
        setMenuVisibility(false);
        refreshMenu();
    }

    /** Shows or hides the activity's bottom menu as this page's menu visibility says. */
    protected void refreshMenu() {
        // Nothing happens while navigationListener is null.
        if (navigationListener != null) {
            navigationListener.setBottomMenuVisible(isMenuVisible());
        }
    }

    protected int dpToPx(int dp) {
        return ResourceUtils.dpToPx(requireContext(), dp);
    }
}
