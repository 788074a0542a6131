/*
 * Turns each player callback into one text line made of the callback name and its argument, and
 * passes every line through updateOutput, the single place that logs and writes to the view. The
 * constructor subscribes this object to eleven event kinds on the given player view, so building
 * it is all a caller does to start reporting. No other state is kept.
 */
package com.valrara.popxo.jwplayer;

import android.widget.TextView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.valrara.popxo.helper.Log;

import java.util.List;

/**
 * Follows a JW player's events and reports each as a line: appended to the output view when there
 * is one, and always written to the log.
 */
public class JWEventHandler implements VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnErrorListenerV2, VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnMuteListener {

    private static final String TAG = "JWEventHandler";
    /**
     * May be null; both uses in updateOutput check it first.
     */
    private final TextView mOutput;

    public JWEventHandler(JWPlayerView jwPlayerView, TextView output) {
        mOutput = output;
        jwPlayerView.addOnSetupErrorListener(this);
        jwPlayerView.addOnErrorListener(this);
        jwPlayerView.addOnPlaylistListener(this);
        jwPlayerView.addOnPlaylistItemListener(this);
        jwPlayerView.addOnPlayListener(this);
        jwPlayerView.addOnPauseListener(this);
        jwPlayerView.addOnBufferListener(this);
        jwPlayerView.addOnIdleListener(this);
        jwPlayerView.addOnCompleteListener(this);
        jwPlayerView.addOnFullscreenListener(this);
        jwPlayerView.addOnMuteListener(this);
    }

    /**
     * Reports one event line. A null line clears the output view (a new video starts).
     */
    public void updateOutput(String output) {
        // A null line is neither logged nor appended; without this return the concatenation below
        // would add the text "null".
        if (output == null) {
            if (mOutput != null) mOutput.setText("");
            return;
        }
        Log.d(TAG, output);
        // append keeps earlier lines, so the view grows by one line per event until a null clears
        // it.
        if (mOutput != null) mOutput.append(output + "\n");
    }

    @Override
    public void onSetupError(String message) {
        updateOutput("onSetupError(\"" + message + "\")");
    }

    @Override
    public void onError(ErrorEvent event) {
        // Only the message of the ErrorEvent is reported.
        updateOutput("onError(\"" + event.getMessage() + "\")");
    }

    @Override
    public void onPlaylist(List<PlaylistItem> playlist) {
        // A null playlist is reported as 0 items instead of failing on size(); three items give
        // "onPlaylist(3 items)".
        updateOutput("onPlaylist(" + (playlist == null ? 0 : playlist.size()) + " items)");
    }

    @Override
    public void onPlaylistItem(int index, PlaylistItem item) {
        updateOutput("onPlaylistItem(" + index + ")");
    }

    @Override
    public void onPlay(PlayerState oldState) {
        // The PlayerState is printed through string concatenation, so the line shows its toString
        // form.
        updateOutput("onPlay(" + oldState + ")");
    }

    @Override
    public void onPause(PlayerState oldState) {
        updateOutput("onPause(" + oldState + ")");
    }

    @Override
    public void onBuffer(PlayerState oldState) {
        updateOutput("onBuffer(" + oldState + ")");
    }

    @Override
    public void onIdle(PlayerState oldState) {
        updateOutput("onIdle(" + oldState + ")");
    }

    @Override
    public void onComplete() {
        updateOutput("onComplete()");
    }

    @Override
    public void onFullscreen(boolean state) {
        // The flag prints as true or false.
        updateOutput("onFullscreen(" + state + ")");
    }

    @Override
    public void onMute(boolean state) {
        updateOutput("onMute(" + state + ")");
    }
}
