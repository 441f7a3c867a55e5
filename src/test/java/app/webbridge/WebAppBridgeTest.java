/*
 * Robolectric checks of the JavaScript bridge that MainActivity registers as SaathiAndroid, called
 * directly the way page script would call it. Each test starts a fresh activity through
 * MainActivityTest and reads the effects back through Robolectric shadows: started intents, stored
 * preferences, spoken text, and the last script evaluated in the WebView. Helpers from
 * MainActivityTest share content, answer permission prompts and read that script.
 */
package app.webbridge;

import static in.rallevik.propertysaathi.MainActivityTest.START_URL;
import static in.rallevik.propertysaathi.MainActivityTest.answerPermission;
import static in.rallevik.propertysaathi.MainActivityTest.lastScript;
import static in.rallevik.propertysaathi.MainActivityTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import in.rallevik.propertysaathi.MainActivity;
import in.rallevik.propertysaathi.MainActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bridge as MainActivity attaches it, called as page script would call it. */
@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {
    MainActivity activity;
    WebAppBridge bridge;

    @Before
    public void startApp() {
        activity = MainActivityTest.start();
        // The cast expects the object registered under SaathiAndroid to be a WebAppBridge; any
        // other type would make every test fail here.
        bridge = (WebAppBridge) shadowOf(activity.webView).getJavascriptInterface("SaathiAndroid");
    }

    Intent nextStarted() {
        // Pops the next intent from the shadow's started queue; null means nothing has been
        // started since the last pop.
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent recognizeAndAnswer(String... results) {
        // Takes the pending recognizer intent and answers it with RESULT_OK and the given strings
        // as EXTRA_RESULTS, in order; the intent is returned for checks.
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(results))));
        return recognize;
    }

    @Test
    public void infoCallsGiveVersionServerUrlStableIdAndMicPermission() throws Exception {
        // versionCode and versionName are read from the JSON string that the bridge returns.
        JSONObject info = new JSONObject(bridge.getAppVersionInfo());
        assertEquals(33, info.getInt("versionCode"));
        assertEquals("3.3.0-saathi", info.getString("versionName"));
        assertEquals(START_URL, bridge.getServerUrl());
        String id = bridge.getStableDeviceId();
        // The expected form is psapk- followed by 32 lowercase hex digits. A second call must
        // return the same id, and the id is stored under stable_device_id in
        // saathi_device_identity.
        assertTrue(id.matches("psapk-[0-9a-f]{32}"));
        assertEquals(id, bridge.getStableDeviceId());
        assertEquals(id, activity.getSharedPreferences("saathi_device_identity", 0).getString("stable_device_id", null));
        // hasMicPermission follows the live RECORD_AUDIO grant and flips to true once the shadow
        // grants it.
        assertFalse(bridge.hasMicPermission());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertTrue(bridge.hasMicPermission());
    }

    @Test
    public void storedDeviceIdIsKeptOnlyWhenSixteenCharactersOrMore() {
        SharedPreferences preferences = activity.getSharedPreferences("saathi_device_identity", 0);
        // short-id has 8 characters, under the 16 minimum, so it is replaced; kept-device-id-16
        // has 17 and comes back as stored. commit writes synchronously before the bridge reads.
        preferences.edit().putString("stable_device_id", "short-id").commit();
        assertNotEquals("short-id", bridge.getStableDeviceId());
        preferences.edit().putString("stable_device_id", "kept-device-id-16").commit();
        assertEquals("kept-device-id-16", bridge.getStableDeviceId());
    }

    @Test
    public void dialOpensTheDialerWithOnlyTheDialableCharacters() {
        // Only the plus sign and the digits survive; spaces and the hyphen are dropped, leaving
        // +919876543210, 13 dialable characters. false means the number is not blocked.
        bridge.dialNumberCompliant("+91 98765-43210", false);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919876543210", dial.getDataString());
    }

    @Test
    public void dialRefusesFewerThanTenDialableCharactersAndBlockedNumbers() {
        // Eight digits remain after the separators and letters are dropped, under the ten
        // required. The second call has ten digits, but true marks it blocked, so neither call
        // starts anything.
        bridge.dialNumberCompliant("98-765-432 ext", false);
        bridge.dialNumberCompliant("9876543210", true);
        assertNull(nextStarted());
    }

    @Test
    public void openExternalUrlOpensHttpsLinksOnly() {
        // The https link is handed on unchanged, and the http one starts nothing.
        bridge.openExternalUrl("https://maps.example.org/site");
        assertEquals("https://maps.example.org/site", nextStarted().getDataString());
        bridge.openExternalUrl("http://maps.example.org/site");
        assertNull(nextStarted());
    }

    @Test
    public void pickWhatsAppFileHandsThePickedFileToThePage() {
        bridge.pickWhatsAppFile();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The document picker is wrapped in a chooser, and the wrapped intent is
        // ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri uri = Uri.parse("content://chats/7");
        // The content is registered before the result arrives so the uri can be read when the
        // result is handled. "chat" encodes to Y2hhdA==, and with no display-name cursor
        // registered the name sent is whatsapp-chat.txt.
        share(activity, uri, "chat".getBytes());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("window.onNativePickedChatFile && window.onNativePickedChatFile(\"whatsapp-chat.txt\", \"Y2hhdA==\")",
                lastScript(activity));
    }

    @Test
    public void speakHinglishSpeaksTheFirst500CharactersCuttingOffEarlierSpeech() {
        // Each repeat is 7 UTF-16 characters, so 200 repeats give 1400. Only the first 500 are
        // spoken, which cuts mid-word, and QUEUE_FLUSH drops any speech still queued.
        String text = "नमस्ते ".repeat(200);
        bridge.speakHinglish(text);
        assertEquals(text.substring(0, 500), shadowOf(activity.tts).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.tts).getQueueMode());
    }

    @Test
    public void startVoiceInputRecognizesHindiAndSendsTheFirstResultTrimmed() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // With RECORD_AUDIO already held, recognition starts without asking.
        bridge.startVoiceInput();
        Intent recognize = recognizeAndAnswer("  घर दिखाओ  ", "second");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("hi-IN", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Only the first result is used, trimmed of its surrounding spaces; the second result is
        // ignored.
        assertEquals("if (window.onNativeSpeechResult) { window.onNativeSpeechResult(\"घर दिखाओ\"); }", lastScript(activity));
    }

    @Test
    public void voiceInputAsksForTheMicrophoneThenStartsAndSendsNoBlankResult() {
        // Without the permission, startVoiceInput asks first. Granting it starts recognition, and
        // an all-space result produces no script at all.
        bridge.startVoiceInput();
        answerPermission(activity, true);
        recognizeAndAnswer("   ");
        assertNull(lastScript(activity));
    }

    @Test
    public void voiceInputReportsADenialOrAMissingRecognizer() {
        bridge.startVoiceInput();
        answerPermission(activity, false);
        // A denial sends an error callback to the page instead of starting recognition.
        assertTrue(lastScript(activity).startsWith("window.onNativeSpeechError && window.onNativeSpeechError(\"माइक की अनुमति"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // checkActivities(true) makes Robolectric refuse to start an activity that nothing
        // resolves. With no recognizer present, the bridge reports the unavailable message
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.startVoiceInput();
        assertEquals("window.onNativeSpeechError && window.onNativeSpeechError(\"Speech recognition service unavailable on this device.\")",
                lastScript(activity));
    }

    @Test
    public void cancelledPickReachesNoPage() {
        bridge.pickWhatsAppFile();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data produces no page callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(lastScript(activity));
    }

    @Test
    public void bridgeActionsDoNothingOffAnAllowedPage() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // After a page outside the start host loads, every action is refused: no intent is started
        // and nothing is spoken, even with the microphone granted.
        activity.webView.loadUrl("https://other.example/");
        bridge.dialNumberCompliant("9876543210", false);
        bridge.openExternalUrl("https://maps.example.org/site");
        bridge.pickWhatsAppFile();
        bridge.startVoiceInput();
        bridge.speakHinglish("नमस्ते");
        assertNull(nextStarted());
        assertNull(shadowOf(activity.tts).getLastSpokenText());
    }
}
