/*
 * Base for users-screen dialogs drawn in a ViewerHost: JavaScript messages and clicked links both
 * go to the one onAction callback. reloadContent runs each time the view is created. onStart sizes
 * and places the window from three hooks that subclasses can override; by default the dialog is
 * full width, as tall as its content and centered. Helpers give the localizer, the host
 * MainActivity and the Services from AppState's container.
 */
package app.users;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.MainActivity;
import app.main.AppState;
import i1.Localizer;
import users.Services;
import viewer.ViewerHost;

/**
 * A dialog of the users screens shown in a web view. The page's messages and links reach onAction,
 * and reloadContent runs once the view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Null until onCreateView runs.
     */
    private ViewerHost webView;

    protected abstract void reloadContent();

    protected abstract void onAction(String action);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ViewerHost(requireContext(), new ViewerHost.Listener() {
            @Override
            public void onJavaScriptMessage(String message) {
                // Messages and URLs share onAction, so subclasses can tell them apart only by
                // their text.
                onAction(message);
            }

            @Override
            public void onUrlClicked(String url) {
                onAction(url);
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so reloadContent can use getWebView.
        reloadContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is applied in onStart, once the dialog window exists. getDialog is null when
        // the fragment is shown embedded, and then sizing is skipped.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(getDialogWidth(), getDialogHeight());
            dialog.getWindow().setGravity(getGravity());
        }
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected void setDismissable(boolean dismissable) {
        setCancelable(dismissable);
    }

    protected MainActivity getShareParent() {
        return (MainActivity) getActivity();
    }

    protected String getText(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected Services getServices() {
        // Casts the application context to AppState, so the app's Application class must be
        // AppState; the container is created there on first use.
        return ((AppState) requireContext().getApplicationContext()).getAppContainer().getServices();
    }

    protected ViewerHost getWebView() {
        return webView;
    }
}
