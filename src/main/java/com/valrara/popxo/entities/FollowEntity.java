/*
 * Feed entity that adds only a follow category string to what Entity provides. Its update hook and
 * writeToParcel leave all state untouched, and describeContents reports no special contents.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowEntity extends Entity {
    private String followCategory;

    public String getFollowCategory() {
        return followCategory;
    }

    public void setFollowCategory(String followCategory) {
        this.followCategory = followCategory;
    }

    public FollowEntity() {
    }

    @Override
    public void updateEntity(Entity entity) {
    }

    public static final Parcelable.Creator<FollowEntity> CREATOR = new Parcelable.Creator<FollowEntity>() {
        public FollowEntity createFromParcel(Parcel in) {
            return null;
        }

        public FollowEntity[] newArray(int size) {
            return new FollowEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
