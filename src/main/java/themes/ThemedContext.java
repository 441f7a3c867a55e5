/*
 * Theme wrapper that exposes the style resource it was built with, so callers can check it before
 * wrapping again.
 */
package themes;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context wrapped in a theme, which remembers that theme so it is not wrapped in it twice.
 */
public final class ThemedContext extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
