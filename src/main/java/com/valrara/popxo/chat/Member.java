/*
 * Holds a chat participant's id, display name, image path and push tokens, and carries them
 * between Android components as a Parcelable. Identity is the user id alone: equals and hashCode
 * ignore every other field. This lets list lookups such as contains and remove match a member
 * rebuilt from fresh data. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.valrara.popxo.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Member implements Parcelable {
    /**
     * Stays null until addPushTokens or setPushTokens runs, except after reading from a parcel,
     * which always creates a list.
     */
    private ArrayList<String> pushTokens;
    private Integer user_id;
    private String user_image_path, user_full_name;

    public Member() {
    }

    /**
     * Order must mirror writeToParcel: int id, name, token list, image path. Reordering either
     * side shifts every later field.
     */
    public Member(Parcel in) {
        user_id = in.readInt();
        user_full_name = in.readString();
        // A fresh list is assigned first because readStringList fills an existing list.
        in.readStringList(pushTokens = new ArrayList<String>());
        user_image_path = in.readString();
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates the list on first use, so a member built with the no-argument constructor can still
     * collect tokens. Duplicate tokens are kept.
     */
    public void addPushTokens(String pushToken) {
        if (pushTokens == null) {
            pushTokens = new ArrayList<>();
        }
        pushTokens.add(pushToken);

    }

    public ArrayList<String> getPushTokens() {
        return pushTokens;
    }

    public void setPushTokens(ArrayList<String> pushTokens) {
        this.pushTokens = pushTokens;
    }

    public String getUserFullName() {
        return user_full_name;
    }

    public void setUserFullName(String user_full_name) {
        this.user_full_name = user_full_name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Member)) return false;
        Integer otherId = ((Member) obj).getUserId();
        // Two members with null ids are equal, and a null id never equals a non-null one.
        return user_id == null ? otherId == null : user_id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return user_id == null ? 0 : user_id.hashCode();
    }

    public Integer getUserId() {
        return user_id;
    }

    public void setUserId(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUserImagePath() {
        return user_image_path;
    }

    public void setUserImagePath(String user_image_path) {
        this.user_image_path = user_image_path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes user_id, so the id must be set before a member is parceled.
        dest.writeInt(user_id);
        dest.writeString(user_full_name);
        dest.writeStringList(pushTokens);
        dest.writeString(user_image_path);

    }
}
