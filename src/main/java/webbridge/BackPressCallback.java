/*
 * Enabled from construction by super(true), so it takes every back press sent to the activity. It
 * steps back in the WebView while there is history and otherwise finishes the activity.
 */
package webbridge;

import androidx.activity.OnBackPressedCallback;

import in.rallevik.propertysaathi.MainActivity;

/**
 * Back goes back in the WebView's history; with none left, it leaves the activity.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
