package com.valrara.popxo.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author shown on a community card (question, answer, comment, poll, AMA): a display name and a
 * profile image URL. It travels inside the card's Parcel.
 */
public class User implements Parcelable {
    private String name;
    private String profileImageUrl;

    public User() {

    }

    protected User(Parcel in) {
        name = in.readString();
        profileImageUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(profileImageUrl);
    }
}
