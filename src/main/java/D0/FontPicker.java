package D0;

/** SKELETON: a later issue fills this. */
public class FontPicker {
    public interface Listener {
        void onShowFontChooser(FontItem fontItem);
    }
}
