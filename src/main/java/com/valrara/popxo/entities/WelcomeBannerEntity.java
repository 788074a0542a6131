/*
 * Defines the welcome banner card as an Entity subtype that carries only fixed entity and card
 * type strings plus an isDataset flag. writeToParcel writes nothing and CREATOR returns a new
 * default instance, so isDataset comes back false after a parcel round trip. updateEntity leaves
 * the instance unchanged.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class WelcomeBannerEntity extends Entity {

    private static final String TAG = "WelcomeBannerEntity";

    private boolean isDataset;

    public WelcomeBannerEntity() {
        entityType = "welcome_banner";
        cardType = "Welcome Card";
    }

    public boolean isDataset() {
        return isDataset;
    }

    public void setDataset(boolean dataset) {
        isDataset = dataset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public void updateEntity(Entity newEntity) {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WelcomeBannerEntity createFromParcel(Parcel in) {
            return new WelcomeBannerEntity();
        }

        @Override
        public WelcomeBannerEntity[] newArray(int size) {
            return new WelcomeBannerEntity[size];
        }
    };

}
