/*
 * Defines a widget entity with a fixed card type and label that has no data of its own, so
 * parceling writes nothing and rebuilding simply constructs a new instance.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;

public class BookCabEntity extends Entity {
    public BookCabEntity() {
        cardType = "Widget";
        cardLabel = "Book Cab";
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
     * Reads nothing from the Parcel, which matches the empty writeToParcel; the constructor alone
     * restores the card type and label.
     */
    public static final Creator CREATOR = new Creator() {
        public BookCabEntity createFromParcel(Parcel in) {
            return new BookCabEntity();
        }

        public BookCabEntity[] newArray(int size) {
            return new BookCabEntity[size];
        }
    };
}
