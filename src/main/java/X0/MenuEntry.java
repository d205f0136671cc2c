/*
 * Reads one drawer entry of the configuration on demand. Title, link and page id may each be an
 * object keyed by language code or one plain string, and they are resolved through MessageEntry
 * for the language passed in.
 */
package X0;

import org.json.JSONObject;

import S0.IconSet;
import S0.MessageEntry;

/** A drawer entry of the configuration: type, title, link, page id and icon. */
public class MenuEntry {
    private final JSONObject json;

    public MenuEntry(JSONObject json) {
        this.json = json;
    }

    public MenuEntryType getType() {
        return MenuEntryType.fromValue(json.optString("type"));
    }

    public String getTitle(String language) {
        // For example, with {"title":{"en":"Home","fr":"Accueil"}}, "de" gives "Home", and a
        // missing title gives "".
        return new MessageEntry(json.opt("title")).getText(language);
    }

    public String getLink(String language) {
        return new MessageEntry(json.opt("link")).getText(language);
    }

    public String getPageId(String language) {
        return new MessageEntry(json.opt("page-id")).getText(language);
    }

    public boolean hasIcon() {
        // Only a JSON object counts. getIcon wraps whatever optJSONObject returns, null included,
        // so callers check this first.
        return json.optJSONObject("icon") != null;
    }

    public IconSet getIcon() {
        return new IconSet(json.optJSONObject("icon"));
    }
}
