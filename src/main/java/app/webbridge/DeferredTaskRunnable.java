/*
 * A Runnable that carries a target and a payload and does one of four deferred jobs, chosen by
 * kind. Kind 0 answers a WebView audio permission request, and 1 schedules a delayed task for the
 * profile installer. Kind 2 runs a task while holding a lock and releases the lock afterwards, and
 * any other kind passes a Typeface to a font callback. The casts in each branch fix what target
 * and payload must be for that kind, and a mismatch throws ClassCastException.
 */
package app.webbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.PermissionRequest;

import androidx.core.content.ContextCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import in.rallevik.propertysaathi.MainActivity;

import java.util.Random;

import concurrent.ReleasableLock;
import font.FontResultCallback;
import installer.AsyncHandlerFactory;
import installer.ContextPostRunnable;
import runtime.NullChecks;

public final class DeferredTaskRunnable implements Runnable {
    /**
     * Its type depends on kind: PermissionRequest, Context, Runnable or Typeface.
     */
    public final Object payload;
    public final int kind;
    /**
     * Its type depends on kind: MainActivity, ProfileInstallerInitializer, ReleasableLock or
     * FontResultCallback.
     */
    public final Object target;

    public DeferredTaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                NullChecks.checkParameter(mainActivity, "this$0");
                PermissionRequest permissionRequest = (PermissionRequest) this.payload;
                // With the permission held, the page's audio request is granted now. Otherwise it
                // is stored and answered when the permission result arrives.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.grant(new String[]{"android.webkit.resource.AUDIO_CAPTURE"});
                } else {
                    // Stored for ActivityResultHandler's permission branch, which grants or denies
                    // it once the user answers.
                    mainActivity.pendingPermissionRequest = permissionRequest;
                    mainActivity.permissionLauncher.launch("android.permission.RECORD_AUDIO");
                }
                break;
            case 1:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                // getClass throws NullPointerException if target is null.
                profileInstallerInitializer.getClass();
                // From Android P the handler comes from AsyncHandlerFactory; earlier versions use
                // a plain Handler. Both run the task on the main looper.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? AsyncHandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The total delay falls between 5000 and 5999 ms.
                int randomDelay = new Random().nextInt(1000);
                // For example, a draw of 427 gives 5427 ms.
                handler.postDelayed(new ContextPostRunnable((Context) this.payload, 0), 5000 + randomDelay);
                return;
            case 2:
                Runnable runnable = (Runnable) this.payload;
                ReleasableLock releasableLock = (ReleasableLock) this.target;
                releasableLock.getClass();
                // finally releases the lock even when the task throws, and the exception still
                // propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    releasableLock.release();
                }
            // This branch covers every kind above 2, not only 3.
            default:
                ((FontResultCallback) this.target).onFontRetrieved((Typeface) this.payload);
                break;
        }
    }
}
