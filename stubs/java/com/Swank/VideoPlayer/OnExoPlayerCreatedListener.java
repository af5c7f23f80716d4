package com.Swank.VideoPlayer;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Stand-in for the Swank video player SDK (not served by any reachable registry): told when the
 * player fragment has made its player.
 */
public interface OnExoPlayerCreatedListener {
    void onExoPlayerCreated(ExoPlayer exoPlayer);
}
