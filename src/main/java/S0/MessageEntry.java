package S0;

import org.json.JSONObject;

/**
 * A text in several languages: a JSON object of language code to text, or one plain string for
 * every language. A missing language falls back to DEFAULT_LANGUAGE, then to "".
 */
public class MessageEntry {
    public static final String DEFAULT_LANGUAGE = "en";

    private final Object value;

    public MessageEntry(Object value) {
        this.value = value;
    }

    public String getText(String language) {
        if (value instanceof JSONObject) {
            JSONObject texts = (JSONObject) value;
            return texts.optString(language, texts.optString(DEFAULT_LANGUAGE, ""));
        }
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public String getDefault() {
        return getText(DEFAULT_LANGUAGE);
    }
}
