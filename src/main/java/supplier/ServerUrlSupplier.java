/*
 * Single-method source whose result LazyValue computes once and keeps.
 */
package supplier;

/**
 * Gives a value that LazyValue computes once: the start URL, or the host derived from it.
 */
public interface ServerUrlSupplier {
    Object resolveServerUrl();
}
