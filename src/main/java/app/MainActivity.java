/*
 * The launcher activity, built on SecureBaseActivity. onCreate sets up the toolbar, the drawer and
 * the bottom navigation, and leaves the drawer locked. The first onPostResume then runs the trial
 * and access checks once, and only an allowed access shows the assistant page and unlocks the
 * drawer. The drawer and the bottom bar pass numeric page ids to onPageSelectedRequest,
 * onPageSelected maps each id to its fragment or action, and showPage stores the id and refreshes
 * titles, toolbar and options menu through onFragmentsChanged. Drawer ids of 1000 and up stand for
 * the configuration's menu entries instead of pages.
 */
package app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.sil.app.lib.common.ai.BaseAIManager;

import Q0.ProjectConfig;
import Y0.SettingItem;
import annotations.Annotation;
import annotations.AnnotationType;
import annotations.SortBy;
import app.main.AdManager;
import app.main.R;
import app.main.SecureBaseActivity;
import app.ui.AnnotationsFragment;
import app.ui.AssistantFragment;
import app.ui.BaseFragment;
import app.ui.MediaFragment;
import app.users.FragmentHost;
import app.users.SettingsFragment;
import assistant.AssistantConfig;
import data.AssistantHost;
import model.MediaSource;
import w0.FeedFragment;

/**
 * The launcher activity: toolbar, drawer with the configuration's menu entries and the app's
 * pages, page container and bottom navigation. The main page, the assistant (10), shows once the
 * access check allows it.
 */
public class MainActivity extends SecureBaseActivity implements AnnotationsFragment.OnAnnotationsListener,
        FragmentHost.NavigationListener, AssistantHost, FeedFragment.Listener {
    /** Drawer pages: page id and title key. 41-43 are the account, add user and users list. */
    private static final int[] PAGE_IDS = {10, 30, 60, 61, 62, 40, 4, 41, 42, 43};
    /**
     * Title keys paired with PAGE_IDS by index, so both arrays must keep the same length and
     * order.
     */
    private static final String[] PAGE_KEYS = {"Menu_Assistant", "Menu_Media", "Menu_Bookmarks", "Menu_Highlights",
            "Menu_Notes", "Menu_Settings", "Menu_Share", "Menu_Account", "Menu_Add_User", "Menu_Users"};
    /**
     * Icons paired by index with the first five page ids (10, 30, 60, 61, 62); only these pages
     * get a bottom item.
     */
    private static final int[] BOTTOM_ICONS = {R.drawable.ic_assistant, R.drawable.ic_media, R.drawable.ic_bookmark,
            R.drawable.ic_highlight, R.drawable.ic_note};

    private View contentView;
    private BottomNavigationView bottomNavigation;
    private AdManager adManager;
    private BaseAIManager aiManager;
    /**
     * Set at the end of onCreate and cleared by the first onPostResume, so the checks run once per
     * created activity rather than on every resume.
     */
    private boolean startupChecks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is set first, because the drawer entries, titles and colors below read
        // it.
        setProjectConfig(getAppState().getProjectConfig());
        // The layout has to be in place before the toolbar lookup that follows.
        ensureContentView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getActionBarBackgroundColor());
        toolbar.setTitleTextColor(getActionBarTint());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        configureWindow(toolbar);
        setupDrawer(R.id.drawer_layout, R.id.navigation_view);
        Menu menu = getNavigationView().getMenu();
        // The configuration's entries go into group 1; the pages are added below in group 2, with
        // orders from 100.
        addMenuEntries(menu, 1);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        for (int i = 0; i < PAGE_IDS.length; i++) {
            String title = getLocalizedString(PAGE_KEYS[i]);
            // For example, i = 5 adds page 40 with the "Menu_Settings" title and order 105.
            menu.add(2, PAGE_IDS[i], 100 + i, title);
            if (i < BOTTOM_ICONS.length) {
                // The bottom order is the array index, so the assistant is first and the notes
                // page is fifth.
                bottomNavigation.getMenu().add(0, PAGE_IDS[i], i, title).setIcon(BOTTOM_ICONS[i]);
            }
        }
        // The drawer stays locked until access is allowed; through the override below, this also
        // hides the bottom bar.
        lockDrawer();
        getNavigationView().setNavigationItemSelectedListener(this::onDrawerItemSelected);
        bottomNavigation.setOnItemSelectedListener(item -> {
            // Tapping the page already shown does nothing, so it is not rebuilt and shows no ad;
            // returning true still marks the item selected.
            if (item.getItemId() != getPageId()) onPageSelectedRequest(item.getItemId());
            return true;
        });
        applyDrawerColors();
        applyLayoutDirection();
        applyKeepScreenOn();
        // The checks wait for onPostResume.
        startupChecks = true;
    }

    /**
     * The trial and access checks run once the activity is in the foreground, because messages are
     * dropped before that.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!startupChecks) return;
        startupChecks = false;
        // The expiry check runs before the access check, which is skipped when it finished the
        // activity.
        checkStartDateExpiry();
        if (!isFinishing()) {
            checkAccessAndProceed(allowed -> {
                // On a refusal the drawer stays locked and the main page is not shown.
                if (allowed) showMainPage();
            });
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        closeDrawer();
        int id = item.getItemId();
        // For example, id 1003 opens the configuration's menu entry at index 3; ids below 1000 are
        // page ids.
        if (id >= 1000) {
            handleMenuAction(getSession().getMenuEntries().get(id - 1000));
        } else {
            onPageSelectedRequest(id);
        }
        return true;
    }

    /** The page's actions: refresh on the assistant and the users list, sort and export on the annotations pages. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int page = getPageId();
        // Item ids 1 to 4 are local to this options menu; id 4 is the export action here, not the
        // share page. Page 20 is not among the drawer pages, and its refresh goes to
        // refreshUsersList.
        if (page == 10 || page == 20) menu.add(0, 1, 0, getLocalizedString("Menu_Refresh"));
        if (page >= 60 && page <= 62) {
            menu.add(0, 2, 0, getLocalizedString("Menu_Sort_Date"));
            menu.add(0, 3, 1, getLocalizedString("Menu_Sort_Text"));
            menu.add(0, 4, 2, getLocalizedString("Menu_Export"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment now in the container; the casts below depend on each action being offered
        // only on its matching page, as onCreateOptionsMenu does.
        Fragment page = getSupportFragmentManager().findFragmentById(getContainerId());
        switch (item.getItemId()) {
            case 1:
                if (getPageId() == 20) refreshUsersList();
                else ((BaseFragment) page).onRefresh();
                return true;
            case 2:
            case 3:
                ((AnnotationsFragment) page).setSortBy(item.getItemId() == 2 ? SortBy.DATE_MODIFIED : SortBy.TEXT);
                return true;
            case 4:
                ((AnnotationsFragment) page).exportAnnotationsText();
                return true;
            default:
                // Other items, the home button included, go to the drawer toggle first and then to
                // the base class.
                return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }
    }

    /** Shows the assistant as the first page, without a back stack entry. */
    private void showMainPage() {
        // The tag check keeps a second assistant from being added when this runs again, e.g.
        // through onStartupDone; commitAllowingStateLoss lets it run from a callback that may come
        // after the state was saved.
        if (getSupportFragmentManager().findFragmentByTag("Fragment-Assistant") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), AssistantFragment.newInstance(), "Fragment-Assistant")
                    .commitAllowingStateLoss();
        }
        // Page 10 is set even when the assistant was already there.
        setCurrentPage(10);
        unlockDrawer();
        hideProgressDialogIfAny();
        showActionBar();
        onFragmentsChanged();
    }

    @Override
    protected void onStartupDone() {
        showMainPage();
    }

    @Override
    protected void onPageSelected(int pageId) {
        switch (pageId) {
            case 4:
                showShare();
                break;
            case 10:
                showPage(AssistantFragment.newInstance(), "Fragment-Assistant", pageId);
                break;
            case 30:
                showPage(MediaFragment.newInstance(null), "Fragment-Media", pageId);
                break;
            case 40:
                showPage(SettingsFragment.newInstance(), "Fragment-Settings", pageId);
                break;
            case 41:
                showLogin();
                break;
            case 42:
                requestAddUser();
                break;
            case 43:
                requestUsersList();
                break;
            case 60:
            case 61:
            case 62:
                // 60 is bookmarks, 61 highlights and 62 notes.
                AnnotationType type = pageId == 60 ? AnnotationType.BOOKMARK : pageId == 61 ? AnnotationType.HIGHLIGHT : AnnotationType.NOTE;
                showPage(AnnotationsFragment.newInstance(type), "Fragment-Annotations", pageId);
                break;
            default:
                // Unknown ids return before the ad, so they show no interstitial.
                return;
        }
        // Runs after every known page, share and the account pages included.
        showInterstitialAd();
    }

    private void showPage(Fragment fragment, String tag, int pageId) {
        showFragment(fragment, tag);
        setCurrentPage(pageId);
        onFragmentsChanged();
    }

    /**
     * A back stack change clears the page id; it is taken again from the page shown. The page titles
     * follow the interface language and keep the drawer's font; the toolbar shows the document's or
     * feed's title on their pages and the page's actions.
     */
    @Override
    protected void onFragmentsChanged() {
        // Page id 0 means a back stack change cleared it; a BaseFragment gives its own menu id,
        // and any other fragment is left to the base class.
        if (getPageId() == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
            if (fragment instanceof BaseFragment) {
                setCurrentPage(((BaseFragment) fragment).getMenuId());
            } else {
                syncCurrentPageFromFragment();
            }
        }
        // Every page is titled again, so a language change shows without rebuilding the menus.
        for (int i = 0; i < PAGE_IDS.length; i++) {
            String title = getLocalizedString(PAGE_KEYS[i]);
            getNavigationView().getMenu().findItem(PAGE_IDS[i]).setTitle(title);
            if (i < BOTTOM_ICONS.length) bottomNavigation.getMenu().findItem(PAGE_IDS[i]).setTitle(title);
        }
        applyDrawerMenuFonts();
        int page = getPageId();
        // Pages 8 and 9 take the open document's or feed's name as the title; every other page
        // shows the app name.
        setTitle(page == 8 ? getCurrentDocumentName() : page == 9 ? getCurrentFeedName() : getAppName());
        // Rebuilds the options menu so that onCreateOptionsMenu adds the current page's actions.
        invalidateOptionsMenu();
        MenuItem item = bottomNavigation.getMenu().findItem(getPageId());
        // A page without a bottom item, such as 40, gives null and leaves the previous check as it
        // is.
        if (item != null) item.setChecked(true);
    }

    /** Back on a cover or the registration page leaves the app, without showing the covered pages. */
    @Override
    protected boolean isBackHandled() {
        // Finishing instead of going back keeps the pages behind the cover from showing.
        if (!isRegularPage()) {
            finish();
            return true;
        }
        if (isDrawerOpen()) {
            closeDrawer();
            return true;
        }
        // false leaves back to the base class.
        return false;
    }

    /** The bottom navigation opens pages too, so it shows only while the drawer is unlocked. */
    @Override
    protected void lockDrawer() {
        super.lockDrawer();
        setBottomMenuVisible(false);
    }

    @Override
    protected void unlockDrawer() {
        super.unlockDrawer();
        setBottomMenuVisible(true);
    }

    /** A storage grant goes on with the export of its mode on the media page shown: 206 is mode 2, 209 mode 1. */
    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        Fragment page = getSupportFragmentManager().findFragmentById(getContainerId());
        // Any other request code, or another page in the container, is ignored; a grant of 206
        // while an annotations page is shown does nothing here.
        if ((requestCode == 206 || requestCode == 209) && page instanceof MediaFragment) {
            ((MediaFragment) page).requestExport(requestCode == 206 ? 2 : 1);
        }
    }

    @Override
    public View getContentView() {
        if (contentView == null) {
            // Inflated once without a parent and then reused.
            contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        }
        return contentView;
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected AdManager getAdManager() {
        if (adManager == null) {
            // Created on first use, one per activity.
            adManager = new AdManager();
        }
        return adManager;
    }

    @Override
    public BaseAIManager getAiManager() {
        if (aiManager == null) {
            AssistantConfig assistant = getAppConfig().getLibrary().getAssistantConfig();
            // Without an assistant configuration the manager gets a null provider.
            aiManager = new BaseAIManager(assistant != null ? assistant.getProvider() : null);
        }
        return aiManager;
    }

    @Override
    public void setBottomMenuVisible(boolean visible) {
        bottomNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOpenItem(MediaSource mediaSource) {
        // An item opened from another page shows under the media page id, 30.
        showPage(MediaFragment.newInstance(mediaSource), "Fragment-Media", 30);
    }

    /** Annotations are edited where they stand, so editing opens the annotation's item. */
    @Override
    public void onEditAnnotation(Annotation annotation) {
        onOpenItem(annotation.getReference());
    }

    /** A changed setting takes effect at once: screen on, layout direction and page texts. */
    @Override
    public void onSettingChanged(SettingItem setting) {
        super.onSettingChanged(setting);
        // Runs after the base class has handled the setting.
        applyKeepScreenOn();
        applyLayoutDirection();
    }

    @Override
    public void onFeedItemSelected(String feedId, int itemIndex) {
        openFeedItem(feedId, itemIndex);
    }

    public ProjectConfig getAppConfig() {
        return getProjectConfig();
    }

    public String getAppName() {
        return getProjectConfig().getAppName();
    }

    public String getAppVersion() {
        return getProjectConfig().getAppVersion();
    }

    public String getDatabaseName() {
        return getProjectConfig().getDatabaseName();
    }

}
