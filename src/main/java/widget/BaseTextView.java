/*
 * TextView subclass with only the three-argument constructor, which it passes straight to
 * TextView.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the app's text views.
 */
public class BaseTextView extends TextView {
    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
