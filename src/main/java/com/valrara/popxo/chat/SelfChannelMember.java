/*
 * A Member describing the logged-in user, built from the profile AuthenticationManager stores. It
 * has its own parcel creator, so it unparcels as this subclass rather than as a plain Member.
 */
package com.valrara.popxo.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.authentication.AuthenticationManager;

public class SelfChannelMember extends Member {
    public SelfChannelMember(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SelfChannelMember> CREATOR = new Parcelable.Creator<SelfChannelMember>() {
        @Override
        public SelfChannelMember createFromParcel(Parcel in) {
            return new SelfChannelMember(in);
        }

        @Override
        public SelfChannelMember[] newArray(int size) {
            return new SelfChannelMember[size];
        }
    };

    public static SelfChannelMember getInstance(Context context) {
        // Returns null for a null context or when nobody is logged in. The stored user id must
        // parse as an int, or parseInt throws NumberFormatException.
        if (context != null && AuthenticationManager.isLoggedIn(context)) {
            SelfChannelMember member = new SelfChannelMember();

            member.setUserFullName(AuthenticationManager.getUserFullName(context));
            member.setUserId(Integer.parseInt(AuthenticationManager.getUserId(context)));
            member.setUserImagePath(AuthenticationManager.getUserImageUrl(context));

            return member;
        }
        return null;
    }

    public SelfChannelMember() {

    }
}
