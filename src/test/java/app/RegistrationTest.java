/*
 * Tests the registration start page. start sets start-page to "register", a skip action and
 * analytics, then builds MainActivity. page finds the registration fragment by tag and is null
 * when it is not shown. click sends app: URLs through the WebView client, html decodes the base64
 * data URL the page last loaded, and message reads the latest alert. Preferences persist across
 * start calls in a test, so a later start sees the registered id or skip date written earlier.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import Q0.ProjectConfig;
import app.main.AppState;
import core.DatabaseClient;
import i1.Localizer;
import users.UserRecord;

/** The registration page (REGISTER start page). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final AppState app = (AppState) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getPreferences();

    private MainActivity start(String skipAction) throws Exception {
        JSONObject json = ProjectConfig.readJson(app);
        json.getJSONObject("access").put("start-page", "register").getJSONObject("options").put("register-skip-action", skipAction);
        json.getJSONObject("analytics").put("enabled", true);
        app.setProjectConfig(new ProjectConfig(json, app));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static Fragment page(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Fragment f, String url) {
        WebView web = (WebView) f.getView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    static String html(Fragment f) {
        String url = shadowOf((WebView) f.getView()).getLastLoadedUrl();
        // The part after the first comma of a data URL such as "data:text/html;base64,..." is
        // decoded as base64 UTF-8 text.
        return new String(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1)), StandardCharsets.UTF_8);
    }

    static String text(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void submit() throws Exception {
        MainActivity a = start("after-days");
        Fragment page = page(a);
        assertTrue(html(page).contains("input-Name"));
        DatabaseClient db = app.getAppContainer().getUserDatabase();

        click(page, "app:register?input-Name=&input-Email=a%40b.org");
        // Only Name is empty, so the alert is the missing-fields text, a newline, then "Name".
        assertEquals(text("User_Missing_Fields") + "\nName", message());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the alert asks to check the connection and no user is stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(page, "app:register?input-Name=Ann");
        assertEquals(text("User_Check_Internet"), message());
        assertTrue(db.getUsers("app-users").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // In the query, "+" decodes to a space and %40 to "@", so the stored name is "Ann Lee".
        click(page, "app:register?input-Name=Ann+Lee&input-Email=a%40b.org");
        UserRecord user = db.getUsers("app-users").get(0);
        assertEquals("Ann Lee", user.getFields().get("Name"));
        assertEquals(db.getUserId(), user.getId());
        assertEquals(db.getUserId(), prefs.getString("registered-user-id", ""));
        // The same id appears in the record, in the preferences and on the first analytics event.
        assertEquals(db.getUserId(), app.getAppContainer().getAnalytics().getEvents().get(0).getAttribute("regUserId"));
        assertTrue(html(page).contains("Ann Lee"));

        click(page, "app:DONE");
        assertNull(page(a));
        // Once a user is registered, even every-time no longer shows the page.
        assertNull(page(start("every-time")));
    }

    @Test
    public void skipAndSkipRules() throws Exception {
        MainActivity a = start("after-days");
        click(page(a), "app:SKIP");
        // Skipping stores today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getString("registration-skip-date", ""));
        assertNull(page(a));

        // On the same day, after-days hides the page, never-again always hides it, and every-time
        // still shows it.
        assertNull(page(start("after-days")));
        assertNull(page(start("never-again")));
        assertNotNull(page(start("every-time")));
        // An old date shows the page again under after-days, and so does an unparsable one.
        prefs.edit().putString("registration-skip-date", "2000-01-01").commit();
        assertNotNull(page(start("after-days")));
        prefs.edit().putString("registration-skip-date", "bad").commit();
        assertNotNull(page(start("after-days")));
        // A stored registered id hides the page even for every-time.
        prefs.edit().putString("registered-user-id", "u1").commit();
        assertNull(page(start("every-time")));
    }
}
