/*
 * Unchecked exception with no state of its own; its four constructors pass message and cause
 * straight to RuntimeException.
 */
package com.longtailvideo.jwplayer.media.ads;

public class AdvertisingException extends RuntimeException {
    public AdvertisingException() {
    }

    public AdvertisingException(String s) {
        super(s);
    }

    public AdvertisingException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public AdvertisingException(Throwable throwable) {
        super(throwable);
    }
}
