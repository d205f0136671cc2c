/*
 * Checks what each drawer entry does, with interstitial ads enabled in the config. select runs a
 * menu action by id, idles the looper and returns the next started activity's intent, which is
 * null when none was started. page, html and click reach the WebView in the container, to read
 * what it loaded or to follow a link through its WebViewClient. Each test gets a fresh activity
 * from start.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.ImageViewerActivity;
import app.main.R;
import app.main.SecureBaseActivity;
import app.users.ShareFragment;
import viewer.ViewerHost;

@RunWith(RobolectricTestRunner.class)
public class MenuEntriesTest {
    private final AppState app = (AppState) RuntimeEnvironment.getApplication();
    private MainActivity a;

    @Before
    public void start() throws Exception {
        app.setProjectConfig(new ProjectConfig(ProjectConfig.readJson(app).put("interstitial-ads", true), app));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent select(int id) {
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only newer
        // starts.
        return shadowOf(a).getNextStartedActivity();
    }

    private String url(int id) {
        return select(id).getDataString();
    }

    private ViewerHost page() {
        return (ViewerHost) a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String html() {
        return shadowOf(page()).getLastLoadDataWithBaseURL().data;
    }

    private void click(String url) {
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
        idle();
    }

    @Test
    public void linkKindsOpenAppThenWeb() {
        // Without activity checking, every intent counts as started, so the app-scheme links are
        // used as they are.
        assertEquals("market://details?id=app.main", url(1000));
        assertEquals("fb://page/1234567890", url(1004));
        assertEquals("tg://resolve?domain=example_channel", url(1005));
        // The phone entry opens the dialer with ACTION_DIAL rather than calling.
        assertEquals("tel:+15550100#Intent;action=android.intent.action.DIAL;end", select(1006).toUri(0));
        assertEquals("http://www.example.org", url(1007));

        // Only a browser: the app schemes fail, the web links open.
        shadowOf(app).checkActivities(true);
        ComponentName web = new ComponentName("web", "web.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(web);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(web, filter);
        // The store fallback uses http, not https.
        assertEquals("http://play.google.com/store/apps/details?id=app.main", url(1000));
        assertEquals("https://www.facebook.com/example", url(1004));
        assertEquals("https://t.me/example_channel", url(1005));
    }

    @Test
    public void documentAndImageShowTheirAssets() throws Exception {
        select(1001);
        assertEquals("file:///android_asset/documents/about.html", shadowOf(page()).getLastLoadedUrl());
        // getCurrentDocumentName is declared in SecureBaseActivity and called by reflection with
        // setAccessible.
        java.lang.reflect.Method name = SecureBaseActivity.class.getDeclaredMethod("getCurrentDocumentName");
        name.setAccessible(true);
        assertEquals("About this app", name.invoke(a));

        // The intent that entry 1003 starts is passed to ImageViewerActivity, whose content's
        // first child shows the image.
        ImageView image = (ImageView) ((ViewGroup) Robolectric.buildActivity(ImageViewerActivity.class, select(1003))
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void feedListsItemsAndOpensThem() {
        select(1002);
        assertTrue(html().contains(">On the web<"));
        // Opening the feed records "news" under feed-last-opened-9.
        assertEquals("news", app.getPreferences().getString("feed-last-opened-9", ""));

        click("feed-item:0");
        // Item 0 opens inside the app; after back returns to the list, item 1 opens outside it
        // with its URL.
        assertTrue(html().contains("Welcome to the app."));
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click("feed-item:1");
        assertEquals("https://www.example.org/news", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharePageSharesAndResumesOnGrant() {
        // The share entry starts a chooser that carries the send intent in EXTRA_INTENT, and it
        // shows one interstitial ad.
        Intent send = select(4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareFragment);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.main"));
        assertEquals(1, app.getInterstitialAds().getShownCount());

        // A grant (result 0) for request code 203 makes the page share again, starting a new
        // chooser.
        a.onRequestPermissionsResult(203, new String[]{"p"}, new int[]{0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
