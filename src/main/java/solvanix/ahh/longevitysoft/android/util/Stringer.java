package solvanix.ahh.longevitysoft.android.util;

/**
 * Holds one StringBuilder that can be swapped for an empty one, so a holder of text can be
 * refilled without allocating a new holder.
 */
public class Stringer {

    private StringBuilder builder;

    public Stringer() {
        builder = new StringBuilder();
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    /**
     * Drops the current text and returns the new, empty builder.
     */
    public StringBuilder newBuilder() {
        // Builders handed out earlier keep their text but are no longer held here.
        builder = new StringBuilder();
        return builder;
    }
}
