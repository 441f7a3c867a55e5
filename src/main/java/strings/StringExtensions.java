/*
 * Thin static wrappers over String and Character methods.
 */
package strings;

/**
 * String helpers used across the app.
 */
public final class StringExtensions {
    private StringExtensions() {
    }

    /** True when the text is empty or holds only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // Empty text never enters the loop and counts as blank. Character.isWhitespace does not
        // count non-breaking spaces, so text made only of them is not blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(String text) {
        // strip removes Unicode whitespace by code point, e.g. "  a b " gives "a b".
        return text.strip();
    }

    public static String replace(String text, String oldValue, String newValue) {
        // Literal replacement of every match, with no regex: "a.b.c" with "." replaced by "-"
        // gives "a-b-c". An empty oldValue inserts newValue around every character, so "ab" gives
        // "-a-b-".
        return text.replace(oldValue, newValue);
    }
}
