/*
 * Hands a chat file's name and text to the page by calling a JavaScript function in the WebView.
 * Kind 0 calls the picked-file handler; any other kind calls the shared-file handler and clears
 * the activity's sharedChat. Both do nothing unless the WebView's current URL passes isAllowedUrl,
 * and the page function is called only if the page defines it.
 */
package app.webbridge;

import android.webkit.WebView;

import in.rallevik.propertysaathi.MainActivity;

import model.ChatFilePair;

import org.json.JSONObject;

import runtime.NullChecks;

public final class ChatFileDeliveryRunnable implements Runnable {
    public final int kind;

    public final MainActivity activity;
    /**
     * first holds the file name and second its text content.
     */
    public final ChatFilePair pair;

    public ChatFileDeliveryRunnable(
            MainActivity activity, ChatFilePair chatFilePair, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.pair = chatFilePair;
    }

    @Override
    public final void run() {
        ChatFilePair pair = this.pair;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(pair, "$pair");
                WebView webView = activity.webView;
                if (webView == null) {
                    // Throws when the WebView was never set, so it must be created before any
                    // delivery runs.
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (activity.isAllowedUrl(webView.getUrl())) {
                    // Both values become JavaScript string literals, so quotes or newlines in the
                    // chat text stay inside the string.
                    String quotedName = JSONObject.quote(pair.first);
                    String quotedContent = JSONObject.quote(pair.second);
                    // The && guard skips the call when the page has no handler, and the null
                    // callback discards the script's result.
                    webView.evaluateJavascript("window.onNativePickedChatFile && window.onNativePickedChatFile(" + quotedName + ", " + quotedContent + ")", null);
                }
                break;
            default:
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(pair, "$pair");
                WebView webView3 = activity.webView;
                if (webView3 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (activity.isAllowedUrl(webView3.getUrl())) {
                    // Cleared only after the URL check passes, so a shared file that reaches a
                    // disallowed page stays pending for the next page finish.
                    activity.sharedChat = null;
                    String quotedSharedName = JSONObject.quote(pair.first);
                    String quotedSharedContent = JSONObject.quote(pair.second);
                    webView3.evaluateJavascript("window.onNativeSharedChatFile && window.onNativeSharedChatFile(" + quotedSharedName + ", " + quotedSharedContent + ")", null);
                }
                break;
        }
    }
}
