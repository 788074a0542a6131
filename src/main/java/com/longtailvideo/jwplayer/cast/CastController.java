/*
 * Moves playback between the local player and a Cast receiver, and keeps the web player and the
 * overlay in step with the receiver. A device selection saves the local position and copies the
 * local player id to the provider in slot 1. The application-connected callback then pauses the
 * local player, loads the media on the receiver at that position and switches the session to slot
 * 1. Receiver load results and status updates become JavaScript events in the web player, and a
 * full disconnect switches back to slot 0 and seeks to the cached position. The public
 * playbackSession field must be set before events arrive, because the constructor leaves it null.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateCache;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.actions.PlayerActions;
import com.longtailvideo.jwplayer.core.providers.LocalPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.PlayerProvider;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.license.features.Feature;
import com.longtailvideo.jwplayer.license.features.FeatureGate;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.tracking.ChannelHolder;
import com.longtailvideo.jwplayer.tracking.PlayerStatus;
import com.longtailvideo.jwplayer.tracking.PosterAdapter;

import java.util.List;

/**
 * Registered in the constructor for player, error, device, application and connection events. Most
 * callbacks are empty; only device selection, application connect, disconnect, media load, media
 * status and playlist item changes do work.
 */
final public class CastController implements
      CastEvents.ApplicationListener,
      CastEvents.ConnectionListener,
      CastEvents.DeviceListener,
      CastEvents.ErrorListener,
      CastEvents.PlayerListener,
      VideoPlayerEvents.OnPlaylistItemListener {
    private Context context;
    /**
     * Local provider, taken from slot 0 on device selection or from the active provider on
     * application connect. It is paused before the handoff when it is playing.
     */
    private LocalPlayerProvider castPlayer;
    public CastManager castManager;
    public WebPlayerController playbackSession;
    private JWPlayerView playerView;
    /**
     * Cached player state. It supplies the playing or buffering check, the current playlist index
     * and, on disconnect, the position to resume at.
     */
    private PlayerStateCache playlist;
    /**
     * Set by onDeviceSelected. setOverlayVisible reads its friendly name, so a device must be
     * selected before the overlay is shown.
     */
    private CastDevice castDevice;
    private RelativeLayout castOverlay;
    private TextView castLabel;
    /**
     * Local position captured on device selection and truncated to int. It is passed to loadMedia
     * as the start position on the receiver.
     */
    private int savedPosition;

    public CastController(Context context,
                          CastManager castManager,
                          PlayerStateCache playlist,
                          JWPlayerView playerView,
                          ChannelHolder castState,
                          PosterAdapter eventTracker) {
        this.context = context;
        this.castManager = castManager;
        this.playlist = playlist;
        this.playerView = playerView;
        this.castState = castState;
        this.eventTracker = eventTracker;
        // Registration happens here, but playbackSession is still null, so the handlers that use
        // it must not fire until it is assigned.
        this.castManager.addPlayerListener(this);
        this.castManager.addErrorListener(this);
        this.castManager.addDeviceListener(this);
        this.castManager.addApplicationListener(this);
        this.castManager.addConnectionListener(this);
    }

    /**
     * Show/Hide the Cast overlay placeholders over the Player.
     *
     * @param visible boolean
     */
    private void setOverlayVisible(boolean visible) {
        if (visible) {
            // The overlay and label are built once and reused. Later calls only refresh the label
            // text and attach the overlay again.
            if (this.castOverlay == null) {
                this.castOverlay = new RelativeLayout(this.playerView.getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.MATCH_PARENT,
                      RelativeLayout.LayoutParams.MATCH_PARENT);
                this.castOverlay.setLayoutParams(params);

                this.castLabel = new TextView(this.playerView.getContext());
                this.castLabel.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                labelParams.addRule(RelativeLayout.ALIGN_TOP);
                // The top margin is one seventh of the player height; for example, a 700 px tall
                // player puts the label 100 px down. The height is read only when the overlay is
                // first built.
                labelParams.setMargins(0, this.playerView.getHeight() / 7, 0, 0);
                this.castLabel.setLayoutParams(labelParams);

                // Add the label only if the player is tall enough,
                // e.g. don't add the label over Audio Player.
                if(this.playerView.getHeight() > 100) {
                    this.castOverlay.addView(this.castLabel);
                }
            }
            // Runs on every show, so a newly selected device's name replaces the old one. The text
            // is set even when the label was never attached.
            this.castLabel.setText("Casting to: " + castDevice.getFriendlyName());
            this.playerView.addView(castOverlay);
        } else {
            this.playerView.removeView(castOverlay);
        }
    }

    @Override
    final public void onApplicationConnected(String applicationId, boolean connectedToExisting) {
        LicenseData license = this.playbackSession.license;
        if (!FeatureGate.isFeatureAvailable(Feature.CASTING, license.edition)) {
            // Casting is not covered by the license, so drop the connection
            this.castManager.disconnect();
        }
        FeatureGate.verifyFeatureEdition(this.context, Feature.CASTING, license.edition);

        // Report the cast session to the event tracker only once
        PosterAdapter eventTracker = this.eventTracker;
        if (eventTracker.firedEvents.get("sc") == null || !eventTracker.firedEvents.get("sc").booleanValue()) {
            PlayerStatus castEvent = new PlayerStatus("sc");
            castEvent.addParam("cd", "0");
            eventTracker.sender.send(castEvent);
            eventTracker.firedEvents.put("sc", Boolean.TRUE);
        }

        WebPlayerController jwPlayerSession = this.playbackSession;
        // The handoff happens only when the active provider is a local one. Otherwise the code
        // goes straight to showing the overlay.
        PlayerProvider provider = jwPlayerSession.getProvider(jwPlayerSession.providerRegistry.activeIndex);
        if (provider instanceof LocalPlayerProvider) {
            this.castPlayer = (LocalPlayerProvider) provider;
            boolean isPlaying = false;
            PlayerState state = this.playlist.state;
            // Buffering counts as playing, so a local stream that is still buffering resumes as
            // playing on the receiver.
            if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
                this.castPlayer.pause();
                isPlaying = true;
            }

            try {
                // A config with a single file is loaded with index -1. A playlist config passes
                // the current playlist index and may also hide the CC button for that item.
                if (playbackSession.config.getFile() != null) {
                    castManager.loadMedia(this.playbackSession.config, isPlaying, this.savedPosition, -1);
                } else {
                    castManager.loadMedia(this.playbackSession.config, isPlaying, this.savedPosition, this.playlist.playlistIndex);
                    this.hideNativeCaptions(this.playlist.getPlaylistItem(this.playlist.playlistIndex));
                }
                this.playbackSession.setProvider(1); // Set provider to CastActionHandler
                if (isPlaying) {
                    // Trigger play action in the new Provider
                    CastActionHandler cah = (CastActionHandler) playbackSession.getProvider(1);
                    // The handler's PlayerActions is created on first use, bound to the handler's
                    // web player and to the handler itself.
                    if (cah.mediaPlayer == null) {
                        cah.mediaPlayer = new PlayerActions(cah.webPlayer, cah);
                    }
                    cah.mediaPlayer.play();
                }
                // Casting is flagged only after the load and the provider switch succeed; both
                // exception paths return before this point.
                this.castState.setCasting(true);

            } catch (TransientNetworkDisconnectionException |
                    NoConnectionException ex) {
                // If the connection drops during the load, the Cast session is dropped and the
                // method returns without showing the overlay.
                castManager.disconnect();
                return;

            } catch (UnsupportedMediaException ex) {
                // The provider switch is never reached, so the session stays on its current
                // provider and the error is reported under the local player's id.
                playbackSession.sendError(castPlayer.playerId, "Unable to Cast: Unsupported Media.", ex);
                return;
            }
        }
        // Runs when the handoff happened or was skipped, but not when it failed.
        this.setOverlayVisible(true);
    }

    @Override
    final public void onApplicationConnectionFailed(int errorCode) {
    }

    @Override
    final public void onApplicationDisconnected(int statusCode) {
    }

    @Override
    final public void onApplicationStatusChanged(String appStatus) {
    }

    @Override
    final public void onApplicationStopFailed(int errorCode) {
    }

    @Override
    final public void onCastDeviceDetected(MediaRouter.RouteInfo routeInfo) {
    }

    @Override
    final public void onCastAvailabilityChanged(boolean castPresent) {
    }

    private final PosterAdapter eventTracker;

    @Override
    final public void onDeviceSelected(CastDevice device) {
        this.castDevice = device;
        // Falls back to slot 0 only when no local provider has been recorded yet, so a later
        // selection reuses the one found earlier.
        if (this.castPlayer == null) {
            this.castPlayer = (LocalPlayerProvider) this.playbackSession
                    .getProvider(0);
        }
        // This value becomes the start position of the load in onApplicationConnected, so
        // selection must come before application connect.
        this.savedPosition = (int) castPlayer.getPosition();
        PlayerProvider provider =
                this.playbackSession.getProvider(1);
        // After this, provider 1 carries the local player's id, which onMediaLoadResult and the
        // status handler put into the scripts they run.
        if (provider.playerId == null ||
                !provider.playerId.equals(this.castPlayer.playerId)) {
            provider.playerId = this.castPlayer.playerId;
        }
    }

    private final ChannelHolder castState;

    /**
     * When disconnecting from Cast completely, hands playback back to the
     * local player at the last known position.
     */
    @Override
    final public void onDisconnected() {
        // Slot 0 is the local provider, so a disconnect that arrives while playback is already
        // local does nothing.
        if (this.playbackSession.providerRegistry.activeIndex != 0) {
            this.setOverlayVisible(false);

            // The resume point comes from the cached playlist state, not from the receiver.
            long timestamp = this.playlist.currentPosition;
            // Switching to slot 0 and running setup again with the same config restarts local
            // playback. The provider is then fetched again instead of reusing the castPlayer
            // field.
            this.playbackSession.setProvider(0);
            playbackSession.setup(playbackSession.config);
            LocalPlayerProvider castPlayer =
                  (LocalPlayerProvider) this.playbackSession.getProvider(0);
            // If the local engine exists, the seek happens at once; otherwise a PendingSeek for
            // the same timestamp runs on a new thread.
            if (castPlayer.engine != null) {
                castPlayer.engine.seekTo(timestamp);
            } else {
                (new Thread(new LocalPlayerProvider.PendingSeek(castPlayer, timestamp))).start();
            }
            this.castState.setCasting(false);
        }
    }

    @Override
    final public void onConnected() {
    }

    @Override
    final public void onConnectivityRecovered() {
    }

    @Override
    final public void onConnectionFailed() {
    }

    @Override
    final public void onConnectionSuspended(int cause) {
    }

    @Override
    final public void onFailed(int resourceId, int statusCode) {
    }

    /**
     * When media is loaded on Chromecast
     *
     * @param statusCode
     */
    @Override
    final public void onMediaLoadResult(int statusCode) {
        // SUCCESS goes on to notify the web player and REPLACED returns without an error. FAILED
        // logs, then falls through, so it reports an error like any other code.
        switch (statusCode) {
            case CastStatusCodes.SUCCESS:
                break;

            case CastStatusCodes.REPLACED:
                return;

            case CastStatusCodes.FAILED:
                Log.e(CastController.class.getSimpleName(), "RemoteMediaPlayer LoadResult: FAILED");
                // fall through
            default:
                // The message starts with the raw status code and is reported under provider 1's
                // player id.
                this.playbackSession.sendError(
                        this.playbackSession.getProvider(1).playerId,
                        statusCode + " Loading failed. Please try again.", null);
                return;
        }

        // Tell the web player that the item has loaded on Cast, with its position and duration
        CastActionHandler castActionHandler =
                (CastActionHandler) this.playbackSession.getProvider(1);
        // Skipped while provider 1 has no player id; onDeviceSelected is what assigns it.
        if (castActionHandler.playerId != null) {
            RemoteMediaPlayer remoteMediaPlayer = castActionHandler.castManager.videoCastManager.getRemoteMediaPlayer();
            // Craft the itemLoaded js event
            final String js = new StringBuilder()
                    .append("triggerEvent('itemLoaded', '")
                    .append(castActionHandler.playerId)
                    .append("', ")
                    .append(remoteMediaPlayer.getApproximateStreamPosition() / 1000)
                    .append(", ")
                    .append(remoteMediaPlayer.getStreamDuration() / 1000)
                    .append(");")
                    .toString();
            castActionHandler.webPlayer.evaluateScript(js);
        }
    }

    @Override
    final public void onRemoteMediaPlayerMetadataUpdated() {
    }

    /**
     * Listener for Chromecast media status updates.
     */
    @Override
    final public void onRemoteMediaPlayerStatusUpdated() {
        MediaStatus status = this.castManager.videoCastManager.getMediaStatus();
        // Only the idle state with the reason finished counts as completion; idle for any other
        // reason sends nothing.
        if (status.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                status.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
            CastActionHandler castActionHandler = (CastActionHandler) this.playbackSession.getProvider(1);
            // Tell the web player that the item has completed
            castActionHandler.webPlayer.evaluateScript("triggerEvent('stateChange', '" +
                    castActionHandler.playerId + "', 'states.COMPLETE');");
        }
    }

    @Override
    final public void onVolumeChanged(double volumeLevel, boolean isMuted) {
    }

    @Override
    final public void onPlaylistItem(int index, PlaylistItem item) {
        // updateCastState runs for every item, but the captions check applies only while slot 1,
        // the Cast handler, is active.
        this.playbackSession.updateCastState();
        if (this.playbackSession.providerRegistry.activeIndex == 1) {
            hideNativeCaptions(item);
        }
    }

    /**
     * Hides the web player's CC button when the item has no WebVTT track that can be cast.
     */
    private void hideNativeCaptions(PlaylistItem playlistItem) {
        // A null item is ignored and the button is left as it is.
        if (playlistItem == null) {
            return;
        }

        boolean videoHasVttTrack = false;
        List<Caption> tracks = playlistItem.getTracks();
        if (tracks != null) {
            // Stops at the first WebVTT track, because one castable track is enough to keep the
            // button.
            for (Caption track : tracks) {
                if (CastMediaUtils.isVttFile(track.getFile())) {
                    videoHasVttTrack = true;
                    break;
                }
            }
        }

        if (!videoHasVttTrack) {
            // The button is hidden by running a DOM query in the web player, which expects the
            // control bar and its CC icon to exist.
            playbackSession.evaluateScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = 'none';");
        }
    }
}
