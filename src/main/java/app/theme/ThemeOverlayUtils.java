/*
 * Wraps a context in a ThemedContext when the view's attributes or default style name an overlay
 * theme resource through OVERLAY_ATTRS. If that id is 0, or the context is already a ThemedContext
 * for the same id, the context is returned unchanged. Otherwise the wrapper also gets a style
 * applied with force, so it overrides the overlay. That style comes from android:theme or, failing
 * that, from the second entry of ANDROID_THEME_ATTRS.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import themes.ThemedContext;

public abstract class ThemeOverlayUtils {
    public static final int[] ANDROID_THEME_ATTRS = {android.R.attr.theme, 2130904095};
    public static final int[] OVERLAY_ATTRS = {2130903765};

    public static Context wrapWithThemeOverlay(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int theme) {
        int themeOverlay = 0;
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(
                        attributeSet, OVERLAY_ATTRS, defStyleAttr, theme);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // This check stops a second call, made with the wrapper this method returned, from nesting
        // another wrapper for the same overlay.
        boolean alreadyWrapped = context instanceof ThemedContext && ((ThemedContext) context).themeResId == resourceId;
        if (resourceId == 0 || alreadyWrapped) {
            return context;
        }
        ThemedContext contextThemeWrapper = new ThemedContext(context, resourceId);
        // Read from the original context with no default style, so only the attribute set and that
        // context's theme supply these values.
        obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ANDROID_THEME_ATTRS);
        int resourceId2 = obtainStyledAttributes.getResourceId(0, 0);
        themeOverlay = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        // android:theme wins and the second attribute is only a fallback: 0 and R gives R, while T
        // and R gives T.
        if (resourceId2 == 0) {
            resourceId2 = themeOverlay;
        }
        if (resourceId2 != 0) {
            contextThemeWrapper.getTheme().applyStyle(resourceId2, true);
        }
        return contextThemeWrapper;
    }
}
