/*
 * Carries a kind number for the launch-screen helper; keepOnScreen returns false whatever the
 * kind, so the helper never holds a frame back.
 */
package insets;

/**
 * Tells the launch-screen helper whether to keep the launch screen. Kind 2, the only one in use,
 * lets it go with the first frame, as the activity draws its own splash.
 */
public final class InsetsListener {
    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    public final boolean keepOnScreen() {
        return false;
    }
}
