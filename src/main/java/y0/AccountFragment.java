/*
 * The base of the account pages. onCreateView makes a fresh AccountService and a vertical form,
 * then lets the subclass's build add views in order, and wraps the form in a ScrollView. The
 * helpers add labels, fields and buttons tagged with their text key, so handlers and tests can
 * find them by tag. A service call returns null on success or a message otherwise; ok shows that
 * message. done reports the event to the activity and pops the back stack.
 */
package y0;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.main.SecureBaseActivity;
import i1.Localizer;

/** An account page: a form built in code; its buttons reach the Host and the service. Views are tagged by key. */
public abstract class AccountFragment extends Fragment {
    /**
     * host() casts requireActivity to this, so the activity hosting any account page must
     * implement every method.
     */
    public interface Host {
        void onSignUpRequested();
        void onDeleteAccount();
        void onFinishRequested();
        void onSignInRequested();
        void onChangePasswordRequested();
        void showEnterPassword(String email, String token);
        void showChangeProfile();
        void onAccountEvent(String event, String value);
    }

    protected AccountService service;
    private LinearLayout form;

    /** Adds the page's fields and buttons. */
    protected abstract void build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The service and form must exist before build runs, because build's helpers add views to
        // form and read from service.
        service = new AccountService(requireContext());
        form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        build();
        ScrollView view = new ScrollView(requireContext());
        view.addView(form);
        return view;
    }

    protected Host host() {
        return (Host) requireActivity();
    }

    /**
     * The same key is the Localizer lookup key and, in field and button, the view's tag.
     */
    protected static String text(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected void label(String text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        form.addView(view);
    }

    protected EditText field(String key, boolean password) {
        EditText field = new EditText(requireContext());
        field.setHint(text(key));
        field.setTag(key);
        // A password field ORs the password variation into TYPE_CLASS_TEXT, since variations apply
        // only within a class, so its input is masked; 0 leaves plain text.
        field.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
        form.addView(field);
        return field;
    }

    protected void button(String key, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text(key));
        button.setTag(key);
        button.setOnClickListener(listener);
        form.addView(button);
    }

    protected static String value(EditText field) {
        return field.getText().toString();
    }

    /** True when the service agreed (null); else shows its message. */
    protected boolean ok(String refused) {
        if (refused != null) {
            ((SecureBaseActivity) requireActivity()).showInfoMessage(refused);
        }
        // A refusal leaves the page open with whatever was typed, so the user can correct it.
        return refused == null;
    }

    /** Tells the host of the event and returns to the page before. */
    protected void done(String event, String email) {
        host().onAccountEvent(event, email);
        // popBackStack is asynchronous, so the page disappears only when the main looper next runs
        // the transaction.
        getParentFragmentManager().popBackStack();
    }
}
