// Stand-in for the JW Player SDK event payload class ErrorEvent (absent from this tree): the message
// and the cause of a playback error, passed to VideoPlayerEvents.OnErrorListenerV2.
package com.longtailvideo.jwplayer.events;

public final class ErrorEvent {
    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
