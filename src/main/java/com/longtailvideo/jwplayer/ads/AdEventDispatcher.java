/*
 * Turns IMA ad callbacks into JavaScript event calls on the web player. Each event starts from a
 * base JSON object holding the client and tag. Caller-supplied fields are merged in, then ad
 * metadata and the current ad progress read from the ImaAdPlayer are added. The result is sent as
 * a playerInstance.trigger script. The constructor registers the dispatcher as the ad player's
 * owner, tying one dispatcher to one ImaAdPlayer.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.WebPlayerController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventDispatcher {
    public final WebPlayerController webPlayer;
    private String adTag;
    private final ImaAdPlayer adProgressProvider;

    public AdEventDispatcher(String adTag, WebPlayerController webPlayer, ImaAdPlayer adProgressProvider) {
        this.adTag = adTag;
        this.webPlayer = webPlayer;
        this.adProgressProvider = adProgressProvider;
        // Links the ad player back to this dispatcher; constructing another dispatcher on the same
        // player overwrites the link.
        adProgressProvider.adPlayerOwner = this;
    }

    // Builds a map holding the two given key/value pairs
    public static Map<String, String> mapOf(String firstKey, String firstValue, String secondKey, String secondValue) {
        // If firstKey equals secondKey, secondValue replaces firstValue and the map holds one
        // entry.
        Map<String, String> map = new HashMap<String, String>();
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return map;
    }

    /**
     * Shared base for every ad event here and for the adRequest and error payloads built in
     * ImaController.
     */
    public final JSONObject buildBaseParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("client", "googima");
        params.put("tag", adTag);
        return params;
    }

    public final void sendAdEvent(String eventName, Ad ad, Map<String, String> extraFields) {
        // Progress is read before the payload is built, so position and duration reflect the
        // moment the event is sent.
        VideoProgressUpdate progress = adProgressProvider.getAdProgress();
        try {
            JSONObject data = buildBaseParams();

            // A null map means no extra fields. Extra fields are put before the fixed ad fields,
            // so an extra key such as "adposition" would be overwritten.
            if (extraFields != null) {
                for (Map.Entry<String, String> entry : extraFields.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }

            // Removes everything from the first slash on, so a content type of "video/mp4" is
            // reported as "video".
            data.put("creativetype", ad.getContentType().replaceAll("/.*", ""));
            data.put("linear", ad.isLinear() ? "linear" : "non-linear");
            data.put("adtitle", ad.getTitle());
            String pos;
            // Pod index -1 maps to "post" and 0 to "pre"; any other index, for example 2, maps to
            // "mid".
            switch (ad.getAdPodInfo().getPodIndex()) {
                case -1:
                    pos = "post";
                    break;
                case 0:
                    pos = "pre";
                    break;
                default:
                    pos = "mid";
                    break;
            }
            data.put("adposition", pos);
            data.put("position", progress.getCurrentTime());
            data.put("duration", progress.getDuration());
            data.put("sequence", ad.getAdPodInfo().getAdPosition());
            data.put("podCount", ad.getAdPodInfo().getTotalAds());
            data.put("adsystem", "JW Player");

            // eventName is inserted unquoted, so it must be a JavaScript expression such as
            // jwplayer.events.JWPLAYER_AD_PLAY rather than a string literal.
            webPlayer.evaluateScript("playerInstance.trigger(" + eventName + ", " + data.toString() + ");");
        } catch (JSONException e) {
            // A JSON failure only prints the trace; no event reaches the page.
            e.printStackTrace();
        }
    }

    /**
     * Reports an IDLE to PLAYING transition; ImaController uses it both when an ad starts and when
     * it resumes.
     */
    public final void sendPlayEvent(Ad ad) {
        sendAdEvent("jwplayer.events.JWPLAYER_AD_PLAY", ad, mapOf("oldstate", "IDLE",
                "newstate", "PLAYING"));
    }
}
