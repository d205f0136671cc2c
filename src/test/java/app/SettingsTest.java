/*
 * Drives MainActivity under Robolectric to check that values chosen in setting dialogs are stored
 * and shown, that stored settings and the project config decide layout direction, keep-screen-on
 * and drawer and bar colours, and that message dialogs call back and close. Each test builds the
 * activity through start, which installs a ProjectConfig on the shared AppState first. Because the
 * session settings live in the application, a later start sees what an earlier activity stored.
 * The main looper is idled after each action so posted fragment work runs before the assertions.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import Q0.ProjectConfig;
import S0.SettingsStorage;
import app.main.AppState;
import app.main.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppState app = (AppState) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * The config must be set before the activity is built, because setup runs create, start and
     * resume. The controller is returned so a test can drive the lifecycle later, as the pause in
     * the message test does.
     */
    private ActivityController<MainActivity> start(JSONObject json) {
        app.setProjectConfig(new ProjectConfig(json, app));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return controller;
    }

    /**
     * Fragment commits and dialog shows are posted to the main looper, so its queued work must run
     * before the next lookup can see them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * If no fragment has this tag, getDialog is called on null and throws a NullPointerException.
     */
    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) find(tag)).getDialog();
    }

    /**
     * Each setting row is tagged with its key inside the container, and its text2 holds the value
     * as shown.
     */
    private View row(String key) {
        return activity.findViewById(R.id.container).findViewWithTag(key);
    }

    private String shown(String key) {
        return ((TextView) row(key).findViewById(android.R.id.text2)).getText().toString();
    }

    /**
     * 0 is a left-to-right layout and 1 is right-to-left, as View defines them.
     */
    private int direction() {
        return activity.getWindow().getDecorView().getLayoutDirection();
    }

    private SettingsStorage settings() {
        return app.getProjectConfig().getSession().getSettings();
    }

    @Test
    public void listAndTimeDialogsChangeSettingsAndKeepScreenOnFollows() {
        start(ProjectConfig.readJson(app));
        activity.onPageSelectedRequest(40);
        idle();
        assertEquals("Off", shown("keep-screen-on"));
        row("keep-screen-on").performClick();
        idle();
        // Choosing item 0 stores the string true and makes the row read On.
        shadowOf(dialog("Fragment-Settings-List").getListView()).performItemClick(0);
        idle();
        assertNull(find("Fragment-Settings-List"));
        assertEquals("true", settings().getString("keep-screen-on", null));
        assertEquals("On", shown("keep-screen-on"));

        row("reminder-time").performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) dialog("Fragment-Settings-Time");
        // 21 hours and 5 minutes are stored with a padded minute, as 21:05.
        time.updateTime(21, 5);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("21:05", settings().getString("reminder-time", null));
        assertEquals("21:05", shown("reminder-time"));

        // A fresh activity reads the stored true and must set the keep-screen-on window flag.
        start(ProjectConfig.readJson(app));
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0); // FLAG_KEEP_SCREEN_ON
    }

    @Test
    public void layoutDirectionFollowsConfigAndInterfaceLanguage() throws Exception {
        JSONObject json = ProjectConfig.readJson(app);
        start(json);
        // With no language or direction set, the layout is left to right. Arabic as the interface
        // language turns it right to left and stores 1 as layout-direction.
        assertEquals(0, direction());
        settings().putString("interface-language", "ar");
        start(json);
        assertEquals(1, direction());
        assertEquals("1", settings().getString("layout-direction", null));
        settings().putString("interface-language", "en");
        // json.put returns the same object, so the config now asks for rtl, and that wins even
        // with English as the language.
        start(json.put("layout-direction", "rtl"));
        assertEquals(1, direction());
    }

    @Test
    public void drawerAndBarsFollowStyles() throws Exception {
        JSONObject json = ProjectConfig.readJson(app);
        json.put("styles", new JSONObject("{'ui.drawer': {'background-color': '#102030'}, 'ui.drawer.item.text': {color: '#405060'},"
                + " 'ui.drawer.item.icon': {color: '#708090'}, 'ui.bar.action': {'background-color': '#FFFFFF'}}"));
        start(json);
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // Six-digit colours come back opaque, so #102030 becomes 0xFF102030.
        assertEquals(0xFF102030, ((ColorDrawable) drawer.getBackground()).getColor());
        assertEquals(0xFF405060, drawer.getItemTextColor().getDefaultColor());
        assertEquals(0xFF708090, drawer.getItemIconTintList().getDefaultColor());
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // A white action bar gives light-appearance status bars. Black first and white second then
        // make the status bars dark and the navigation bars light.
        assertTrue(bars.isAppearanceLightStatusBars());
        activity.setSystemBarColors(Color.BLACK, Color.WHITE);
        assertFalse(bars.isAppearanceLightStatusBars());
        assertTrue(bars.isAppearanceLightNavigationBars());
    }

    @Test
    public void messageDialogOkRunsCallbackAndDismissCloses() {
        ActivityController<MainActivity> controller = start(ProjectConfig.readJson(app));
        boolean[] confirmed = {false};
        activity.showDialog("Title", "Text", () -> confirmed[0] = true, false);
        idle();
        dialog("Fragment-Message").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
        assertNull(find("Fragment-Message"));

        activity.showInfoMessage("Again");
        idle();
        activity.dismissDialogs();
        idle();
        assertNull(find("Fragment-Message"));

        // While paused, showInfoMessage adds no message fragment, even after the looper is idled.
        controller.pause();
        activity.showInfoMessage("In the background");
        idle();
        assertNull(find("Fragment-Message"));
    }
}
