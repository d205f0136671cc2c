package D0;

import Y0.SettingItem;

/** A font setting handed to the font chooser. */
public class FontItem {
    private final SettingItem setting;

    public FontItem(SettingItem setting) {
        this.setting = setting;
    }

    public SettingItem getSetting() {
        return setting;
    }
}
