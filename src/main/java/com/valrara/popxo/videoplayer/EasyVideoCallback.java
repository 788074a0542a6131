package com.valrara.popxo.videoplayer;

import android.net.Uri;

/**
 * Events of an {@link EasyVideoPlayer}: playback state, buffering, errors and the taps on its
 * frame and buttons.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /** The retry button was tapped; source is the video that was playing. */
    void onRetry(EasyVideoPlayer player, Uri source);

    /** The submit button (shown when a submit text is set) was tapped. */
    void onSubmit(EasyVideoPlayer player, Uri source);

    void onClickVideoFrame(EasyVideoPlayer player);
}
