/*
 * Gates the app's start behind the start page set in the user config: any device, a device allow
 * list, an access code derived from the device id, a registration form, or a calculator or game
 * screen that opens only after a code is entered. checkAccessAndProceed picks the path. The secure
 * screens hide the current fragment and record the page beneath it. A successful code calls
 * resetToMainPage, which removes those fragments and shows the hidden page again.
 * lockSecurityScreen runs when the user leaves or the activity stops and marks a relock, and
 * onResume then reopens the secure screen. The unlock and relock fields are kept across recreation
 * through the saved-state bundle. The class also provides shared fragment navigation, message
 * dialogs, drawer and system bar styling, and replays permission results that arrive while the app
 * is in the background.
 */
package app.main;

import E0.KeyedEncoder;
import E0.ResourceUtils;

import config.DialogButton;
import S0.MessageEntry;
import S0.SettingsStorage;
import S0.IconAsset;
import S0.UserConfig;
import S0.PageType;
import S0.SkipAction;
import S0.LayoutDirection;
import S0.AccessEntry;
import S0.TrialState;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.users.FragmentHost;
import app.users.SettingsFragment;
import app.users.FallingBlocksFragment;
import app.users.FontChooserFragment;
import app.users.MessageDialog;
import app.users.Message;
import app.users.MessageButtonListener;
import app.users.DocumentFragment;
import app.users.PinEntryFragment;
import app.users.CalculatorFragment;
import app.users.AccessCodeDialog;
import app.users.ResizeKeyboardDialog;
import app.users.GameFragment;
import app.users.GameUpFragment;
import app.users.AddUserFragment;
import app.users.UsersExportFragment;
import app.users.SettingsListFragment;
import app.users.TimeSettingsFragment;
import app.users.ShareFragment;

import y0.EnterPasswordFragment;
import y0.LoginFragment;
import y0.AccountFragment;
import y0.ChangePasswordFragment;
import y0.SignInFragment;
import y0.ChangeProfileFragment;
import y0.SignUpFragment;
import y0.DeleteAccountFragment;

import v0.SettingsListener;
import v0.MenuListener;
import v0.ConfirmCallback;
import v0.PermissionCallback;
import v0.DialogHelper;
import v0.TypefaceSpan;

import D0.FontPicker;
import D0.FontItem;

import Q0.ProjectConfig;
import Q0.ProjectSession;

import X0.MenuEntry;
import Y0.SettingItem;

import i1.StringUtils;
import i1.Localizer;
import i1.DateUtils;
import i1.FeedStorage;

import l1.UserContext;
import w0.FeedFragment;
import b1.FeedItem;
import b1.FeedInfo;
import e1.DocumentInfo;
import A0.InterstitialAds;
import B0.BillingManager;

/**
 * Implements the listener interfaces of its child fragments (settings, font picker, menu, PIN
 * entry, calculator, game, account), so those fragments report back here. Several hooks only have
 * neutral defaults: getContainerId returns 0, getContentView and getAdManager return null, and
 * onStartupDone does nothing. Fragment placement and startup completion therefore depend on a
 * subclass supplying real values.
 */
public abstract class SecureBaseActivity extends AppCompatActivity implements SettingsListener, FontPicker.Listener, MenuListener, PinEntryFragment.Listener, CalculatorFragment.Host, GameFragment.Host, AccountFragment.Host {
    /**
     * Stays null until setProjectConfig is called. Until then getSession returns null and
     * isConfigReady is false, and getCurrentConfig would dereference that null session.
     */
    private ProjectConfig appConfig = null;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private boolean actionBarEnabled = true;
    /**
     * Rolling buffer that holds the last typed characters, trimmed in onKeyTyped to the length of
     * the game code. showGameFragment clears it each time a game screen opens.
     */
    private final StringBuilder keyBuffer = new StringBuilder();
    /**
     * Set true once the secure start screen has been passed. It is cleared whenever a secure
     * screen is shown and by lockSecurityScreen, and it is written to and read from the
     * saved-state bundle.
     */
    private boolean securityScreenUnlocked;
    /**
     * Once the game code has matched, this flag stops onKeyTyped from matching again.
     * showGameFragment resets it.
     */
    private boolean secretCodeEntered;
    /**
     * Set by lockSecurityScreen when the user leaves a secure-start app. While it is set,
     * resetToMainPage will not mark the screen unlocked. onResume clears it only after
     * reopenSecureContent has actually shown a secure screen.
     */
    private boolean relockSecurityStartScreen;
    /**
     * Page id to return to after unlocking. 0 means none was recorded, in which case
     * resetToMainPage calls onStartupDone instead of restoring a page.
     */
    private int pageBeforeSecurityScreen = 0;
    /**
     * The fragment instance hidden beneath a secure screen. Only its tag is saved across
     * recreation, so showPreviousFragment falls back to a lookup by tag.
     */
    private Fragment hiddenFragment;
    private String hiddenFragmentTag;
    private Toolbar toolbar;
    private DialogHelper progressDialog;
    /**
     * Kept so that when request code 200 is granted, onPermissionGranted can rerun
     * checkAccessAndProceed with the same callback.
     */
    private PermissionCallback pendingPermissionCallback;
    /**
     * Source of back stack names of the form "tr-N". Only nextTransactionTag increments it; it
     * starts at 0 and is not saved with instance state.
     */
    private int transactionCounter = 0;
    /**
     * Page id tracked by setCurrentPage. The back stack listener resets it to 0, and the
     * secure-page checks read it through getPageId.
     */
    private int currentPageId = 0;
    /**
     * Guard so that ensureContentView calls setContentView at most once per activity instance.
     */
    private boolean contentViewSet = false;

    /**
     * Returns false when a user is already registered. It also returns false when registration was
     * skipped and the skip action is NEVER_AGAIN, or AFTER_DAYS with too few days passed. Every
     * other case returns true, including no skip date, a missing or unknown action, and a skip
     * date that fails to parse.
     */
    private boolean shouldShowRegistration() {

        if (isAlreadyRegistered()) return false;

        // An empty skip date means registration was never skipped, so the method falls through to
        // the final return true.
        String skipDate = getPreferences().getString("registration-skip-date", "");
        if (StringUtils.isNotEmpty(skipDate)) {
            // The default action is EVERY_TIME, which has no case of its own and reaches default,
            // so the form is shown again on every start.
            String action = getCurrentConfig().getOptions().getString("register-skip-action", SkipAction.EVERY_TIME.getValue());
            if (StringUtils.isNotEmpty(action)) {

                SkipAction skipAction = SkipAction.fromValue(action);
                if (skipAction != null) {
                    switch (skipAction) {

                        case NEVER_AGAIN:
                            return false;

                        case AFTER_DAYS:
                            try {

                                // The skip date is parsed as year-month-day. On a ParseException
                                // the stack trace is printed and the switch breaks, so
                                // registration is shown.
                                SimpleDateFormat skipDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                final Date skipDateTime = skipDateFormat.parse(skipDate);
                                if (skipDateTime != null) {

                                    // Example: registration was skipped two days before now and
                                    // register-skip-days is missing, so it defaults to 3. Then 2
                                    // >= 3 is false and the form stays hidden. On the third day 3
                                    // >= 3 shows it again.
                                    final long diffDays = DateUtils.diff(skipDateTime, DateUtils.now(), TimeUnit.DAYS);
                                    final long skipDays = getCurrentConfig().getOptions().getInt("register-skip-days", 3);
                                    return diffDays >= skipDays;
                                }

                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Shows the registration form as the whole screen, with the action bar hidden and the drawer
     * locked. Both the completed and skipped callbacks lead to resetToMainPage, which removes this
     * fragment by its tag and unlocks the drawer.
     */
    private void showRegisterUser() {
        ensureContentView();

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag("Fragment-Users-Register");
        if (prev != null) {
            ft.remove(prev);
        }

        hideProgressDialogIfAny();

        // Page id 24 is used both here and in setCurrentPage, and isRegularPage treats 24 as not
        // regular.
        AddUserFragment addUserFragment = AddUserFragment.newInstance(24);
        addUserFragment.setListener(new AddUserFragment.Listener() {

            @Override
            public void onCompleted() {
                resetToMainPage();
            }

            @Override
            public String getAccessCode(String deviceId) {
                // Not needed
                return null;
            }

            @Override
            public void onSkipped() {
                resetToMainPage();
            }
        });
        // The fragment is added rather than replaced, so whatever is already in the container
        // stays below it. commitAllowingStateLoss lets this run even after the activity's state
        // has been saved.
        ft.add(getContainerId(), addUserFragment, "Fragment-Users-Register");
        ft.commitAllowingStateLoss();
        setCurrentPage(24);
        onFragmentTransactionDone();

        hideActionBar();
        lockDrawer();
    }

    /**
     * A non-empty registered-user-id preference counts as registered. Its value is not checked any
     * further.
     */
    private boolean isAlreadyRegistered() {
        String registeredUserId = getPreferences().getString("registered-user-id", "");
        boolean isRegistered = StringUtils.isNotEmpty(registeredUserId);
        if (isRegistered) {
            Log.i("AB-Register", "User already registered");
        }
        return isRegistered;
    }

    /**
     * The OK button finishes the activity, so this dialog is used only where startup cannot
     * continue.
     */
    private void showErrorDialog(final String message) {
        final ConfirmCallback confirmCallback = new ConfirmCallback() {

            @Override
            public void onConfirm() {
                finish();
            }
        };

        showDialog(getProjectConfig().getAppName(), message, confirmCallback, false);
    }

    /**
     * Passes the first registered device id through StringUtils.maskId with argument 2. Returns an
     * empty string when there are no ids.
     */
    private String getMaskedDeviceId() {
        final List<String> idList = getAccessList().getDeviceIds();
        if (idList != null && !idList.isEmpty()) {
            return StringUtils.maskId(idList.get(0), 2);
        }
        return "";
    }

    private void showAccessDenied() {
        final UserConfig config = getCurrentConfig();
        final MessageEntry messageEntry = config.getMessages().findEntry("Access_Permission_Denied");
        String message = messageEntry != null ? messageEntry.getText(getUserContext().getLanguage()) : "Error: message missing for access denied";
        // The message template may contain the %device-id% placeholder, which is replaced with the
        // masked id. Because replaceAll is used, the template is treated as a regular expression.
        message = message.replaceAll("%device-id%", getMaskedDeviceId());

        showErrorDialog(message);
    }

    /**
     * Walks the device ids in order and stops at the first one that has an access entry in the
     * config. A null or empty id list gives no match.
     */
    private boolean matchDeviceList(UserConfig config) {
        AccessEntry matchingAccess = null;

        final DeviceRegistry accessList = getAccessList();
        final List<String> deviceIds = accessList.getDeviceIds();
        if (deviceIds != null && !deviceIds.isEmpty()) {

            for (String deviceId : deviceIds) {

                matchingAccess = config.getAccessEntries().findByDeviceId(deviceId);
                if (matchingAccess != null) {
                    break;
                }
            }
        }

        if (matchingAccess != null) {
            // Side effect: on a match, the entry's id is recorded in the usage tracker.
            // canProceedWithCode goes through this method, so it records the id too.
            getAppState().getUsageTracker().setAccessId(matchingAccess.getId());
        }

        return matchingAccess != null;
    }

    private DeviceRegistry getAccessList() {
        return getAppState().getDeviceRegistry();
    }

    /**
     * Reopens the secure screen only when the start page is CALCULATOR, FALLING_BLOCKS or SNAKE.
     * In any other case it returns false, so onResume leaves the relock flag set.
     */
    private boolean reopenSecureContent() {
        UserConfig config = getCurrentConfig();
        if (config != null) {
            PageType destination = config.getStartPage();
            if (destination == PageType.CALCULATOR) {
                showCalculatorScreen();
                return true;
            } else if (destination == PageType.FALLING_BLOCKS || destination == PageType.SNAKE) {
                showGameFragment(destination);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the secure or registration screen. It shows a progress dialog, removes every secure
     * and registration fragment, shows the fragment hidden earlier and unlocks the drawer. It then
     * restores the recorded page, or, if none was recorded, hands completion to onStartupDone.
     */
    private void resetToMainPage() {
        initProgressDialog();

        // The saved page is read and cleared first, so that a later secure screen records a fresh
        // page instead of reusing this one.
        final int mainPage = pageBeforeSecurityScreen;
        pageBeforeSecurityScreen = 0;

        UserConfig config = getCurrentConfig();
        // The screen is marked unlocked only for a secure start page and only when no relock is
        // pending. After a relock, the flag stays false until the code is entered again.
        if (config != null && isSecurePage(config.getStartPage()) && !relockSecurityStartScreen) {
            securityScreenUnlocked = true;
        }

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();

        // All secure fragment tags and the registration tag are looked up and removed, whichever
        // one is showing, so that none stays stacked under the restored page.
        final Fragment calculatorFragment = supportFragmentManager.findFragmentByTag("Fragment-Calculator");
        if (calculatorFragment != null) {
            ft.remove(calculatorFragment);
        }

        final Fragment fallingBlocksFragment = supportFragmentManager.findFragmentByTag("Fragment-Falling-Blocks");
        if (fallingBlocksFragment != null) {
            ft.remove(fallingBlocksFragment);
        }

        final Fragment snakeFragment = supportFragmentManager.findFragmentByTag("Fragment-Snake");
        if (snakeFragment != null) {
            ft.remove(snakeFragment);
        }

        final Fragment registerFragment = supportFragmentManager.findFragmentByTag("Fragment-Users-Register");
        if (registerFragment != null) {
            ft.remove(registerFragment);
        }

        // The hidden page is shown in the same transaction that removes the secure fragments, so
        // both changes are committed together.
        showPreviousFragment(ft);
        ft.commitAllowingStateLoss();
        unlockDrawer();

        // Example: the user was on page 8, a document, when the calculator opened. mainPage is
        // then 8, so page 8 is restored and the progress dialog is dismissed here. With 0,
        // dismissal is left to onStartupDone.
        if (mainPage != 0) {

            setCurrentPage(mainPage);
            onFragmentsChanged();
            hideProgressDialogIfAny();

        } else {
            onStartupDone();
        }
    }

    /**
     * Runs the start-page check and reports the result through callback.onResult. If there is no
     * session, the callback is never called. The callback is stored first so that the permission
     * flow can call this method again later with the same callback.
     */
    protected void checkAccessAndProceed(final PermissionCallback callback) {
        final ProjectSession session = getSession();
        boolean accessAllowed = false;

        pendingPermissionCallback = callback;
        if (session != null) {

            UserConfig config = session.getUserConfig();
            PageType destination = config.getStartPage();

            DeviceRegistry accessList = getAccessList();
            PermissionHelper permissionHelper = createPermissionHelper();
            final boolean needPermission = config.requiresDevicePermission();

            // Check for access permissions request
            if (needPermission && accessList.needsPermission() && !accessList.hasPermission(permissionHelper)) {

                // On OK, the device registry asks for the permission. The answer arrives in
                // onRequestPermissionsResult, and a grant for request code 200 calls this method
                // again.
                final ConfirmCallback yesCallback = new ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        getAccessList().requestPermission(createPermissionHelper());
                    }
                };

                final String messages = config.getMessages().getText("Access_Explain_Permission");

                showDialog(getProjectConfig().getAppName(), messages, yesCallback, false);
                // Returns early without calling the callback. The result comes later, through the
                // stored pendingPermissionCallback.
                return;
            }

            // The decision is based on the configured start page.
            switch (destination) {

                case ANY_DEVICE: {
                    accessAllowed = true;
                }
                break;

                case RESTRICTED_DEVICES: {
                    accessAllowed = matchDeviceList(config);
                    if (!accessAllowed) {
                        showAccessDenied();
                    }
                }
                break;

                // First tries the device allow list. If that fails, having no device ids is fatal.
                // A saved access code that fails to match shows the code input. A saved code that
                // matches allows access without asking again.
                case CODE_REQUIRED: {
                    accessAllowed = canProceedWithCode();
                    if (!accessAllowed) {

                        if (!accessList.hasDeviceIds()) {
                            showErrorDialog("Device ID not found");
                        } else if (!matchesRegisteredCode(getSavedAccessCode())) {
                            showAccessCodeInput();
                        } else {
                            accessAllowed = true;
                        }
                    }
                }
                break;

                case REGISTER: {
                    if (shouldShowRegistration()) {
                        showRegisterUser();
                    } else {
                        accessAllowed = true;
                    }
                }
                break;

                // The calculator and game cases leave accessAllowed false, so the callback
                // receives false while the secure screen is shown. Entering the right code later
                // goes through resetToMainPage, not through this callback.
                case CALCULATOR:
                    showCalculatorScreen();
                    break;

                case FALLING_BLOCKS:
                case SNAKE: {
                    showGameFragment(config.getStartPage());
                }
                break;

                default:
                    break;
            }

            if (callback != null) {
                callback.onResult(accessAllowed);
            }
        }
    }

    /**
     * Shows the access code dialog, replacing any existing one with the same tag. An accepted code
     * is saved and startup completes. Cancelling finishes the activity.
     */
    private void showAccessCodeInput() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag("Fragment-Users-Input-Access-Code");
        if (prev != null) {
            ft.remove(prev);
        }

        // The status bar height is passed to the dialog when it is created.
        final AccessCodeDialog accessCodeDialog = AccessCodeDialog.newInstance(getStatusBarHeight());
        accessCodeDialog.setCallback(new AccessCodeDialog.Callback() {

            @Override
            public String getDeviceId() {

                List<String> idList = getAccessList().getDeviceIds();
                if (idList != null && !idList.isEmpty()) {
                    return idList.get(0);
                }
                return "";
            }

            @Override
            public void onCodeAccepted(String userCode) {
                // The saved code is checked again on later starts through getSavedAccessCode in
                // the CODE_REQUIRED case, so the user does not have to enter it again.
                storeAccessCode(userCode);
                onStartupDone();
            }

            @Override
            public boolean checkCode(String accessCode) {
                return matchesRegisteredCode(accessCode);
            }

            @Override
            public void onCancelled() {
                finish();
            }
        });
        accessCodeDialog.show(ft, "Fragment-Users-Input-Access-Code");
    }

    /**
     * Works on config start pages. isSecurePageId is the matching check on page ids.
     */
    private static boolean isSecurePage(PageType pageType) {
        return pageType == PageType.CALCULATOR ||
                pageType == PageType.FALLING_BLOCKS ||
                pageType == PageType.SNAKE;
    }

    /**
     * Luminance above 0.5 counts as light and turns on dark system bar icons. White has luminance
     * 1.0 and gives true; black has 0 and gives false.
     */
    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    private void setStatusBarLight(int color) {
        final Window window = getWindow();
        final WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(isLightColor(color));
    }

    private void setNavigationBarLight(int color) {
        Window window = getWindow();

        // On Q and later, the system's enforced contrast scrim is turned off so the chosen bar
        // color is shown as set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        final WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightNavigationBars(isLightColor(color));
    }

    /**
     * Encodes the host name with the config's secret key. It then builds a digit string from the
     * last decimal digit of each code point, read from the end, and asks StringUtils.hashDigits
     * for codeLength digits. Finally it shifts each digit by the code point at index 0, modulo 10.
     */
    private String deriveAccessCodeDigits(String hostName, UserConfig config) {

        KeyedEncoder keyedEncoder = new KeyedEncoder(config.getSecretKey());
        final String baseString = keyedEncoder.encode(hostName);

        final StringBuilder sb = new StringBuilder();
        int ch0 = 0;

        // Walks backwards, so the first appended digit comes from the last character.
        for (int i = baseString.length() - 1; i >= 0; i--) {

            int ch = baseString.codePointAt(i);
            final int endCh = ch % 10;
            sb.append(endCh);

            // When the loop ends, this holds the code point at index 0, because i = 0 is the last
            // iteration.
            ch0 = baseString.codePointAt(i);
        }

        final String numDigits = StringUtils.hashDigits(sb.toString(), config.getCodeLength());
        // The digits are cut to exactly codeLength. Variant B relies on that length when it
        // reorders them.
        String digitStr = numDigits.substring(0, config.getCodeLength());
        sb.setLength(0);
        for (int pos = 0; pos < digitStr.length(); pos++) {

            final String digit = digitStr.substring(pos, pos + 1);
            // Example: if the encoded string is "AB", the loop appends 6 then 5 and leaves ch0 =
            // 65. A hashed digit 7 then becomes (7 + 65) % 10 = 2.
            final int endDigit = (Integer.parseInt(digit) + ch0) % 10;
            sb.append(Integer.toString(endDigit));
        }

        final String accessCode = sb.toString();
        return accessCode;
    }

    /**
     * Algorithm variant B: reorders and shifts the digits of variant A.
     */
    private String deriveAccessCodeVariantB(String hostName, UserConfig config) {
        // The input has codeLength digits, as produced by deriveAccessCodeDigits.
        final String derivedName = deriveAccessCodeDigits(hostName, config);

        StringBuilder sb = new StringBuilder();

        // Codes of four digits or fewer are returned unchanged from variant A. Only longer codes
        // are shuffled and shifted.
        if (config.getCodeLength() > 4) {

            // The new order is: last digit, third from last, the middle run from index 2 up to
            // length−3, index 1, second from last, then index 0. The length is unchanged. Example:
            // "012345" becomes "532140".
            sb.append(derivedName.charAt(derivedName.length() - 1));
            sb.append(derivedName.charAt(derivedName.length() - 3));
            sb.append(derivedName.substring(2, derivedName.length() - 3));
            sb.append(derivedName.charAt(1));
            sb.append(derivedName.charAt(derivedName.length() - 2));
            sb.append(derivedName.charAt(0));

            final String text = sb.toString();
            // The shift is the product of the first two shuffled digits. For "532140" that is 5 ×
            // 3 = 15.
            final int ch0 = Integer.parseInt(text.substring(0, 1)) * Integer.parseInt(text.substring(1, 2));
            sb.setLength(0);

            for (int pos = 0; pos < text.length(); pos++) {

                final String digit = text.substring(pos, pos + 1);
                // Each digit also adds its position. For "532140" with shift 15 the result is 0,
                // 9, 9, 9, 3, 0, giving "099930".
                final int digitValue = (Integer.parseInt(digit) + ch0 + pos) % 10;

                sb.append(Integer.toString(digitValue));
            }

        } else {
            sb.append(derivedName);
        }

        return sb.toString();
    }

    /**
     * Algorithm variant C: mixes the variant B checksum with the hex digit sum of the device id.
     */
    private String deriveAccessCodeVariantC(String hostName, UserConfig config) {
        // Builds on variant B. A checksum of B's digits is added to a weighted sum of the device
        // id's hex digits, and the total is turned into a digit string.
        final String derivedName = deriveAccessCodeVariantB(hostName, config);

        int derivedCode = StringUtils.checksum(derivedName);
        int hostCode = 0;
        // Each character of the device id is parsed as one hex digit. A character outside 0–9 and
        // a–f makes Integer.parseInt throw NumberFormatException.
        for (int pos = 0; pos < hostName.length(); pos++) {
            String hexDigit = hostName.substring(pos, pos + 1);
            hostCode += Integer.parseInt(hexDigit, 16);
        }

        // Example: the device id "1a" gives 1 + 10 = 11, so 11 × 12347 = 135817 is added to the
        // checksum before StringUtils.toDigits.
        final String endName = StringUtils.toDigits(derivedCode + hostCode * 12347, config.getCodeLength());
        // Anything longer than codeLength is cut down to its first codeLength characters.
        return endName.length() > config.getCodeLength() ? endName.substring(0, config.getCodeLength()) : endName;
    }

    /**
     * HMAC-SHA256 of the device id, reduced to a zero-padded decimal number.
     */
    private String deriveAccessCodeHmac(String hostname, UserConfig config) {

        // The code length sets both the modulus and the padding width of the result.
        final int length = config.getCodeLength();
        try {

            // HMAC-SHA256 keyed with the UTF-8 bytes of the config's secret key and applied to the
            // UTF-8 bytes of the device id. If the algorithm is missing, a
            // GeneralSecurityException is rethrown as an AssertionError.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(
                config.getSecretKey().getBytes(StandardCharsets.UTF_8),
                "HmacSHA256"
            ));

            byte[] hash = mac.doFinal(hostname.getBytes(StandardCharsets.UTF_8));
            // The sign argument 1 reads the 32-byte digest as a non-negative integer.
            BigInteger hashInt = new BigInteger(1, hash);

            BigInteger ten = BigInteger.TEN;
            // The value is the hash modulo (10^length − 1), plus 10^(length−1), printed in decimal
            // with zero padding to the given length. For length 4 that is the hash mod 9999, plus
            // 1000.
            return String.format(
                "%0" + length + "d",
                hashInt.mod(ten.pow(length).subtract(BigInteger.ONE)).add(ten.pow(length - 1))
            );
        } catch (GeneralSecurityException e) {
            throw new AssertionError("HmacSHA256 not available", e);
        }
    }

    /**
     * Trims the device id. It then selects the algorithm by the access-code-algorithm option: "A",
     * "BB" and "C" pick the digit variants, and any other value uses the HMAC derivation.
     */
    protected String computeAccessCode(String hostname) {

        final String hostName = hostname.trim();
        final UserConfig config = getCurrentConfig();

        // A config without a secret key gets a fixed built-in key written into it. Later calls
        // then see hasSecretKey as true and use that same key.
        if (!config.hasSecretKey()) {
            config.setSecretKey("ACCESS_KEY_PLACEHOLDER");
        }

        String derivedName;
        final String algorithm = config.getOptions().getString("access-code-algorithm");
        if (algorithm.equals("A")) {
            derivedName = deriveAccessCodeDigits(hostName, config);
        } else if (algorithm.equals("BB")) {
            derivedName = deriveAccessCodeVariantB(hostName, config);
        } else if (algorithm.equals("C")) {
            derivedName = deriveAccessCodeVariantC(hostName, config);
        } else {
            derivedName = deriveAccessCodeHmac(hostName, config);
        }

        return derivedName;
    }

    /**
     * Returns true if the entered code matches the code computed for any one of the registered
     * device ids. An empty code, or no device ids, always gives false.
     */
    private boolean matchesRegisteredCode(String userCode) {

        DeviceRegistry accessList = getAccessList();
        boolean accessAllowed = false;

        if (StringUtils.isNotEmpty(userCode) && accessList.hasDeviceIds()) {

            List<String> deviceIds = accessList.getDeviceIds();
            for (String deviceId : deviceIds) {

                String accessCode = computeAccessCode(deviceId);
                // Spaces are removed from the entered code before comparing, so a code typed in
                // groups such as "12 34" still matches "1234".
                accessAllowed = userCode.replace(" ", "").equals(accessCode);
                if (accessAllowed) {
                    break;
                }
            }
        }

        return accessAllowed;
    }

    /**
     * Written with apply, which saves asynchronously, and read back by getSavedAccessCode on later
     * starts.
     */
    private void storeAccessCode(String accessCode) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("access-code", accessCode);
        editor.apply();
    }

    private String getSavedAccessCode() {
        final SharedPreferences preferences = getPreferences();
        String accessCode = preferences.getString("access-code", "");
        return accessCode;
    }

    /**
     * Hides the fragment currently in the container and remembers both the instance and its tag,
     * so that showPreviousFragment can show it again. Everything happens inside the caller's
     * transaction.
     */
    private void hideCurrentFragment(FragmentTransaction ft) {

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final Fragment currentFragment = supportFragmentManager.findFragmentById(getContainerId());
        if (currentFragment != null) {

            // A fragment that is itself secure is not hidden or remembered. Opening one secure
            // screen over another therefore keeps the original page as the one to restore.
            if (!isSecureFragment(currentFragment)) {
                ft.hide(currentFragment);
                hiddenFragment = currentFragment;
                hiddenFragmentTag = currentFragment.getTag();
            }
        }
    }

    /**
     * Identifies secure fragments by their tags. These must stay the same as the tags used in
     * showCalculatorScreen and showGameFragment.
     */
    private static boolean isSecureFragment(Fragment fragment) {
        final String tag = fragment.getTag();
        return "Fragment-Calculator".equals(tag) ||
                "Fragment-Falling-Blocks".equals(tag) ||
                "Fragment-Snake".equals(tag);
    }

    private void showPreviousFragment(FragmentTransaction ft) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentToShow = hiddenFragment;

        // After the activity is recreated, the instance field is null but the tag comes back from
        // the saved state, so the fragment is found again by tag.
        if ((fragmentToShow == null || !fragmentToShow.isAdded()) && StringUtils.isNotEmpty(hiddenFragmentTag)) {
            fragmentToShow = fragmentManager.findFragmentByTag(hiddenFragmentTag);
        }

        // Only a fragment that is still added can be shown. Otherwise nothing is shown.
        if (fragmentToShow != null && fragmentToShow.isAdded()) {
            ft.show(fragmentToShow);
        }

        // The remembered fragment is cleared after one use, whether or not it was shown.
        hiddenFragment = null;
        hiddenFragmentTag = null;
    }

    /**
     * Ids 5, 11 and 12 are the page ids set by showCalculatorScreen and by showGameFragment for
     * falling blocks and for snake.
     */
    private static boolean isSecurePageId(int pageId) {
        return pageId == 5 || pageId == 11 || pageId == 12;
    }

    private PermissionHelper createPermissionHelper() {
        return new PermissionHelper(this);
    }

    /**
     * Tries the store app through its market scheme first. If no app handles that scheme, it falls
     * back to the store's web page. Both use the app id from the project config.
     */
    private void openAppStorePage() {
        final Uri uri = Uri.parse("market://details?id=" + getProjectConfig().getAppId());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The no-history, new-document and multiple-task flags open the store in its own task that
        // is not kept in this app's history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has no catch of its own, so if nothing can open the web page,
            // the ActivityNotFoundException propagates.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getProjectConfig().getAppId())));
        }
    }

    private SettingsFragment findSettingsFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings");
        if (fragment != null) {
            return (SettingsFragment) fragment;
        }
        return null;
    }

    private Class findActivityClass(String name) {
        return getAppState().findActivityClass(name);
    }

    /**
     * Does nothing unless canProceedWithCode passes. The listener lets the add-user screen compute
     * the access code for a device id it supplies, using the current algorithm.
     */
    private void showAddUserFragment() {
        if (canProceedWithCode()) {
            AddUserFragment addUserFragment = AddUserFragment.newInstance(22);
            addUserFragment.setListener(new AddUserFragment.Listener() {

                @Override
                public void onCompleted() {
                }

                @Override
                public String getAccessCode(String deviceId) {
                    return computeAccessCode(deviceId);
                }

                @Override
                public void onSkipped() {
                }
            });
            showFragment(addUserFragment, "Fragment-Users-Add");
            setCurrentPage(22);
            onFragmentsChanged();
        }
    }

    private void openTelegramLink(final MenuEntry menuEntry) {

        final String link = menuEntry.getLink(getUserContext().getLanguage());
        // A handle is extracted from the configured link. If one is found, the Telegram app's
        // resolve scheme is tried first, and the plain link is opened if that fails.
        final String userName = StringUtils.extractHandle(link).trim();
        if (StringUtils.isNotEmpty(userName)) {

            String linkApp = "tg://resolve?domain=" + Uri.encode(userName);
            if (!openUrl(linkApp)) {
                openUrl(link);
            }

        } else {
            openUrl(link);
        }
    }

    /**
     * Returns false instead of throwing when no activity handles the intent. That lets callers
     * fall back from an app scheme to a web link.
     */
    private boolean launchIntent(String url, String action) {

        try {
            final Intent intent = new Intent(action);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;

        } catch (ActivityNotFoundException ignored) {
        }

        return false;
    }

    protected boolean openUrl(String url) {
        return launchIntent(url, Intent.ACTION_VIEW);
    }

    /**
     * Records the current page as the one to return to, with two exceptions. It skips secure
     * pages, and it skips page 0 once a page has already been recorded. Example: going from a
     * document on page 8 to the calculator stores 8, and moving on to a game then keeps 8.
     */
    private void updatePageBeforeSecurity() {
        final int pageId = getPageId();
        if (!isSecurePageId(pageId) && !(pageId == 0 && pageBeforeSecurityScreen != 0)) {
            pageBeforeSecurityScreen = pageId;
        }
    }

    /**
     * Shows the calculator screen. It blocks screenshots if configured, replaces any earlier
     * calculator, hides the current page and records it, then marks the screen locked and locks
     * the drawer.
     */
    private void showCalculatorScreen() {
        ensureContentView();
        applyScreenshotBlock();

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag("Fragment-Calculator");
        if (prev != null) {
            ft.remove(prev);
        }

        hideProgressDialogIfAny();

        final CalculatorFragment frag = CalculatorFragment.newInstance();
        frag.setHost(this);

        // The current page is hidden in the same transaction that adds the calculator.
        hideCurrentFragment(ft);
        ft.add(getContainerId(), frag, "Fragment-Calculator");
        ft.commitAllowingStateLoss();

        // Must run before setCurrentPage(5), because it reads the page id that is current before
        // the switch.
        updatePageBeforeSecurity();
        securityScreenUnlocked = false;
        setCurrentPage(5);
        onFragmentTransactionDone();
        lockDrawer();
    }

    /**
     * Works like showCalculatorScreen for the game screens. The snake page uses its own tag, page
     * id 12 and GameUpFragment. Any other destination uses falling blocks with page id 11.
     */
    private void showGameFragment(PageType destination) {
        ensureContentView();
        applyScreenshotBlock();

        final String tag = destination == PageType.SNAKE ? "Fragment-Snake" : "Fragment-Falling-Blocks";
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        hideProgressDialogIfAny();

        final GameFragment frag = destination == PageType.SNAKE ? GameUpFragment.newInstance() : FallingBlocksFragment.newInstance();
        hideCurrentFragment(ft);
        ft.add(getContainerId(), frag, tag);
        ft.commitAllowingStateLoss();

        updatePageBeforeSecurity();
        // The typed-key buffer and the matched flag are reset so that the game code has to be
        // entered again on each visit.
        keyBuffer.setLength(0);
        secretCodeEntered = false;
        securityScreenUnlocked = false;
        setCurrentPage(destination == PageType.SNAKE ? 12 : 11);
        onFragmentTransactionDone();
        lockDrawer();
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recordings. applyScreenshotBlock
     * uses it on releases before TIRAMISU.
     */
    protected void enableSecureFlag() {
        final Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void openFacebookLink(MenuEntry menuEntry) {
        final String link = menuEntry.getLink(getUserContext().getLanguage());
        final String pageId = menuEntry.getPageId(getUserContext().getLanguage());

        // If a page id is configured, the Facebook app's page scheme is tried first, and the plain
        // link is the fallback.
        if (StringUtils.isNotEmpty(pageId)) {
            String linkApp = "fb://page/" + pageId;
            if (!openUrl(linkApp)) {
                openUrl(link);
            }

        } else {
            openUrl(link);
        }
    }

    /**
     * Passes the back press to the dispatcher, so the callback from setupBackNavigation decides
     * what happens.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Registers a back callback that asks isBackHandled first. If that returns false, the callback
     * turns itself off for one dispatch so the next callback or the default handling runs, and the
     * finally block turns it back on even if that dispatch throws.
     */
    private void setupBackNavigation() {
        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {

                if (!isBackHandled()) {

                    setEnabled(false);
                    try {
                        getOnBackPressedDispatcher().onBackPressed();
                    } finally {
                        setEnabled(true);
                    }
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Any change to the back stack resets the page id to 0 and lets the subclass refresh
        // through onFragmentsChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            setCurrentPage(0);
            onFragmentsChanged();
        });
    }

    private String currentTransactionTag() {
        return "tr-" + transactionCounter;
    }

    /**
     * Example: with the counter at 2, this returns "tr-3". After that, currentTransactionTag also
     * returns "tr-3" until the next increment.
     */
    private String nextTransactionTag() {
        transactionCounter++;
        return currentTransactionTag();
    }

    /**
     * The session is not checked for null here, so this must only be called after
     * setProjectConfig.
     */
    protected UserConfig getCurrentConfig() {

        final ProjectSession session = getSession();
        return session.getUserConfig();
    }

    protected UserContext getUserContext() {

        final ProjectSession session = getSession();
        if (session != null) {
            return session.getUserContext();
        }
        return null;
    }

    /** True if handled. */
    protected boolean isBackHandled() {
        // The base class never handles back presses, so every back press goes on to the next
        // callback or the default handling.
        return false;
    }

    protected void openExternalLink(String link) {

        if (StringUtils.isNotEmpty(link)) {
            if (!link.contains(":")) {
                link = "http://" + link;
            }
            openUrl(link);
        }
    }

    @Override
    public void onSignUpRequested() {
        showSignUp();
    }

    @Override
    public void onDeleteAccount() {
        showFragment(DeleteAccountFragment.newInstance(), "Fragment-Account-Delete");
        onFragmentsChanged();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onSignInRequested() {
        showSignIn();
    }

    @Override
    public void onChangePasswordRequested() {
        showChangePassword();
    }

    /**
     * The password screen is opened with mode 1, the email address and the token, and is added to
     * the back stack.
     */
    @Override
    public void showEnterPassword(String email, String token) {
        showFragment(
        EnterPasswordFragment.newInstance(1, email, token),
            "Fragment-Account-Enter-Password");
        onFragmentsChanged();
    }

    @Override
    public void showChangeProfile() {
        showFragment(ChangeProfileFragment.newInstance(), "Fragment-Account-Change-Profile");
        onFragmentsChanged();
    }

    @Override
    public void onAccountEvent(String event, String value) {
    }

    @Override
    public void onShowFontChooser(FontItem fontItem) {
        showFontChooser(fontItem);
    }

    @Override
    public void onPinEntryCancelled() {
        handlePinEntryCancelled();
    }

    protected void handlePinEntryCancelled() {
    }

    /**
     * Called after startup completes, both when the access code is accepted and when there is no
     * page to restore after unlocking.
     */
    protected void onStartupDone() {
    }

    /**
     * The view is taken from getContentView. The base version returns null, so a subclass must
     * supply the layout.
     */
    protected void ensureContentView() {
        if (!contentViewSet) {
            setContentView(getContentView());
            contentViewSet = true;
        }
    }

    public View getContentView() {
        return null;
    }

    public int getWindowSizeClass() {
        return ResourceUtils.getWindowSizeClass(this);
    }

    public int getDeviceCategory() {
        return ResourceUtils.getDeviceCategory(this);
    }

    /**
     * Returns true while FLAG_FULLSCREEN is clear.
     */
    public boolean isNotFullscreen() {
        int flags = getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * Forces non-fullscreen and removes the layout-without-limits flag, which undoes
     * enableFullscreenMode.
     */
    public void enableImmersive() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void enableFullscreenMode() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    protected void setCurrentPage(int pageId) {
        currentPageId = pageId;
    }

    protected ProjectSession getSession() {
        if (appConfig != null) {
            return appConfig.getSession();
        }
        return null;
    }

    /**
     * Reads the page id from the fragment in the container, if that fragment implements
     * FragmentHost. Otherwise the id is 0. The result is stored as the current page and also
     * returned.
     */
    protected int syncCurrentPageFromFragment() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final Fragment frag = supportFragmentManager.findFragmentById(getContainerId());

        int pageId = 0;
        if (frag != null && frag instanceof FragmentHost) {
            pageId = ((FragmentHost) frag).getPageId();
        }

        setCurrentPage(pageId);
        return pageId;
    }

    protected int getPageId() {
        return currentPageId;
    }

    protected boolean isConfigReady() {
        return getSession() != null;
    }

    /**
     * Handles the trial period. The first call saves the current date as the start date. Each call
     * then asks the trial state whether the period has expired and, if so, shows the trial message
     * once per session, or finishes on later calls when finish-on-expiry is set.
     */
    protected void checkStartDateExpiry() {
        final ProjectSession session = getSession();
        final TrialState trialConfig = session != null ? session.getTrialState() : null;
        if (trialConfig != null && trialConfig.isEnabled()) {

            final Calendar startDateTime = Calendar.getInstance();
            // Only the 12-hour HOUR field is set to 0; minutes and seconds are left as they are.
            // The same change is made to now below, so both calendars are treated alike.
            startDateTime.set(Calendar.HOUR, 0);

            SharedPreferences prefs = getPreferences();
            String startDate = prefs.getString("start-date", "");
            SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            if (StringUtils.isNotEmpty(startDate)) {
                try {

                    Date startDateTime2 = startDateFormat.parse(startDate);
                    if (startDateTime2 != null) {
                        startDateTime.setTime(startDateTime2);
                    }

                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

            } else {
                // No saved start date means this is the first check, so the current date is saved
                // in year-month-day form and the trial starts now.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("start-date", startDateFormat.format(startDateTime.getTime()));
                editor.apply();
            }

            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR, 0);

            if (trialConfig.isExpired(startDateTime, now)) {
                getAdManager().onTrialExpired();

                final ConfirmCallback okCallback = new ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        // The trial state is read again from the session when OK is pressed, so
                        // the finish decision uses the value at that moment.
                        if (getSession().getTrialState().isFinishOnExpiry()) {
                            finish();
                        }
                    }
                };

                // The flag is set before the dialog is shown, so the notice appears at most once
                // per session.
                if (!session.isTrialNoticeShown()) {

                    session.setTrialNoticeShown(true);
                    showDialog("", trialConfig.getMessage(), okCallback, false);

                } else if (trialConfig.isFinishOnExpiry()) {
                    finish();
                }
            }
        }
    }

    /**
     * Applied only when the config blocks screenshots. TIRAMISU and later only hide the
     * recent-apps thumbnail; earlier releases set FLAG_SECURE on the whole window.
     */
    private void applyScreenshotBlock() {
        final UserConfig config = getCurrentConfig();
        if (config != null && config.isScreenshotBlocked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                setRecentsScreenshotEnabled(false);
            } else {
                enableSecureFlag();
            }
        }
    }

    /**
     * Reads keep-screen-on from settings and either adds or clears the window flag, so calling
     * this again applies a changed setting.
     */
    protected void applyKeepScreenOn() {
        if (getSettingsStorage().getBoolean("keep-screen-on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void showLogin() {
        showFragment(LoginFragment.newInstance(), "Fragment-Account-Login");
        onFragmentsChanged();
    }

    /**
     * The toolbar is also kept here so that requestInsets can ask it to reapply insets later.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
    }

    protected void setMenuIcon(MenuItem menuItem, int icon, int tint) {
        if (menuItem != null) {
            Drawable drawable = getDrawableFor(icon, tint);
            if (drawable != null) {
                menuItem.setIcon(drawable);
            }
        }
    }

    /**
     * Turns off the drawer indicator and shows a back arrow tinted with the action bar's text
     * color. resetDrawerToggle puts the menu icon back.
     */
    protected void applyHomeIconDrawer() {

        if (drawerToggle != null) {

            drawerToggle.setDrawerIndicatorEnabled(false);
            final Drawable backDrawable = ResourceUtils.getTintedDrawable(this, Icons.BACK, getActionBarTint());
            drawerToggle.setHomeAsUpIndicator(backDrawable);
        }
    }

    protected void setMenuTitle(MenuItem menuItem, String title, Typeface typeface) {
        if (menuItem != null) {

            // The given title is treated as a localization key. A typeface is applied as a span
            // over the whole title, and a missing title with a typeface gives an empty title.
            title = getLocalizedString(title);

            if (typeface != null) {
                if (title != null) {
                    final SpannableString s = new SpannableString(title);
                    s.setSpan(new TypefaceSpan(typeface), 0, s.length(), 0);
                    menuItem.setTitle(s);
                    menuItem.setTitleCondensed(title);
                } else {
                    menuItem.setTitle("");
                }

            } else {
                menuItem.setTitle(title);
            }
        }
    }

    protected int dpToPx(int dpValue) {
        return ResourceUtils.dpToPx(this, dpValue);
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setActionBarEnabled(false);
    }

    /**
     * Only the most recent dialog from initProgressDialog is kept in the field, so only that one
     * can be dismissed.
     */
    protected void hideProgressDialogIfAny() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void initProgressDialog() {
        progressDialog = DialogHelper.show(this);
    }

    public void requestInsets() {
        if (toolbar != null) {
            toolbar.requestApplyInsets();
        }
    }

    /**
     * Keeps the indicator off and sets the home icon to the menu icon that fits the current layout
     * direction.
     */
    protected void resetDrawerToggle() {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            updateHomeIcon();
        }
    }

    /**
     * Pads the navigation view for the system bars and display cutouts. Only the side that faces
     * the screen edge gets the horizontal inset, and the bottom gets the system bar inset.
     */
    private void applyDrawerInsets(DrawerLayout drawerLayout, NavigationView navigationView) {

        ViewCompat.setOnApplyWindowInsetsListener(navigationView, (v, insets) -> {

            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            DisplayCutoutCompat cut = insets.getDisplayCutout();

            int cutL = cut != null ? cut.getSafeInsetLeft() : 0;
            int cutR = cut != null ? cut.getSafeInsetRight() : 0;

            // On each side, the larger of the system bar inset and the cutout's safe inset is
            // used.
            int left = Math.max(bars.left, cutL);
            int right = Math.max(bars.right, cutR);

            int gravity = ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity;
            int absGrav = GravityCompat.getAbsoluteGravity(gravity, v.getLayoutDirection());

            // A drawer on the left edge keeps its existing right padding and takes the left inset;
            // a drawer on the right does the opposite. The gravity is first converted to absolute
            // for right-to-left layouts.
            if ((absGrav & Gravity.LEFT) == Gravity.LEFT) {
                right = v.getPaddingRight();
            } else {
                left = v.getPaddingLeft();
            }

            v.setPadding(left, v.getPaddingTop(), right, bars.bottom);
            return insets;
        });

        ViewCompat.requestApplyInsets(navigationView);
    }

    public void showResizeKeyboardSettings(SettingItem setting, SettingsListener handler) {

        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // The setting's position in the project's list is passed to the dialog; indexOf gives −1
        // if the setting is not in the list. The base createResizeKeyboardDialog returns null, so
        // nothing is shown unless a subclass overrides it.
        final int index = getProjectConfig().getSettingItems().indexOf(setting);

        final ResizeKeyboardDialog resizeKeyboardDialog = createResizeKeyboardDialog(index, handler);
        if (resizeKeyboardDialog != null) {

            resizeKeyboardDialog.setListener(handler);

            final String fragmentTag = "Fragment-Settings-Resize-Keyboard";
            resizeKeyboardDialog.show(ft, fragmentTag);
        }
    }

    public ResizeKeyboardDialog createResizeKeyboardDialog(int index, SettingsListener handler) {
        return null;
    }

    public void showSettingsList(SettingItem setting, SettingsListener handler) {

        // Any open list is removed first, because the list and the picker share the same tag.
        dismissSettingsList();

        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        final int index = getProjectConfig().getSettingItems().indexOf(setting);

        final SettingsListFragment settingsListFragment = SettingsListFragment.newInstance(index);
        settingsListFragment.setListener(handler);

        final String fragmentTag = "Fragment-Settings-List";
        settingsListFragment.show(ft, fragmentTag);
    }

    protected ProjectConfig getProjectConfig() {
        return appConfig;
    }

    protected void setProjectConfig(ProjectConfig config) {
        appConfig = config;
    }

    public void showSettingsPicker(String text, String[] itemValues, String[] itemTexts, String selectedValue, SettingsListener handler) {

        dismissSettingsList();

        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        final SettingsListFragment settingsListFragment = SettingsListFragment.newInstance(text, itemValues, itemTexts, selectedValue);
        settingsListFragment.setListener(handler);

        final String fragmentTag = "Fragment-Settings-List";
        settingsListFragment.show(ft, fragmentTag);
    }

    /**
     * Uses commit, which throws IllegalStateException after the activity's state has been saved,
     * so this must run before that point.
     */
    protected void dismissSettingsList() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag("Fragment-Settings-List");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
    }

    public void showInfoDialog(String title, String message) {
        showDialog(title, message, null, true);
    }

    public void showInfoMessage(String message) {
        showDialog("", message, null, false);
    }

    public void showMessageDialog(Message message) {
        showMessage(message);
    }

    /**
     * Drops the message when the app is not in the foreground, or the activity is finishing or
     * destroyed. Loggable messages are written to the log on one line. If the fragment manager has
     * already saved its state, the message is silently not shown.
     */
    public void showMessage(Message message) {

        final AppState appState = getAppState();
        if (!appState.isInForeground()) return;

        if (isFinishing() || isActivityDestroyed()) return;

        if (message.isLoggable()) {

            String text = message.getText().replace('\n', ' ');
            if (message.hasTitle()) {
                text = message.getTitle() + ": " + text;
            }
            Log.i("AB-Message", text);
        }

        final MessageDialog currentMessage = findMessageFragment();

        // Any existing message dialog is removed in the same transaction that shows the new one,
        // so at most one message dialog is tracked under its tag.
        if (!getSupportFragmentManager().isDestroyed() && !getSupportFragmentManager().isStateSaved()) {

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentMessage != null) {
                ft.remove(currentMessage);
            }

            final MessageDialog messageDialog = MessageDialog.newInstance(message);
            final String fragmentTag = "Fragment-Message";
            messageDialog.show(ft, fragmentTag);
        }
    }

    protected MessageDialog findMessageFragment() {

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        return (MessageDialog) supportFragmentManager.findFragmentByTag("Fragment-Message");
    }

    /**
     * The progress update is posted to the UI thread, so it can be called from a background
     * thread. Nothing happens if no message dialog is showing.
     */
    public void setMessageProgress(int progress) {
        final MessageDialog messageDialog = findMessageFragment();
        if (messageDialog != null) {
            runOnUiThread(() -> messageDialog.setProgress(progress));
        }
    }

    @Override
    public void onDialogCancelled() {
        goBack();
    }

    /**
     * Action 1 opens add-user and action 2 opens the users list. Both are checked by
     * canProceedWithCode, and other action values are ignored.
     */
    @Override
    public void onMenuAction(int action) {
        switch (action) {

            case 1:
                showAddUserFragment();
                break;

            case 2:
                showUsersList();
                break;
        }
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /**
     * Documents, feeds and images use the link in the default language. Every other entry uses the
     * link for the user's language.
     */
    protected void handleMenuAction(MenuEntry menuEntry) {
        switch (menuEntry.getType()) {

            case APP_RATING:
                openAppStorePage();
                break;

            case DOCUMENT:
                showDocument(menuEntry.getLink(MessageEntry.DEFAULT_LANGUAGE));
                break;

            case FEED:
                showFeed(menuEntry.getLink(MessageEntry.DEFAULT_LANGUAGE));
                break;

            case IMAGE:
                openImageViewer("illustrations/" + menuEntry.getLink(MessageEntry.DEFAULT_LANGUAGE), false);
                break;

            case FACEBOOK:
                openFacebookLink(menuEntry);
                break;

            case TELEGRAM:
                openTelegramLink(menuEntry);
                break;

            default:
                String link = menuEntry.getLink(getUserContext().getLanguage());
                Log.i("AB-MenuItem", "Link: " + link);
                // Links starting with tel:, in any letter case, open the dialer instead of placing
                // a call. Anything else goes through openExternalLink.
                if (link.toLowerCase().startsWith("tel:")) {
                    launchIntent(link, Intent.ACTION_DIAL);
                } else {
                    openExternalLink(link);
                }
                break;
        }
    }

    /**
     * Adds each visible menu entry with an id and sort order of 1000 plus its position in the
     * session's full list. Example: the entry at index 3 gets id 1003. Hidden entries leave gaps
     * in the ids, so each id still maps back to its entry.
     */
    protected void addMenuEntries(Menu menu, int groupId) {
        final ProjectSession session = getSession();
        if (session != null) {
            for (int index = 0; index < session.getMenuEntries().size(); index++) {
                final MenuEntry menuEntry = session.getMenuEntries().get(index);
                if (isMenuEntryVisible(menuEntry)) {
                    final String title = menuEntry.getTitle(getUserContext().getLanguage());
                    final int itemId = index + 1000;
                    final MenuItem menuItem = menu.add(groupId, itemId, itemId, title);
                    if (menuEntry.hasIcon()) {
                        final int iconSize = dpToPx(24);
                        // Looks for an icon sized for 24dp. If none matches, the entry's default
                        // icon is loaded from assets.
                        IconAsset icon = menuEntry.getIcon().findSize(iconSize, iconSize);
                        if (icon == null) {
                            icon = menuEntry.getIcon().getDefault();
                        }
                        final Bitmap bitmap = ResourceUtils.loadBitmap(getAssets(), icon.getPath());
                        menuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }
    }

    protected boolean isMenuEntryVisible(MenuEntry menuEntry) {
        return true;
    }

    public boolean isLargeScreen() {
        return ResourceUtils.isLargeScreen(this);
    }

    public boolean isLandscape() {
        return ResourceUtils.isLandscape(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the security state saved in onSaveInstanceState. The keys must match those
        // written there.
        if (savedInstanceState != null) {
            securityScreenUnlocked = savedInstanceState.getBoolean("security-start-screen-unlocked", false);
            relockSecurityStartScreen = savedInstanceState.getBoolean("relock-security-start-screen", false);
            pageBeforeSecurityScreen = savedInstanceState.getInt("page-before-security-start-screen", 0);
            hiddenFragmentTag = savedInstanceState.getString("fragment-hidden-by-security-start-screen");
        }

        // Runs on every creation, so the back callback is registered once for each activity
        // instance.
        setupBackNavigation();
    }

    protected SettingsStorage getSettingsStorage() {

        final ProjectConfig config = getProjectConfig();
        return config.getSession().getSettings();
    }

    protected String getCurrentDocumentName() {

        final SettingsStorage settings = getSettingsStorage();
        String filename = settings.getString("current-document-filename", "");

        final DocumentInfo documentInfo = getProjectConfig().getDocuments().find(filename);
        if (documentInfo != null) {
            return documentInfo.getTitle();
        }

        return "";
    }

    protected String getCurrentFeedName() {

        final SettingsStorage settings = getSettingsStorage();
        String feedPath = settings.getString("current-feed-id", "");

        final FeedInfo feedInfo = getProjectConfig().getFeeds().findFeed(feedPath);
        if (feedInfo != null) {
            return feedInfo.getTitle();
        }

        return "";
    }

    protected Class getImageViewerClass() {
        return findActivityClass("ImageViewer");
    }

    protected Class getIntroClass() {
        return findActivityClass("Intro");
    }

    protected Class getMainActivityClass() {
        return getAppState().getMainActivityClass();
    }

    protected Class getHomeClass() {
        return getAppState().getHomeActivityClass();
    }

    /**
     * Requires the application object to be an AppState; otherwise the cast throws
     * ClassCastException.
     */
    protected AppState getAppState() {
        return (AppState) getApplicationContext();
    }

    protected SharedPreferences getPreferences() {
        final AppState appState = getAppState();
        if (appState != null) {
            return appState.getPreferences();
        }
        return null;
    }

    protected BillingManager getBillingManager() {
        return getAppState().getBillingManager();
    }

    protected FeedStorage getFeedStorage() {
        return getAppState().getFeedStorage();
    }

    protected AdManager getAdManager() {
        return null;
    }

    protected TypefaceProvider getTypefaceProvider() {
        return TypefaceProvider.INSTANCE;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Only the first grant result is looked at. If the app is in the background, the result is
     * stored in AppState and onResume replays it later.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (getAppState().isInForeground()) {
                onPermissionGranted(requestCode);
            } else {
                getAppState().storeGrantedPermission(requestCode);
            }

        } else {

            if (getAppState().isInForeground()) {
                onPermissionDenied(requestCode);
            } else {
                getAppState().storeDeniedPermission(requestCode);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        getAppState().onActivityPaused();
    }

    /**
     * Replays any stored grant and then any stored denial, clearing each one before handling it.
     * Afterwards it reopens the secure screen if a relock is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final AppState appState = getAppState();
        appState.onActivityResumed();

        if (appState.hasGrantedPermission()) {
            int requestCode = appState.getGrantedPermission();
            appState.clearGrantedPermission();

            onPermissionGranted(requestCode);
        }

        if (appState.hasDeniedPermission()) {
            int requestCode = appState.getDeniedPermission();
            appState.clearDeniedPermission();

            onPermissionDenied(requestCode);
        }

        // The relock flag is cleared only if a secure screen was actually reopened.
        if (relockSecurityStartScreen && reopenSecureContent()) {
            relockSecurityStartScreen = false;
        }
    }

    /**
     * Request code 200 reruns the access check with the pending callback. Code 203 is passed to
     * the share fragment if it exists, and all other codes are ignored.
     */
    protected void onPermissionGranted(int requestCode) {
        if (requestCode != 200) {
            if (requestCode == 203) {
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Share");
                if (fragment != null) {
                    ((ShareFragment) fragment).onPermissionGranted();
                }
            }
            return;
        }
        checkAccessAndProceed(pendingPermissionCallback);
    }

    protected void onPermissionDenied(int requestCode) {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing home, or otherwise leaving for another app, locks the secure screen just as
        // stopping does.
        lockSecurityScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lockSecurityScreen();
    }

    /**
     * Applies only when the config blocks screenshots and the start page is secure. A screen that
     * was unlocked, or a non-secure page being shown, is marked for relock. Configuration changes
     * and finishing are skipped, so that rotation does not lock the user out again.
     */
    private void lockSecurityScreen() {

        final UserConfig config = isConfigReady() ? getCurrentConfig() : null;
        final boolean isAppSecurePage = isSecurePageId(getPageId());

        if (config != null && config.isScreenshotBlocked() && isSecurePage(config.getStartPage())) {
            if ((securityScreenUnlocked || !isAppSecurePage) && !isChangingConfigurations() && !isFinishing()) {
                securityScreenUnlocked = false;
                relockSecurityStartScreen = true;
            }
        }
    }

    /**
     * Saves the same four values that onCreate restores, under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("security-start-screen-unlocked", securityScreenUnlocked);
        outState.putBoolean("relock-security-start-screen", relockSecurityStartScreen);
        outState.putInt("page-before-security-start-screen", pageBeforeSecurityScreen);
        outState.putString("fragment-hidden-by-security-start-screen", hiddenFragmentTag);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pending transactions are run first, so a message dialog that has just been shown can be
     * found and dismissed.
     */
    public void dismissDialogs() {

        if (!isActivityDestroyed()) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.executePendingTransactions();

            DialogFragment messageDialog = findMessageFragment();
            if (messageDialog != null) {
                messageDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void showMessageNoFinish(String title, String message) {
        showDialog(title, message, null, false);
    }

    /**
     * The callback runs on OK, then finishOnOk finishes the activity; with a null callback and
     * finishOnOk false OK only closes the dialog.
     */
    public void showDialog(String title, String message, ConfirmCallback callback,
                              boolean finishOnOk) {
        // The message always has a single OK button. When it is clicked, the callback runs first
        // and then, if finishOnOk is set, the activity finishes.
        final Message info = new Message(title, message);
        info.setButtons(EnumSet.of(DialogButton.OK));
        info.setButtonListener(new MessageButtonListener() {
            @Override
            public void onButtonClicked(MessageDialog dialog, DialogButton yesNoCancel) {
                if (callback != null) {
                    callback.onConfirm();
                }
                if (finishOnOk) {
                    finish();
                }
            }
        });

        showMessage(info);
    }

    protected void showShare() {
        showFragment(new ShareFragment(), "Fragment-Share");
        setCurrentPage(4);
        onFragmentsChanged();
    }

    public void goBack() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onPageSelectedRequest(int pageId) {
        onPageSelected(pageId);
    }

    @Override
    public void onPageChangedRequest(int pageId) {
        onPageChanged(pageId);
    }

    protected void onPageSelected(int pageId) {
    }

    protected void onPageChanged(int pageId) {
    }

    public void setSystemBarColors(int statusBarColor, int navigationBarColor) {
        setStatusBarLight(statusBarColor);
        setNavigationBarLight(navigationBarColor);
    }

    /**
     * Colors the navigation bar only on releases before VANILLA_ICE_CREAM, then picks light or
     * dark navigation icons for the given color.
     */
    public void setNavigationBarColorOf(int navigationBarColor) {
        final Window window = getWindow();

        // Configure navbar color
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        setNavigationBarLight(navigationBarColor);
    }

    /**
     * Matches the configured game code against the last typed characters. The comparison ignores
     * case and stops after the first match. Example: with code "ABC", typing x, a, b, c leaves
     * "XABC", which is trimmed to "ABC" and matches.
     */
    @Override
    public void onKeyTyped(char keyChar) {

        final UserConfig config = getCurrentConfig();
        final String gameCode = config != null ? config.getGameCode() : "";
        if (!secretCodeEntered && StringUtils.isNotEmpty(gameCode)) {

            // Keep only the last typed characters, as many as the secret code has
            keyBuffer.append(Character.toUpperCase(keyChar));
            while (keyBuffer.length() > gameCode.length()) {
                keyBuffer.deleteCharAt(0);
            }

            boolean accessAllowed = gameCode.equalsIgnoreCase(keyBuffer.toString());
            if (accessAllowed) {
                secretCodeEntered = true;
                securityScreenUnlocked = true;

                // resetToMainPage is run on the main thread after 250 ms, after the unlock flags
                // have already been set.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetToMainPage();
                    }
                }, 250L);
            }
        }
    }

    /**
     * The screen unlocks only when the calculator result exactly equals the configured calculator
     * code. resetToMainPage then runs on the main thread after 400 ms.
     */
    @Override
    public void onCalculatorResult(String result) {
        final UserConfig config = getCurrentConfig();
        if (config != null && config.getCalculatorCode().equals(result)) {
            securityScreenUnlocked = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetToMainPage();
                }
            }, 400L);
        }
    }

    /**
     * Closes the list, updates the settings fragment if one is shown, and refreshes the pages only
     * when the interface language changed.
     */
    @Override
    public void onSettingChanged(SettingItem setting) {
        dismissSettingsList();
        final SettingsFragment settingsFragment = findSettingsFragment();
        if (settingsFragment != null) {
            settingsFragment.updateSetting(setting);
            final String key = setting.getKey();
            if (key != null && key.equals("interface-language")) {
                onFragmentsChanged();
            }
        }
    }

    public void showTimeSettings(SettingItem setting, SettingsListener handler) {

        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        final int index = getProjectConfig().getSettingItems().indexOf(setting);

        final TimeSettingsFragment chooserFragment = TimeSettingsFragment.newInstance(index);
        chooserFragment.setListener(handler);

        final String fragmentTag = "Fragment-Settings-Time";
        chooserFragment.show(ft, fragmentTag);
    }

    public void showFontChooser(FontItem fontItem) {

        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        final FontChooserFragment chooserFragment = FontChooserFragment.newInstance(fontItem);
        chooserFragment.setListener(this);

        final String fragmentTag = "Fragment-Font-Chooser";
        chooserFragment.show(ft, fragmentTag);
    }

    /**
     * Wraps the item's title in a span that carries the typeface and text size. A null typeface
     * with a size of 0 or less leaves the title as it is.
     */
    private void applyMenuItemTypeface(MenuItem menuItem, Typeface typeface, float textSize) {

        if (typeface != null || textSize > 0) {

            final SpannableString s = new SpannableString(menuItem.getTitle());
            s.setSpan(new TypefaceSpan(typeface, this, textSize), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(s);

        } else {
            menuItem.setTitle(menuItem.getTitle());
        }
    }

    protected void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    protected boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected boolean isDrawerClosed() {
        return !isDrawerOpen();
    }

    protected void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public boolean isActionBarEnabledState() {
        return actionBarEnabled;
    }

    protected void setActionBarEnabled(boolean enabled) {
        actionBarEnabled = enabled;
    }

    /**
     * The enabled flag is set only when the bar was actually hidden before, so calling this while
     * the bar is showing changes nothing.
     */
    protected void showActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
            setActionBarEnabled(true);
        }
    }

    protected boolean isActionBarShowing() {
        final ActionBar actionBar = getSupportActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Before layout, the bar's height is 0, so the theme's actionBarSize is used instead.
     */
    public int getActionBarHeight() {
        int height = getSupportActionBar().getHeight();
        if (height == 0) {
            final TypedValue value = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
            }
        }
        return height;
    }

    /**
     * Uses the top of the visible window frame. When that is 0, it falls back to the system's
     * status_bar_height dimension, or 0 if that is not found.
     */
    public int getStatusBarHeight() {
        final Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = Math.max(rect.top, 0);
        if (height == 0) {
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    protected int getToolbarHeightPx() {
        return dpToPx(56);
    }

    protected int getDrawerHeaderHeightPx() {
        return dpToPx(60);
    }

    protected String getActionBarBackground() {
        return getSession().getStyleValue("ui.bar.action", "background-color");
    }

    /**
     * Uses the color from the session style, or black if it is missing or cannot be parsed.
     * getActionBarTint falls back to white in the same way.
     */
    protected int getActionBarBackgroundColor() {
        return ResourceUtils.parseColor(getActionBarBackground(), Color.BLACK);
    }

    protected String getActionBarColor() {
        final ProjectSession session = getSession();
        if (session != null) {
            return session.getStyleValue("ui.bar.action", "color");
        }
        return null;
    }

    protected int getActionBarTint() {
        return ResourceUtils.parseColor(getActionBarColor(), Color.WHITE);
    }

    /**
     * Adds the immersive and hide-navigation flags to the current system UI flags; showSystemUi
     * removes those same two flags.
     */
    public void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void showSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    /**
     * Lets content draw behind the system bars. Before VANILLA_ICE_CREAM the bars are made
     * transparent. The toolbar is padded at the top for the status bar and at the sides for the
     * bars or a cutout, whichever is larger.
     */
    protected void configureWindow(Toolbar toolbar) {
        final Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (toolbar != null) {
            setStatusBarLight(getActionBarBackgroundColor());
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    DisplayCutoutCompat cut = insets.getDisplayCutout();
                    int cutL = cut != null ? cut.getSafeInsetLeft() : 0;
                    int cutR = cut != null ? cut.getSafeInsetRight() : 0;
                    int left = Math.max(bars.left, cutL);
                    int right = Math.max(bars.right, cutR);
                    view.setPadding(left, bars.top, right, view.getPaddingBottom());
                    return insets;
                }
            });
        }
    }

    /**
     * The base value is 0. Every fragment placement and lookup here uses it, so a subclass must
     * return the real container view id.
     */
    protected int getContainerId() {
        return 0;
    }

    protected void onFragmentTransactionDone() {
    }

    protected void onFragmentsChanged() {
    }

    /**
     * Used only by the FROM_TEXT layout direction. The base class returns left-to-right.
     */
    protected int getTextLayoutDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Returns View's layout direction, right-to-left (1) or left-to-right (0). Each call also
     * writes the result to settings, including each call from isRtl.
     */
    protected int resolveLayoutDirection() {
        final ProjectSession session = getSession();
        int direction = View.LAYOUT_DIRECTION_LTR;
        if (session != null) {
            final LayoutDirection layoutDirection = session.getLayoutDirection();
            if (layoutDirection != null) {
                switch (layoutDirection) {
                    case RIGHT_TO_LEFT:
                        direction = View.LAYOUT_DIRECTION_RTL;
                        break;
                    case FROM_INTERFACE_LANGUAGE: {
                        final UserContext userContext = session.getUserContext();
                        if (userContext != null && userContext.getLanguageInfo().isRightToLeft()) {
                            direction = View.LAYOUT_DIRECTION_RTL;
                        }
                        break;
                    }
                    case FROM_TEXT:
                        direction = getTextLayoutDirection();
                        break;
                    default:
                        break;
                }
            }
            // Every call, from isRtl and updateHomeIcon as well, saves the resolved direction in
            // settings.
            session.getSettings().putInt("layout-direction", direction);
        }
        return direction;
    }

    protected void applyLayoutDirection() {
        final int direction = resolveLayoutDirection();
        getWindow().getDecorView().setLayoutDirection(direction);
        updateHomeIcon();
    }

    protected boolean isRtl() {
        return resolveLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    protected void updateHomeIcon() {
        if (drawerToggle != null) {
            // The menu icon is chosen to match the layout direction and tinted with the action bar
            // color.
            final Drawable drawable = getDrawableFor(isRtl() ? Icons.MENU_RTL : Icons.MENU, getActionBarTint());
            drawerToggle.setHomeAsUpIndicator(drawable);
        }
    }

    protected Drawable getDrawableFor(int iconId, int color) {
        return ResourceUtils.getTintedDrawable(this, iconId, color);
    }

    protected void tintOverflowIcon(int toolbarId) {
        final Toolbar toolbar = findViewById(toolbarId);
        if (toolbar != null) {
            final Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                // The drawable is mutated before tinting, so the tint does not spread to other
                // users of the same overflow icon.
                final Drawable drawable = DrawableCompat.wrap(overflowIcon.mutate());
                DrawableCompat.setTint(drawable, getActionBarTint());
                toolbar.setOverflowIcon(drawable);
            }
        }
    }

    /**
     * Uses the window token of the fragment currently in the container, so nothing happens if that
     * fragment has no view.
     */
    protected void hideKeyboard() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            final View view = fragment.getView();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected String getLocalizedString(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected String getLocalizedFormat(String key, Object... args) {
        return Localizer.INSTANCE.format(key, args);
    }

    protected Typeface getTypefaceFor(String key) {
        return getTypefaceProvider().getTypeface(getProjectConfig(), key, this);
    }

    /**
     * Replaces the container's content and adds the change to the back stack under a new "tr-N"
     * name. commit runs later, while onFragmentShown updates the page id right away.
     */
    protected void showFragment(Fragment fragment, String tag) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getContainerId(), fragment, tag);
        ft.addToBackStack(nextTransactionTag());
        ft.commit();
        onFragmentShown(fragment);
    }

    protected void onFragmentShown(Fragment fragment) {
        if (fragment instanceof FragmentHost) {
            final int pageId = ((FragmentHost) fragment).getPageId();
            // A fragment that reports page 0 leaves the current page id as it is.
            if (pageId != 0) {
                setCurrentPage(pageId);
            }
        }
    }

    protected void showPinEntry(int mode) {
        showFragment(PinEntryFragment.newInstance(mode), "Fragment-PIN-Entry");
        // Saves the back stack name of the PIN screen just committed by showFragment. Example:
        // with the counter at 2, the screen goes on the stack as "tr-3" and "tr-3" is stored.
        getSession().getSettings().putString("transaction-pin", currentTransactionTag());
    }

    protected String getTransactionPin() {
        return getSession().getSettings().getString("transaction-pin", "");
    }

    protected boolean hasTransactionPin() {
        return StringUtils.isNotEmpty(getTransactionPin());
    }

    protected void clearTransactionPin() {
        final ProjectSession session = getSession();
        if (session != null) {
            session.getSettings().remove("transaction-pin");
        }
    }

    protected void requestAddUser() {
        if (canProceedWithCode()) {
            showPinEntry(1);
            onFragmentsChanged();
        }
    }

    /**
     * Unlike requestAddUser, this opens PIN entry without checking canProceedWithCode.
     * showUsersList still checks it.
     */
    protected void requestUsersList() {
        showPinEntry(2);
        onFragmentsChanged();
    }

    protected void showUsersList() {
        if (canProceedWithCode()) {
            showFragment(UsersExportFragment.newInstance(), "Fragment-Users-List");
            onFragmentsChanged();
        }
    }

    protected void refreshUsersList() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment instanceof UsersExportFragment) {
            ((UsersExportFragment) fragment).refresh();
        }
    }

    /**
     * True only when the start page is CODE_REQUIRED and one of the device ids is on the allow
     * list. As a side effect it records the matching access id, as matchDeviceList does.
     */
    protected boolean canProceedWithCode() {
        final ProjectSession session = getSession();
        if (session != null) {
            final UserConfig config = session.getUserConfig();
            if (config.getStartPage() == PageType.CODE_REQUIRED) {
                return matchDeviceList(config);
            }
        }
        return false;
    }

    /**
     * Excludes the secure page ids 5, 11 and 12 and the registration page id 24.
     */
    protected boolean isRegularPage() {
        return getPageId() != 5 && getPageId() != 11 && getPageId() != 12 && getPageId() != 24;
    }

    protected void showChangePassword() {
        showFragment(ChangePasswordFragment.newInstance(), "Fragment-Account-Change-Password");
        onFragmentsChanged();
    }

    protected void showSignIn() {
        showFragment(SignInFragment.newInstance(), "Fragment-Account-Sign-In");
        onFragmentsChanged();
    }

    protected void showSignUp() {
        showFragment(SignUpFragment.newInstance(), "Fragment-Account-Sign-Up");
        onFragmentsChanged();
    }

    protected void showInterstitialAd() {
        final ProjectSession session = getSession();
        if (session != null && session.isInterstitialEnabled()) {
            final InterstitialAds interstitialAds = getAppState().getInterstitialAds();
            // The ad is prepared with the current project config immediately before it is shown,
            // and only if the session enables interstitial ads.
            interstitialAds.prepare(this, getProjectConfig());
            interstitialAds.show();
        }
    }

    protected void showFeed(String feedId) {
        final FeedFragment feedFragment = FeedFragment.newInstance(feedId, -1);
        // The feed id is saved so that getCurrentFeedName can show its title, and it is also
        // recorded as the last opened feed under page 9.
        getSettingsStorage().putString("current-feed-id", feedId);
        showFragment(feedFragment, "Fragment-Feed");
        setCurrentPage(9);
        getFeedStorage().setLastOpened(9, feedId);
        onFragmentsChanged();
    }

    protected void openFeedItem(String feedId, int itemIndex) {
        final FeedItem feedItem = getProjectConfig().getFeeds().findItem(feedId, itemIndex);
        if (feedItem != null) {
            // Internal items open at their index in the feed screen. Other items open their URL in
            // whatever app handles ACTION_VIEW.
            if (feedItem.isInternal()) {
                final FeedFragment feedFragment = FeedFragment.newInstance(feedId, itemIndex);
                getSettingsStorage().putString("current-feed-id", feedId);
                showFragment(feedFragment, "Fragment-Feed");
                setCurrentPage(9);
                getFeedStorage().setLastOpened(9, feedId);
                onFragmentsChanged();
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(feedItem.getUrl()));
            startActivity(intent);
        }
    }

    protected void showDocument(String filename) {
        final DocumentFragment documentFragment = DocumentFragment.newInstance(filename);
        // The filename is saved so that getCurrentDocumentName can look up the document's title.
        getSettingsStorage().putString("current-document-filename", filename);
        showFragment(documentFragment, "Fragment-Document");
        setCurrentPage(8);
        onFragmentsChanged();
    }

    protected void openImageViewer(String filename, boolean fullscreen) {
        if (StringUtils.isNotEmpty(filename)) {
            // The filename and fullscreen flag go to the image viewer activity as extras. An empty
            // filename opens nothing.
            final Intent intent = new Intent(this, getImageViewerClass());
            final Bundle bundle = new Bundle();
            bundle.putString("image-filename", filename);
            bundle.putBoolean("fullscreen", fullscreen);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    protected void applyDrawerColors() {
        final ProjectSession session = getSession();
        if (session != null) {
            final NavigationView navigation = getNavigationView();
            navigation.setBackgroundColor(ResourceUtils.parseColor(session.getStyleValue("ui.drawer", "background-color"), Color.WHITE));
            // The color states are unchecked, checked and a catch-all. All three get the same
            // color, so checked items look the same as unchecked ones.
            final int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}, new int[0]};
            final int textColor = ResourceUtils.parseColor(session.getStyleValue("ui.drawer.item.text", "color"), Color.BLACK);
            final int[] textColors = {textColor, textColor, textColor};
            final int iconColor = ResourceUtils.parseColor(session.getStyleValue("ui.drawer.item.icon", "color"), Color.BLACK);
            final int[] iconColors = {iconColor, iconColor, iconColor};
            navigation.setItemTextColor(new ColorStateList(states, textColors));
            navigation.setItemIconTintList(new ColorStateList(states, iconColors));
            applyDrawerMenuFonts();
            // The drawer toggle must already exist from setupDrawer, because it is used here
            // without a null check.
            drawerToggle.getDrawerArrowDrawable().setColor(getActionBarTint());
        }
    }

    protected void applyDrawerMenuFonts() {
        final ProjectSession session = getSession();
        if (session != null) {
            final Typeface typeface = getTypefaceFor("ui.drawer.item.text");
            final UserContext userContext = session.getUserContext();
            float textSize;
            // A text scale of 100 gives size 0, which means no size override. Example: a scale of
            // 120 gives 120 × 14 / 100.0 = 16.8.
            if (userContext != null && userContext.getTextScale() != 100) {
                textSize = (float) (userContext.getTextScale() * 14 / 100.0);
            } else {
                textSize = 0.0F;
            }
            final Menu menu = getNavigationView().getMenu();
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem menuItem = menu.getItem(i);
                final Menu subMenu = menuItem.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    // Items inside submenus get the typeface and size, and so does the parent
                    // item.
                    for (int j = 0; j < subMenu.size(); j++) {
                        applyMenuItemTypeface(subMenu.getItem(j), typeface, textSize);
                    }
                }
                applyMenuItemTypeface(menuItem, typeface, textSize);
            }
        }
    }

    protected void setupDrawer(int drawerLayoutId, int navigationViewId) {
        // Both views are found in the view returned by getContentView. The toggle is created and
        // registered with the drawer, and the insets are attached to the navigation view.
        drawerLayout = getContentView().findViewById(drawerLayoutId);
        navigationView = getContentView().findViewById(navigationViewId);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, DrawerStrings.OPEN, DrawerStrings.CLOSE) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        drawerToggle.getDrawerArrowDrawable().setColor(getActionBarTint());
        updateHomeIcon();
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.setStatusBarBackgroundColor(Color.TRANSPARENT);
        applyDrawerInsets(drawerLayout, navigationView);
    }

    protected NavigationView getNavigationView() {
        return navigationView;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    protected void setHeaderImage(int imageViewId, int resource) {
        final NavigationView navigation = getNavigationView();
        if (navigation != null && navigation.getHeaderCount() > 0) {
            // Sets the image only on the first drawer header, and only if that header contains the
            // given view id.
            final ImageView imageView = navigation.getHeaderView(0).findViewById(imageViewId);
            if (imageView != null) {
                imageView.setImageResource(resource);
            }
        }
    }

}
