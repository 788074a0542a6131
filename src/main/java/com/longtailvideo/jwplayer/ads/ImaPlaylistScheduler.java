/*
 * Schedules ads from a single VMAP tag through ImaController. schedule tears down earlier ads and
 * requests the tag, and start calls startAds until the manager is initialized. scheduleCues
 * records whether a post-roll cue exists, then passes only positive cue points to the controller.
 * It always reports ready and never finished, and cancel and reset do nothing.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaPlaylistScheduler implements AdSchedule {
    private final ImaController controller;

    private boolean postRollCuePresent = false;
    private boolean postRollPending = false;

    public ImaPlaylistScheduler(ImaController controller) {
        this.controller = controller;
    }

    @Override
    public void schedule(AdvertisingBase ads, List<PlaylistItem> playlist) {
        // Any other advertising type throws AdvertisingException before the existing ads are torn
        // down.
        if (!(ads instanceof VMAPAdvertising)) {
            throw new AdvertisingException("ImaPlaylistScheduler can only schedule VMAPs");
        }

        VMAPAdvertising vmapAds = (VMAPAdvertising)ads;

        controller.destroyAds();
        // Position UNKNOWN and an empty offset are announced in the adRequest event.
        controller.requestAds(vmapAds.getTag(), AdPosition.UNKNOWN, "");
    }

    @Override
    public void cancel() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isFinished() {
        // No finish condition
        return false;
    }

    @Override
    public boolean hasPostRoll() {
        return postRollCuePresent;
    }

    @Override
    public boolean isPostRollPending() {
        return postRollPending;
    }

    @Override
    public void movePostRollPending() {
        // Called on ALL_ADS_COMPLETED: the cue flag becomes the pending flag and is cleared, so
        // hasPostRoll then returns false.
        postRollPending = postRollCuePresent;
        postRollCuePresent = false;
    }

    @Override
    public boolean start() {
        if (!controller.adsReady) {
            controller.startAds();
        }

        return true;
    }

    @Override
    public void scheduleCues(List<Float> cues) {
        for (Float cue : cues) {
            // IMA reports the post-roll cue as -1; one match is enough, so the loop stops there.
            if (cue == -1) {
                postRollCuePresent = true;
                break;
            }
        }

        // Drop cue points at or before zero
        for (int i = 0; i < cues.size(); i++) {
            if (cues.get(i) <= 0) {
                // Edits the caller's list in place and steps back after each removal so no element
                // is skipped; for example, [0, 15, -1] becomes [15].
                cues.remove(i);
                i--;
            }
        }

        controller.setCuePoints(cues);
    }
}
