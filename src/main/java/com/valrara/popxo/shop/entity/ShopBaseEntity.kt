/*
 * A base shop entity that holds a list of child entities and an item type, and can be sent through
 * a Parcel. Only `itemType` is written to and read from the parcel, so a restored instance always
 * starts with an empty `dataList`.
 */
package com.valrara.popxo.shop.entity

import android.os.Parcel
import android.os.Parcelable

import com.valrara.popxo.entities.Entity

open class ShopBaseEntity : Entity {

    override fun updateEntity(entityWithUpdate: Entity?) {
    }

    var dataList: ArrayList<Entity> = ArrayList()

    /**
     * This is a second name for `dataList`: reading it returns the same list, and assigning it
     * replaces the backing list reference.
     */
    var setDataList: ArrayList<Entity>
        get() = dataList
        set(value) {
            dataList = value
        }

    constructor() : super()

    /** Include for Parcelization  */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemType)
    }

    /**
     * This reads the parcel in the same order `writeToParcel` writes it, one int for `itemType`.
     */
    constructor(parcel: Parcel) : this() {
        itemType = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<ShopBaseEntity> {

        override fun createFromParcel(parcel: Parcel): ShopBaseEntity {
            return ShopBaseEntity(parcel)
        }

        override fun newArray(size: Int): Array<ShopBaseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
