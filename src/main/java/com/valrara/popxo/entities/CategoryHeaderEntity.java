/*
 * Holds a category name, a flag for showing a blank state and a raw JSONObject for a category
 * header entry. Parceling writes nothing, and the Parcel constructor restores none of these
 * fields.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;

import org.json.JSONObject;

public class CategoryHeaderEntity extends Entity {
    private String category;
    private boolean blankStateVisiblity;
    /**
     * Kept as the live JSONObject handed to the setter; it is not parcelled.
     */
    private JSONObject jsonObject;

    public CategoryHeaderEntity() {
        super.entityType="CategoryHeaderEntity";
    }

    /**
     * Reads nothing and does not call the no-argument constructor, so an instance rebuilt from a
     * Parcel does not get the "CategoryHeaderEntity" entity type from that constructor.
     */
    public CategoryHeaderEntity(Parcel in) {
    }

    public String getCategory() {
        return category;
    }

    public JSONObject getJsonObject(){
        return this.jsonObject;
    }
    public boolean isBlankStateVisiblity() {
        return blankStateVisiblity;
    }

    public void setBlankStateVisiblity(boolean blankStateVisiblity) {
        this.blankStateVisiblity = blankStateVisiblity;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    public void setJsonObject(JSONObject jsonObject){
        this.jsonObject=jsonObject;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public void updateEntity(Entity entity) {
    }

    public static final Creator<CategoryHeaderEntity> CREATOR = new Creator<CategoryHeaderEntity>() {
        @Override
        public CategoryHeaderEntity createFromParcel(Parcel in) {
            return new CategoryHeaderEntity(in);
        }

        @Override
        public CategoryHeaderEntity[] newArray(int size) {
            return new CategoryHeaderEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
