package solvanix.ahh.Listener;

/** Told when a background sync has ended, whether or not it fetched anything. */
public interface FinishListener {
    /**
     * Carries no result or error; the end of the sync is all it reports.
     */
    void finished();
}
