/*
 * Holds a supplier and asks it for its value only on the first getValue call, then drops the
 * supplier and returns the stored result from then on. A null result is kept the same way and
 * never recomputed. The method is synchronized, so concurrent first calls run the supplier once.
 */
package core;

import supplier.ServerUrlSupplier;

/**
 * Computes its supplier's value on first use and keeps it.
 */
public final class LazyValue {
    private ServerUrlSupplier supplier;
    private Object value;

    public LazyValue(ServerUrlSupplier supplier) {
        this.supplier = supplier;
    }

    public synchronized Object getValue() {
        if (supplier != null) {
            value = supplier.resolveServerUrl();
            supplier = null;
        }
        return value;
    }
}
