/*
 * Methods the page's JavaScript can call through @JavascriptInterface. Bridge calls arrive off the
 * UI thread, so methods that change the UI or start activities post a runnable to the UI thread
 * and leave the URL and permission checks to it. The others return data at once: version details
 * as JSON, the server URL, a device id kept in private preferences, and whether the microphone
 * permission is held.
 */
package app.webbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import in.rallevik.propertysaathi.MainActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import runtime.NullChecks;
import strings.StringExtensions;

public final class WebAppBridge {
    public final MainActivity activity;

    public WebAppBridge(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @JavascriptInterface
    public final void dialNumberCompliant(String phone, boolean blocked) {
        NullChecks.checkParameter(phone, "phone");
        // blocked is passed through, and DialPhoneRunnable ignores the call when it is true.
        activity.runOnUiThread(new DialPhoneRunnable(activity, blocked, phone));
    }

    @JavascriptInterface
    public final String getAppVersionInfo() throws JSONException {
        JSONObject versionInfo = new JSONObject();
        // These are fixed values, not read from the package manager.
        versionInfo.put("versionCode", 33);
        versionInfo.put("versionName", "3.3.0-saathi");
        versionInfo.put("packageId", "com.example.realtyapp");
        String string = versionInfo.toString();
        NullChecks.checkValue(string, "toString(...)");
        return string;
    }

    @JavascriptInterface
    public final String getServerUrl() {
        return (String) activity.startUrl.getValue();
    }

    @JavascriptInterface
    public final String getStableDeviceId() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("saathi_device_identity", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("stable_device_id", null);
        // A missing, blank or short id (under 16 characters) is replaced, and the saved value is
        // reused by every later call.
        if (deviceId == null || StringExtensions.isBlank(deviceId) || deviceId.length() < 16) {
            String uuid = UUID.randomUUID().toString();
            NullChecks.checkValue(uuid, "toString(...)");
            // The UUID's 32 hex digits, without dashes, follow the prefix: 6 plus 32 gives 38
            // characters.
            deviceId = "psapk-".concat(StringExtensions.replace(uuid, "-", ""));
            // apply writes in the background, so the id is returned without waiting for the write.
            sharedPreferences.edit().putString("stable_device_id", deviceId).apply();
        }
        return deviceId;
    }

    @JavascriptInterface
    public final boolean hasMicPermission() {
        return ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    @JavascriptInterface
    public final void openExternalUrl(String url) {
        NullChecks.checkParameter(url, "url");
        // Kind 2 opens only https URLs, and only from an allowed page.
        activity.runOnUiThread(new WebViewScriptRunnable(activity, url, 2));
    }

    @JavascriptInterface
    public final void pickWhatsAppFile() {
        // Kind 3 falls into the file picker branch.
        activity.runOnUiThread(new MainActivityActionRunnable(activity, 3));
    }

    @JavascriptInterface
    public final void speakHinglish(String text) {
        NullChecks.checkParameter(text, "text");
        // Kind 3 speaks at most 500 characters of the text.
        activity.runOnUiThread(new WebViewScriptRunnable(activity, text, 3));
    }

    @JavascriptInterface
    public final void startVoiceInput() {
        // Kind 2 checks the microphone permission before recognition starts.
        activity.runOnUiThread(new MainActivityActionRunnable(activity, 2));
    }
}
