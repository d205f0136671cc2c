/*
 * Static helpers that turn the current configuration and display metrics into size classes, pixel
 * sizes and orientation flags, and that load tinted drawables, asset bitmaps and colors with a
 * fallback value in place of an exception. The methods share no state; each reads what it needs
 * from the Context or AssetManager passed in.
 */
package E0;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private ResourceUtils() {
    }

    /** 0 compact (below 600 dp wide), 1 medium (below 840 dp), 2 expanded. */
    public static int getWindowSizeClass(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        // Boundaries are exclusive on the lower class: 599 dp gives 0, 600 gives 1, 839 gives 1
        // and 840 gives 2.
        return width < 600 ? 0 : width < 840 ? 1 : 2;
    }

    /** 0 phone, 1 tablet. */
    public static int getDeviceCategory(Context context) {
        // Goes by the smallest screen width, so a device keeps the same category in both
        // orientations.
        return isLargeScreen(context) ? 1 : 0;
    }

    public static Drawable getTintedDrawable(Context context, int iconId, int tint) {
        Drawable drawable = ContextCompat.getDrawable(context, iconId);
        if (drawable == null) return null;
        // mutate() keeps the tint from reaching other drawables loaded from the same resource,
        // which share their state otherwise.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, tint);
        return drawable;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at a density of 2.75 is 27.5, which gives 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Null when the asset is missing. */
    public static Bitmap loadBitmap(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Only a failure to open or read gives null here; data that cannot be decoded also
            // gives null, from decodeStream.
            return null;
        }
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The color of "#RRGGBB", "#AARRGGBB" or a color name; the default for anything else. */
    public static int parseColor(String color, int defaultColor) {
        try {
            // Surrounding spaces are trimmed, so " #FF0000 " parses. Null skips parsing, and an
            // unknown name or a bad hex string throws IllegalArgumentException, which is caught
            // below.
            return color != null ? Color.parseColor(color.trim()) : defaultColor;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
