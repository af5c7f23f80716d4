package com.Swank.VideoPlayer;

/**
 * Stand-in for the Swank video player SDK (not served by any reachable registry): the kind of
 * protected playback asked for.
 */
public enum PlaybackType {
    WIDEVINE_MODULAR
}
