package app.users;

import device.ScreenUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import i1.StringUtils;

import share.ShareHelper;

/**
 * Shows the new user's access code. The code travels in the fragment arguments so it is still
 * there when the dialog is recreated. Without a code (input mode) it asks for this device's access
 * code instead and keeps asking until the callback accepts one or the user cancels.
 */
public class AccessCodeDialog extends BaseDialogFragment {

    /** The access-code input: the device id shown, the check of a typed code and its outcome. */
    public interface Callback {
        String getDeviceId();
        void onCodeAccepted(String userCode);
        boolean checkCode(String accessCode);
        void onCancelled();
    }

    private String accessCode;
    private Callback callback;
    private boolean refused;

    /** The input mode, asking for the access code; the status bar height keeps it below the bar. */
    public static AccessCodeDialog newInstance(int statusBarHeight) {
        AccessCodeDialog dialog = newInstance((String) null);
        dialog.getArguments().putInt("status-bar-height", statusBarHeight);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static AccessCodeDialog newInstance(String accessCode) {
        AccessCodeDialog dialog = new AccessCodeDialog();
        Bundle args = new Bundle();
        args.putString("access-code", accessCode);
        dialog.setArguments(args);
        return dialog;
    }

    private void shareAccessCode() {
        ShareHelper sh = new ShareHelper(getActivity(), getShareParent());
        // The shared text encodes the code again before adding the "Code: " prefix.
        String shareText = "Code: " + StringUtils.encode(accessCode, 2);
        sh.shareText(getText("Share_Via"), shareText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        accessCode = args.getString("access-code");

        // set the basic properties of the generic dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setDismissable(true);
    }

    @Override
    protected void reloadContent() {
        if (accessCode == null) {
            getWebView().loadHtml("<html><body><p>" + getText("Device_ID") + ": "
                    + (callback != null ? callback.getDeviceId() : "") + "</p><p>" + getText("Access_Code_Enter")
                    + "</p><input id='code'><p style='color:red'>" + (refused ? getText("Access_Code_Wrong") : "")
                    + "</p><button onclick=\"app.onMessage('CODE-'+document.getElementById('code').value)\">"
                    + getText("Button_OK") + "</button> <button onclick=\"app.onMessage('CANCEL')\">"
                    + getText("Button_CANCEL") + "</button></body></html>");
            return;
        }
        String url = getServices().getUsers().getAccessCodeUrl(accessCode);
        getWebView().reset();
        getWebView().loadUrl(url);
    }

    @Override
    protected int getGravity() {
        return accessCode == null ? Gravity.TOP : Gravity.CENTER;
    }

    /** The input mode sits at the top, just below the status bar. */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (accessCode == null && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = getArguments().getInt("status-bar-height");
            window.setAttributes(params);
        }
    }

    /** Leaving the input with back counts as cancelling, so the code cannot be skipped. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (accessCode == null && callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    protected int getDialogHeight() {
        // Half the screen height, e.g. 2000 px gives 1000. The width is 90%, e.g. 1080 px gives
        // 972.
        return ScreenUtils.getScreenHeight(getActivity()) * 50 / 100;
    }

    @Override
    protected int getDialogWidth() {
        return (int)(ScreenUtils.getScreenWidth(getActivity()) * 0.9);
    }

    @Override
    protected void onAction(String action) {
        action = StringUtils.normalize(action);

        // Any normalized action starting with "SHARE" shares the code; in input mode "CODE-" sends
        // the typed code to the check and "CANCEL" cancels; other actions do nothing.
        if (action.startsWith("SHARE")) {
            shareAccessCode();
        } else if (callback != null && action.startsWith("CODE-")) {
            String code = action.substring(5);
            if (callback.checkCode(code)) {
                callback.onCodeAccepted(code);
                dismiss();
            } else {
                refused = true;
                reloadContent();
            }
        } else if (callback != null && action.equals("CANCEL")) {
            callback.onCancelled();
            dismiss();
        }
    }
}
