package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings shared by schedule-based and tag-based advertising. The IMA client refuses the ad
 * message, cue text and skip fields by throwing AdvertisingException.
 */
public abstract class AdvertisingBase implements JsonSerializable {
	// Ad Message and Cue Text are not supported for Google IMA Ads
	private String adMessage;

	// Skip Offset, Skip Text, and Skip Message are not supported for Google IMA Ads
	private int skipOffset = -1;
	private String cueText;
	private String skipText;
	private String skipMessage;

	private AdSource client;

    private ImaSdkSettings imaSdkSettings;

	public AdvertisingBase(AdSource client) {
		this.client = client;
		// Each new instance starts with its own ImaSdkSettings.
		imaSdkSettings = com.google.ads.interactivemedia.v3.api.ImaSdkFactory.getInstance().createImaSdkSettings();
	}

	public AdvertisingBase(AdvertisingBase other) {
		this.adMessage = other.adMessage;
		this.skipOffset = other.skipOffset;
		this.cueText = other.cueText;
		this.skipText = other.skipText;
		this.skipMessage = other.skipMessage;
		this.client = other.client;
        // The reference is shared, so changes through one copy's settings show in the other.
        this.imaSdkSettings = other.imaSdkSettings;
	}

	/**
	 * Returns null when the string is not valid JSON or the object yields no advertising.
	 */
	public static AdvertisingBase parseJson(String json) {
		try {
			JSONObject jsonAd = new JSONObject(json);
			return parseJson(jsonAd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static AdvertisingBase parseJson(JSONObject json) {
		String tag = json.optString("tag", null);
		String adMessage = json.optString("admessage", null);

		// An absent value or -1 becomes null, so setSkipOffset is skipped. For example,
		// "skipoffset": 5 leads to setSkipOffset(5).
		Integer skipOffset = json.optInt("skipoffset", -1);
		skipOffset = skipOffset.intValue() == -1 ? null : skipOffset;

		String cueText = json.optString("cuetext", null);
		String skipText = json.optString("skiptext", null);
		String skipMessage = json.optString("skipmessage", null);

		String clientName = json.optString("client", null);
		AdSource clientType = null;

		if (clientName != null) {
			String source = clientName.toUpperCase(Locale.US);
			// The client name is case-insensitive, and "googima" means IMA. An unknown name throws
			// IllegalArgumentException, which is not caught here.
			clientType = AdSource.valueOf(source.equals("GOOGIMA") ? "IMA" : source);
		}

		List<AdBreak> schedule = null;

		try {
			if (json.has("schedule")) {
				// A string "schedule" is a VMAP tag and replaces "tag". An array gives breaks in
				// order, and an object gives one break per key in iteration order. A JSON error
				// stops reading but keeps the breaks already parsed.
				if (!(json.get("schedule") instanceof String)) {
					schedule = new ArrayList<AdBreak>();
					JSONArray scheduleArray = json.optJSONArray("schedule");
					JSONObject scheduleDict = json.optJSONObject("schedule");
					if (scheduleArray != null) {
						for (int i = 0; i < scheduleArray.length(); i++) {
							schedule.add(AdBreak.parseJson(scheduleArray.getJSONObject(i)));
						}
					} else if (scheduleDict != null) {
						for (Iterator<?> keyIterator = scheduleDict.keys(); keyIterator.hasNext(); ) {
							String key = (String) keyIterator.next();
							schedule.add(AdBreak.parseJson(scheduleDict.getJSONObject(key)));
						}
					}
				} else {
					tag = json.getString("schedule");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// When there is no "client", the first break's ad source decides the client.
		if (clientType == null &&
				schedule != null &&
				schedule.size() > 0 &&
				schedule.get(0).getAd() != null &&
				schedule.get(0).getAd().getSource() != null) {
			clientType = schedule.get(0).getAd().getSource();
		}

		if (clientType != null) {
			AdvertisingBase adv = null;

			// A tag takes precedence over a schedule.
			if (tag != null) {
				adv = new VMAPAdvertising(clientType, tag);
			} else if (schedule != null) {
				adv = new Advertising(clientType, schedule);
			} else {
				// Can't build an advertising object when there is no schedule or VMAP tag
				return null;
			}

			// The setters run after construction so they check the final client. For IMA the first
			// field that is set throws, the fields after it are skipped, and adv is still
			// returned.
			try {
				if (adMessage != null) {
					adv.setAdMessage(adMessage);
				}

				if (cueText != null) {
					adv.setCueText(cueText);
				}

				if (skipMessage != null) {
					adv.setSkipMessage(skipMessage);
				}

				if (skipText != null) {
					adv.setSkipText(skipText);
				}

				if (skipOffset != null) {
					adv.setSkipOffset(skipOffset);
				}

			} catch (AdvertisingException e) {
				e.printStackTrace();
			}

			return adv;
		}

		return null;
	}

	/**
	 * Abstract method definition for copying and returning a new Advertising object with the same values
	 */
	public abstract AdvertisingBase copy();

	/**
	 * @return Custom message shown for the duration of an ad break
	 */
	public String getAdMessage() {
		return adMessage;
	}

	/**
	 * @return Ad Source: either VAST or IMA
	 */
	public AdSource getClient() {
		return client;
	}

	/**
	 * @return Text to display while the ad is playing
	 */
	public String getCueText() {
		return cueText;
	}

    /**
     * Gets the GoogleIMA SDK settings.
     *
     * @return The ima sdk settings.
     */
    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    /**
	 * @return Description of the remaining time until the user is allowed to cancel an ad
	 */
	public String getSkipMessage() {
		return skipMessage;
	}

	/**
	 * @return Time before which the ad cannot be closed.
	 */
	public int getSkipOffset() {
		return skipOffset;
	}

	/**
	 * @return Text for the ad's close button
	 */
	public String getSkipText() {
		return skipText;
	}

	/**
	 * Sets a custom message for the duration of an ad break
	 * @param adMessage Custom message explaining the duration of an ad break
	 * @throws AdvertisingException when using GoogleIMA ads, since setting the ad message is not supported
	 */
	public void setAdMessage(String adMessage) throws AdvertisingException {
		if (client == AdSource.IMA) {
			throw new AdvertisingException("Setting the Ad Message is not supported for Google IMA Ads!");
		}

		this.adMessage = adMessage;
	}

	/**
	 * Set the Ad client, either VAST or Google IMA
	 * @param client Ad client, either VAST or Google IMA
	 */
	public void setClient(AdSource client) {
		// Fields already set are not re-checked, so values set under VAST remain after switching
		// to IMA.
		this.client = client;
	}

	/**
	 * Set text to display while the ad is playing
	 * @param cueText Text to display while the ad is playing
	 * @throws AdvertisingException when using GoogleIMA ads, since setting the cue text is not supported
	 */
	public void setCueText(String cueText) throws AdvertisingException
	{
		if (client == AdSource.IMA) {
			throw new AdvertisingException("Setting the Cue Text is not supported for Google IMA Ads!");
		}

		this.cueText = cueText;
	}

    /**
     * Sets the GoogleIMA SDK settings.
     *
     * @param imaSdkSettings The ImaSdkSettings object
     */
    public void setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
        this.imaSdkSettings = imaSdkSettings;
    }

    /**
	 * Sets a custom message for the time remaining until the user is allowed to cancel an ad
	 * @param skipMessage Custom message for the time remaining until the user is allowed to cancel an ad
	 * @throws AdvertisingException when using GoogleIMA ads, since setting the skip message is not supported
	 */
	public void setSkipMessage(String skipMessage) throws AdvertisingException {
		if (client == AdSource.IMA) {
			throw new AdvertisingException("Setting the Skip Message is not supported for Google IMA Ads!");
		}

		this.skipMessage = skipMessage;
	}

	/**
	 * Sets the time before which the ad can be cancelled
	 * @param skipOffset Time before which the ad can be cancelled
	 * @throws AdvertisingException when using GoogleIMA ads, since setting the skip offset is not supported
	 */
	public void setSkipOffset(int skipOffset) throws AdvertisingException {
		if (client == AdSource.IMA) {
			throw new AdvertisingException("Setting the Skip Offset is not supported for Google IMA Ads!");
		}

		this.skipOffset = skipOffset;
	}

	/**
	 * Sets custom text for the ad close button
	 * @param skipText Custom text for the ad close button
	 * @throws AdvertisingException when using GoogleIMA ads, since setting the skip text is not supported
	 */
	public void setSkipText(String skipText) throws AdvertisingException {
		if (client == AdSource.IMA) {
			throw new AdvertisingException("Setting the Skip Text is not supported for Google IMA Ads!");
		}

		this.skipText = skipText;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			// client must be non-null. putOpt skips null strings, so unset text fields are left
			// out.
			json.putOpt("client", client.toString().toLowerCase(Locale.US));
			json.putOpt("admessage", adMessage);
			if (skipOffset != -1) json.putOpt("skipoffset", skipOffset);
			json.putOpt("cuetext", cueText);
			json.putOpt("skiptext", skipText);
			json.putOpt("skipmessage", skipMessage);

		} catch (JSONException e) {
			e.printStackTrace();
			// Callers such as Advertising.toJson check for this null.
			return null;
		}

		return json;
	}
}
