/*
 * Builds MainActivity under Robolectric and drains the main looper. It then prints the app name,
 * the app version, the class of the fragment in the container and each drawer menu title. It
 * asserts nothing, so it only reports what the app starts with.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.R;

/** Starts the app: MainActivity under Robolectric, printing its page and drawer. Run by the README. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted fragment transactions and menu setup run, so the container holds the
        // start page when it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + activity.getAppName() + " " + activity.getAppVersion() + ", page: "
                + activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
    }
}
