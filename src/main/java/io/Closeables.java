/*
 * Static helper for closing a resource while an exception is already on its way out. closeFinally
 * never throws the close failure itself; it only attaches it to cause, so the caller still has to
 * rethrow cause.
 */
package io;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {
    }

    /**
     * Closes the resource after cause was thrown while using it. A failure to close is added to
     * cause as suppressed, so the original exception is the one that propagates.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            // addSuppressed refuses cause itself, so a close that throws that same object ends in
            // IllegalArgumentException here.
            cause.addSuppressed(closeFailure);
        }
    }
}
