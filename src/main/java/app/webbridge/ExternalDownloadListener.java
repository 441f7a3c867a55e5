/*
 * Sends downloads started in the WebView to another app instead of downloading in place. Only
 * https URLs go out: null, blank and other schemes are dropped, and a failure to start an activity
 * is ignored. The user agent, content disposition, MIME type and length are not used.
 */
package app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import in.rallevik.propertysaathi.MainActivity;

import runtime.NullChecks;
import strings.StringExtensions;

public final class ExternalDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public ExternalDownloadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity mainActivity = activity;
        NullChecks.checkParameter(mainActivity, "this$0");
        if (url == null || StringExtensions.isBlank(url) || !url.startsWith("https://")) {
            return;
        }
        try {
            // ACTION_VIEW leaves the URL to whichever app the system resolves for it.
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }
}
