/*
 * Holds one fixed flag telling whether a language is written right to left.
 */
package l1;

/** A language's writing direction. */
public class LanguageInfo {
    private final boolean rightToLeft;

    public LanguageInfo(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }
}
