/*
 * A text view that, after a text appearance is applied, may also set its line height from that
 * appearance. setTextAppearance reads the style through Styleables.textAppearance and passes
 * indices 1 and 2 to resolveDimensionPixelSize, which follows theme attribute references. The line
 * height changes only when two things hold: a size of 0 or more comes back, and the boolean theme
 * attribute resolved through MaterialAttributes.resolveBoolean is true (its default).
 */
package app.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

import res.Styleables;
import widget.BaseTextView;

public final class LineHeightTextView extends BaseTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the first non-negative dimension found at the given indices,
     * resolving theme attribute references along the way.
     */
    public static int resolveDimensionPixelSize(
            Context context,
            TypedArray typedArray,
            int... indices) {
        // -1 means nothing has been found yet. The loop stops at the first index that yields a
        // size of 0 or more, so earlier indices win. With no indices, or none set, -1 is returned.
        int dimensionPixelSize = -1;
        for (int index = 0;
             index < indices.length && dimensionPixelSize < 0;
             index++) {
            int attrIndex = indices[index];
            TypedValue typedValue = new TypedValue();
            // TYPE_ATTRIBUTE: the value names a theme attribute, so it is
            // looked up in the current theme instead of being read as a dimension.
            if (typedArray.getValue(attrIndex, typedValue)
                    && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray obtainStyledAttributes =
                        context.getTheme().obtainStyledAttributes(new int[] {typedValue.data});
                // The theme lookup can also miss and give -1, and then the next index is tried.
                dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                // -1 is the default used when the index holds no value.
                dimensionPixelSize = typedArray.getDimensionPixelSize(attrIndex, -1);
            }
        }
        return dimensionPixelSize;
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        // The base appearance is applied first, so the line height set below is not overwritten by
        // it.
        super.setTextAppearance(context, resid);
        if (MaterialAttributes
                .resolveBoolean(context, 2130904068, true)) {
            TypedArray obtainStyledAttributes =
                    context.getTheme().obtainStyledAttributes(resid, Styleables.textAppearance);
            // Index 1 takes precedence over index 2. These are positions in
            // Styleables.textAppearance, not attribute ids.
            int dimensionPixelSizeSafe =
                    resolveDimensionPixelSize(
                            getContext(),
                            obtainStyledAttributes,
                            1,
                            2);
            // Recycled before the size is used, since only the int result is kept.
            obtainStyledAttributes.recycle();
            // A -1 result means neither index gave a size, so the line height set earlier stays as
            // it is.
            if (dimensionPixelSizeSafe >= 0) {
                setLineHeight(dimensionPixelSizeSafe);
            }
        }
    }
}
