/*
 * Robolectric tests of the access gate and the trial. Each test rewrites the bundled config's
 * access section and the device's Android id, starts MainActivity, and checks which dialog or page
 * shows and whether the activity finishes. config must run before start, since start builds the
 * ProjectConfig from the json that config left in the field. The controller c is kept so a test
 * can pause and resume the activity.
 */
package app;

import static app.RegistrationTest.click;
import static app.RegistrationTest.message;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.R;
import app.main.SecureBaseActivity;
import app.ui.AssistantFragment;
import i1.Localizer;

/** Access gate and trial. */
@RunWith(RobolectricTestRunner.class)
public class AccessGateTest {
    private final AppState app = (AppState) RuntimeEnvironment.getApplication();
    private JSONObject json;
    private ActivityController<MainActivity> c;

    private JSONObject config(String startPage, String deviceId) throws Exception {
        // The id is written to Robolectric's secure settings, where the gate reads the device's
        // Android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // The json is read fresh each time, so changes from an earlier config call do not carry
        // over.
        json = ProjectConfig.readJson(app);
        return json.getJSONObject("access").put("start-page", startPage);
    }

    private MainActivity start() {
        app.setProjectConfig(new ProjectConfig(json, app));
        // setup takes the new activity through create, start and resume.
        return (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private static boolean onMainPage(MainActivity a) {
        // Idling first lets pending fragment transactions and posted work run before the container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AssistantFragment;
    }

    private static boolean okFinishes(MainActivity a) {
        // Button -1 is DialogInterface.BUTTON_POSITIVE; the looper is idled so the click's effects
        // are in place before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        onMainPage(a);
        return a.isFinishing();
    }

    @Test
    public void deviceChecksRefuse() throws Exception {
        config("restricted-devices", "4121be9f");
        var a = start();
        // The refusal shows the id with only its first two and last two characters visible.
        assertTrue(!onMainPage(a) && message().contains("(41****9f)") && okFinishes(a));
        config("code-required", "");
        a = start();
        // An empty device id is refused with its own message instead of a code prompt.
        assertTrue(message().equals("Device ID not found") && okFinishes(a));
    }

    /** The drawer locked and the bottom navigation hidden: no page opens. */
    private static boolean locked(MainActivity a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                && a.findViewById(R.id.bottom_navigation).getVisibility() == View.GONE;
    }

    /** Back leaves a refusal showing; no page opens before access or on a cover. */
    @Test
    public void refusalsAndCoversHoldTheApp() throws Exception {
        config("restricted-devices", "4121be9f");
        var a = start();
        var refusal = ShadowAlertDialog.getLatestAlertDialog();
        // A back press on the refusal dialog must not dismiss it.
        refusal.onBackPressed();
        assertTrue(!onMainPage(a) && refusal.isShowing() && locked(a));
        config("restricted-device", "4121be9f");
        a = start();
        assertTrue(!onMainPage(a) && locked(a));
        config("calculator", "4121be9f");
        a = start();
        assertTrue(!onMainPage(a) && locked(a));
        // On the calculator cover, back ends the activity instead of reaching a page.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeInputRefusesAndCancels() throws Exception {
        config("code-required", "4121be9f");
        var a = start();
        var d = a.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code");
        // The empty entry clicks nothing, so the wrong-code text must be absent; after each
        // non-empty entry it must be present, which is what comparing with != against isEmpty
        // expresses. The device id must show every time.
        for (var code : new String[] {"", "app:CODE-", "app:CODE-12 345"}) {
            if (!code.isEmpty()) click(d, code);
            var html = shadowOf((WebView) d.getView()).getLastLoadDataWithBaseURL().data;
            assertTrue(!onMainPage(a) && d.isAdded() && html.contains("4121be9f")
                    && html.contains(Localizer.INSTANCE.getString("Access_Code_Wrong")) != code.isEmpty());
        }
        // Cancelling the code prompt finishes the activity.
        click(d, "app:CANCEL");
        assertTrue(a.isFinishing());
    }

    /** Key "0", length 5, id chosen so A = 12345, B = 09920 (its comment), C = 773 + 57 * 12347
     * cut; A and HMAC worked out apart from the app. */
    @Test
    public void codeVariants() throws Exception {
        var options = config("any-device", "x").put("secret-key", "0").put("code-length", 5).getJSONObject("options");
        var a = start();
        // computeAccessCode is private, so it is reached by reflection with setAccessible.
        var m = SecureBaseActivity.class.getDeclaredMethod("computeAccessCode", String.class);
        m.setAccessible(true);
        // Each entry splits into the algorithm name and the expected code, e.g. BB09920 sets
        // access-code-algorithm to BB and expects 09920.
        for (String k : new String[] {"A12345", "BB09920", "C70455", "HMAC85310"}) {
            options.put("access-code-algorithm", k.replaceAll("\\d", ""));
            assertEquals(k.replaceAll("\\D", ""), m.invoke(a, " 4121be9f "));
        }
    }

    @Test
    public void permissionGrantChecksAgain() throws Exception {
        config("any-device", "4121be9f").put("device-permission", true);
        var a = start();
        assertTrue(message().contains("needs to read") && !okFinishes(a));
        var r = shadowOf(a).getLastRequestedPermission();
        // The gate asks for READ_PHONE_STATE with request code 200.
        assertEquals("200 android.permission.READ_PHONE_STATE", r.requestCode + " " + r.requestedPermissions[0]);
        shadowOf(app).grantPermissions(r.requestedPermissions);
        c.pause();
        // 0 in the results is PackageManager.PERMISSION_GRANTED; the activity is paused first, so
        // the main page must not open until it resumes.
        a.onRequestPermissionsResult(200, r.requestedPermissions, new int[] {0});
        assertFalse(onMainPage(a));
        assertTrue(onMainPage(c.resume().get()));
    }

    @Test
    public void expiredTrialFinishes() throws Exception {
        config("any-device", "x");
        // With zero trial days, the trial is already over on the day it starts.
        json.getJSONObject("trial").put("enabled", true).put("days", 0);
        var a = start();
        // %tF formats today as yyyy-MM-dd, which is how the first launch must store the start
        // date.
        assertEquals(String.format("%tF", System.currentTimeMillis()), app.getPreferences().getString("start-date", ""));
        assertTrue(a.getAdManager().isTrialExpired() && message().contains("trial") && okFinishes(a));
        // A second launch also finishes, since the stored start date keeps the trial expired.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }
}
