/*
 * Wraps the library JSON section and builds new Document and Strings wrappers on every call;
 * nothing is cached.
 */
package config;

import org.json.JSONObject;

import Q0.ProjectConfig;
import model.Document;

/** The "library" section: its document and fixed strings. */
public class LibraryConfig {
    private final JSONObject json;

    public LibraryConfig(JSONObject json) {
        this.json = json;
    }

    public Document getDocument() {
        return new Document(ProjectConfig.section(json, "document"));
    }

    public Strings getStrings() {
        // Strings accepts a null object, so a missing "strings" key still gives a Strings that
        // returns "" for every key.
        return new Strings(json.optJSONObject("strings"));
    }
}
