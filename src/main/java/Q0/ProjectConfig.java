/*
 * Reads the JSON configuration from the app's assets and keeps it for the whole run. The
 * constructor builds the long-lived parts in order: the session first, then the setting items,
 * then the library, which is handed that session. Session, setting items and library are kept,
 * while the document, feed, project and analytics wrappers are made anew from the JSON on every
 * call. Missing sections and arrays become empty JSON, so getters give empty strings and empty
 * lists rather than null.
 */
package Q0;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import Y0.SettingItem;
import b1.FeedList;
import config.AnalyticsSettings;
import config.ProjectSettings;
import e1.DocumentList;
import model.Library;

/** The app's configuration, read from assets/app-config.json. */
public class ProjectConfig {
    /**
     * File name under the app's assets folder that readJson opens.
     */
    public static final String ASSET = "app-config.json";

    private final JSONObject json;
    private final ProjectSession session;
    private final List<SettingItem> settingItems = new ArrayList<>();
    private final Library library;

    public ProjectConfig(JSONObject json, Context context) {
        this.json = json;
        // The session has to exist before the library, which is built from it below.
        session = new ProjectSession(json, context);
        JSONArray settings = json.optJSONArray("settings");
        // The null check sits in the loop condition, so a missing "settings" array leaves the list
        // empty.
        for (int i = 0; settings != null && i < settings.length(); i++) {
            settingItems.add(new SettingItem(settings.optJSONObject(i)));
        }
        // Built last, from the same JSON and the session made above.
        library = new Library(json, session);
    }

    public static ProjectConfig load(Context context) {
        return new ProjectConfig(readJson(context), context);
    }

    /** The shipped configuration as JSON, which tests may change before handing it to the app. */
    public static JSONObject readJson(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the 8192-byte buffer
            // only sets the chunk size.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The bytes are decoded as UTF-8 before parsing.
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            // A missing or malformed file ends in an unchecked exception that carries the cause,
            // as there is no built-in default configuration to fall back on.
            throw new IllegalStateException("Cannot read " + ASSET, e);
        }
    }

    /** The named object of a JSON object, or an empty one. */
    public static JSONObject section(JSONObject json, String name) {
        JSONObject section = json.optJSONObject(name);
        // For example, section(json, "app") on a configuration without "app" gives {}, so
        // getAppName returns "".
        return section != null ? section : new JSONObject();
    }

    public JSONObject getJson() {
        return json;
    }

    public ProjectSession getSession() {
        return session;
    }

    public String getAppName() {
        return section(json, "app").optString("name");
    }

    public String getAppId() {
        return section(json, "app").optString("id");
    }

    public String getAppVersion() {
        return section(json, "app").optString("version");
    }

    public String getDatabaseName() {
        return section(json, "app").optString("database");
    }

    public List<SettingItem> getSettingItems() {
        // Returns the kept list itself rather than a copy, so a change made by a caller shows in
        // every later call.
        return settingItems;
    }

    public DocumentList getDocuments() {
        JSONArray documents = json.optJSONArray("documents");
        return new DocumentList(documents != null ? documents : new JSONArray());
    }

    public FeedList getFeeds() {
        JSONArray feeds = json.optJSONArray("feeds");
        return new FeedList(feeds != null ? feeds : new JSONArray());
    }

    public ProjectSettings getProjectSettings() {
        // Combines the "users" section with the start page that the session's access settings
        // give.
        return new ProjectSettings(section(json, "users"), session.getUserConfig().getStartPage());
    }

    public AnalyticsSettings getAnalyticsSettings() {
        return new AnalyticsSettings(section(json, "analytics"));
    }

    public Library getLibrary() {
        return library;
    }
}
