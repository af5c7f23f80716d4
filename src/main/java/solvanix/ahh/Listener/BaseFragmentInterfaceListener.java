package solvanix.ahh.Listener;

/** Told by a child screen that it is done, so that its owner can take it off the back stack. */
public interface BaseFragmentInterfaceListener {
    /**
     * May throw; whoever calls it has to handle the failure.
     */
    void fragmentFinished() throws Exception;
}
