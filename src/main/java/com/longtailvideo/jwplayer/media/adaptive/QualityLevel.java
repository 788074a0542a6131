/*
 * Describes one selectable video quality: size, bitrate, label and position in an HLS playlist or
 * track list, with NO_VALUE marking unknown numbers. Levels are read from and written to JSON
 * objects. They sort with auto levels last and the rest by bitrate. For display they fall back
 * from the label to a height or bitrate string, and QualityLevelFactory supplies the usual
 * constructors.
 */
package com.longtailvideo.jwplayer.media.adaptive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityLevel implements JsonSerializable, Comparable<QualityLevel> {
	public static final int NO_VALUE = -1;
	public static final String AUTO_LABEL = "Auto";

    private int playlistPosition = NO_VALUE;
    private int trackIndex = NO_VALUE;
    private int bitrate = NO_VALUE;
    private int height = NO_VALUE;
    private int width = NO_VALUE;
    private String label;

	public QualityLevel(int width, int height, int bitrate, String label, int playlistPosition, int trackIndex) {
		this.bitrate = bitrate;
		this.height = height;
		this.label = label;
		this.playlistPosition = playlistPosition;
		this.trackIndex = trackIndex;
		this.width = width;
	}

	private boolean isAuto() {
		// Groups as (playlistPosition < 0 and trackIndex == NO_VALUE) or (trackIndex == 0 and
		// playlistPosition == NO_VALUE); a level from constructSimpleQualityLevel has both at
		// NO_VALUE and so counts as auto.
		return playlistPosition < 0 && trackIndex == NO_VALUE || trackIndex == 0 && playlistPosition == NO_VALUE;
	}

	@Override
	public int compareTo(@NonNull QualityLevel another) {
		// Auto levels sort after every other level and tie with each other.
		if (this.isAuto()) {
			return another.isAuto() ? 0 : 1;
		} else if (another.isAuto()) {
			return -1;
		}

		// Non-auto levels sort by ascending bitrate, for example 800000 before 1200000.
		return ((Integer) bitrate).compareTo(another.getBitrate());
	}

	public static QualityLevel fromJson(JSONObject json) {
		try {
			String label = json.getString("label");
			int bitrate = json.has("bitrate") ? json.getInt("bitrate") : NO_VALUE;
			int width = json.has("width") ? json.getInt("width") : NO_VALUE;
			int height = json.has("height") ? json.getInt("height") : NO_VALUE;

			// The label "Auto" yields a fresh auto level and discards any size or bitrate in the
			// object; a missing label throws, and the method returns null.
			if (label.equals(AUTO_LABEL)) {
				return QualityLevelFactory.constructAutoQualityLevel();
			} else {
				return QualityLevelFactory.constructSimpleQualityLevelLabel(width, height, bitrate, label);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<QualityLevel> parseJson(JSONObject json) {
		List<QualityLevel> qualityLevels = new ArrayList<QualityLevel>();
		JSONArray array = json.optJSONArray("levels");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					qualityLevels.add(QualityLevel.fromJson(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
					// One element that is not an object makes the whole result null, while a
					// missing levels array yields an empty list.
					return null;
				}
			}
		}

		return qualityLevels;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getHeight() {
		return height;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	public int getPlaylistPosition() {
		return playlistPosition;
	}

	public int getTrackIndex() {
		return trackIndex;
	}

	public int getWidth() {
		return width;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			// The display string is written as the label, so an unlabeled level of height 720 is
			// saved with label "720p" and reads back with that label.
			json.putOpt("label", this.toString());
			json.putOpt("bitrate", bitrate);
			json.putOpt("height", height);
			json.putOpt("width", width);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public String toString() {
		if (this.label == null && isAuto()) {
			return AUTO_LABEL;
		}

		if (this.label != null) {
			return this.label;
		}

		if (height > 0) {
			return new StringBuilder().append(height).append("p").toString();
		} else {
			// Integer division truncates: bitrate 1500000 gives "1500 kbps", and a NO_VALUE
			// bitrate gives "0 kbps".
			return bitrate / 1000 + " kbps";
		}
	}
}
