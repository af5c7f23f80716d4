package solvanix.ahh.Listener;

/** Told when a diagnosis row is tapped. */
public interface OnDiagnosesClickedListener {
    /**
     * May throw; whoever dispatches the tap has to handle the failure.
     */
    void onDiagnosesClicked() throws Exception;
}
