package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

/**
 * Handles the player's fullscreen functionality, its current state and orientation.
 */
public interface FullscreenHandler {

    /**
     * Called when allowRotation changes
     * @param allowRotation Allow screen rotation
     */
    void onAllowRotationChanged(boolean allowRotation);

    /**
     * Called when the view has been destroyed
     */
    void onDestroy();

    /**
     * Called when fullscreen has been requested to be exited
     */
    void onFullscreenExitRequested();

    /**
     * Called when fullscreen has been requested
     */
    void onFullscreenRequested();

    /**
     * Called when a player receives onPause()
     */
    void onPause();

    /**
     * Called when a player receives onResume()
     */
    void onResume();

    /**
     * DefaultFullscreenHandler ignores this call.
     */
    void setUseFullscreenLayoutFlags(boolean useFlags);

    /**
     * Receives the player view's new layout params. Only MaximizingFullscreenHandler acts on them.
     */
    void updateLayoutParams(ViewGroup.LayoutParams newParams);
}
