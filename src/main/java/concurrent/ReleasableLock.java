/*
 * A semaphore that starts with no permits, so acquire() waits until some release() adds one.
 */
package concurrent;

import java.util.concurrent.Semaphore;

/**
 * A lock held until the task behind it calls release(); a waiter blocks in acquire() until then.
 */
public final class ReleasableLock extends Semaphore {
    public ReleasableLock() {
        super(0);
    }
}
