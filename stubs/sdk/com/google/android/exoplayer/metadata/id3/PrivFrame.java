// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.PrivFrame (not served): a
// private frame (owner, privateData), as read by JW's media/meta/Metadata.
package com.google.android.exoplayer.metadata.id3;

public final class PrivFrame extends Id3Frame {
    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
