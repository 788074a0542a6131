/*
 * Marks a community item as a chat message by setting its entity type to "message". Parceling
 * writes nothing and rebuilding returns a fresh instance with that type again.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;

import com.valrara.popxo.entities.community.CommunityItem;

public class ChatEntity extends CommunityItem {

    public ChatEntity() {
        super.entityType = "message";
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
     * Ignores the source Parcel and relies on the no-argument constructor to set the message
     * entity type.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ChatEntity createFromParcel(Parcel source) {
            return new ChatEntity();
        }

        @Override
        public ChatEntity[] newArray(int size) {
            return new ChatEntity[size];
        }
    };
}
