/*
 * Turns media-player format and dropped-frame callbacks into cumulative metadata snapshots and
 * pushes each one to the web page by running a JavaScript triggerEvent call through the host. The
 * last built snapshot is kept in a field, so each new callback starts from a copy of it;
 * currentBuilder and publish read and write that field as a pair. ID3 frames skip this state and
 * go to the event bus as a fresh Metadata object. The bandwidth, duration, range and reset
 * callbacks do nothing.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.longtailvideo.jwplayer.playback.MediaPlayer;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.media.meta.Metadata;

import java.util.List;

/**
 * Reports ExoPlayer metadata (statistics and ID3 tags) to the player.
 */

public final class MetadataReporter implements MediaPlayer.FormatListener, MediaPlayer.BufferListener {
    /**
     * Most recent published snapshot, null until the first publish; seeding each builder from it
     * keeps the audio fields when video changes, and the video fields when audio changes.
     */
    private Metadata         metadata;
    private WebPlayerController host;
    private EventBus sink;
    private String playerId;

    public MetadataReporter(WebPlayerController host, EventBus sink, String playerId) {
        this.host = host;
        this.sink = sink;
        this.playerId = playerId;
    }

    @Override
    public final void onBandwidthSample(int bandwidth) {

    }

    @Override
    public final void onVideoFormatChanged(Format format, int mediaTimeMs) {
        publish(currentBuilder().videoBitrate(format.bitrate).frameRate(format.frameRate).height(format.height).width(format.width).videoId(format.id).videoMimeType(format.mimeType));
    }

    @Override
    public final void onDurationChanged(long durationMs) {

    }

    @Override
    public final void onAvailableRangeChanged(TimeRange bufferedRange) {

    }

    @Override
    public final void onDroppedFrames(int droppedFrames) {
        Metadata.Builder data = currentBuilder();
        // -1 means no count has been stored yet; otherwise counts accumulate, e.g. a stored 3 plus
        // a report of 2 publishes 5.
        if (this.metadata != null && this.metadata.getDroppedFrames() != -1) {
            data.droppedFrames(this.metadata.getDroppedFrames() + droppedFrames);
        } else { // First report
            data.droppedFrames(droppedFrames);
        }
        publish(data);
    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onAudioFormatChanged(Format format) {
        publish(currentBuilder().audioChannels(format.audioChannels).audioSamplingRate(format.audioSamplingRate).audioBitrate(format.bitrate).language(format.language).audioMimeType(format.mimeType));
    }

    @Override
    public final void onId3Metadata(List<Id3Frame> id3Frames) {
        // Built from an empty builder and never stored in the metadata field, so ID3 frames
        // neither carry earlier fields nor show up in later JavaScript payloads.
        Metadata.Builder data = new Metadata.Builder().id3Metadata(id3Frames);
        this.sink.onMetadata(data.build());
    }


    private Metadata.Builder currentBuilder() {
        return metadata == null ? new Metadata.Builder() : new Metadata.Builder(metadata);
    }

    private void publish(Metadata.Builder data) {
        metadata = data.build();
        // The snapshot is stored before the script runs so the next callback builds on it; its
        // string form is spliced in unquoted as the third argument of triggerEvent.
        host.runJavascript("triggerEvent('metadata','"+playerId+"', "+metadata.toString()+");");
    }
}
