package D0;

/** Choosing a text font. */
public class FontPicker {
    /** Opens the font chooser for a font setting. */
    public interface Listener {
        void onShowFontChooser(FontItem fontItem);
    }
}
