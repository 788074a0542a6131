/*
 * Defines a widget card as an Entity subtype that sets only its card type. It writes nothing to a
 * parcel, CREATOR rebuilds a fresh default instance, and updateEntity changes nothing.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetDynamic extends Entity {

    public WidgetDynamic() {
        cardType = "Widget";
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
        public WidgetDynamic createFromParcel(Parcel in) {
            return new WidgetDynamic();
        }

        @Override
        public WidgetDynamic[] newArray(int size) {
            return new WidgetDynamic[size];
        }
    };

}
