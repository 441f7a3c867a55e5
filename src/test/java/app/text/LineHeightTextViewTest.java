/*
 * Robolectric checks of how LineHeightTextView takes a line height from text appearances and
 * themes. Each view is built from a fresh Material Light context with extra theme styles applied
 * on top. The assertions read getLineHeight back after setTextAppearance.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import in.rallevik.propertysaathi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {
    static LineHeightTextView view(int... themeStyles) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        // Styles are applied in order with force true, so a later style overrides the attributes
        // of an earlier one; the view itself gets no XML attributes.
        for (int style : themeStyles) context.getTheme().applyStyle(style, true);
        return new LineHeightTextView(context, null, 0);
    }

    @Test
    public void textAppearanceWithALineHeightSetsIt() {
        LineHeightTextView view = view();
        view.setTextAppearance(view.getContext(), R.style.LineHeight20);
        // The line height from the appearance replaces whatever the view had before.
        assertEquals(20, view.getLineHeight());
    }

    @Test
    public void firstIndexWinsThemeReferencesResolveAndNoLineHeightKeepsIt() {
        LineHeightTextView view = view();
        view.setTextAppearance(view.getContext(), R.style.LineHeightBoth);
        assertEquals(30, view.getLineHeight());
        view.setTextAppearance(view.getContext(), android.R.style.TextAppearance);
        assertEquals(30, view.getLineHeight());
        // The appearance's context lacks the theme attribute; the view's own theme has it.
        LineHeightTextView themed = view(R.style.ThemeLineHeight24);
        themed.setTextAppearance(RuntimeEnvironment.getApplication(), R.style.LineHeightFromTheme);
        assertEquals(24, themed.getLineHeight());
    }

    @Test
    public void themeSwitchOffLeavesTheLineHeightAlone() {
        // LineHeightOff in the view's theme turns off taking line heights from appearances, so the
        // value measured before LineHeight20 is still there afterwards.
        LineHeightTextView view = view(R.style.LineHeightOff);
        int before = view.getLineHeight();
        view.setTextAppearance(view.getContext(), R.style.LineHeight20);
        assertEquals(before, view.getLineHeight());
    }
}
