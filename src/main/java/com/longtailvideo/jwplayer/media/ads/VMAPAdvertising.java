/*
 * Ad schedule settings that carry one schedule string on top of the base advertising settings.
 * copy duplicates the object through the copy constructor, and toJson extends the base object with
 * a "schedule" key.
 */
package com.longtailvideo.jwplayer.media.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class VMAPAdvertising extends AdvertisingBase {
    private String tag;

    public VMAPAdvertising(AdSource adSchedule, String schedule) {
        super(adSchedule);
        tag = schedule;
    }

    @Override
    public AdvertisingBase copy() {
        return new VMAPAdvertising(this);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        // A null from the base serialisation is returned unchanged.
        if (jsonObject != null) {
            try {
                // putOpt leaves the key out when tag is null.
                jsonObject.putOpt("schedule", tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public VMAPAdvertising(VMAPAdvertising other) {
        super(other);
        tag = other.tag;
    }
}
