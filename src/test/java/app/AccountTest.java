/*
 * Robolectric tests that drive the account pages through their tagged views: they open the login
 * page, type into fields, press buttons and idle the main looper so transactions and back-stack
 * pops finish. A second AccountService made on the activity checks the sign-in state, so the tests
 * rely on it seeing what the pages' own service stored. message reads and then clears the latest
 * alert dialog, so each check sees only dialogs shown since the one before.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.R;
import y0.AccountService;
import y0.EnterPasswordFragment;
import y0.LoginFragment;
import y0.SignInFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity activity;
    private AccountService service;

    @Before
    public void openLogin() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = new AccountService(activity);
        // Page 41 is the one that must open the LoginFragment, as the assertion below checks.
        activity.onPageSelectedRequest(41);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof LoginFragment);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void type(String key, String text) {
        ((EditText) page().requireView().findViewWithTag(key)).setText(text);
    }

    private void press(String key) {
        page().requireView().findViewWithTag(key).performClick();
        // The idle lets the click's fragment transaction or back-stack pop finish before the next
        // step reads page().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String email, String password) {
        type("Account_Email", email);
        type("Account_Password", password);
        press("Account_Sign_In");
    }

    /** The message shown last, or null; clears it. */
    private String message() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = dialog == null ? null : shadowOf(dialog).getMessage().toString();
        // Without the reset, a later call would return this same dialog again.
        ShadowAlertDialog.reset();
        return text;
    }

    @Test
    public void signUpSignInChangePasswordAndDelete() {
        press("Account_Sign_Up");
        type("Account_Email", "a@b.c");
        type("Account_Password", "one");
        type("Account_Name", "Ann");
        // Sign-up pops its own page and then asks for sign-in, so the sign-in page ends up on top.
        press("Account_Sign_Up");
        assertTrue(page() instanceof SignInFragment);
        signIn("a@b.c", "bad");
        // The refused sign-in leaves the sign-in page open with nobody signed in.
        assertEquals("Wrong email or password", message());
        assertEquals("", service.getSignedIn());
        signIn("a@b.c", "one");
        assertTrue(page() instanceof LoginFragment);
        assertEquals("a@b.c", service.getSignedIn());

        press("Account_Change_Password");
        type("Account_Password", "one");
        type("Account_New_Password", "two");
        press("Account_Save");
        assertTrue(page() instanceof LoginFragment);
        // The login page's Sign in button opens the sign-in page, which signIn then fills with the
        // old password.
        press("Account_Sign_In");
        signIn("a@b.c", "one");
        assertEquals("Wrong email or password", message());
        signIn("a@b.c", "two");
        // A null message means no dialog was shown, i.e. the new password was accepted.
        assertNull(message());
        assertTrue(page() instanceof LoginFragment);

        // The login page's button and the delete page's button share the tag Account_Delete, so
        // the first press opens the delete page and the second press deletes.
        press("Account_Delete");
        type("Account_Password", "two");
        press("Account_Delete");
        assertTrue(page() instanceof LoginFragment);
        assertEquals("", service.getSignedIn());
        // The deleted account can no longer sign in, even with its last password.
        assertEquals("Wrong email or password", service.signIn("a@b.c", "two"));
    }

    @Test
    public void emptyFieldsAreRefusedAndForgottenPasswordIsReset() {
        press("Account_Sign_Up");
        type("Account_Email", "a@b.c");
        // With no password typed, sign-up is refused and the page stays open.
        press("Account_Sign_Up");
        assertEquals("Enter an email and a password", message());
        type("Account_Password", "one");
        // With both fields typed, sign-up succeeds and moves on to the sign-in page, whose fields
        // are empty.
        press("Account_Sign_Up");
        // The email field is still empty here, so resetToken finds no account and the UNKNOWN
        // message shows.
        press("Account_Forgot_Password");
        assertEquals(AccountService.UNKNOWN, message());
        type("Account_Email", "a@b.c");
        press("Account_Forgot_Password");
        assertTrue(page() instanceof EnterPasswordFragment);
        // An empty new password is refused with the same message that sign-up uses.
        press("Account_Save");
        assertEquals("Enter an email and a password", message());
        type("Account_New_Password", "new");
        // On success, done pops the password page, which leaves the sign-in page it was opened
        // from.
        press("Account_Save");
        assertTrue(page() instanceof SignInFragment);
        signIn("a@b.c", "new");
        assertEquals("a@b.c", service.getSignedIn());
    }
}
