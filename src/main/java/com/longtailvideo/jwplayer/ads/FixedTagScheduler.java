/*
 * Plays a fixed list of IMA ad tags one after another, regardless of any playlist schedule. The
 * constructor requests and starts the first tag, so at least one tag is required. Each
 * onBreakEnded destroys the current ads and plays the next tag until the list runs out.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Simple serial playback of fixed Ad tags
 */
public final class FixedTagScheduler implements AdSchedule {

    private ImaController adSink;
    private int index = 0;
    private String[] tags;

    public FixedTagScheduler(ImaController sdk, String... tags) {
        adSink = sdk;
        this.tags = tags;
        playTag(0);
    }


    private void playTag(int index) {
        adSink.requestAds(tags[index], AdPosition.API, "");
        adSink.startAds();
    }

    @Override
    public final boolean canResumeContent() {
        // True once the last tag is playing: with three tags, index 2 gives 2 > 1.
        return index > tags.length - 2;
    }

    @Override
    public final void onBreakEnded() {
        adSink.destroyAds();
        index++;
        if (index < tags.length) {
            playTag(index);
        }
    }

    @Override
    public final void release() {
        // Moving index to the end stops onBreakEnded from playing any further tag.
        index = tags.length;
    }

    @Override
    public final void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist) {
        
    }

    @Override
    public final boolean advanceSchedule() {
        return true;
    }

    @Override
    public final void onCuePointsSet(List<Float> adCuePoints){
        
    }

    @Override
    public final boolean isPreRollPlaying() {
        return false;
    }

    @Override
    public final void handlePostRoll() {
    }

    @Override
    public final boolean hasPostRoll() {
        return false;
    }

    @Override
    public final boolean isPostRollDone() {
        return false;
    }
}
