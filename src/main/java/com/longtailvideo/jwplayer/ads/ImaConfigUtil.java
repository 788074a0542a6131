/*
 * Decides whether a configuration needs IMA. It returns true when the global advertising client is
 * IMA; otherwise it checks each playlist item's ad schedule, skipping null or empty ones.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaConfigUtil {
    public static boolean hasImaAds(PlayerConfig configuration) {
        final List<PlaylistItem> playlist = configuration.getPlaylist();
        final AdvertisingBase advertisingConfig = configuration.getAdvertising();

        if (advertisingConfig != null && advertisingConfig.getClient() == AdSource.IMA) {
            return true;
        }

        if (playlist != null) {
            for (PlaylistItem playlistItem : playlist) {
                if (playlistItem.getAdSchedule() == null || playlistItem.getAdSchedule().isEmpty()) {
                    continue;
                }

                // Only the first schedule entry, cast to AdBreak, is examined; an IMA break at a
                // later index does not count.
                if (((AdBreak) playlistItem.getAdSchedule().get(0)).getAd().getSource() == AdSource.IMA) {
                    return true;
                }
            }
        }

        return false;
    }
}
