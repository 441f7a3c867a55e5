package model;

/**
 * A chat file's name (first) and its Base64 content (second).
 */
public final class ChatFilePair {
    public final Object first;
    public final Object second;

    public ChatFilePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
