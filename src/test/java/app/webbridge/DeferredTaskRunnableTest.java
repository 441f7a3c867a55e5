/*
 * Robolectric checks of three DeferredTaskRunnable kinds. Each runnable is built from a target, a
 * kind number and an argument, and then run directly on the test thread.
 */
package app.webbridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.profileinstaller.ProfileVerifier;

import concurrent.ReleasableLock;
import font.FontResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeferredTaskRunnableTest {
    @Test
    public void profileWriteRunsFiveToSixSecondsLaterThroughProfileInstaller() {
        // Kind 1 schedules the profile work on the main looper instead of running it. Idling 4999
        // ms leaves the status future pending, and one more second, 5999 ms in all, completes it.
        new DeferredTaskRunnable(new ProfileInstallerInitializer(), 1, RuntimeEnvironment.getApplication()).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(ProfileVerifier.getCompilationStatusAsync().isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ProfileVerifier.getCompilationStatusAsync().isDone());
    }

    @Test
    public void lockIsReleasedAfterTheRunnableEvenWhenItThrows() {
        ReleasableLock lock = new ReleasableLock();
        boolean[] ran = {false};
        new DeferredTaskRunnable(lock, 2, (Runnable) () -> ran[0] = true).run();
        // The lock starts with no permits, so a successful tryAcquire proves the run released one;
        // && skips tryAcquire if the task did not run.
        assertTrue(ran[0] && lock.tryAcquire());
        // The task's exception still comes out of run, and the permit is still released.
        assertThrows(IllegalStateException.class, () -> new DeferredTaskRunnable(lock, 2, (Runnable) () -> {
            throw new IllegalStateException("task failed");
        }).run());
        // The first tryAcquire used up the earlier permit, so this one succeeds only because the
        // failing run released a new one.
        assertTrue(lock.tryAcquire());
    }

    @Test
    public void typefaceReachesTheCallback() {
        FontResultCallback callback = new FontResultCallback();
        // Kind 3 passes its Typeface argument to onFontRetrieved, and the same instance ends up in
        // the field.
        new DeferredTaskRunnable(callback, 3, Typeface.DEFAULT_BOLD).run();
        assertSame(Typeface.DEFAULT_BOLD, callback.typeface);
    }
}
