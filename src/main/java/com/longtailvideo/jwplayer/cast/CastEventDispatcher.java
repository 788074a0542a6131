/*
 * Fans out Cast companion library callbacks to five sets of CastEvents listeners, grouped into
 * device, application, connection, player and error events. Each forwarding method walks its set
 * and calls the matching listener method, often with fewer arguments than it received. Callbacks
 * with empty bodies reach no listener. The sets are CopyOnWriteArraySets, so a listener added
 * twice is called once and listeners run in the order they were added. Because each loop iterates
 * over a snapshot, a listener may also add or remove listeners during dispatch without breaking
 * the loop.
 */
package com.longtailvideo.jwplayer.cast;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

final public class CastEventDispatcher implements VideoCastConsumer {
    /**
     * The sets are public and mutable. The dispatcher has no add or remove methods, so listeners
     * are put into these sets from outside.
     */
    public Set<CastEvents.DeviceListener> deviceListeners = new CopyOnWriteArraySet<>();
    public Set<CastEvents.ApplicationListener> applicationListeners = new CopyOnWriteArraySet<>();
    public Set<CastEvents.ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    public Set<CastEvents.PlayerListener> playerListeners = new CopyOnWriteArraySet<>();
    public Set<CastEvents.ErrorListener> errorListeners = new CopyOnWriteArraySet<>();

    /**
     * The ApplicationMetadata is dropped; the status string and the launch flag are passed through
     * in that order.
     */
    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, boolean wasLaunched) {
        for (CastEvents.ApplicationListener obj : applicationListeners) {
            obj.onApplicationConnected(applicationStatus, wasLaunched);
        }
    }

    @Override
    public void onApplicationConnectionFailed(int errorCode) {
        // Error codes pass through unchanged, here and in the disconnect and stop-failure
        // callbacks below.
        for (CastEvents.ApplicationListener obj : applicationListeners) {
            obj.onApplicationConnectionFailed(errorCode);
        }
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        for (CastEvents.ApplicationListener obj : applicationListeners) {
            obj.onApplicationDisconnected(errorCode);
        }
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
        for (CastEvents.ApplicationListener obj : applicationListeners) {
            obj.onApplicationStopFailed(errorCode);
        }
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
        // Device availability and detection go only to the device listeners.
        for (CastEvents.DeviceListener obj : deviceListeners) {
            obj.onCastAvailabilityChanged(castPresent);
        }
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo newDevice) {
        for (CastEvents.DeviceListener obj : deviceListeners) {
            obj.onCastDeviceDetected(newDevice);
        }
    }

    @Override
    public void onConnected() {
        for (CastEvents.ConnectionListener obj : connectionListeners) {
            obj.onConnected();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The ConnectionResult is not passed on; listeners learn only that the connection failed.
        for (CastEvents.ConnectionListener obj : connectionListeners) {
            obj.onConnectionFailed();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        for (CastEvents.ConnectionListener obj : connectionListeners) {
            // The suspension cause is forwarded as the raw int.
            obj.onConnectionSuspended(cause);
        }

    }

    @Override
    public void onConnectivityRecovered() {
        for (CastEvents.ConnectionListener obj : connectionListeners) {
            obj.onConnectivityRecovered();
        }
    }

    @Override
    public void onDataMessageReceived(String message) {
    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {
    }

    @Override
    public void onDisconnectionReason(int reason) {
    }

    @Override
    public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info) {
        // Only the CastDevice is forwarded; the route info is dropped.
        for (CastEvents.DeviceListener obj : deviceListeners) {
            obj.onDeviceSelected(device);
        }
    }

    @Override
    public void onDisconnected() {
        // Connection listeners receive the full disconnect, which the controller uses to hand
        // playback back to the local player.
        for (CastEvents.ConnectionListener obj : connectionListeners) {
            obj.onDisconnected();
        }
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        // Error listeners get both the resource id and the status code unchanged.
        for (CastEvents.ErrorListener obj : errorListeners) {
            obj.onFailed(resourceId, statusCode);
        }
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
        // The status code reaches every player listener unchanged. Interpreting it, such as
        // treating REPLACED as harmless, is left to each listener.
        for (CastEvents.PlayerListener obj : playerListeners) {
            obj.onMediaLoadResult(statusCode);
        }
    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {
    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
    }

    @Override
    public void onNamespaceRemoved() {
    }

    @Override
    public void onReconnectionStatusChanged(int status) {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        for (CastEvents.PlayerListener obj : playerListeners) {
            obj.onRemoteMediaPlayerMetadataUpdated();
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        for (CastEvents.PlayerListener obj : playerListeners) {
            obj.onRemoteMediaPlayerStatusUpdated();
        }
    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {
        for (CastEvents.PlayerListener obj : playerListeners) {
        }
    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {
        for (CastEvents.PlayerListener obj : playerListeners) {
        }
    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle style) {
        for (CastEvents.PlayerListener obj : playerListeners) {
        }
    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {
    }

    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {
    }

    @Override
    public void onVolumeChanged(double volumeLevel, boolean isMuted) {
        // Volume level and mute flag are forwarded as received.
        for (CastEvents.PlayerListener obj : this.playerListeners) {
            obj.onVolumeChanged(volumeLevel, isMuted);
        }
    }
}
