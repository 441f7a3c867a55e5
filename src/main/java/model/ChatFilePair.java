/*
 * Immutable pair of strings; both fields are final and set only by the constructor, and nothing
 * here rejects null.
 */
package model;

/**
 * A chat file's name (first) and its Base64 content (second).
 */
public final class ChatFilePair {
    public final String first;
    public final String second;

    public ChatFilePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
