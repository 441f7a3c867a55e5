/*
 * Adds nothing to ActivityHelper: the constructor passes the activity straight up, so attach and
 * onPreDraw behave the same.
 */
package startup31;

import android.app.Activity;

import startup.ActivityHelper;

/**
 * Launch-screen helper for API 31 and up, where the system draws the launch screen from the
 * theme. It is held and let go the same way, by the first frame.
 */
public final class Api31ActivityHelper extends ActivityHelper {
    public Api31ActivityHelper(Activity activity) {
        super(activity);
    }
}
