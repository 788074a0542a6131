package com.longtailvideo.jwplayer.events.listeners;

/**
 * Receives string messages.
 */
public interface OnMessageListener {

    /**
     * Called with a message.
     *
     * @param message message content
     */
    void onMessage(String message);
}
