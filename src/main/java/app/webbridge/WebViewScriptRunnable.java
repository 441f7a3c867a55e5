/*
 * Acts on the WebView with a text payload, chosen by kind. Kind 0 sends a speech result to the
 * page, 1 sends a speech error, 2 opens an https URL in another app, and any other kind reads the
 * text aloud through the activity's TextToSpeech. Each branch throws if the WebView was never set,
 * and otherwise does nothing unless its current URL passes isAllowedUrl. Kinds 0 and 1 paste the
 * payload into script as written, so callers quote it with JSONObject.quote first.
 */
package app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import in.rallevik.propertysaathi.MainActivity;

import runtime.NullChecks;

public final class WebViewScriptRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * For kinds 0 and 1 this is a quoted JavaScript literal, for 2 a URL, and otherwise plain text
     * to speak.
     */
    public final String text;

    public WebViewScriptRunnable(MainActivity mainActivity, String text, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String payload = this.text;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                NullChecks.checkParameter(mainActivity, "this$0");
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (mainActivity.isAllowedUrl(webView.getUrl())) {
                    // The if guard skips the call when the page defines no handler.
                    webView.evaluateJavascript("if (window.onNativeSpeechResult) { window.onNativeSpeechResult(" + payload + "); }", null);
                }
                break;
            case 1:
                NullChecks.checkParameter(mainActivity, "this$0");
                WebView webView3 = mainActivity.webView;
                if (webView3 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (mainActivity.isAllowedUrl(webView3.getUrl())) {
                    webView3.evaluateJavascript("window.onNativeSpeechError && window.onNativeSpeechError(" + payload + ")", null);
                }
                break;
            case 2:
                NullChecks.checkParameter(mainActivity, "this$0");
                NullChecks.checkParameter(payload, "$url");
                WebView webView5 = mainActivity.webView;
                if (webView5 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                // Both checks must pass, an allowed current page and an https target, so http or
                // intent URLs are dropped.
                if (mainActivity.isAllowedUrl(webView5.getUrl()) && payload.startsWith("https://")) {
                    try {
                        // Start failures, such as no app for the URL, are ignored.
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(payload)));
                    } catch (Exception ignored) {
                    }
                }
                break;
            default:
                NullChecks.checkParameter(mainActivity, "this$0");
                NullChecks.checkParameter(payload, "$text");
                WebView webView6 = mainActivity.webView;
                if (webView6 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (mainActivity.isAllowedUrl(webView6.getUrl())) {
                    TextToSpeech textToSpeech = mainActivity.tts;
                    if (textToSpeech != null) {
                        // Clamped to 500 characters: a 1200-character text speaks its first 500,
                        // while a 40-character one is spoken whole.
                        int length = payload.length();
                        if (500 <= length) {
                            length = 500;
                        }
                        String spokenPart = payload.substring(0, length);
                        NullChecks.checkValue(spokenPart, "substring(...)");
                        // QUEUE_FLUSH, so a new request cuts off speech already
                        // playing. Nothing is spoken while tts is null.
                        textToSpeech.speak(spokenPart, TextToSpeech.QUEUE_FLUSH, null, "saathi-tts");
                    }
                }
                break;
        }
    }
}
