/*
 * Tests the cover pages that can stand in front of the app. start writes a start page and the
 * calculator and game codes into the config's access section, builds MainActivity, and returns the
 * container's fragment after 400 ms of looper time. type feeds keys either by clicking matching
 * calculator views or by setting the game's text field one character at a time. unlocked checks
 * that the assistant page is back with the drawer and bottom menu free. The snake test also leaves
 * and resumes the activity to check that the cover returns.
 */
package app;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.R;
import app.ui.AssistantFragment;
import app.users.CalculatorFragment;
import i1.Localizer;

/** Cover screens, their codes and relock. */
@RunWith(RobolectricTestRunner.class)
public class CoverScreenTest {
    /**
     * The controller is kept so a test can drive lifecycle steps after setup.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    private Fragment start(String startPage) throws Exception {
        var app = (AppState) RuntimeEnvironment.getApplication();
        var json = ProjectConfig.readJson(app);
        json.getJSONObject("access").put("start-page", startPage).put("calculator-code", "1234")
                .put("game-code", "abc").put("screenshot-block", true);
        app.setProjectConfig(new ProjectConfig(json, app));
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
        return page();
    }

    private Fragment page() {
        // Advancing the clock by 400 ms also runs tasks delayed within that window, not only those
        // already due.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The covered page is back, the drawer unlocked, the bottom navigation shown. */
    private boolean unlocked() {
        return page() instanceof AssistantFragment && page().isVisible() && a.findViewById(R.id.bottom_navigation).isShown()
                && ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(android.view.Gravity.LEFT) == 0;
    }

    private static View child(Fragment page, int i) {
        return ((ViewGroup) page.getView()).getChildAt(i);
    }

    private static void type(Fragment page, String keys) {
        for (char k : keys.toCharArray()) {
            var found = new java.util.ArrayList<View>();
            page.getView().findViewsWithText(found, "" + k, View.FIND_VIEWS_WITH_TEXT);
            // When several views contain the key's text, the last one found is clicked.
            if (page instanceof CalculatorFragment) found.get(found.size() - 1).performClick();
            else ((EditText) child(page, 2)).setText("" + k);
        }
    }

    @Test
    public void calculatorCodeUnlocks() throws Exception {
        var calc = start("calculator");
        // 6×8-6 shows 42, which is not the code, so the cover stays.
        type(calc, "6\u00d78-6=");
        assertEquals("42", "" + ((TextView) child(calc, 0)).getText());
        assertFalse(unlocked());
        // C clears the display. (1000+1468)÷2 = 1234, the calculator code, so reaching that result
        // unlocks; 1000+734 would give 1734.
        type(calc, "C1000+1468\u00f72=");
        assertTrue(unlocked());
    }

    @Test
    public void fallingBlocksCodeUnlocks() throws Exception {
        var game = start("falling-blocks");
        assertEquals("\u25A0 " + Localizer.INSTANCE.getString("Game_Falling_Blocks"), "" + ((TextView) child(game, 0)).getText());
        type(game, "abx");
        assertFalse(unlocked());
        // After the wrong "abx", the keys "AbC" still unlock against "abc", so capitals and
        // earlier wrong keys do not block the match.
        type(game, "xAbC");
        assertTrue(unlocked());
    }

    @Test
    public void snakeScoreAndRelock() throws Exception {
        type(start("snake"), "abc");
        assertTrue(unlocked());
        // Leaving and coming back puts the snake cover in front again, so page() reads the new
        // fragment.
        c.userLeaving().pause().stop().restart().resume();
        var game = page();
        type(game, "z");
        var drawn = new StringBuilder();
        // The Canvas subclass records only drawText calls, joined in the order they are drawn.
        child(game, 1).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        var l = Localizer.INSTANCE;
        assertEquals(l.getString("Game_Over") + l.getString("Game_Score") + ": 1" + l.getString("Game_Restart"), drawn.toString());
        type(game, "ABC");
        assertTrue(unlocked());
    }
}
