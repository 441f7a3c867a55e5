/*
 * Registers itself as a pre-draw listener on the activity's decor view and decides, at each
 * pre-draw, whether to cancel the frame. While a listener is set and its keepOnScreen returns
 * true, every frame is cancelled. Otherwise the helper unregisters at the first pre-draw and lets
 * that frame through. A listener given to setListener only counts for pre-draws after the call.
 */
package startup;

import android.app.Activity;
import android.view.ViewTreeObserver;

import insets.InsetsListener;

/**
 * Launch-screen helper. The launch screen stays until the activity draws its first frame, so it
 * holds that frame back for as long as its listener asks.
 */
public class ActivityHelper implements ViewTreeObserver.OnPreDrawListener {
    public final Activity activity;
    public InsetsListener listener;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** Called before super.onCreate, so the launch screen is held from the start. */
    public void attach() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setListener(InsetsListener listener) {
        this.listener = listener;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        // Returning false cancels this draw while the listener stays registered, so the same check
        // runs again on the next frame.
        if (listener != null && listener.keepOnScreen()) return false;
        // Removing itself before returning true means later frames skip this check entirely.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
