/*
 * Handles page loads in the app's WebView. When a page finishes, it hides the splash, flushes
 * cookies and delivers any chat file shared into the app. Navigation to URLs that isAllowedUrl
 * rejects is blocked in the WebView; https, tel and mailto links among them are handed to another
 * app.
 */
package app.webbridge;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.rallevik.propertysaathi.MainActivity;

import model.ChatFilePair;

import runtime.NullChecks;

public final class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        NullChecks.checkParameter(webView, "view");
        super.onPageFinished(webView, url);
        activity.hideSplash();
        // Flushing writes cookies to persistent storage, so they outlast the process.
        CookieManager.getInstance().flush();
        ChatFilePair chatFilePair = activity.sharedChat;
        if (chatFilePair != null) {
            // Kind 1 is the shared-file path. It clears sharedChat only when the page is allowed,
            // so a disallowed page leaves the file for a later load.
            activity.runOnUiThread(new ChatFileDeliveryRunnable(activity, chatFilePair, 1));
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        NullChecks.checkParameter(webView, "view");
        NullChecks.checkParameter(webResourceRequest, "request");
        String string = webResourceRequest.getUrl().toString();
        NullChecks.checkValue(string, "toString(...)");
        // Returning false lets the WebView load allowed URLs itself.
        if (activity.isAllowedUrl(string)) {
            return false;
        }
        // Other schemes, plain http among them, are dropped without opening any app.
        if (string.startsWith("https://") || string.startsWith("tel:") || string.startsWith("mailto:")) {
            try {
                // A failure to start, such as no app for the scheme, is ignored, and the URL stays
                // blocked.
                activity.startActivity(new Intent("android.intent.action.VIEW", webResourceRequest.getUrl()));
            } catch (Exception ignored) {
            }
        }
        // true tells the WebView not to load the URL.
        return true;
    }
}
