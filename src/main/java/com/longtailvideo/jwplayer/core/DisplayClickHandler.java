package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.bridge.PlayerAction;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class DisplayClickHandler implements VideoPlayerEvents.OnDisplayClickListener {
    public WebPlayerController player;

    @Override
    public final void onDisplayClick() {
        // Locate the current provider and register it if it is also a safe region listener
        PlayerAction action = this.player.getProvider(this.player.providerRegistry.current);
        if (action instanceof WebPlayerController.SafeRegionListener) {
            this.player.addSafeRegionListener((WebPlayerController.SafeRegionListener) action);
        }
    }
}
