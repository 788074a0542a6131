/*
 * Builds a banner Story from a feed JSON object and carries it through a Parcel. The banner has an
 * id, a remote id, an image URL, a redirect URL and an optional sort index. The static factory and
 * the Parcel constructor both go through the no-argument constructor, so every banner gets the
 * "banner" post type and entity type.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity extends Story {
    private Integer index;

    public BannerEntity() {
        this.setPostType("banner");
        super.entityType = "banner";
    }

    /**
     * The keys "id", "entity_id", "image.url" and "redirect_url" are required, and getString or
     * getJSONObject throws JSONException if any is missing. "sort_index" is optional and leaves
     * index null when it is absent or JSON null.
     */
    public static BannerEntity getBannerEntityFromJSONObjectFeeds(JSONObject jsonObject) throws JSONException {
        BannerEntity bannerEntity = new BannerEntity();
        bannerEntity.setEntityId(jsonObject.getString("id"));
        bannerEntity.setRemoteEntityId(jsonObject.getString("entity_id"));
        bannerEntity.setOriginalImageUrl(jsonObject.getJSONObject("image").getString("url"));
        bannerEntity.setStoryTextUrl(jsonObject.getString("redirect_url"));
        if (jsonObject.has("sort_index") && !jsonObject.isNull("sort_index")) {
            bannerEntity.setIndex(jsonObject.getInt("sort_index"));
        }

        return bannerEntity;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    @Override
    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Writes four strings in the exact order the Parcel constructor reads them. The index is not
     * written, so a banner rebuilt from a Parcel has a null index.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.getEntityId());
        parcel.writeString(this.getRemoteEntityId());
        parcel.writeString(this.getOriginalImageUrl());
        parcel.writeString(this.getStoryTextUrl());
    }

    private BannerEntity(Parcel in){
        // Chains to the no-argument constructor so a restored banner gets the same "banner" post
        // type and entity type as a freshly parsed one.
        this();
        this.setEntityId(in.readString());
        this.setRemoteEntityId(in.readString());
        this.setOriginalImageUrl(in.readString());
        this.setStoryTextUrl(in.readString());
    }

    public static final Parcelable.Creator<BannerEntity> CREATOR = new Parcelable.Creator<BannerEntity>() {
        public BannerEntity createFromParcel(Parcel in) {
            return new BannerEntity(in);
        }

        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };
}
