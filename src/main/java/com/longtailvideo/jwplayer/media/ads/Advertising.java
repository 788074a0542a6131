/*
 * Advertising settings driven by a list of AdBreak entries. It adds the schedule to the shared
 * fields of AdvertisingBase, which builds this class from JSON when it finds a schedule and no
 * tag.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.json.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertising extends AdvertisingBase {
    private List<AdBreak> schedule;

    public Advertising(AdSource client, List<AdBreak> schedule) {
        super(client);
        this.schedule = schedule;
    }

    public Advertising(Advertising advertising) {
        super(advertising);
        // The schedule is deep-cloned, while the base copy shares the same IMA settings object.
        this.schedule = AdBreak.cloneList(advertising.schedule);
    }

    @Override
    public AdvertisingBase copy() {
        return new Advertising(this);
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<AdBreak> schedule) {
        this.schedule = schedule;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        // The base returns null when it fails to build its part, and that null is passed straight
        // through.
        if (json == null) {
            return null;
        }

        try {
            json.putOpt("schedule", JsonHelper.toJsonArray(schedule));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
