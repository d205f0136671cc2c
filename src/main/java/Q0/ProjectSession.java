/*
 * Holds the running state built from the configuration JSON and the app's "settings" preferences:
 * the user context, the access settings and the drawer's menu entries. Texts, styles, layout
 * direction and trial settings are looked up in the JSON on each call, so a language change in the
 * user context takes effect at once. The trial notice flag lives only in memory, so it starts
 * false for each new session.
 */
package Q0;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import S0.LayoutDirection;
import S0.SettingsStorage;
import S0.TrialState;
import S0.UserConfig;
import X0.MenuEntry;
import l1.UserContext;

/** The running state of the configuration: the user's settings, language, access and styles. */
public class ProjectSession {
    private final JSONObject json;
    private final SettingsStorage settings;
    private final UserContext userContext;
    private final UserConfig userConfig;
    private final List<MenuEntry> menuEntries = new ArrayList<>();
    private boolean trialNoticeShown;

    public ProjectSession(JSONObject json, Context context) {
        this.json = json;
        // One private preferences file named "settings", wrapped once and shared with the user
        // context.
        settings = new SettingsStorage(context.getSharedPreferences("settings", Context.MODE_PRIVATE));
        userContext = new UserContext(settings, json);
        // UserConfig needs the user context, so it is built after it.
        userConfig = new UserConfig(ProjectConfig.section(json, "access"), userContext);
        JSONArray menu = json.optJSONArray("menu");
        // A missing "menu" leaves the list empty. MainActivity finds an entry by its position
        // (drawer item id minus 1000), so the list keeps the JSON order.
        for (int i = 0; menu != null && i < menu.length(); i++) {
            menuEntries.add(new MenuEntry(menu.optJSONObject(i)));
        }
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public SettingsStorage getSettings() {
        return settings;
    }

    public TrialState getTrialState() {
        // A new wrapper each call, over the current "trial" section.
        return new TrialState(ProjectConfig.section(json, "trial"));
    }

    public boolean isTrialNoticeShown() {
        return trialNoticeShown;
    }

    public void setTrialNoticeShown(boolean shown) {
        trialNoticeShown = shown;
    }

    public List<MenuEntry> getMenuEntries() {
        return menuEntries;
    }

    /** A property of a style selector, e.g. ("ui.drawer", "background-color"); null if unset. */
    public String getStyleValue(String selector, String property) {
        JSONObject style = ProjectConfig.section(json, "styles").optJSONObject(selector);
        // has() separates an unset property (null) from a set one: with
        // {"ui.drawer":{"background-color":"#fff"}}, ("ui.drawer", "background-color") gives
        // "#fff" and any other property gives null.
        return style != null && style.has(property) ? style.optString(property) : null;
    }

    public LayoutDirection getLayoutDirection() {
        return LayoutDirection.fromValue(json.optString("layout-direction"));
    }

    public boolean isInterstitialEnabled() {
        return json.optBoolean("interstitial-ads", false);
    }

    /** The text for a key in the interface language, else in English, else the key itself. */
    public String getText(String key) {
        JSONObject strings = ProjectConfig.section(json, "strings");
        // The language comes from the user context on every call.
        JSONObject local = strings.optJSONObject(userContext.getLanguage());
        if (local != null && local.has(key)) return local.optString(key);
        // For example, a key found neither in the current language nor in "en" comes back as the
        // key itself, such as "Menu_Share".
        return ProjectConfig.section(strings, "en").optString(key, key);
    }
}
