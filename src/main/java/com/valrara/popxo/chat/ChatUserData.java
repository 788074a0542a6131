/*
 * Identifies the logged-in user inside the chat module by numeric id, with a settable timestamp.
 * getInstance builds it from AuthenticationManager. equals and hashCode depend only on userId, so
 * the timestamp plays no part in comparisons or hash collections.
 */
package com.valrara.popxo.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.authentication.AuthenticationManager;

import java.util.Objects;

/**
 * Self Model object for chat module
 */
public class ChatUserData implements Parcelable {

    public Integer userId;
    public long timeStamp;


    /**
     * Returns null when no user is logged in. Integer.parseInt throws NumberFormatException if the
     * stored id is not numeric.
     */
    public static ChatUserData getInstance(Context context) {
        if (AuthenticationManager.isLoggedIn(context)) {
            ChatUserData chatUserData = new ChatUserData();
            chatUserData.setUserId(Integer.parseInt(AuthenticationManager.getUserId(context)));

            return chatUserData;
        }
        return null;
    }

    /**
     * For comparison
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChatUserData that = (ChatUserData) o;
        // Both ids must be non-null; an instance with a null userId is never equal to anything,
        // itself included.
        if (getClass() == that.getClass() && that.getUserId() != null && getUserId() != null) {
            return Objects.equals(getUserId(), that.getUserId());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only userId; a null id hashes to 0.
        return Objects.hashCode(getUserId());
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ChatUserData();
        }

        @Override
        public Object[] newArray(int size) {
            return new ChatUserData[size];
        }
    };
}
