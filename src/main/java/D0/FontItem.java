package D0;

import Y0.SettingItem;

/** SKELETON: a later issue fills this. */
public class FontItem {
    private final SettingItem setting;

    public FontItem(SettingItem setting) {
        this.setting = setting;
    }

    public SettingItem getSetting() {
        return setting;
    }
}
