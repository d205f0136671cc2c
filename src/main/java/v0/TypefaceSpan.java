/*
 * A span that applies a typeface and an optional text size to text, converting the size from sp to
 * pixels once, when the span is built.
 */
package v0;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/** Sets a typeface and, when above 0, a text size in sp. */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final float textSizePx;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.textSizePx = 0;
    }

    public TypefaceSpan(Typeface typeface, Context context, float textSize) {
        this.typeface = typeface;
        // The size is converted with the display metrics at construction, e.g. 16 sp at a scaled
        // density of 2 gives 32 px; a size of 0 or below stores 0, which apply treats as leaving
        // the size alone.
        this.textSizePx = textSize > 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()) : 0;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Both measuring and drawing call this, so layout and rendering see the same metrics; a null
     * typeface or a 0 size leaves the paint's own value.
     */
    private void apply(TextPaint paint) {
        if (typeface != null) paint.setTypeface(typeface);
        if (textSizePx > 0) paint.setTextSize(textSizePx);
    }

}
