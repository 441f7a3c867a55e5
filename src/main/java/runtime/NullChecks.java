/*
 * Static guards that throw NullPointerException with a message naming the parameter or expression,
 * plus one that always throws IllegalStateException for a late-set property read too early.
 */
package runtime;

/**
 * Null checks used across the app. Each throws when its value is null.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        // Example: checkParameter(null, "url") throws with the message "Parameter specified as
        // non-null is null: url"; a non-null value returns silently.
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void checkValue(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    /**
     * Has no normal return: every call throws.
     */
    public static void throwUninitialized() {
        throw new IllegalStateException("lateinit property has not been initialized");
    }
}
