/*
 * Builds MainActivity once and checks its start state: an action bar, AssistantFragment in the
 * container, and drawer menu items with titles and an icon. Choosing a drawer item replaces the
 * page, and back returns to the first one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.R;
import app.ui.AnnotationsFragment;
import app.ui.AssistantFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsWithMainPageAndMenuEntriesAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted commit that places the first page.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportActionBar());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof AssistantFragment);

        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("Rate this app", menu.findItem(1000).getTitle().toString());
        assertEquals("Website", menu.findItem(1007).getTitle().toString());
        assertNotNull(menu.findItem(1007).getIcon());

        // Item 60 opens AnnotationsFragment. Back then restores AssistantFragment, so that change
        // must go onto the back stack.
        menu.performIdentifierAction(60, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AnnotationsFragment);

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AssistantFragment);
    }
}
