/*
 * One scheduled ad break: an offset string, the Ad to play and its AdType, which defaults to
 * LINEAR. parseJson accepts the ad either nested under "ad" or as source and tag fields on the
 * break itself. cloneList deep-copies a schedule through the copy constructor, which copies the Ad
 * as well.
 */
package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBreak implements JsonSerializable {
	private static final AdType DEFAULT_TYPE = AdType.LINEAR;

	private String offset;
	private Ad ad;
	private AdType adType;

	public AdBreak() {
		this(null, null, DEFAULT_TYPE);
	}

	public AdBreak(String offset, Ad ad) {
		this(offset, ad, DEFAULT_TYPE);
	}

	public AdBreak(String offset, Ad ad, AdType adType) {
		this.offset = offset;
		this.ad = ad;
		this.adType = adType;
	}

	public AdBreak(AdBreak adBreak) {
		this(adBreak.offset, new Ad(adBreak.ad), adBreak.adType);
	}

	/**
	 * A null list returns null, not an empty list.
	 */
	public static List<AdBreak> cloneList(List<AdBreak> adBreaks) {
		if (adBreaks == null) {
			return null;
		}
		
		List<AdBreak> cloned = new ArrayList<AdBreak>();
		
		for (AdBreak adBreak : adBreaks) {
			cloned.add(new AdBreak(adBreak));
		}
		
		return cloned;
	}

	public static AdBreak parseJson(String json) throws JSONException {
		return parseJson(new JSONObject(json));
	}

	public static AdBreak parseJson(JSONObject json) throws JSONException {
		String offset = json.getString("offset");
		String typeString = json.optString("type", null);
		// The type string is upper-cased, so "nonlinear" becomes NONLINEAR; an unknown value
		// throws IllegalArgumentException, which this method does not catch.
		AdType type = typeString != null ? AdType.valueOf(typeString.toUpperCase(Locale.US)) : DEFAULT_TYPE;
		Ad ad = null;

		if (json.has("ad")) {
			ad = Ad.parseJson(json.getJSONObject("ad"));
		} else {
			// Ad.parseJson returns null on bad input, so the break can be built with a null ad.
			ad = Ad.parseJson(json);
		}

		return new AdBreak(offset, ad, type);
	}

	/**
	 * @return VAST or Google IMA Ad Tag object
	 */
	@Nullable
	public Ad getAd() {
		return ad;
	}

	@NonNull
	public AdType getAdType() {
		// A null type set through setAdType reads back as LINEAR.
		return adType != null ? adType : DEFAULT_TYPE;
	}

	/**
	 * @return Offset value of the Ad Break
	 */
	@Nullable
	public String getOffset() {
		return offset;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("offset", offset);
			// With a null ad, JSONObject.put removes the key, so no ad field appears in the
			// output.
			json.put("ad", ad != null ? ad.toJson() : null);
			// Requires adType to be non-null, because the getAdType default is not applied
			// here.
			json.put("type", adType.toString().toLowerCase(Locale.US));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
