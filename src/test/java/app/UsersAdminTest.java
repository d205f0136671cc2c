/*
 * Checks admin PIN entry, adding a user, and listing and exporting users through MainActivity
 * under Robolectric. Each test gets a fresh activity in start. The AccessSettings from the
 * application's container is read and changed directly, and the activity's pages are expected to
 * see the same state. Helpers show fragments on the back stack, call private SecureBaseActivity
 * methods by reflection, and pull out the intent and file that a share or export starts.
 */
package app;

import static app.RegistrationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import app.main.AppState;
import app.main.R;
import app.main.SecureBaseActivity;
import app.ui.AssistantFragment;
import app.users.AddUserFragment;
import app.users.UsersExportFragment;
import core.AccessSettings;
import i1.StringUtils;
import users.UserRecord;

/** Users admin, begun behind the device-list check. */
@RunWith(RobolectricTestRunner.class)
public class UsersAdminTest {
    private final AccessSettings access = ((AppState) RuntimeEnvironment.getApplication()).getAppContainer().getAccessSettings();
    private MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private Fragment page() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void show(Fragment f) {
        // The back-stack entry keeps the previous page to return to. Idling runs the commit before
        // page() is read.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commit();
        idle();
    }

    private Object call(String name, String... args) {
        try {
            // Only methods that take no argument or a single String are found, because any
            // argument makes the signature one String. Reflection failures become an
            // AssertionError, so the test fails with the cause attached.
            Method m = SecureBaseActivity.class.getDeclaredMethod(name, args.length > 0 ? new Class<?>[]{String.class} : new Class<?>[0]);
            m.setAccessible(true);
            return m.invoke(a, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void open(int pageId) {
        a.onPageSelectedRequest(pageId);
        idle();
    }

    private void pin(String text, int button) {
        ViewGroup view = (ViewGroup) page().getView();
        ((EditText) view.getChildAt(0)).setText(text);
        view.getChildAt(button).performClick();
        idle();
    }

    private Intent shared() {
        // The started activity carries the intent to share in EXTRA_INTENT, as a chooser does.
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Runs the export and reads the shared file of that name and type through the app's
     * ContentResolver. FileProvider keeps its roots across tests, whose data folders differ.
     */
    static String exportedFile(MainActivity a, Runnable export, String name, String type) throws Exception {
        // The cache is cleared before the export so the URI is built and resolved against this
        // test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        export.run();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Name and type are joined into one string so a failure shows both.
        assertEquals(name + " " + type, uri.getLastPathSegment() + " " + send.getType());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pinEntry() {
        open(42);
        assertTrue(page() instanceof AssistantFragment);
        open(43);
        // With 2468 typed, button 2 returns to AssistantFragment. An empty PIN and then a wrong
        // one leave the admin signed out, the wrong one showing Users_PIN_Wrong; 2468 through
        // button 1 signs in.
        pin("2468", 2);
        assertTrue(page() instanceof AssistantFragment);
        open(43);
        pin("", 1);
        pin("1357", 1);
        assertEquals(text("Users_PIN_Wrong"), message());
        assertFalse(access.isAdminSignedIn());
        pin("2468", 1);
        assertTrue(access.isAdminSignedIn());
        assertTrue(page() instanceof AssistantFragment);
    }

    @Test
    public void addsUser() {
        access.signInAdmin("admin");
        AddUserFragment add = AddUserFragment.newInstance(22);
        add.setListener(new AddUserFragment.Listener() {
            public void onCompleted() {
            }

            public void onSkipped() {
            }

            public String getAccessCode(String deviceId) {
                // The listener takes its code from the activity's private computeAccessCode, so
                // the test compares against the same value.
                return (String) call("computeAccessCode", deviceId);
            }
        });
        show(add);
        click(add, "app:add?input-Name=Bob");
        // Only a name is given, so the message is the missing-fields text followed by the
        // device-id label.
        assertEquals(text("User_Missing_Fields") + "\n" + text("Security_Device_Id"), message());
        click(add, "app:add?input-Name=Bob&device-id=dev-42");
        // The expected code is computeAccessCode for dev-42 passed through StringUtils.encode with
        // 2. The same text must be stored, shown in the access-code dialog and shared after Code:.
        String spaced = StringUtils.encode((String) call("computeAccessCode", "dev-42"), 2);
        UserRecord user = access.getUserQuery().getUsers().get(0);
        assertEquals(spaced, user.getFields().get("accessCode"));
        assertEquals("admin", user.getAddedBy());
        assertTrue(page() instanceof AssistantFragment);
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Show-Access-Code");
        assertTrue(html(dialog).contains(spaced));
        click(dialog, "app:SHARE");
        assertEquals("Code: " + spaced, shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    private void addUser(String fields) throws Exception {
        // org.json accepts the single quotes and bare keys used in these fields.
        access.addUser(UserRecord.fromJson(new JSONObject("{fields: {" + fields + "}}")), new Date());
    }

    @Test
    public void listsAndExports() throws Exception {
        addUser("Name: 'Ann', Email: 'a@b.org'");
        addUser("Name: 'Bob, Jr.'");
        UsersExportFragment list = UsersExportFragment.newInstance();
        show(list);
        assertTrue(html(list).contains("<td>Bob, Jr.</td>"));
        // Lines end in CRLF. Bob, Jr. holds a comma, so its field is quoted and the empty email
        // leaves two commas, as in "Bob, Jr.",,. The date added comes from new Date() and is not
        // compared.
        String[] lines = exportedFile(a, () -> click(list, "app:EXPORT"), "users.csv", "text/csv").split("\r\n");
        assertEquals("Name,Email,Date Added,Added By", lines[0]);
        assertTrue(lines[1].startsWith("Ann,a@b.org,"));
        assertTrue(lines[2].startsWith("\"Bob, Jr.\",,"));
    }
}
