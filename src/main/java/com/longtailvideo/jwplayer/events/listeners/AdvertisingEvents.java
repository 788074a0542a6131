package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;

/**
 * Contains listener interfaces for advertising-related events.
 */
public interface AdvertisingEvents {

    /**
     * Fired when an Advertising Provider encounters an error.
     */
    interface OnAdErrorListener {
        /**
         * Fired when an Advertising Provider encounters an error.
         *
         * @param adBreak  the tag of the break (ex. preroll)
         * @param message  reason for the error
         */
        void onAdError(String adBreak, String message);
    }

    /**
     * Fired when an ad is skipped.
     * Use {@link OnAdSkippedListenerV2} instead.
     */
    @Deprecated
    interface OnAdSkippedListener {
        /**
         * Fired when an ad is skipped.
         *
         * @param adBreak  the tag of the break (ex. preroll)
         */
        @Deprecated
        void onAdSkipped(String adBreak);
    }

    /**
     * Fired once when an ad impression starts.
     */
    interface OnAdImpressionListenerV2 {
        /**
         * Fired once when an ad impression starts.
         *
         * @param event Advertisement event object
         */
        void onAdImpression(AdImpressionEvent event);
    }

    /**
     * Fired when an ad impression starts.
     * Use {@link OnAdImpressionListenerV2} instead.
     */
    @Deprecated
    interface OnAdImpressionListener {
        /**
         * Fired when an ad impression starts.
         *
         * @param tag      the tag the ad was triggered by
         * @param client   the ad client being used (IMA, VAST, etc)
         * @param adSystem the ad system echoed by the ad server
         */
        @Deprecated
        void onAdImpression(String tag, String client, String adSystem);
    }

    /**
     * Listener for ad companion events.
     */
    interface OnAdCompanionsListener {
        /**
         * @param event Advertisement Companions event object
         */
        void onAdCompanions(AdCompanionEvent event);
    }

    /**
     * Fired once when an Advertising Break ends.
     */
    interface OnAdCompleteListenerV2 {
        /**
         * Fired once when an Advertising Break ends.
         *
         * @param event Advertisement event object
         */
        void onAdComplete(AdCompleteEvent event);
    }

    /**
     * Fired once when an Advertising Break ends.
     * Use {@link OnAdCompleteListenerV2} instead.
     */
    @Deprecated
    interface OnAdCompleteListener {
        /**
         * Fired once when an Advertising Break ends.
         *
         * @param tag the tag for the break that ended
         */
        @Deprecated
        void onAdComplete(String tag);
    }

    /**
     * Fired when an ad is clicked.
     */
    interface OnAdClickListenerV2 {
        /**
         * @param event Advertisement event object
         */
        void onAdClick(AdClickEvent event);
    }

    /**
    * Fired when an ad is clicked.
    * Use {@link OnAdClickListenerV2} instead.
    */
    @Deprecated
    interface OnAdClickListener {
        /**
         * @param tag the tag of the ad clicked
         */
        @Deprecated
        void onAdClick(String tag);
    }

    /**
     * Fired once when an ad starts to play.
     */
    interface OnAdStartedListener {
        /**
         * Fired once when an ad starts to play.
         *
         * @param client   the ad client being used (IMA, VAST, etc)
         * @param tag      the tag the ad was triggered by (preroll, midroll, postroll)
         */
        void onAdStarted(String client, String tag);
    }

    /**
     * Fired when an ad is requested.
     */
    interface OnAdRequestListenerV2 {
        /**
         * @param event Advertisement event object
         */
        void onAdRequest(AdRequestEvent event);
    }

    /**
     * Fired when an ad is requested.
     * Use {@link OnAdRequestListenerV2} instead.
     */
    @Deprecated
    interface OnAdRequestListener {
        /**
         * Use OnAdRequestListenerV2 instead. This form receives the break tag and the ad client as
         * two strings, while the V2 listener receives a single AdRequestEvent.
         */
        @Deprecated
        void onAdRequest(String tag, String client);
    }

    /**
     * Fired on start of ad playback.
     */
    interface OnAdPlayListenerV2 {
        /**
         * Fired on start of ad playback.
         *
         * @param event Advertisement event object
         */
        void onAdPlay(AdPlayEvent event);
    }

    /**
     * Fired on start of ad playback.
     * Use {@link OnAdPlayListenerV2} instead.
     */
    @Deprecated
    interface OnAdPlayListener {
        /**
         * Fired on start of ad playback.
         *
         * @param tag                the tag the ad was triggered by (preroll, midroll, postroll)
         * @param oldPlayerState     old state
         */
        @Deprecated
        void onAdPlay(String tag, PlayerState oldPlayerState);
    }

    /**
     * Fired when ad playback is paused for any reason.
     */
    interface OnAdPauseListenerV2 {
        /**
         * Fired when ad playback is paused for any reason.
         *
         * @param event Advertisement event object
         */
        void onAdPause(AdPauseEvent event);
    }

    /**
     * Fired when ad playback is paused for any reason.
     * Use {@link OnAdPauseListenerV2} instead.
     */
    @Deprecated
    interface OnAdPauseListener {
        /**
         * Fired when ad playback is paused for any reason.
         *
         * @param tag                the tag the ad was triggered by (preroll, midroll, postroll)
         * @param oldPlayerState     old state
         */
        @Deprecated
        void onAdPause(String tag, PlayerState oldPlayerState);
    }

    /**
     * Fired while ad playback continues.
     */
    interface OnAdTimeListenerV2 {
        /**
         * Fired while ad playback continues.
         *
         * @param event Advertisement event object
         */
        void onAdTime(AdTimeEvent event);
    }

    /**
     * Fired while ad playback continues.
     * Use {@link OnAdTimeListenerV2} instead.
     */
    @Deprecated
    interface OnAdTimeListener {
        /**
         * Fired while ad playback continues.
         *
         * @param tag      the tag the ad was triggered by (preroll, midroll, postroll)
         * @param position playback position
         * @param duration ad duration
         * @param progress playback progress
         */
        @Deprecated
        void onAdTime(String tag, long position, long duration, int progress);
    }

    /**
     * Fired once for each ad/break that is skipped for any reason.
     */
    interface OnAdSkippedListenerV2 {
        /**
         * @param event Advertisement event object
         */
        void onAdSkipped(AdSkippedEvent event);
    }

    /**
     * Fired just before an advertising break ends.
     */
    interface OnBeforeCompleteListener {
        /**
         * Fired just before an advertising break ends.
         */
        void onBeforeComplete();
    }

    /**
     * Fired just before playback starts.
     */
    interface OnBeforePlayListener {
        /**
         * Fired just before playback starts.
         */
        void onBeforePlay();
    }}
