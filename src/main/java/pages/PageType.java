package pages;

/** The kinds of library page. */
public enum PageType {
    CHAT
}
