/*
 * The layout direction choices of the configuration, each matched by its JSON string.
 */
package S0;

public enum LayoutDirection {
    LEFT_TO_RIGHT("ltr"),
    RIGHT_TO_LEFT("rtl"),
    FROM_INTERFACE_LANGUAGE("interface-language"),
    FROM_TEXT("text");

    private final String value;

    LayoutDirection(String value) {
        this.value = value;
    }

    /** Unknown values give LEFT_TO_RIGHT. */
    public static LayoutDirection fromValue(String value) {
        for (LayoutDirection direction : values()) {
            // Matching is exact and case-sensitive: "RTL" or the "" that a missing key gives both
            // end as LEFT_TO_RIGHT.
            if (direction.value.equals(value)) return direction;
        }
        return LEFT_TO_RIGHT;
    }
}
