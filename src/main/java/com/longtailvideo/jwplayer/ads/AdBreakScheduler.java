/*
 * Schedules IMA ad breaks for the current playlist item and starts them as content plays.
 * onPlaylistItem builds a sorted queue of AdBreakEntry objects from the item's schedule or the
 * global one. Percent offsets are held back until advanceSchedule merges them in, sends cue points
 * and starts a ProgressMonitor thread. The monitor polls content time every 500 ms, calling
 * startBreak to request the head break's ads ahead of its offset and advanceBreak to start them
 * and move the entry into currentBreak. Complete, skip and error events from the EventBus reset
 * the flags that gate those calls, and onBreakEnded chains queued pre-rolls and post-rolls.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.core.bridge.AdPlaybackController;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Track the positions in media playback in order to determine which AdBreaks should fire next.
 */
public final class AdBreakScheduler implements AdSchedule, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnPlaylistItemListener {

    private final ImaController adController;
    private final ContentProgressProvider progressProvider;
    public final AdPlaybackController playback;
    private final EventBus eventBus;

    private int playlistIndex = -1;
    /**
     * Breaks still to play, head first. An entry time of -1 marks a pre-roll, -2 a post-roll, and
     * any other value an offset in milliseconds. It is volatile because onPlaylistItem and
     * advanceSchedule replace the whole queue while the monitor thread reads it.
     */
    public volatile ConcurrentLinkedQueue<AdBreakEntry> pendingBreaks = new ConcurrentLinkedQueue<AdBreakEntry>();
    /**
     * Break most recently taken off the queue by advanceBreak; reset to null when a playlist item
     * with ads starts.
     */
    public AdBreakEntry currentBreak;
    /**
     * Set once ads for the head break are requested; it blocks repeat requests until an ad
     * completes, is skipped or errors.
     */
    private boolean breakStarted = false;
    private boolean scheduleReady = false;

    private AdvertisingBase advertising;
    private List<PlaylistItem> playlist;

    /**
     * True from advanceBreak until the break ends or its ad completes or fails; while set, the
     * monitor skips its progress checks and advanceBreak does nothing.
     */
    private volatile boolean loadingAd = false;
    private boolean cuePointsSent = false;

    /**
     * Breaks whose offset contains a percent sign, kept out of the queue until advanceSchedule
     * merges them in.
     */
    private ArrayList<AdBreakEntry> percentBreaks = new ArrayList<AdBreakEntry>();

    /**
     * Set by onAdError and cleared by the next startBreak; while set, advanceBreak does nothing.
     */
    private boolean adErrored = false;

    private ProgressMonitor monitor;

    private boolean postRollReached = false;


    public AdBreakScheduler(ImaController adController, ContentProgressProvider progressProvider, AdPlaybackController playback, EventBus eventBus) {
        this.adController = adController;
        this.progressProvider = progressProvider;
        this.playback = playback;
        this.eventBus = eventBus;

        eventBus.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventBus.addListener((AdvertisingEvents.OnAdCompleteListener) this);
        eventBus.addListener((AdvertisingEvents.OnAdErrorListener) this);
        eventBus.addListener((AdvertisingEvents.OnAdSkippedListener) this);
    }

    /**
     * Requests ads for the head of the queue without removing it, destroying any ads loaded
     * before. The position label sent with the tag is PRE, POST or the offset in whole seconds.
     */
    synchronized private void startBreak() {
        if (!breakStarted) {
            adErrored = false;
            adController.destroyAds();
            AdBreakEntry firstBreak = pendingBreaks.peek();
            if (firstBreak != null) {
                String adTag = firstBreak.adBreak.getAd().getTag().get(0);

                if (firstBreak.time == -1) {
                    adController.requestAds(adTag, AdPosition.PRE, AdPosition.PRE.toString());
                } else if (firstBreak.time == -2) {
                    adController.requestAds(adTag, AdPosition.POST, AdPosition.POST.toString());
                } else {
                    // The cast and integer division truncate, so an offset of 30500 ms is sent as
                    // "30".
                    adController.requestAds(adTag, AdPosition.MID, Integer.toString((int) (float) firstBreak.time / 1000));
                }
                breakStarted = true;
            }
        }
    }

    /**
     * Sends the mid-roll offsets to the controller in seconds, so 90000 ms becomes 90.0; pre-rolls
     * and post-rolls are left out. cuePointsSent stops a second send until onPlaylistItem clears
     * it.
     */
    private void sendCuePoints() {
        ArrayList<Float> cuePoints = new ArrayList<Float>();

        for (AdBreakEntry breakEntry : pendingBreaks) {
            if (breakEntry.time >= 0) {
                cuePoints.add(breakEntry.time / 1000.0F);
            }
        }

        adController.setCuePoints(cuePoints);
        cuePointsSent = true;
    }


    /**
     * Starts the requested ads and takes the head entry into currentBreak. savePlaybackState is
     * false only when the previous break has the same time as the new head, as with two breaks at
     * one offset. loadingAd is set even when adsReady is already true, and in that case nothing is
     * started or dequeued.
     */
    synchronized private void advanceBreak() {
        if (!loadingAd && !adErrored) {
            AdBreakEntry firstBreak = pendingBreaks.peek();

            if (currentBreak != null && firstBreak != null && ((float) currentBreak.time) == firstBreak.time) {
                adController.savePlaybackState = false;
            } else {
                adController.savePlaybackState = true;
            }

            loadingAd = true;

            if (!adController.adsReady) {
                adController.startAds();
                currentBreak = pendingBreaks.poll();
            }
        }
    }


    @Override
    public final void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist) {
        if (advertising instanceof VMAPAdvertising) {
            throw new AdvertisingException("VMAP Advertisements must be scheduled on the ImaPlaylistScheduler!");
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() == null) {
                    continue;
                }
                List<AdBreak> itemAdBreaks = item.getAdSchedule();
                for (AdBreak breakEntry : itemAdBreaks) {
                    if (breakEntry.getAd().getSource() != AdSource.IMA) {
                        throw new AdvertisingException("You are not allowed to mix regular VAST Ads and IMA VAST Ads!");
                    }
                }
            }
        }

        this.advertising = advertising;
        this.playlist = playlist;
        scheduleReady = true;
    }

    @Override
    public final void onCuePointsSet(List<Float> adCuePoints){
        
    }

    @Override
    public final boolean isPreRollPlaying() {
        return currentBreak != null && currentBreak.time == -1;
    }

    /**
     * Handles the end of an ad break and moves on to a pending pre-roll or post-roll.
     */
    @Override
    public final void onBreakEnded() {
        loadingAd = false;

        AdBreakEntry nextBreak = pendingBreaks.peek();
        if (nextBreak != null) {
            // A queued pre-roll or post-roll is requested straight away; mid-rolls wait for the
            // monitor.
            if (nextBreak.time == -1 || nextBreak.time == -2) {
                startBreak();
            }

            // A further pre-roll keeps content paused and starts at once, so pre-rolls play back
            // to back.
            if (nextBreak.time == -1 && !adController.adsReady) {
                playback.pause();
                advanceBreak();
                return;
            }

            // If this break is a POSTROLL, and we have other breaks pending - advance forward
            if (currentBreak != null && currentBreak.time == -2 && !pendingBreaks.isEmpty()) {
                advanceBreak();
            }
        }
    }

    @Override
    public final void release() {
        eventBus.removeListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventBus.removeListener((AdvertisingEvents.OnAdCompleteListener) this);
        eventBus.removeListener((AdvertisingEvents.OnAdErrorListener) this);
        eventBus.removeListener((AdvertisingEvents.OnAdSkippedListener) this);

        // Interrupting ends the monitor's sleep, which stops its loop.
        if (monitor != null) {
            monitor.interrupt();
            monitor = null;
        }
    }

    @Override
    public final void onAdComplete(String tag) {
        // Clearing both flags lets the monitor request and start the next break.
        loadingAd = false;
        breakStarted = false;
    }

    @Override
    public final void onAdError(String message, String tag) {
        loadingAd = false;
        breakStarted = false;
        // adErrored keeps advanceBreak idle until startBreak requests the next break.
        adErrored = true;
        // Drop the failed break if it is still at the head of the queue
        if (currentBreak != null && !pendingBreaks.isEmpty()) {
            if (pendingBreaks.peek().equals(currentBreak)) {
                pendingBreaks.poll();
            }
        }
    }

    @Override
    public final void onAdSkipped(String tag) {
        // A skipped ad frees the schedule the same way a completed one does.
        onAdComplete(tag);
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem item) {
        playlistIndex = index;
        pendingBreaks.clear();
        if ((playlist != null && playlist.get(playlistIndex).getAdSchedule() != null && playlist.get(playlistIndex).getAdSchedule().size() > 0)
                || (advertising != null && advertising.getClient() == AdSource.IMA)) {
            scheduleReady = true;
            cuePointsSent = false;
            currentBreak = null;

            // Reset monitor
            if (monitor != null) {
                monitor.interrupt();
                monitor = null;
            }
        }
        try {
            if (scheduleReady && pendingBreaks.isEmpty()) {
                ArrayList<AdBreakEntry> breaks = new ArrayList<AdBreakEntry>();
                if (playlist != null) {
                    List<AdBreak> adSchedule = playlist.get(playlistIndex).getAdSchedule();
                    // An item with a null or empty schedule falls back to the global schedule of
                    // an Advertising config.
                    if ((adSchedule == null && advertising instanceof Advertising)
                            || (adSchedule != null && adSchedule.size() == 0 && advertising instanceof Advertising)) {
                        adSchedule = ((Advertising) advertising).getSchedule();
                    }
                    if (adSchedule != null) {
                        for (AdBreak adBreak : adSchedule) {
                            AdBreakEntry entry = new AdBreakEntry(adBreak);
                            // Percent offsets are deferred to advanceSchedule; all other breaks
                            // join the queue now.
                            if (entry.adBreak.getOffset().contains("%")) {
                                percentBreaks.add(entry);
                            } else {
                                entry.setStartTime(playback.getPosition());
                                breaks.add(entry);
                            }
                        }
                    }
                }
                // Ordered by AdBreakEntry's own comparison before the queue is built.
                Collections.sort(breaks);
                pendingBreaks = new ConcurrentLinkedQueue<AdBreakEntry>(breaks);

                // A pre-roll at the head is requested at once so its ads load before content
                // starts.
                if (pendingBreaks.peek() != null && pendingBreaks.peek().time == -1) {
                    startBreak();
                }
            }
        } catch (AdvertisingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handlePostRoll() {
        if (scheduleReady && !pendingBreaks.isEmpty()) {
            AdBreakEntry postrollEntry = pendingBreaks.peek();

            if (postrollEntry != null && postrollEntry.time == -2) {
                advanceBreak();
                postRollReached = true;
            }
        }
    }

    @Override
    public final boolean canResumeContent() {
        if (currentBreak != null && currentBreak.time == -2){
            return false;
        }
        AdBreakEntry preroll = pendingBreaks.peek();
        return preroll == null || preroll.time != -1;
    }

    @Override
    public final boolean hasPostRoll() {
        if (scheduleReady && !pendingBreaks.isEmpty()) {
            // Scans the whole queue, not only the head.
            for (AdBreakEntry postRoll : pendingBreaks) {
                if (postRoll.time == -2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isPostRollDone() {
        return postRollReached;
    }

    /**
     * Insertion sort by time: each entry goes before the first sorted entry whose time is greater
     * or equal, or else at the end, and post-roll entries (-2) are appended as they come. For
     * example, times 60000, -1, 30000 give -1, 30000, 60000.
     */
    private static ArrayList<AdBreakEntry> sortBreaks(List<AdBreakEntry> breaks) {
        ArrayList<AdBreakEntry> sortedBreaks = new ArrayList<AdBreakEntry>();

        for (AdBreakEntry entry : breaks) {
            if (sortedBreaks.isEmpty() || entry.time == -2) {
                sortedBreaks.add(entry);
            } else {
                boolean added = false;
                for (int j = 0; j < sortedBreaks.size(); j++) {
                    if (entry.time <= sortedBreaks.get(j).time) {
                        sortedBreaks.add(j, entry);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    sortedBreaks.add(entry);
                }
            }
        }
        return sortedBreaks;
    }

    @Override
    public final boolean advanceSchedule() {
        if (!percentBreaks.isEmpty()) {
            for (final AdBreakEntry entry : percentBreaks) {
                long time = playback.getPosition();
                entry.setStartTime(time);
            }

            List<AdBreakEntry> mergeFrom = new ArrayList<AdBreakEntry>(pendingBreaks);

            mergeFrom = sortBreaks(mergeFrom);
            percentBreaks = sortBreaks(percentBreaks);

            pendingBreaks = mergeBreaks(mergeFrom, percentBreaks);

            // Cleared so later calls do not merge these breaks a second time.
            percentBreaks.clear();
        }

        boolean adsActive = true;

        if (!pendingBreaks.isEmpty()) {
            if (monitor == null && breakStarted && pendingBreaks.peek().time == -1) {
                adsActive = false;
            }
            if (!cuePointsSent) {
                sendCuePoints();
            }
            if (pendingBreaks.peek().time == -1) {
                advanceBreak();
            }

            // A monitor whose queue ran empty has finished, so a new thread is started.
            if (monitor == null || !monitor.isAlive()) {
                monitor = new ProgressMonitor();
                monitor.start();
            }
        }
        return adsActive;
    }

    /**
     * Merges two lists sorted by time, with pre-rolls first and post-rolls after timed breaks.
     * Example: [-1, 30000] and [15000, -2] give -1 (pre-roll), then 15000 (smaller offset), then
     * 30000 (the other head is a post-roll), then -2 once the first list is used up.
     */
    private static ConcurrentLinkedQueue<AdBreakEntry> mergeBreaks(List<AdBreakEntry> array1, List<AdBreakEntry> array2) {
        ConcurrentLinkedQueue<AdBreakEntry> mergedList = new ConcurrentLinkedQueue<AdBreakEntry>();
        int index1 = 0;
        int index2 = 0;

        // Each pass adds one entry when a branch matches, so the loop runs once per entry of both
        // lists.
        for (int i = 0; i < array1.size() + array2.size(); i++) {
            if (index1 < array1.size() && index2 < array2.size()) {
                AdBreakEntry break1 = array1.get(index1);
                AdBreakEntry break2 = array2.get(index2);

                // Pre-rolls go first and post-rolls last; timed breaks are merged by offset
                if (break1.time == -1 || break2.time == -2 || ((break1.time >= 0) && (break1.time <= break2.time))) {
                    mergedList.add(break1);
                    index1++;
                } else if (break2.time == -1 || break1.time == -2 || ((break2.time >= 0) && (break1.time > break2.time))) {
                    mergedList.add(break2);
                    index2++;
                }
            } else if (index1 >= array1.size()) {
                if (index2 < array2.size()) {
                    mergedList.add(array2.get(index2));
                    index2++;
                }
            } else {
                mergedList.add(array1.get(index1));
                index1++;
            }
        }
        return mergedList;
    }

    /**
     * Background thread that watches content progress while breaks remain and triggers them;
     * release and onPlaylistItem interrupt it.
     */
    public final class ProgressMonitor extends Thread {
        // Lead time in milliseconds before a break's offset at which its ads are requested
        static private final int AD_MONITOR_DELTA = 10000;

        private ProgressMonitor() {
        }

        @Override
        public final void run() {
            try {
                while (!pendingBreaks.isEmpty()) {
                    // Don't advance the schedule until the ad is done!
                    boolean checkProgress = !loadingAd;
                    if (checkProgress) {
                        ContentProgressProvider contentProgressProvider = progressProvider;
                        VideoProgressUpdate update = contentProgressProvider.getContentProgress();

                        if (update != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
                            AdBreakEntry entry = pendingBreaks.peek();
                            if (entry != null) {
                                // Content times are converted from seconds to milliseconds. With
                                // the 10 s lead, a break at 30000 ms is requested once content
                                // reaches 20 s and started at 30 s. A post-roll is requested
                                // within 10 s of the duration but is started through
                                // handlePostRoll instead.
                                float comparisonLength = update.getCurrentTime() * 1000 + AD_MONITOR_DELTA;
                                float duration = update.getDuration() * 1000;
                                if (entry.time == -2 ? comparisonLength >= duration : comparisonLength >= entry.time) {
                                    startBreak();
                                }
                                if (entry.time != -2 && update.getCurrentTime() * 1000 >= entry.time) {
                                    advanceBreak();
                                }
                            }
                        }
                    }

                    // Polls every 500 ms; the loop ends once the queue is empty.
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                // Interrupted on release or playlist change; stop monitoring
            }
        }
    }

}
