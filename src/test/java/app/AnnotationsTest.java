/*
 * Robolectric tests of the annotations pages. Rows are written straight into annotations.db, the
 * activity is started with a share email in its config, and pages open through drawer menu ids: 60
 * for bookmarks, 61 for highlights, 62 for notes, as the assertions show. Page messages go through
 * the web view's app JavaScript bridge. The loaded HTML and the evaluated scripts are read from
 * the Robolectric WebView shadow, and toolbar actions are performed by id. After each action the
 * main looper is idled, so posted work and fragment transactions finish before the checks.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Date;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.R;
import app.ui.AnnotationsFragment;
import app.ui.MediaFragment;
import app.users.UsersExportFragment;
import data.AnnotationLoader;
import users.UserRecord;
import v0.TypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class AnnotationsTest {
    private final AppState app = (AppState) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Each row refers to item-1 and carries the given modified time, which sets its place in the
     * newest-first order.
     */
    private void store(String type, String text, long modified) {
        new AnnotationLoader(app, null).loadAll();
        try (SQLiteDatabase db = app.openOrCreateDatabase("annotations.db", 0, null)) {
            ContentValues v = new ContentValues();
            v.put("type", type);
            v.put("text", text);
            v.put("reference", "item-1");
            v.put("modified", modified);
            db.insert("annotations", null, v);
        }
    }

    private AnnotationsFragment open(int menuId) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(menuId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AnnotationsFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment-Annotations");
    }

    private static String page(AnnotationsFragment f) {
        return shadowOf((WebView) f.getView()).getLastLoadDataWithBaseURL().data;
    }

    /** Sends a page message the way the page's app.onMessage does. */
    private void send(AnnotationsFragment f, String message) throws Exception {
        // The Bridge class inside ViewerHost is private, so its public onMessage is reached by
        // reflection with setAccessible.
        Object bridge = shadowOf((WebView) f.getView()).getJavascriptInterface("app");
        Method m = bridge.getClass().getMethod("onMessage", String.class);
        m.setAccessible(true);
        m.invoke(bridge, message);
        // Bridge posts the listener call to the UI thread, so the looper must be idled before the
        // message takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent shared() {
        // The started activity is the chooser; its EXTRA_INTENT holds the share intent itself.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void start() throws Exception {
        // Among bookmarks, Zulu at 3000 is the newest and Alpha at 1000 the oldest.
        store("BOOKMARK", "Alpha mark", 1000);
        store("HIGHLIGHT", "Bright <words>", 2000);
        store("BOOKMARK", "Zulu mark", 3000);
        store("NOTE", "Remember this", 4000);
        JSONObject json = ProjectConfig.readJson(app);
        // The share email goes into the config before the activity starts, so sharing picks it up.
        json.getJSONObject("library").getJSONObject("strings").put("annotation-share-email", "me@example.org");
        app.setProjectConfig(new ProjectConfig(json, app));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTypeListsItsOwnNewestFirstAndResorts() throws Exception {
        start();
        String notes = page(open(62));
        assertTrue(notes.contains("Remember this") && !notes.contains("mark") && !notes.contains("Bright"));
        String highlights = page(open(61));
        // Text is HTML-encoded in the list, so the angle brackets appear as entities.
        assertTrue(highlights.contains("Bright &lt;words&gt;") && !highlights.contains("mark"));
        AnnotationsFragment bookmarks = open(60);
        String html = page(bookmarks);
        assertFalse(html.contains("Bright") || html.contains("Remember"));
        // Zulu comes before Alpha because the list is newest first.
        assertTrue(html.indexOf("Zulu mark") < html.indexOf("Alpha mark"));
        // The page must carry a delete link for index 0 and the hideAnnotation script that hides
        // an item.
        assertTrue(html.contains("m('D-0')") && html.contains("function hideAnnotation(n)"));
    }

    @Test
    public void pageMessagesDeleteShareOpenAndExport() throws Exception {
        start();
        AnnotationsFragment bookmarks = open(60);
        WebView web = (WebView) bookmarks.getView();
        // D-0 deletes the newest bookmark, Zulu, hides it with hideAnnotation(0), and leaves 3 of
        // the 4 stored rows.
        send(bookmarks, "D-0");
        assertEquals("hideAnnotation(0)", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(3, new AnnotationLoader(app, null).loadAll().size());
        assertFalse(new AnnotationLoader(app, null).loadAll().stream().anyMatch(a -> a.getText().equals("Zulu mark")));
        // A second D-0 deletes nothing and S-7 is past the end, so the count stays 3 and no
        // activity starts.
        send(bookmarks, "D-0");
        send(bookmarks, "S-7");
        assertEquals(3, new AnnotationLoader(app, null).loadAll().size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Index 1 is still Alpha, its place in the list as first loaded, so that deleted row 0
        // does not shift it.
        send(bookmarks, "S-1");
        Intent share = shared();
        assertEquals("Alpha mark", share.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] {"me@example.org"}, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Annotations", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // I-1 opens the annotation's item, which is shown on a MediaFragment.
        send(bookmarks, "I-1");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MediaFragment);
    }

    private void action(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion fails if the toolbar menu did not handle the id.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar's page actions and titles; the drawer keeps its font after a page change. */
    @Test
    public void toolbarActionsAndTitles() throws Exception {
        // These notes are newer than Remember this (4000), so the newest-first order is Zebra,
        // Apple, Remember this.
        store("NOTE", "Zebra", 5000);
        store("NOTE", "Apple", 4500);
        start();
        activity.getAiManager().addUserMessageToHistory("assistant-chat", "Hi", "");
        // Action 1 on the start page must empty the assistant-chat history.
        action(1);
        assertEquals(0, activity.getAiManager().getChatHistory("assistant-chat").size());
        AnnotationsFragment notes = open(62);
        // Action 3 must order the notes alphabetically, and action 2 must restore the newest-first
        // order.
        action(3);
        assertTrue(page(notes).matches("(?s).*Apple.*Remember this.*Zebra.*"));
        action(2);
        assertTrue(page(notes).matches("(?s).*Zebra.*Apple.*Remember this.*"));
        // The export starts with the app name and version, then lists the notes in their current
        // order, one per line ending in CRLF.
        assertEquals(activity.getAppName() + "\r\nVersion " + activity.getAppVersion() + "\r\nZebra\r\nApple\r\nRemember this\r\n",
                UsersAdminTest.exportedFile(activity, () -> action(4), "annotations.txt", "text/plain"));

        UsersExportFragment users = UsersExportFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, users).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        app.getAppContainer().getAccessSettings().addUser(UserRecord.fromJson(new JSONObject("{fields: {Name: 'Cy'}}")), new Date());
        // On the users export page, action 1 must reload the table so the user added after the
        // page opened appears.
        action(1);
        assertTrue(RegistrationTest.html(users).contains("<td>Cy</td>"));

        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        // Drawer entries 1001 and 1002 must set the toolbar titles About this app and News.
        for (int entry = 1001; entry <= 1002; entry++) {
            drawer.performIdentifierAction(entry, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry == 1001 ? "About this app" : "News", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        }
        // After these page changes, drawer item 10's title must still start with exactly one
        // TypefaceSpan.
        assertEquals(1, ((Spanned) drawer.findItem(10).getTitle()).getSpans(0, 1, TypefaceSpan.class).length);
    }
}
