package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.view.ViewGroup;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.WebPlayerController;

import java.lang.reflect.Constructor;

/**
 * Fullscreen handler which maximizes the player view's layout params and restores them
 * after fullscreen
 */
public class MaximizingFullscreenHandler extends DefaultFullscreenHandler {
    /**
     * Always the last params this handler applied. updateLayoutParams compares against it by
     * reference to tell its own params from outside ones.
     */
    private ViewGroup.LayoutParams maximizedParams;
    /**
     * The parent's field is private, so this handler keeps its own copy through the
     * setFullscreenListener override.
     */
    private WebPlayerController fullscreenListener;
    /**
     * Restored on exit. It is taken at construction and replaced by outside calls to
     * updateLayoutParams.
     */
    private ViewGroup.LayoutParams originalParams;

    public MaximizingFullscreenHandler(Activity currentActivity, JWPlayerView playerView) {
        super(currentActivity, playerView);
        // Remember the view's initial layout params
        originalParams = playerView.getLayoutParams();
    }

    @Override
    public void doLayoutChanges(boolean fullscreen) {
        if (fullscreen) {
            ViewGroup.LayoutParams newParams;
            try {
                // Use reflection to create a LayoutParams of the same type through its copy constructor
                Class<? extends ViewGroup.LayoutParams> paramsClass = originalParams.getClass();
                // The copy keeps subclass fields such as margins. The fallback keeps only the
                // width and height.
                Constructor<? extends ViewGroup.LayoutParams> constructor = paramsClass.getConstructor(ViewGroup.LayoutParams.class);
                newParams = constructor.newInstance(originalParams);
            } catch (Exception e) {
                // Fall back to plain LayoutParams if the copy constructor is not available
                newParams = new ViewGroup.LayoutParams(originalParams);
            }
            // Set new params parameters
            newParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            newParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Save new params for future reference
            maximizedParams = newParams;

            // And apply it
            mJWPlayerView.setLayoutParams(maximizedParams);
        } else {
            // Reset view to original state
            mJWPlayerView.setLayoutParams(originalParams);
        }
        mJWPlayerView.requestLayout();
        mJWPlayerView.postInvalidate();
        if (fullscreenListener != null)
            // Show the controls again after a short delay
            mJWPlayerView.postDelayed(() -> fullscreenListener.setControls(true), 650);
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams newParams) {
        if (newParams != maximizedParams) {
            // Only save original params if new params came from outside, otherwise we loose the original params
            originalParams = newParams;
        }
    }

    @Override
    public final void setFullscreenListener(WebPlayerController fullscreenListener, boolean layoutOverride) {
        super.setFullscreenListener(fullscreenListener, layoutOverride);
        this.fullscreenListener = fullscreenListener;
    }
}
