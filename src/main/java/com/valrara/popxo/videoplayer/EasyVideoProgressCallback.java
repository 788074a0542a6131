package com.valrara.popxo.videoplayer;

/**
 * A callback that allows you to get progress updates from the {@link EasyVideoPlayer}.
 */
public interface EasyVideoProgressCallback {

    /**
     * Called with the current progress and the total it is measured against.
     */
    void onVideoProgressUpdate(int progress, int total);
}
