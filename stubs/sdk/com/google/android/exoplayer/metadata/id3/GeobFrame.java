// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.GeobFrame (not served): a
// general encapsulated object frame, as read by JW's media/meta/Metadata.
package com.google.android.exoplayer.metadata.id3;

public final class GeobFrame extends Id3Frame {
    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
