/*
 * Receives activity results for the main screen and routes them by kind. Kind 0 answers the page's
 * pending file chooser callback, 1 reads a picked chat file and delivers it to the page, and 2
 * passes the first speech recognition result to the page. Any other kind handles the microphone
 * permission answer. Kind 0 and the default clear the callback or request they use on the activity
 * before answering, so each is answered at most once. Page-bound results are posted to the UI
 * thread as ChatFileDeliveryRunnable or WebViewScriptRunnable.
 */
package app.webbridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import in.rallevik.propertysaathi.MainActivity;

import java.util.List;

import model.ChatFilePair;

import org.json.JSONObject;

import runtime.NullChecks;
import strings.StringExtensions;

public final class ActivityResultHandler implements ActivityResultCallback {
    /**
     * Selects the branch and so the type of value: an ActivityResult for kinds 0 to 2, a Boolean
     * for any other kind.
     */
    public final int kind;

    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object value) {
        String spokenText = null;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                ActivityResult result = (ActivityResult) value;
                NullChecks.checkParameter(mainActivity, "this$0");
                ValueCallback valueCallback = mainActivity.fileChooserCallback;
                // Cleared before answering, so a later result with no new chooser open finds null
                // and does nothing.
                mainActivity.fileChooserCallback = null;
                if (valueCallback == null) {
                    break;
                } else {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        Uri data = intent != null ? intent.getData() : null;
                        ClipData clipData = intent != null ? intent.getClipData() : null;
                        // A single pick puts its Uri in data. A multiple pick puts them in
                        // clipData: for example, 3 items give an array of 3 that the loop below
                        // fills. If neither is present, the array is empty.
                        Uri[] uris = data != null ? new Uri[]{data} : (clipData == null || clipData.getItemCount() <= 0) ? new Uri[0] : new Uri[clipData.getItemCount()];
                        if (data == null && clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                uris[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                        // An empty selection is reported as null, the same as a cancel.
                        valueCallback.onReceiveValue(uris.length != 0 ? uris : null);
                    } else {
                        // Any result code other than OK still answers the callback, with null.
                        valueCallback.onReceiveValue(null);
                    }
                    break;
                }
            case 1:
                ActivityResult result2 = (ActivityResult) value;
                NullChecks.checkParameter(mainActivity, "this$0");
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    Intent intent2 = result2.getData();
                    Uri data2 = intent2 != null ? intent2.getData() : null;
                    if (data2 != null) {
                        // readSharedFile may return null, and then nothing is delivered. Kind 0
                        // routes the delivery to the picked-file handler rather than the shared
                        // one.
                        ChatFilePair pickedChatFile = mainActivity.readSharedFile(data2);
                        if (pickedChatFile != null) {
                            mainActivity.runOnUiThread(new ChatFileDeliveryRunnable(mainActivity, pickedChatFile, 0));
                        }
                    } else {
                        // An OK result without a Uri ends here; a cancelled one reaches break with
                        // the same effect.
                        return;
                    }
                }
                break;
            case 2:
                ActivityResult result3 = (ActivityResult) value;
                NullChecks.checkParameter(mainActivity, "this$0");
                if (result3.getResultCode() == Activity.RESULT_OK) {
                    Intent intent3 = result3.getData();
                    // The recognizer's candidates arrive in this list, and only the first is used.
                    List<String> stringArrayListExtra = intent3 != null ? intent3.getStringArrayListExtra("android.speech.extra.RESULTS") : null;
                    String firstResult = (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) ? null : stringArrayListExtra.get(0);
                    // Null or whitespace-only text becomes empty and is dropped below; for
                    // example, "  hello " is sent as "hello".
                    if (firstResult == null || (spokenText = StringExtensions.trim(firstResult).toString()) == null) {
                        spokenText = "";
                    }
                    if (spokenText.length() > 0) {
                        // Quoted into a JavaScript string literal, because WebViewScriptRunnable
                        // places the payload into script exactly as given.
                        String quotedText = JSONObject.quote(spokenText);
                        mainActivity.runOnUiThread(new WebViewScriptRunnable(mainActivity, quotedText, 0));
                    }
                    break;
                } else {
                    return;
                }
            default:
                // The permission launcher delivers a Boolean that is true when the permission was
                // granted.
                Boolean granted = (Boolean) value;
                NullChecks.checkParameter(mainActivity, "this$0");
                PermissionRequest permissionRequest = mainActivity.pendingPermissionRequest;
                mainActivity.pendingPermissionRequest = null;
                // Throws if the launcher delivered null.
                NullChecks.checkNotNull(granted);
                if (granted.booleanValue()) {
                    // A stored request means the page asked for audio capture through the WebView.
                    // Without one, the permission was asked for native voice input, so recognition
                    // starts now.
                    if (permissionRequest != null) {
                        permissionRequest.grant(new String[]{"android.webkit.resource.AUDIO_CAPTURE"});
                    } else {
                        mainActivity.runOnUiThread(new MainActivityActionRunnable(mainActivity, 0));
                    }
                } else {
                    if (permissionRequest != null) {
                        // Only a stored request is denied, but in both cases the page gets the
                        // error through onNativeSpeechError.
                        permissionRequest.deny();
                    }
                    String quotedError = JSONObject.quote("माइक की अनुमति नहीं मिली। Android Settings → Apps → Property Saathi AI → Permissions → Microphone Allow करें।");
                    mainActivity.runOnUiThread(new WebViewScriptRunnable(mainActivity, quotedError, 1));
                }
                break;
        }
    }
}
