/*
 * Routes two kinds of WebView request into the activity. File inputs go through the activity's
 * result launcher, and permission requests go to DeferredTaskRunnable kind 0 on the UI thread.
 */
package webbridge;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webbridge.DeferredTaskRunnable;

import in.rallevik.propertysaathi.MainActivity;

/**
 * Answers the page's file inputs with the system file chooser, and its microphone requests.
 */
public final class AppWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AppWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The chosen files reach the callback through ActivityResultHandler kind 0.
        activity.fileChooserCallback = filePathCallback;
        // The callback is stored before launching because the result handling reads it from the
        // activity; a second chooser replaces the stored callback.
        activity.fileChooserLauncher.launch(fileChooserParams.createIntent());
        // Returning true tells the WebView that the app owns filePathCallback and will answer it.
        // MainActivityTest shows null is sent on a cancel, on an empty result, or when the
        // activity is destroyed first.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest request) {
        // MainActivityTest shows the outcome: granted at once while RECORD_AUDIO is held,
        // otherwise the app asks for it and grants or denies according to the answer.
        activity.runOnUiThread(new DeferredTaskRunnable(activity, 0, request));
    }
}
