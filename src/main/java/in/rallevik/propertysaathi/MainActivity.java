/*
 * Hosts one full-screen WebView that loads a start URL, with a splash overlay on top, and accepts
 * text or files shared into the app. onCreate builds the views, sets up WebView settings, cookies
 * and clients, and records any share from the launching intent before loading the URL. onNewIntent
 * records later shares and passes them to a runnable on the UI thread. A share is kept in
 * sharedChat as a file name plus Base64 text. isAllowedUrl admits only bundled asset URLs or https
 * URLs on one configured host, and text-to-speech is set to Hindi once its engine is ready.
 */
package in.rallevik.propertysaathi;

import startup31.Api31ActivityHelper;
import startup.ActivityHelper;

import app.webbridge.ActivityResultHandler;
import webbridge.AllowedHostsSupplier;
import webbridge.AppWebChromeClient;
import app.webbridge.AppWebViewClient;
import webbridge.BackPressCallback;
import app.webbridge.ChatFileDeliveryRunnable;
import app.webbridge.ExternalDownloadListener;
import app.webbridge.MainActivityActionRunnable;
import app.webbridge.ServerUrlProvider;
import app.webbridge.ViewActionRunnable;
import app.webbridge.WebAppBridge;

import model.ChatFilePair;
import core.LazyValue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import io.Closeables;
import insets.InsetsListener;
import strings.StringExtensions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

public final class MainActivity extends ComponentActivity implements TextToSpeech.OnInitListener {
    public static final int DEFAULT_STATE = 0;

    public WebView webView;
    public ValueCallback<Uri[]> fileChooserCallback;

    public PermissionRequest pendingPermissionRequest;

    public LinearLayout splashLayout;

    public ChatFilePair sharedChat;

    public TextToSpeech tts;

    /**
     * startUrl and allowedHosts are read through getValue: onCreate uses startUrl for the loaded
     * URL, and isAllowedUrl uses allowedHosts for the host check.
     */
    public final LazyValue startUrl = new LazyValue(ServerUrlProvider.INSTANCE);

    public final LazyValue allowedHosts = new LazyValue(new AllowedHostsSupplier(this, 0));

    /**
     * The four launchers are registered as field initialisers, which AndroidX requires to happen
     * before the activity reaches STARTED. Each passes the same handler class a distinct index
     * from 0 to 3.
     */
    public final ActivityResultLauncher fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));

    public final ActivityResultLauncher chatFilePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));

    public final ActivityResultLauncher speechRecognitionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 2));

    /**
     * Unlike the other three, this launcher uses RequestPermission, so its result is a granted
     * flag rather than an activity result.
     */
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 3));

    public final void handleSharedIntent(Intent intent) {
        // Only ACTION_SEND is handled; a null intent gives a null action and returns here. Every
        // early return leaves any earlier sharedChat untouched.
        if (!Objects.equals(intent == null ? null : intent.getAction(), "android.intent.action.SEND")) return;
        Uri parcelable = intent.getParcelableExtra("android.intent.extra.STREAM");
        // A stream extra takes priority; plain text is used only when no stream is attached, and
        // blank text is dropped.
        if (parcelable == null) {
            String text = intent.getStringExtra("android.intent.extra.TEXT");
            if (text == null || StringExtensions.isBlank(text)) return;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the encoded text free of line breaks.
            this.sharedChat = new ChatFilePair("shared-whatsapp-chat.txt", Base64.encodeToString(bytes, Base64.NO_WRAP));
            return;
        }
        ChatFilePair shared = readSharedFile(parcelable);
        // If the file cannot be read, sharedChat keeps its earlier value.
        if (shared != null) this.sharedChat = shared;
    }

    public final ChatFilePair readSharedFile(Uri uri) {
        try {
            // This fallback name is used when the provider returns no cursor, no display-name
            // column, no rows or a null name.
            String name = "whatsapp-chat.txt";
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // This is the standard display-name column of openable content; a negative
                    // index means the provider does not supply it.
                    int index = cursor.getColumnIndex("_display_name");
                    if (index >= 0 && cursor.moveToFirst()) {
                        String value = cursor.getString(index);
                        if (value != null) name = value;
                    }
                } catch (Throwable inner) {
                    Closeables.closeFinally(cursor, inner);
                    throw inner;
                }
                cursor.close();
            }
            // If the resolver gives no stream, the method returns null without building a pair.
            InputStream stream = getContentResolver().openInputStream(uri);
            if (stream == null) return null;
            ChatFilePair result;
            try {
                // The initial capacity is the available-byte estimate clamped to 8192..10485761.
                // For example, 20 MiB available gives 10485761, and 100 bytes available gives
                // 8192.
                ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, Math.min(stream.available(), 10485761)));
                byte[] buffer = new byte[8192];
                // Reads until read() returns -1 or the data passes the limit. A read of 0 bytes keeps looping.
                for (int count = stream.read(buffer); count >= 0 && output.size() <= 10485760; count = stream.read(buffer)) output.write(buffer, 0, count);
                // The size check runs before each write, so output can pass 10485760 by up to one
                // buffer. For example, at exactly 10485760 bytes one more 8192-byte read is still
                // written, giving 10493952, which the check below then rejects.
                byte[] data = output.toByteArray();
                // Shared files larger than 10 MiB are ignored
                result = data.length > 10485760 ? null : new ChatFilePair(name, Base64.encodeToString(data, Base64.NO_WRAP));
            } catch (Throwable inner) {
                Closeables.closeFinally(stream, inner);
                throw inner;
            }
            stream.close();
            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    public final boolean isAllowedUrl(String url) {
        // Null or blank URLs are rejected.
        if (url == null || StringExtensions.isBlank(url)) return false;
        // Bundled asset URLs pass here, before parsing and without any scheme or host check.
        if (url.startsWith("file:///android_asset/")) return true;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase(Locale.ROOT);
            }
            String host = uri.getHost();
            if (host != null) {
                host = host.toLowerCase(Locale.ROOT);
            }
            if (!Objects.equals(scheme, "https")) return false;
            String allowed = (String)this.allowedHosts.getValue();
            // The host must equal the single allowed value exactly, so a.example.com does not
            // match example.com. A null or blank allowed value rejects every https URL.
            return allowed != null && !StringExtensions.isBlank(allowed) && Objects.equals(host, allowed);
        } catch (Exception ignored) {
            return false;
        }
    }

    public final void hideSplash() {
        final LinearLayout layout = this.splashLayout;
        // Returns if the splash was never built or is already GONE.
        if (layout == null || layout.getVisibility() == android.view.View.GONE) return;
        // Fades out over 260 ms; the end action runs only when the animation completes.
        layout.animate().alpha(0.0F).setDuration(260L).withEndAction(new ViewActionRunnable(layout, 0)).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // API 31 and later get the Api31 helper; attach and setListener both run before
        // super.onCreate.
        ActivityHelper startupHelper;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            startupHelper = new Api31ActivityHelper(this);
        } else {
            startupHelper = new ActivityHelper(this);
        }
        startupHelper.attach();
        startupHelper.setListener(new InsetsListener(2));
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor("#462078"));
        // The activity is its own init listener, so onInit runs once the speech engine has
        // started.
        this.tts = new TextToSpeech(this, this);

        FrameLayout root = new FrameLayout(this);
        this.webView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        this.splashLayout = layout;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor("#2E1065"), Color.parseColor("#6D28D9"), Color.parseColor("#7C3AED")}
        ));
        layout.setPadding(48, 48, 48, 48);

        ImageView icon = new ImageView(this);
        icon.setImageResource(2131165331);
        layout.addView(icon, new LinearLayout.LayoutParams(260, 260));

        TextView appName = new TextView(this);
        appName.setText("Property Saathi AI");
        appName.setTextColor(Color.WHITE);
        appName.setTextSize(26f);
        appName.setGravity(Gravity.CENTER);
        appName.setTypeface(appName.getTypeface(), android.graphics.Typeface.BOLD);
        appName.setPadding(0, 18, 0, 6);
        layout.addView(appName);

        TextView tagline = new TextView(this);
        tagline.setText("बोलो। संभालो। बेचो।");
        tagline.setTextColor(Color.parseColor("#DDD6FE"));
        tagline.setTextSize(16f);
        tagline.setGravity(Gravity.CENTER);
        tagline.setPadding(0, 0, 0, 28);
        layout.addView(tagline);

        ProgressBar progress = new ProgressBar(this);
        progress.setIndeterminate(true);
        layout.addView(progress);

        // The splash is added after the WebView, so in the FrameLayout it draws on top until it is
        // hidden.
        root.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(this.splashLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Posts a runnable to the main looper 2400 ms after creation, whatever the page's load
        // progress.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityActionRunnable(this, 1), 2400L);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies are accepted for the page's own origin, but third-party cookies are refused for
        // this WebView.
        cookieManager.setAcceptThirdPartyCookies(this.webView, false);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // file URLs are blocked while content URLs stay loadable, and http content is never loaded
        // into https pages.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Appends a fixed app marker to the default user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " PropertySaathi-Android/3.3.0-saathi");

        // The bridge object is exposed to page scripts under the global name SaathiAndroid.
        this.webView.addJavascriptInterface(new WebAppBridge(this), "SaathiAndroid");
        this.webView.setDownloadListener(new ExternalDownloadListener(this));
        this.webView.setWebViewClient(new AppWebViewClient(this));
        this.webView.setWebChromeClient(new AppWebChromeClient(this));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));

        // Shared content is only recorded here, before the page starts loading; it is not
        // delivered at this point.
        handleSharedIntent(getIntent());
        this.webView.loadUrl((String)this.startUrl.getValue());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleSharedIntent(intent);
        // Whatever sharedChat holds after handling is delivered, including a value kept from an
        // earlier intent when this one adds nothing.
        final ChatFilePair shared = this.sharedChat;
        if (shared != null) runOnUiThread(new ChatFileDeliveryRunnable(this, shared, 1));
    }

    @Override
    public final void onDestroy() {
        ValueCallback<Uri[]> callback = this.fileChooserCallback;
        // A pending file-chooser callback receives null, so the WebView is not left waiting for a
        // selection.
        if (callback != null) callback.onReceiveValue(null);
        // shutdown releases the text-to-speech engine.
        if (this.tts != null) this.tts.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) {
        // Hindi (India) is set only after a successful init. The return value of setLanguage is
        // ignored, so an unsupported language goes unreported.
        if (status == TextToSpeech.SUCCESS && this.tts != null) this.tts.setLanguage(new Locale("hi", "IN"));
    }
}
