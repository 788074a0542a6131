/*
 * Builds all its views in code: the video TextureView, a centred buffering spinner and a control
 * bar along the bottom. Playback needs both a source and a ready surface, so setSource and
 * onSurfaceTextureAvailable each call prepare once the other is present. Prepare releases any
 * earlier MediaPlayer before it creates a new one. MediaPlayer events reach the listener methods
 * this class implements, which update the controls and pass the event on to the EasyVideoCallback.
 * A main-looper Runnable refreshes the seek bar and time label; start, seekTo and onPrepared post
 * it, and pause, completion and release remove it.
 */
package com.valrara.popxo.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one video source on a TextureView with a control bar: play/pause, a seek bar with the
 * time, a retry button and an optional submit button. Tapping the video shows or hides the bar.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Counters refresh ten times a second while playing.
     */
    private static final int UPDATE_INTERVAL_MS = 100;

    private final TextureView textureView;
    private final ProgressBar bufferingView;
    private final LinearLayout controlsFrame;
    private final ImageButton playPauseButton;
    private final SeekBar seekBar;
    private final TextView positionLabel;
    private final Button submitButton;

    /**
     * Bound to the main looper because updateCounters changes views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Surface surface;
    private Uri source;
    private boolean autoPlay;
    /**
     * Set by onPrepared and cleared by release; every playback call checks it through isPrepared.
     */
    private boolean prepared;
    private EasyVideoCallback callback;
    private EasyVideoProgressCallback progressCallback;

    private final Runnable updateCounters = new Runnable() {
        @Override
        public void run() {
            // Skips a run that was posted before release, or before preparation finished.
            if (player == null || !prepared) return;
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            // Max is set again on each run, so the seek bar counts milliseconds of the current
            // video.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            positionLabel.setText(formatTime(position) + " / " + formatTime(duration));
            if (progressCallback != null) progressCallback.onVideoProgressUpdate(position, duration);
            // Reschedules itself only while playing, so after a pause, a seek or a prepare without
            // autoplay it runs once and stops.
            if (player.isPlaying()) handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Opaque black fills the area the scaled video leaves uncovered.
        setBackgroundColor(0xFF000000);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        bufferingView = new ProgressBar(context);
        bufferingView.setVisibility(GONE);
        addView(bufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlsFrame = new LinearLayout(context);
        controlsFrame.setOrientation(LinearLayout.HORIZONTAL);
        controlsFrame.setGravity(Gravity.CENTER_VERTICAL);
        controlsFrame.setBackgroundColor(0x99000000);

        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setBackgroundColor(0);
        // Play and seek stay disabled until onPrepared enables them.
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) pause();
                else start();
            }
        });
        controlsFrame.addView(playPauseButton);

        seekBar = new SeekBar(context);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from updateCounters arrive with fromUser
                // false and are ignored.
                if (fromUser) seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 gives the seek bar whatever room the buttons and label leave.
        controlsFrame.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        positionLabel = new TextView(context);
        positionLabel.setTextColor(0xFFFFFFFF);
        controlsFrame.addView(positionLabel);

        Button retryButton = new Button(context);
        retryButton.setText("Retry");
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onRetry(EasyVideoPlayer.this, source);
            }
        });
        controlsFrame.addView(retryButton);

        submitButton = new Button(context);
        submitButton.setVisibility(GONE);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onSubmit(EasyVideoPlayer.this, source);
            }
        });
        controlsFrame.addView(submitButton);

        addView(controlsFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the frame flips the bar's visibility, and the callback hears every
                // tap.
                controlsFrame.setVisibility(controlsFrame.getVisibility() == VISIBLE ? GONE : VISIBLE);
                if (callback != null) callback.onClickVideoFrame(EasyVideoPlayer.this);
            }
        });
    }

    public void setCallback(@NonNull EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(@NonNull EasyVideoProgressCallback callback) {
        this.progressCallback = callback;
    }

    /** Plays as soon as the source is prepared. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** An empty or null text hides the submit button. */
    public void setSubmitText(@Nullable CharSequence text) {
        submitButton.setText(text);
        submitButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Loads the source; preparation starts once the video surface is ready. */
    public void setSource(@NonNull Uri source) {
        this.source = source;
        // With no surface yet, the source is kept, and onSurfaceTextureAvailable starts
        // preparation later.
        if (surface != null) prepare();
    }

    public boolean isPrepared() {
        return player != null && prepared;
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    public void start() {
        // Ignored before preparation, so a tap or call that comes too early does nothing.
        if (!isPrepared()) return;
        player.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.post(updateCounters);
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        // Does nothing unless playing, so onPaused is never sent for a player that was already
        // paused.
        if (!isPlaying()) return;
        player.pause();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(updateCounters);
        if (callback != null) callback.onPaused(this);
    }

    public void seekTo(int positionMs) {
        if (!isPrepared()) return;
        player.seekTo(positionMs);
        // Posts a counter refresh so the label follows the jump even while paused.
        handler.post(updateCounters);
    }

    /** Stops playback and frees the media player; a later setSource prepares a new one. */
    public void release() {
        handler.removeCallbacks(updateCounters);
        // Cleared first, so isPrepared turns false at once for any later call.
        prepared = false;
        if (player != null) {
            // An IllegalStateException from release is swallowed; the reference is dropped either
            // way.
            try {
                player.release();
            } catch (IllegalStateException ignored) {
            }
            player = null;
        }
    }

    private void prepare() {
        // Releases the earlier player first, so at most one MediaPlayer exists after each call.
        release();
        // Needs both source and surface; whichever of them arrives last calls prepare again.
        if (source == null || surface == null) return;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        // Set before prepareAsync, which is when MediaPlayer applies audio attributes.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setSurface(surface);
        bufferingView.setVisibility(VISIBLE);
        if (callback != null) callback.onPreparing(this);
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            bufferingView.setVisibility(GONE);
            if (callback != null) callback.onError(this, e);
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        bufferingView.setVisibility(GONE);
        playPauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        handler.post(updateCounters);
        if (callback != null) callback.onPrepared(this);
        // autoPlay is read only here, so changing it after preparation has no effect until the
        // next source.
        if (autoPlay) start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered share is scaled to the seek bar's range: with a max of 200000 ms and 40
        // percent, the secondary progress becomes 80000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        if (callback != null) callback.onBuffering(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(updateCounters);
        // The controls are shown at the end so that play is within reach even if the user had
        // hidden the bar.
        controlsFrame.setVisibility(VISIBLE);
        if (callback != null) callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        bufferingView.setVisibility(GONE);
        if (callback != null) {
            callback.onError(this, new Exception("Playback error (" + what + ", " + extra + ")"));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Scales the video view to the video's aspect ratio inside this frame. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        // Skips sizes that are not yet known; a zero would break the division below.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        // Fits the video inside the frame and keeps its ratio: a 1920x1080 video in a 1080x1920
        // frame gives scale min(0.5625, 1.78) = 0.5625, so the view becomes 1080x608.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        // This Surface wraps the texture and is handed to each new MediaPlayer in prepare.
        surface = new Surface(surfaceTexture);
        if (source != null) prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // The player is released before the surface it draws to.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells the TextureView to release the texture itself, since nothing
        // renders to it any more.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player; the surface is freed separately in
        // onSurfaceTextureDestroyed.
        release();
    }

    private static String formatTime(int ms) {
        // Counts whole seconds and never wraps minutes into hours: 75500 ms gives 75 s, shown as
        // 1:15.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
