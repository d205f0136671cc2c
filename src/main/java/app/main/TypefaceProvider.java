package app.main;

import android.content.Context;
import android.graphics.Typeface;

import Q0.ProjectConfig;

/** The typeface of a style selector: its "font-family", or null when it names none. */
public final class TypefaceProvider {
    public static final TypefaceProvider INSTANCE = new TypefaceProvider();

    private TypefaceProvider() {
    }

    public Typeface getTypeface(ProjectConfig config, String key, Context context) {
        String family = config.getSession().getStyleValue(key, "font-family");
        return family != null ? Typeface.create(family, Typeface.NORMAL) : null;
    }
}
