/*
 * The four states PlayerStateCache.state can hold; each matches one of the play, pause, buffer and
 * idle events.
 */
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED
}
