/*
 * Runs the add-user web page and turns a submitted form link into a new user record. onUrlClicked
 * routes each clicked link. Form links go to handleRegistrationUrl, which parses the query, checks
 * required fields and builds the record. It then either finishes at once or, when the internet is
 * required, checks the connection, signs in through proceedAfterAuth and stores the user through
 * addUser before finishRegistration. The submitting flag is shared by these steps and blocks
 * further clicks while a submission runs. The listener must be set before a form is submitted or
 * skipped, because its callbacks are called without a null check.
 */
package app.users;

import device.ConnectionChecker;

import config.ProjectSettings;
import config.RegistrationMode;

import database.AuthCallback;
import database.UserDatabase;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import core.AccessSettings;
import core.DatabaseClient;

import users.FieldMap;
import users.UserField;
import users.UserRecord;

import util.Clock;
import i1.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.MainActivity;

import org.sil.app.lib.common.analytics.AnalyticsEventAddUser;
import org.sil.app.lib.common.analytics.AnalyticsEventRegisterUser;

public class AddUserFragment extends FragmentHost {

    /**
     * Callbacks to the host: completion, skipping, and turning the submitted device id into an
     * access code.
     */
    public interface Listener {
        void onCompleted();
        void onSkipped();
        String getAccessCode(String deviceId);
    }

    private Listener listener;
    private UserRecord user;
    private int pageId;

    /**
     * Set at the start of handleRegistrationUrl and cleared when a step fails, when the register
     * page loads or when loadContent reloads the form; onUrlClicked ignores every click while it
     * is set.
     */
    private boolean submitting = false;

    /**
     * Joins the names with a comma and a space, e.g. ["Name", "Email"] gives "Name, Email"; an
     * empty list gives an empty string.
     */
    private String joinFields(List<String> fieldNames) {
        StringBuilder sb = new StringBuilder();
        for (String fieldName : fieldNames) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(fieldName);
        }
        return sb.toString();
    }

    private ProjectSettings getProjectSettings() {
        return getMainActivity().getAppConfig().getProjectSettings();
    }

    private AccessSettings getAccessSettings() {
        return getAppContainer().getAccessSettings();
    }

    private boolean isRegisterMode() {
        return getProjectSettings().getRegistrationMode() == RegistrationMode.REGISTER;
    }

    public static AddUserFragment newInstance(int pageId) {
        AddUserFragment fragment = new AddUserFragment();
        fragment.setPageId(pageId);
        return fragment;
    }

    private void handleRegistrationUrl(String url) {
        submitting = true;

        boolean isValid = true;
        String deviceId = "";
        FieldMap fields = new FieldMap();

        // Each match is one query parameter: the key may hold letters, digits, hyphens and
        // underscores, and the value runs to the next '=' or '&'. For
        // "?input-Name=Ann&device-id=ab12", Name maps to Ann and the device id becomes ab12; a
        // parameter with an empty value does not match and is dropped.
        Pattern pattern = Pattern.compile("[?&]([A-Za-z0-9-_]+)=([^=&]+)");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key == null) {
                continue;
            }
            String value = matcher.group(2);

            // decode and trim the value
            value = decodeValue(value).trim();
            // The "input-" prefix is six characters long, so "input-Name" stores its value under
            // "Name"; keys with neither form are ignored.
            if (key.startsWith("input-")) {
                // display name of the field
                key = key.substring(6);
                fields.put(key, value);
            } else if (key.equals("device-id")) {
                deviceId = value;
            }
        }

        // make sure any required fields are present
        List<String> skippedFields = new ArrayList<>();
        RegistrationMode mode = getProjectSettings().getRegistrationMode();
        // In code-required mode a missing device id is reported on its own and the field checks
        // are skipped, so the error lists only the device id label.
        if (StringUtils.isEmpty(deviceId) && mode == RegistrationMode.CODE_REQUIRED) {
            skippedFields.add(getText("Security_Device_Id"));
            isValid = false;
        } else {
            for (UserField field : getProjectSettings().getUserFields()) {
                // Required fields are matched by name against the keys taken from the URL, but the
                // error message lists their default labels.
                if (field.isRequired() && !fields.contains(field.getName())) {
                    skippedFields.add(field.getLabel().getDefault());
                    isValid = false;
                }
            }
        }

        if (!isValid) {
            String items = joinFields(skippedFields);
            showError(getText("User_Missing_Fields") + "\n" + items);
            submitting = false;
            return;
        }
        // The access code comes from the listener for the raw device id, passes through
        // StringUtils.encode and is kept in the user's fields under "accessCode", where
        // showAccessCode reads it later.
        if (mode == RegistrationMode.CODE_REQUIRED) {
            // hash the device-id
            deviceId = listener.getAccessCode(deviceId);
            // store the user's access code as the hashed device id
            deviceId = StringUtils.encode(deviceId, 2);
            fields.put("accessCode", deviceId);
        }

        user = new UserRecord();
        user.setDateAdded(new Date());
        user.setFields(fields);

        AccessSettings access = getAccessSettings();
        // Records the signed-in admin as the one who added the user; otherwise the added-by value
        // is left unset.
        if (access.isAdminSignedIn()) {
            user.setAddedBy(access.getAdminId());
        }

        // check for an Internet connection if required
        if (requiresInternetCheck()) {
            // The result arrives in a callback: with a connection the flow goes on to sign-in and
            // the database add; without one the error is shown and clicks are allowed again.
            getServices().checkInternetConnection(getActivity(), new ConnectionChecker.Callback() {
                @Override
                public void onResult(boolean hasConnection) {
                    if (hasConnection) {
                        proceedAfterAuth();
                    } else {
                        showError(getText("User_Check_Internet"));
                        submitting = false;
                    }
                }
            });
        } else {
            // Without the check, the record goes straight to finishRegistration and the sign-in
            // and database add are not done.
            finishRegistration();
        }
    }

    private boolean requiresInternetCheck() {
        // True in register mode, or in any mode whose project enables the "require-internet"
        // feature.
        return isRegisterMode() || getProjectSettings().getFeatures().isEnabled("require-internet");
    }

    private void saveRegisteredUserId() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Stores the id that addUser took from the user database in register mode.
        editor.putString("registered-user-id", user.getId());
        editor.apply();
    }

    private void saveSkipDate() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Stored as year-month-day text formatted from Clock.now() using the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(Clock.now());
        editor.putString("registration-skip-date", date);
        editor.apply();
    }

    private void showAccessCode() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
            // Any dialog still shown under the same tag is removed in the same transaction, so
            // only one access-code dialog is shown at a time.
            Fragment existing = activity.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Show-Access-Code");
            if (existing != null) {
                trans.remove(existing);
            }
            // Spaces are stripped from the stored code before it is shown; the "accessCode" field
            // is set only in code-required mode, the only mode that calls this method.
            String accessCode = user.getFields().get("accessCode").replace(" ", "");
            AccessCodeDialog dialog = AccessCodeDialog.newInstance(accessCode);
            dialog.show(trans, "Fragment-Users-Show-Access-Code");
        }
    }

    private void skipRegistration() {
        // remember when the registration was skipped
        saveSkipDate();
        listener.onSkipped();
    }

    private void cancelRegistration() {
        // Leaving through an unrecognised link reports completion, not skipping, so no skip date
        // is saved.
        listener.onCompleted();
    }

    private void trackAddUser() {
        // skip analytics if opt out
        MainActivity main = getMainActivity();
        // Nothing is logged or sent when analytics are disabled in the app config.
        if (!main.getAppConfig().getAnalyticsSettings().isEnabled()) {
            return;
        }

        // gather analytics data
        final String appName = main.getAppName();
        final String appVersion = main.getAppVersion();

        // track the user add/register event
        if (isRegisterMode()) {
            // AB registration
            String regUserId = user.getId();
            // In register mode the event carries the new user's id, which addUser set from the
            // user database.
            Log.i("AB-Analytics", String.format("UsersAddFragment::trackAddUser name=%s, version=%s, user=%s", appName, appVersion, regUserId));
            // send the user register event
            AnalyticsEventRegisterUser evt = new AnalyticsEventRegisterUser();
            evt.withAttribute("regUserAppName", appName).
                withAttribute("regUserAppVersion", appVersion).
                withAttribute("regUserId", regUserId);
            getAppContainer().getAnalytics().trackRegisterUser(evt);
        } else {
            // AB Admin user add
            String addUserId = getAccessSettings().getAdminId();
            // In any other mode the event carries the signed-in admin's id instead of the user's.
            Log.i("AB-Analytics", String.format("UsersAddFragment::trackAddUser name=%s, version=%s, admin=%s", appName, appVersion, addUserId));
            AnalyticsEventAddUser evt = new AnalyticsEventAddUser();
            evt.withAttribute("addUserAppName", appName).
                withAttribute("addUserAppVersion", appVersion).
                withAttribute("addUserAdminId", addUserId);
            getAppContainer().getAnalytics().trackAddUser(evt);
        }
    }

    private void proceedAfterAuth() {
        UserDatabase client = getUserDatabase();

        AuthCallback onAuth = new AuthCallback() {
            @Override
            public void onError(String code, String message) {
                Log.e("AddUser", "Failed to sign in: " + message);
                showError(getText("User_Database_Sign_In_Error"));
                // Clearing the flag after a failed sign-in lets the user submit the form again.
                submitting = false;
            }

            @Override
            public void onSuccess() {
                addUser();
            }
        };

        // When not signed in, the sign-in goes on to addUser through onSuccess.
        if (!client.isSignedIn()) {
            client.signIn(onAuth);
            return;
        }

        addUser();
    }

    private void addUser() {
        AuthCallback onAdd = new AuthCallback() {
            @Override
            public void onError(String code, String message) {
                Log.e("AddUser", "Failed to add user");
                showError(getText("User_Database_Add_User_Error"));
                submitting = false;
            }

            @Override
            public void onSuccess() {
                finishRegistration();
            }
        };

        // In register mode the record takes its id from the user database before it is added, so
        // the record, the saved preference and the analytics event share that id.
        if (isRegisterMode()) {
            String userId = getUserDatabase().getUserId();
            user.setId(userId);
        }

        String databaseName = getMainActivity().getDatabaseName();
        DatabaseClient client = getUserDatabase();
        // Success goes on to finishRegistration; failure shows an error and clears submitting.
        client.addUser(databaseName, user, onAdd);
    }

    private void finishRegistration() {
        // track the user add/register event if opted in
        trackAddUser();

        ProjectSettings projectSettings = getProjectSettings();

        // Any mode other than these two only gets the tracking step.
        switch (projectSettings.getRegistrationMode()) {
            case REGISTER:
                // remember the registered user's id
                saveRegisteredUserId();

                // load the registration page for the new user
                String registerUrl = getServices().getUsers().getRegisterUrl(user);
                getWebView().loadUrl(registerUrl);
                // Clearing the flag lets the loaded register page take clicks again.
                submitting = false;
                return;
            case CODE_REQUIRED:
                // save the user, show the user's access code and
                // close the registration screen
                getAccessSettings().addUser(user, new Date());
                showAccessCode();
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    private DatabaseClient getUserDatabase() {
        return getAppContainer().getUserDatabase();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    protected void loadContent() {
        String url = getServices().getUsers().getAddUserUrl();
        getWebView().reset();
        getWebView().loadUrl(url);
        // Reloading the form clears the flag, so a fresh form always takes clicks.
        submitting = false;
    }

    @Override
    protected void onUrlClicked(String url) {
        // if we're currently submitting data, ignore clicks
        if (submitting) {
            return;
        }

        String unchangedUrl = url;
        url = url.toLowerCase();
        String normUrl = StringUtils.normalize(unchangedUrl);

        // Registration links are checked first, so a form link is handled as a submission even if
        // it also starts with a web scheme.
        if (normUrl.contains("device-id=") || normUrl.contains("input-")) {
            handleRegistrationUrl(normUrl);
        } else if (normUrl.equals("SKIP")) {
            skipRegistration();
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mailto:")) {
            openLink(unchangedUrl);
        } else if (url.startsWith("tel:")) {
            openDialer(unchangedUrl);
        } else {
            // Any link not matched above ends the flow through onCompleted.
            cancelRegistration();
        }
    }
}
