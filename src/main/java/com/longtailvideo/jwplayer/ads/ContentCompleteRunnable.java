/*
 * Runnable that tells the controller's ads loader that content playback has completed.
 */
package com.longtailvideo.jwplayer.ads;

public final class ContentCompleteRunnable implements Runnable {
    public final ImaController controller;

    public ContentCompleteRunnable(ImaController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.adsLoader.contentComplete();
    }
}
