/*
 * The kinds of drawer entry in the configuration, each matched by its JSON string.
 */
package X0;

public enum MenuEntryType {
    APP_RATING("app-rating"),
    DOCUMENT("document"),
    FEED("feed"),
    IMAGE("image"),
    FACEBOOK("facebook"),
    TELEGRAM("telegram"),
    LINK("link");

    private final String value;

    MenuEntryType(String value) {
        this.value = value;
    }

    /** Unknown types are plain links. */
    public static MenuEntryType fromValue(String value) {
        for (MenuEntryType type : values()) {
            if (type.value.equals(value)) return type;
        }
        // A missing "type" reads as "" and also ends here as LINK.
        return LINK;
    }
}
