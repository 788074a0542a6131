/*
 * Builds QualityLevel instances with the unused position fields set to NO_VALUE, so callers choose
 * only the variant they need.
 */
package com.longtailvideo.jwplayer.media.adaptive;

public class QualityLevelFactory {

	/**
	 * Labels the level "Auto" and leaves every number at NO_VALUE, which isAuto treats as auto.
	 */
	public static QualityLevel constructAutoQualityLevel() {
		return new QualityLevel(QualityLevel.NO_VALUE, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE, QualityLevel.AUTO_LABEL, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE);
	}

	public static QualityLevel constructSimpleQualityLevel(int width, int height, int bitrate) {
		return constructSimpleQualityLevelLabel(width, height, bitrate, null);
	}

	public static QualityLevel constructSimpleQualityLevelLabel(int width, int height, int bitrate, String label) {
		return new QualityLevel(width, height, bitrate, label, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE);
	}

	public static QualityLevel constructHlsQualityLevel(int width, int height, int bitrate, int playlistPosition) {
		return constructHlsQualityLevelLabel(width, height, bitrate, playlistPosition, null);
	}

	/**
	 * A playlistPosition of 0 or more with trackIndex at NO_VALUE makes isAuto false, so such
	 * levels sort by bitrate.
	 */
	public static QualityLevel constructHlsQualityLevelLabel(int width, int height, int bitrate, int playlistPosition, String label) {
		return new QualityLevel(width, height, bitrate, label, playlistPosition, QualityLevel.NO_VALUE);
	}
}
