/*
 * Static wrapper that builds an asynchronous Handler for a given looper; the private constructor
 * keeps it from being instantiated.
 */
package installer;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlerFactory {
    private AsyncHandlerFactory() {
    }

    /** A handler whose messages are not held back by the looper's sync barriers (API 28 and up). */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
