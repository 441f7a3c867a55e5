/*
 * A Runnable that keeps a context and a kind number. Its run method ignores the kind and always
 * hands the context to ProfileInstaller.writeProfile, on whatever thread the runnable is posted
 * to.
 */
package installer;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Kind 0, the only one in use, writes the app's baseline profile through androidx.profileinstaller.
 */
public final class ContextPostRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextPostRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProfileInstaller.writeProfile(context);
    }
}
