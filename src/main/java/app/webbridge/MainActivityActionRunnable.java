/*
 * Runs actions on the main activity, chosen by kind. Kind 0 starts speech recognition in hi-IN, 1
 * hides the splash, 2 checks the microphone permission before starting recognition, and any other
 * kind opens a file picker for chat exports. Kind 2 and the default act only while the WebView
 * shows an allowed URL; 0 and 1 don't check. When kind 2 has to ask for the permission, the answer
 * comes through ActivityResultHandler, which posts kind 0 on a grant.
 */
package app.webbridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import in.rallevik.propertysaathi.MainActivity;

import org.json.JSONObject;

import runtime.NullChecks;

public final class MainActivityActionRunnable implements Runnable {
    /**
     * Kinds 0 to 2 select a fixed action. Any other value, including 3 from WebAppBridge, opens
     * the file picker.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityActionRunnable(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                NullChecks.checkParameter(mainActivity, "this$0");
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                // The free_form model is meant for dictation rather than short search phrases.
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", "hi-IN");
                intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", "hi-IN");
                intent.putExtra("android.speech.extra.PROMPT", "बोलो। संभालो। बेचो। (Speak command)");
                // launch can throw when no activity handles the intent, and the error is then
                // reported to the page instead.
                try {
                    mainActivity.speechRecognitionLauncher.launch(intent);
                } catch (Exception ignored) {
                    // Quoted because the page function receives it as a JavaScript string literal.
                    String quotedError = JSONObject.quote("Speech recognition service unavailable on this device.");
                    WebView webView = mainActivity.webView;
                    if (webView == null) {
                        NullChecks.throwUninitialized();
                        throw null;
                    }
                    webView.evaluateJavascript("window.onNativeSpeechError && window.onNativeSpeechError(" + quotedError + ")", null);
                }
                break;
            case 1:
                NullChecks.checkParameter(mainActivity, "this$0");
                mainActivity.hideSplash();
                break;
            case 2:
                NullChecks.checkParameter(mainActivity, "this$0");
                WebView webView2 = mainActivity.webView;
                if (webView2 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (mainActivity.isAllowedUrl(webView2.getUrl())) {
                    // With the permission held, recognition starts at once. Otherwise permission is
                    // requested first.
                    if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        mainActivity.runOnUiThread(new MainActivityActionRunnable(mainActivity, 0));
                    } else {
                        // Clearing it marks the request as native voice input, so a grant starts
                        // recognition instead of answering a WebView request.
                        mainActivity.pendingPermissionRequest = null;
                        mainActivity.permissionLauncher.launch("android.permission.RECORD_AUDIO");
                    }
                }
                break;
            default:
                NullChecks.checkParameter(mainActivity, "this$0");
                WebView webView3 = mainActivity.webView;
                if (webView3 == null) {
                    NullChecks.throwUninitialized();
                    throw null;
                }
                if (mainActivity.isAllowedUrl(webView3.getUrl())) {
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.setType("*/*");
                    intent2.putExtra("android.intent.extra.MIME_TYPES", new String[]{"text/plain", "text/*", "application/zip", "application/x-zip-compressed", "application/octet-stream"});
                    try {
                        // The intent is wrapped in a chooser, and a launch failure is ignored with
                        // no message to the page.
                        mainActivity.chatFilePickerLauncher.launch(Intent.createChooser(intent2, "Select WhatsApp .TXT or .ZIP Chat"));
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }
}
