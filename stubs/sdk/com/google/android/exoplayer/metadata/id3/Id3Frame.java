// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.Id3Frame (ExoPlayer 1 is not
// served by any registry). Only the shape that JW's media/meta/Metadata reads: an ID3 frame with an id.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
