package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1's player type (that library is not served by any reachable registry).
 * The app only receives a player from the Swank player stand-in and calls none of its members.
 */
public interface ExoPlayer {
}
