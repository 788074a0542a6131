// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.BinaryFrame (not served): a
// frame of any other id kept as raw bytes, as read by JW's media/meta/Metadata.
package com.google.android.exoplayer.metadata.id3;

public final class BinaryFrame extends Id3Frame {
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
