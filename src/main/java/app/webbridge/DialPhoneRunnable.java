/*
 * Opens the phone dialer with a number the page asked for, on the UI thread. Nothing happens when
 * the page URL fails isAllowedUrl, when the caller passed blocked as true, or when fewer than 10
 * dialable characters remain after cleanup.
 */
package app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import in.rallevik.propertysaathi.MainActivity;

import java.util.regex.Pattern;

import runtime.NullChecks;

public final class DialPhoneRunnable implements Runnable {
    /**
     * When true, the dial request is ignored.
     */
    public final boolean blocked;
    public final MainActivity activity;
    public final String phone;

    public DialPhoneRunnable(MainActivity mainActivity, boolean blocked, String phone) {
        activity = mainActivity;
        this.blocked = blocked;
        this.phone = phone;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = activity;
        NullChecks.checkParameter(mainActivity, "this$0");
        String number = phone;
        NullChecks.checkParameter(number, "$phone");
        WebView webView = mainActivity.webView;
        if (webView == null) {
            NullChecks.throwUninitialized();
            throw null;
        }
        if (mainActivity.isAllowedUrl(webView.getUrl()) && !blocked) {
            // Keep only digits and '+' before handing the number to the dialer
            Pattern nonDialable = Pattern.compile("[^0-9+]");
            NullChecks.checkValue(nonDialable, "compile(...)");
            // For example, "+1 (555) 010-9999" becomes "+15550109999", which is 12 characters.
            String digits = nonDialable.matcher(number).replaceAll("");
            NullChecks.checkValue(digits, "replaceAll(...)");
            // '+' counts toward the 10, so "+12345678" (9 characters) is dropped.
            if (digits.length() >= 10) {
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                mainActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:".concat(digits))));
            }
        }
    }
}
