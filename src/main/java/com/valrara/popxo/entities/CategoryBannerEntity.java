/*
 * Carries a color code and a label for a category banner. Parceling writes nothing and rebuilding
 * returns a new empty instance, so both values are lost when it passes through a Parcel.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;

public class CategoryBannerEntity extends Entity {
    private String colorCode;
    private String label;

    public CategoryBannerEntity() {
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getLabel() {
        return label;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public void updateEntity(Entity entity) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads nothing from the Parcel, which matches the empty writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {

        public CategoryBannerEntity createFromParcel(Parcel in) {
            return new CategoryBannerEntity();
        }

        public CategoryBannerEntity[] newArray(int size) {
            return new CategoryBannerEntity[size];
        }
    };
}
