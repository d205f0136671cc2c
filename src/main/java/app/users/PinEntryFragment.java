package app.users;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import S0.SettingsStorage;
import app.MainActivity;
import app.main.AppState;
import i1.Localizer;

/**
 * The admin PIN page: the PIN field, OK and Cancel. The configured PIN signs the admin in and goes
 * on to the page of the mode (1 add user, 2 users list); both ways leave the back stack entry that
 * the activity stored as "transaction-pin".
 */
public class PinEntryFragment extends Fragment {
    public interface Listener {
        void onPinEntryCancelled();
    }

    public static PinEntryFragment newInstance(int mode) {
        PinEntryFragment fragment = new PinEntryFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText pin = new EditText(context);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setHint(Localizer.INSTANCE.getString("Users_PIN"));
        layout.addView(pin);
        addButton(layout, "Button_OK", v -> checkPin(pin.getText().toString()));
        addButton(layout, "Button_CANCEL", v -> {
            leave();
            ((Listener) requireActivity()).onPinEntryCancelled();
        });
        return layout;
    }

    private void addButton(LinearLayout layout, String key, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(Localizer.INSTANCE.getString(key));
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /** An empty or wrong PIN is refused with a message and the page stays. */
    private void checkPin(String pin) {
        MainActivity main = (MainActivity) requireActivity();
        if (pin.isEmpty() || !pin.equals(main.getAppConfig().getProjectSettings().getAdminPin())) {
            main.showInfoMessage(Localizer.INSTANCE.getString("Users_PIN_Wrong"));
            return;
        }
        ((AppState) main.getApplication()).getAppContainer().getAccessSettings().signInAdmin("admin");
        leave();
        main.onMenuAction(requireArguments().getInt("mode"));
    }

    private void leave() {
        SettingsStorage settings = ((MainActivity) requireActivity()).getAppConfig().getSession().getSettings();
        getParentFragmentManager().popBackStack(settings.getString("transaction-pin", ""),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        settings.remove("transaction-pin");
    }
}
