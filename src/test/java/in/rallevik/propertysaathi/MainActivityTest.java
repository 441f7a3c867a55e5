/*
 * Robolectric tests of MainActivity as a whole: launch from the manifest, the splash, navigation
 * and URL rules, downloads, back handling, shared chat files, the page's file chooser and its
 * microphone requests. The static helpers at the top are also used by WebAppBridgeTest. start
 * builds a fully set-up activity, share registers content for a uri, answerPermission plays the
 * system's part in a permission prompt, and lastScript reads what the activity last evaluated in
 * the WebView. Results are read back through shadows rather than through a real WebView.
 */
package in.rallevik.propertysaathi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.webbridge.WebAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The start page the tests expect the activity to load; its host, app.portal.example, is the
     * one host treated as allowed.
     */
    public static final String START_URL = "https://app.portal.example/app/";

    public static MainActivity start() {
        // setup runs create, start, postCreate, resume and visible, so when it returns the start
        // page load has been issued and the bridge is attached.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void share(MainActivity activity, Uri uri, byte[] content) {
        // The shadow content resolver returns this stream when the activity opens uri; the stream
        // is used up by the first read.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
    }

    /** Answers the permission request that the activity made last, as the system would. */
    public static void answerPermission(MainActivity activity, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Granting in the shadow first keeps later permission checks consistent with the answer.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; only a single result entry is
        // given.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {granted ? 0 : -1});
    }

    public static String lastScript(MainActivity activity) {
        // Null when the WebView has evaluated no script.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no headers, which is enough for
        // shouldOverrideUrlLoading.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A page request for audio capture from the start origin; it records whether it was granted,
     * and with which resources, or denied.
     */
    static final class MicRequest extends PermissionRequest {
        String[] granted;
        boolean denied;
        public Uri getOrigin() { return Uri.parse(START_URL); }
        public String[] getResources() { return new String[] {RESOURCE_AUDIO_CAPTURE}; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    /** The app's start: the manifest's launcher activity, set up as Android would. */
    @Test
    public void launchesFromManifestWithSplashAndStartPage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.rallevik.propertysaathi");
        // Building from the manifest's launch intent checks the real launcher entry, not just the
        // class.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals(START_URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("SaathiAndroid") instanceof WebAppBridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // The user agent keeps the WebView default and appends the app's token, so only the suffix
        // is checked.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" PropertySaathi-Android/3.3.0-saathi"));
        assertEquals(Color.parseColor("#462078"), activity.getWindow().getStatusBarColor());
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        ImageView icon = (ImageView) activity.splashLayout.getChildAt(0);
        // The icon is checked by the resource id it was created from.
        assertEquals(2131165331, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Property Saathi AI", ((TextView) activity.splashLayout.getChildAt(1)).getText().toString());
        // The launch screen is not held back: the first frame may draw.
        assertFalse(activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());

        // Calling onInit by hand stands in for the speech engine; on SUCCESS the activity sets
        // Hindi (India).
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("hi", "IN"), shadowOf(activity.tts).getCurrentLanguage());
        // Destroying the activity must also shut the speech engine down.
        controller.destroy();
        assertTrue(shadowOf(activity.tts).isShutdown());
        System.out.println("MainActivity started from the manifest: splash shown, " + START_URL
                + " loaded with the SaathiAndroid bridge.");
    }

    @Test
    public void splashFadesOutWhenThePageFinishes() {
        MainActivity activity = start();
        // Finishing the start page starts the fade, which ends within 300 ms.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, START_URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
    }

    @Test
    public void splashFadesOutAfterTwoPointFourSecondsWithoutAPage() {
        MainActivity activity = start();
        // At 2300 ms the splash is still shown; by 2700 ms the fallback timer has hidden it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
    }

    @Test
    public void navigationKeepsTheStartHostAndSendsHttpsTelAndMailtoOut() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // false lets the WebView load a same-host https page itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(START_URL + "chats")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String url : new String[] {"https://maps.example.org/p", "tel:9876543210", "mailto:a@b.example"}) {
            // Other hosts and the tel and mailto schemes are consumed and handed out as
            // ACTION_VIEW with the same data.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(url)));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // intent: URLs are consumed, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("intent://scan#Intent;end")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void allowedUrlsAreAssetsOrHttpsOnExactlyTheStartHost() {
        MainActivity activity = start();
        assertTrue(activity.isAllowedUrl("file:///android_asset/offline.html"));
        // Scheme and host match without regard to case, and the path is not restricted to /app/.
        assertTrue(activity.isAllowedUrl("HTTPS://APP.PORTAL.EXAMPLE/leads"));
        assertFalse(activity.isAllowedUrl("http://app.portal.example/app/"));
        // A subdomain of the start host does not count as the start host.
        assertFalse(activity.isAllowedUrl("https://evil.app.portal.example/app/"));
        // Blank and null inputs are refused rather than thrown on.
        assertFalse(activity.isAllowedUrl(" "));
        assertFalse(activity.isAllowedUrl(null));
    }

    @Test
    public void httpsDownloadsOpenInAnotherAppAndOthersAreDropped() {
        MainActivity activity = start();
        String pdf = "https://app.portal.example/brochure.pdf";
        // The listener gets url, user agent, content disposition, mime type and length; an https
        // URL is opened in another app.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
        assertEquals(pdf, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://x.example/a.pdf", "", "", "", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInTheWebViewThenLeaves() {
        MainActivity activity = start();
        // setCanGoBack fixes what canGoBack reports, so each branch of the back handling is chosen
        // directly.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextAtStartReachesThePageOnceItHasLoaded() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // The text shared at launch is held until the page finishes and is then sent as
        // shared-whatsapp-chat.txt, with Hi encoded as SGk=; the pending chat is cleared
        // afterwards.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, START_URL);
        assertEquals("window.onNativeSharedChatFile && window.onNativeSharedChatFile(\"shared-whatsapp-chat.txt\", \"SGk=\")",
                lastScript(activity));
        assertNull(activity.sharedChat);
    }

    @Test
    public void sharedFileThroughANewIntentIsHandedOnWithItsName() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Uri uri = Uri.parse("content://chats/1");
        share(activity, uri, "Hi".getBytes());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("_display_name"));
        cursor.setResults(new Object[][] {{"WhatsApp Chat with Asha.txt"}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        // newIntent delivers a file share to the running activity, and the _display_name column
        // supplies the name sent to the page.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri));
        assertEquals("window.onNativeSharedChatFile && window.onNativeSharedChatFile(\"WhatsApp Chat with Asha.txt\", \"SGk=\")",
                lastScript(activity));
    }

    @Test
    public void sharedChatRulesSizeLimitBlankTextAndWaitingForAnAllowedPage() {
        MainActivity activity = start();
        Uri big = Uri.parse("content://chats/big");
        // 10485761 bytes is one byte over 10 MiB, so the read returns null.
        share(activity, big, new byte[10485761]);
        assertNull(activity.readSharedFile(big));
        Uri huge = Uri.parse("content://chats/huge");
        // A 32 MiB stream is refused too, and the bytes still left in it show that reading stopped
        // instead of draining the stream.
        ByteArrayInputStream hugeStream = new ByteArrayInputStream(new byte[1 << 25]);
        shadowOf(activity.getContentResolver()).registerInputStream(huge, hugeStream);
        assertNull(activity.readSharedFile(huge));
        assertTrue("reading stops past the limit", hugeStream.available() > 0);
        Uri missing = Uri.parse("content://chats/missing");
        // A uri with no registered stream also yields null rather than an exception.
        assertNull(activity.readSharedFile(missing));

        activity.webView.loadUrl("https://other.example/");
        // Away from the allowed host the share is held, not sent.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Hi"));
        assertNull(lastScript(activity));
        // A blank share does not replace the one already pending.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "  "));
        assertEquals("shared-whatsapp-chat.txt", activity.sharedChat.first);
        activity.webView.loadUrl(START_URL);
        // Back on the start page, finishing the load sends the held Hi.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, START_URL);
        assertTrue(lastScript(activity).contains("\"SGk=\""));
    }

    @Test
    public void pageFileChooserGetsEveryPickedFile() {
        MainActivity activity = start();
        List<Uri[]> answers = new ArrayList<>();
        openFileChooser(activity, answers::add);
        // Two ClipData items yield both uris, in order.
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://files/1"));
        picked.addItem(new ClipData.Item(Uri.parse("content://files/2")));
        Intent data = new Intent();
        data.setClipData(picked);
        finishPick(activity, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[] {Uri.parse("content://files/1"), Uri.parse("content://files/2")}, answers.get(0));
    }

    @Test
    public void pageFileChooserGetsOneFileOrNullWhenEmptyCancelledOrLeftWaiting() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<Uri[]> answers = new ArrayList<>();
        openFileChooser(activity, answers::add);
        // One data uri gives a one-element array; OK with no data and a cancel both give null.
        finishPick(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/9")));
        openFileChooser(activity, answers::add);
        finishPick(activity, Activity.RESULT_OK, new Intent());
        openFileChooser(activity, answers::add);
        finishPick(activity, Activity.RESULT_CANCELED, null);
        openFileChooser(activity, answers::add);
        // The fourth chooser never gets a pick; destroying the activity answers it with null,
        // which makes four answers.
        controller.destroy();
        assertEquals(4, answers.size());
        assertArrayEquals(new Uri[] {Uri.parse("content://files/9")}, answers.get(0));
        assertNull(answers.get(1));
        assertNull(answers.get(2));
        assertNull(answers.get(3));
    }

    static void openFileChooser(MainActivity activity, ValueCallback<Uri[]> callback) {
        // onShowFileChooser must return true so that the WebView waits for the callback.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback,
                new WebChromeClient.FileChooserParams() {
                    // This intent is what the activity launches, as finishPick checks.
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
                    public int getMode() { return MODE_OPEN_MULTIPLE; }
                    public String[] getAcceptTypes() { return new String[] {"*/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                }));
    }

    static void finishPick(MainActivity activity, int resultCode, Intent data) {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Confirms the activity launched the FileChooserParams intent unchanged before the test
        // answers it.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, resultCode, data);
    }

    @Test
    public void pageMicrophoneRequestIsGrantedWhileRecordAudioIsHeld() {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        MicRequest request = new MicRequest();
        // The test runs on the main thread, so runOnUiThread handles the request at once and the
        // grant is visible right away.
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_AUDIO_CAPTURE}, request.granted);
    }

    @Test
    public void pageMicrophoneRequestAsksForRecordAudioAndFollowsTheAnswer() {
        MainActivity activity = start();
        MicRequest denied = new MicRequest();
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(denied);
        // With RECORD_AUDIO not held, the activity asks; a denial makes it deny the page request
        // and report an error to the page.
        answerPermission(activity, false);
        assertTrue(denied.denied);
        assertTrue(lastScript(activity).startsWith("window.onNativeSpeechError && window.onNativeSpeechError(\"माइक की अनुमति नहीं मिली।"));
        // Android takes one permission request at a time, so the next is made by a new activity.
        MainActivity next = start();
        MicRequest granted = new MicRequest();
        shadowOf(next.webView).getWebChromeClient().onPermissionRequest(granted);
        // Granting the prompt grants the page's audio capture.
        answerPermission(next, true);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted.granted);
    }
}
