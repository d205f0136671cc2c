package annotations;

/** SKELETON: a later issue fills this. */
public enum SortBy {
    DATE_MODIFIED
}
