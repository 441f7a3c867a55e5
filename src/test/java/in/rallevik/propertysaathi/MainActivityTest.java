package in.rallevik.propertysaathi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.webbridge.WebAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String START_URL = "https://app.portal.example/app/";

    /** The app's start: the manifest's launcher activity, set up as Android would. */
    @Test
    public void launchesFromManifestWithSplashAndStartPage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.rallevik.propertysaathi");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals(START_URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("SaathiAndroid") instanceof WebAppBridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" PropertySaathi-Android/3.3.0-saathi"));
        assertEquals(Color.parseColor("#462078"), activity.getWindow().getStatusBarColor());
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        ImageView icon = (ImageView) activity.splashLayout.getChildAt(0);
        assertEquals(2131165331, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Property Saathi AI", ((TextView) activity.splashLayout.getChildAt(1)).getText().toString());
        // The launch screen is not held back: the first frame may draw.
        assertFalse(activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());

        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("hi", "IN"), shadowOf(activity.tts).getCurrentLanguage());
        controller.destroy();
        assertTrue(shadowOf(activity.tts).isShutdown());
        System.out.println("MainActivity started from the manifest: splash shown, " + START_URL
                + " loaded with the SaathiAndroid bridge.");
    }
}
