/*
 * Stores the typeface passed to onFontRetrieved in a public field, where the caller reads it
 * afterwards.
 */
package font;

import android.graphics.Typeface;

/**
 * Receives a font once it is loaded and keeps it for its user.
 */
public class FontResultCallback {
    public Typeface typeface;

    public void onFontRetrieved(Typeface typeface) {
        this.typeface = typeface;
    }
}
