package com.Swank.VideoPlayer;

/**
 * Stand-in for the Swank video player SDK (not served by any reachable registry): the activity
 * that a player fragment plays on, and which hears how playback goes.
 */
public interface SwankPlayerClient {
    void onOffsetFired(int offset);

    void onClose();

    void onError(String errorMessage, boolean reTry, Boolean autoRetry);
}
