package S0;

/** The start page: an access mode or a cover screen. */
public enum PageType {
    ANY_DEVICE("any-device"),
    RESTRICTED_DEVICES("restricted-devices"),
    CODE_REQUIRED("code-required"),
    REGISTER("register"),
    CALCULATOR("calculator"),
    FALLING_BLOCKS("falling-blocks"),
    SNAKE("snake"),
    /** A start page that the app does not know: access stays refused. */
    UNKNOWN("");

    private final String value;

    PageType(String value) {
        this.value = value;
    }

    /** Unknown values give UNKNOWN. */
    public static PageType fromValue(String value) {
        for (PageType type : values()) {
            if (type.value.equals(value)) return type;
        }
        return UNKNOWN;
    }
}
