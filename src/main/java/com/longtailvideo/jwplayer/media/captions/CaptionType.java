/*
 * The three kinds of text track a Caption can carry; parseJson maps "subtitles" onto CAPTIONS.
 */
package com.longtailvideo.jwplayer.media.captions;

public enum CaptionType {
    CAPTIONS, CHAPTERS, THUMBNAILS;

    CaptionType() {
    }
}
