/*
 * Wraps the library's JSON and the project session, and builds configuration, assistant and item
 * views from that JSON on each call.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import Q0.ProjectConfig;
import Q0.ProjectSession;
import assistant.AssistantConfig;
import config.LibraryConfig;

/** The library the pages show: its configuration, items and assistant. */
public class Library {
    private final JSONObject json;
    private final ProjectSession session;

    public Library(JSONObject json, ProjectSession session) {
        this.json = json;
        this.session = session;
    }

    /**
     * A new LibraryConfig is built on every call rather than kept.
     */
    public LibraryConfig getConfig() {
        return new LibraryConfig(ProjectConfig.section(json, "library"));
    }

    /** Null when the configuration has no "assistant" section. */
    public AssistantConfig getAssistantConfig() {
        JSONObject assistant = json.optJSONObject("assistant");
        return assistant != null ? new AssistantConfig(assistant) : null;
    }

    public List<AudioItem> getItems() {
        List<AudioItem> items = new ArrayList<>();
        // Items come from the same "library" section that getConfig reads, through its "items"
        // array.
        JSONArray array = ProjectConfig.section(json, "library").optJSONArray("items");
        // A missing "items" array gives an empty list, and each entry becomes an AudioItem in
        // array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new AudioItem(array.optJSONObject(i)));
        }
        return items;
    }

    public ProjectSession getSession() {
        return session;
    }
}
