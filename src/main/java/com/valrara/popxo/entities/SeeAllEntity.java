/*
 * A data-less card that SlotEntitiy appends as the last carousel item to act as a "see all" entry;
 * updating and parceling do nothing.
 */
package com.valrara.popxo.entities;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint("ParcelCreator")
public class SeeAllEntity extends Entity {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateEntity(Entity entity) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
