/*
 * Robolectric checks of ThemeOverlayUtils.wrapWithThemeOverlay: which context it returns and which
 * accent color the result's theme resolves. Every call starts from a Material Light context and
 * passes 0 as the third argument. The last argument supplies the overlay, and a theme attribute in
 * the AttributeSet adds @style/OnTop over it.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import in.rallevik.propertysaathi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import themes.ThemedContext;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayUtilsTest {
    static final int BLUE = 0xFF0000FF;
    static final int GREEN = 0xFF00FF00;
    final Context base = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);

    static int accent(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows a reference to the final color, which comes back as raw data.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    static AttributeSet theme(int attr) {
        // One attribute, attr, pointing at @style/OnTop, the way a layout tag's theme attribute
        // would.
        return Robolectric.buildAttributeSet().addAttribute(attr, "@style/OnTop").build();
    }

    @Test
    public void wrapsInTheOverlayWithAndroidThemeOnTop() {
        Context wrapped = ThemeOverlayUtils.wrapWithThemeOverlay(base, theme(android.R.attr.theme), 0, R.style.WithOverlay);
        // The recorded themeResId shows that the applied overlay is Overlay, not WithOverlay
        // itself; GREEN shows OnTop was layered over it.
        assertEquals(R.style.Overlay, ((ThemedContext) wrapped).themeResId);
        assertEquals(GREEN, accent(wrapped));
    }

    @Test
    public void appThemeAttrAppliesOnTopAndNothingWrapsTwiceOrWithoutAnOverlay() {
        // The app's own theme attr works like android:theme.
        assertEquals(GREEN, accent(ThemeOverlayUtils.wrapWithThemeOverlay(base, theme(R.attr.theme), 0, R.style.WithOverlay)));
        Context wrapped = ThemeOverlayUtils.wrapWithThemeOverlay(base, null, 0, R.style.WithOverlay);
        // With no theme attribute only Overlay applies, giving BLUE.
        assertEquals(BLUE, accent(wrapped));
        // A context already wrapped in the same overlay comes back unchanged instead of being
        // wrapped twice.
        assertSame(wrapped, ThemeOverlayUtils.wrapWithThemeOverlay(wrapped, null, 0, R.style.WithOverlay));
        // With 0 as the style there is no overlay, so the base context itself is returned.
        assertSame(base, ThemeOverlayUtils.wrapWithThemeOverlay(base, null, 0, 0));
    }
}
