/*
 * Feed card holding an image, a link and an optional message. EntityFactory builds it for greeting
 * and image slots.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.helper.Utils;

public class GreetEntity extends Entity{

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The url is passed through Utils.getCustomUrl before it is stored, so getImageUrl returns the
     * converted value. Assigning the public field directly skips that step.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = Utils.getCustomUrl(imageUrl);
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String linkUrl;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateEntity(Entity entity) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String imageUrl;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Recreates an empty card; nothing is read from the parcel.
        public GreetEntity createFromParcel(Parcel in) {
            return new GreetEntity();
        }

        public GreetEntity[] newArray(int size) {
            return new GreetEntity[size];
        }
    };

}
