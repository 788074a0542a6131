/*
 * Exposes player controls to page JavaScript through JavascriptInterface methods and forwards most
 * of them to the PlayerAction at currentIndex in players. The caller picks the target by setting
 * the public currentIndex, which must be a valid index into players before any forwarding call. A
 * few methods answer locally: isAudioFile, getQualityLevels and both attachMedia overloads never
 * consult a player, and detachMedia does nothing. The provider id is read and written directly on
 * the selected player's field.
 */
package com.longtailvideo.jwplayer.core.bridge;

/**
 * The PlayerBridge forwards the JavaScript player calls to the currently selected player.
 */
public final class PlayerBridge {
    /**
     * The varargs array is stored as given; a call with no arguments yields an empty array, and
     * getPlayerCount returns 0 for that and for an explicit null.
     */
    public PlayerBridge(PlayerAction... a) {
        players = a;
    }

    public PlayerAction[] players;

    /**
     * Index into players shared by every forwarding method; isSecondPlayerActive treats index 1 as
     * the second player.
     */
    public int currentIndex = 0;

    public final int getPlayerCount() {
        if (players == null) {
            return 0;
        }
        return players.length;
    }

    public final boolean isSecondPlayerActive() {
        return currentIndex == 1;
    }

    /* Javascript methods */

    @android.webkit.JavascriptInterface
    public final void attachMedia() {

    }

    @android.webkit.JavascriptInterface
    public final void detachMedia() {

    }

    @android.webkit.JavascriptInterface
    public final void play() {
        players[currentIndex].play();
    }

    @android.webkit.JavascriptInterface
    public final void pause() {
        players[currentIndex].pause();
    }

    @android.webkit.JavascriptInterface
    public final void stop() {
        players[currentIndex].stop();
    }

    @android.webkit.JavascriptInterface
    public final boolean setFullscreen(boolean on) {
        // The selected player's return value goes straight back to the JavaScript caller.
        return players[currentIndex].setFullscreen(on);
    }

    /**
     * Overload taking a key; like the no-argument version it has an empty body.
     */
    @android.webkit.JavascriptInterface
    public final void attachMedia(String key) {

    }

    @android.webkit.JavascriptInterface
    public final boolean supports(String format) {
        return players[currentIndex].supports(format);
    }

    @android.webkit.JavascriptInterface
    public final void load(String sources, String tracks, String mediaID, String title, float position) {
        // All five arguments go to the selected player unchanged, including the start position in
        // the JavaScript float.
        players[currentIndex].load(sources, tracks, mediaID, title, position);
    }

    @android.webkit.JavascriptInterface
    public final void seek(float position) {
        players[currentIndex].seek(position);
    }

    @android.webkit.JavascriptInterface
    public final void mute(boolean on) {
        players[currentIndex].mute(on);
    }

    @android.webkit.JavascriptInterface
    public final void setCurrentQuality(int quality) {
        players[currentIndex].setCurrentQuality(quality);
    }

    @android.webkit.JavascriptInterface
    public final void setCurrentAudioTrack(int track) {
        players[currentIndex].setCurrentAudioTrack(track);
    }

    @android.webkit.JavascriptInterface
    public final void setSubtitlesTrack(int track) {
        players[currentIndex].setSubtitlesTrack(track);
    }

    @android.webkit.JavascriptInterface
    public final boolean isAudioFile() {
        // Always false, whichever player is selected.
        return false;
    }

    @android.webkit.JavascriptInterface
    public final String getAudioTracks() {
        return players[currentIndex].getAudioTracks();
    }

    @android.webkit.JavascriptInterface
    public final String getQualityLevels() {
        // A constant empty JSON array, whatever player or media is active.
        return "[]";
    }

    @android.webkit.JavascriptInterface
    public final int getCurrentAudioTrack() {
        return players[currentIndex].getCurrentAudioTrack();
    }

    @android.webkit.JavascriptInterface
    public final String getProviderId() {
        // Reads the field on the selected player, so switching currentIndex changes the id that
        // JavaScript sees.
        return players[currentIndex].providerId;
    }

    @android.webkit.JavascriptInterface
    public final void setProviderId(String data) {
        players[currentIndex].providerId = data;
    }
}
