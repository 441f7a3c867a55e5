/*
 * Holds one attribute-id array. Readers index the resulting TypedArray by position, so reordering
 * the ids changes what each index returns.
 */
package res;

import in.rallevik.propertysaathi.R;

/**
 * Attribute sets read from styles, each sorted by id as obtainStyledAttributes requires.
 */
public final class Styleables {
    private Styleables() {
    }

    /** A text appearance's letter spacing, then its line height as android:lineHeight and as the app's own attr. */
    public static final int[] textAppearance = {android.R.attr.letterSpacing, android.R.attr.lineHeight, R.attr.lineHeight};
}
