/*
 * One ad request: an AdSource and one or more tag strings. parseJson reads either a tag array or a
 * single tag string, and toJson writes them back the same way. A one-element array therefore comes
 * back as a plain string.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements JsonSerializable {
	private AdSource source;
	private List<String> tags;

	/**
	 * Copies the tags into a new list, so changing one ad's tags does not affect the other.
	 */
	public Ad(Ad ad) {
		this.source = ad.source;
		this.tags = new ArrayList<String>(ad.tags.size());

		for (String tag : ad.tags) {
			tags.add(tag);
		}
	}

	public Ad(AdSource source, String... tag) {
		this.source = source;
		List<String> tagList = new ArrayList<String>();
		Collections.addAll(tagList, tag);
		this.tags = tagList;
	}

	/**
	 * Leaves source and tags null until the setters run.
	 */
	public Ad() { }

	public static Ad parseJson(String json) throws JSONException {
		return parseJson(new JSONObject(json));
	}

	public static Ad parseJson(JSONObject json) {
		try {
			String source = json.getString("source").toUpperCase(Locale.US);
			// The source is matched without regard to case, and "googima" maps to IMA; an unknown
			// name throws IllegalArgumentException, which is caught below, so the method returns
			// null.
			final AdSource adSource = AdSource.valueOf(source.equals("GOOGIMA") ? "IMA" : source);
			JSONArray tagArray = json.optJSONArray("tag");

			if (tagArray != null) {
				List<String> tags = new ArrayList<String>();
				for (int i = 0; i < tagArray.length(); i++) {
					tags.add(tagArray.getString(i));
				}
				return new Ad(adSource, tags.toArray(new String[tags.size()]));
			} else {
				// Without a tag array the tag must be a string; if it is absent, getString throws
				// and the result is null.
				String tag = json.getString("tag");
				return new Ad(adSource, tag);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return null;
	}

	public AdSource getSource() {
		return source;
	}

	public List<String> getTag() {
		return tags;
	}

	public void setSource(AdSource source) {
		this.source = source;
	}

	public void setTag(String... tag) {
		List<String> tagList = new ArrayList<String>();
		Collections.addAll(tagList, tag);
		this.tags = tagList;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("source", source.toString().toLowerCase(Locale.US));

			if (tags.size() > 1) {
				JSONArray tagArray = new JSONArray();

				for (String tag : tags) {
					tagArray.put(tag);
				}

				json.put("tag", tagArray);
			} else {
				json.put("tag", tags.get(0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
