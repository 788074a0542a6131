/*
 * Holds the active FullscreenHandler and the controller passed to it, and forwards layout-param
 * updates to the handler. setHandler gives the current fullscreenListener and useLayoutFlags to
 * any DefaultFullscreenHandler, so the listener must be set before setHandler for the handler to
 * receive it.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

import com.longtailvideo.jwplayer.core.WebPlayerController;

public final class FullscreenController {
    public FullscreenHandler handler;
    public WebPlayerController fullscreenListener;
    public boolean useLayoutFlags = true;

    public FullscreenController() {
    }

    public final void updateLayoutParams(ViewGroup.LayoutParams newParams) {
        // Updates made before a handler is set are dropped.
        if (handler != null) {
            handler.updateLayoutParams(newParams);
        }
    }

    public final void setHandler(FullscreenHandler handler) {
        this.handler = handler;
        if (handler instanceof DefaultFullscreenHandler) {
            ((DefaultFullscreenHandler) handler).setFullscreenListener(fullscreenListener, useLayoutFlags);
        }
    }
}
