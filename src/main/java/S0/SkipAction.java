package S0;

/** What skipping the registration does to later starts. */
public enum SkipAction {
    EVERY_TIME("every-time"),
    NEVER_AGAIN("never-again"),
    AFTER_DAYS("after-days");

    private final String value;

    SkipAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Null for an unknown value. */
    public static SkipAction fromValue(String value) {
        for (SkipAction action : values()) {
            if (action.value.equals(value)) return action;
        }
        return null;
    }
}
