/*
 * Reads the display width and height in pixels from the context's resource display metrics. The
 * class has only static methods and a private constructor.
 */
package device;

import android.content.Context;

/** The screen size in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
