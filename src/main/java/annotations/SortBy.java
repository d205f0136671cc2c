package annotations;

/** Orders of the annotations page: newest change first, or by text. */
public enum SortBy {
    DATE_MODIFIED,
    TEXT
}
