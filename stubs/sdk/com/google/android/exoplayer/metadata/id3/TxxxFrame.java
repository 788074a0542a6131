// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.TxxxFrame (not served): a
// user-defined text frame (description, value), as read by JW's media/meta/Metadata.
package com.google.android.exoplayer.metadata.id3;

public final class TxxxFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TxxxFrame(String description, String value) {
        super("TXXX");
        this.description = description;
        this.value = value;
    }
}
