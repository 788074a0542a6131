/*
 * Models a shoppable product card in the feed, built on Story. getProductCardFromJSONObjectFeeds
 * builds a card from a feed JSON object, filling base entity fields first and then product text,
 * category, link, image, brand, seller and prices. updateProductCard later copies saved, liked,
 * like count and following state from a fresh card onto an existing one. clickRequest reports a
 * click to the backend, and the Parcelable methods carry a subset of the fields between
 * components.
 */
package com.valrara.popxo.entities;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCard extends Story {

    private String mainText; //main text
    private String mainTitle; //main title
    private String linkTitle;
    private String captionText; //collection
    private String typeCategory;
    private String link;
    private String brand;
    private String discountPercentage;
    private String discountPrice;
    private String originalPrice;

    private String seller;
    private static final String TAG = "ProductCard";
    /**
     * Raw Creator that rebuilds a card through the no-arg constructor, so post type, entity type
     * and card type come back as the product values, and then reads ten strings in writeToParcel's
     * order. Prices, seller and the owner and anonymous flags are not in the Parcel, so they
     * return as null or false.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object[] newArray(int size) {
            return new ProductCard[size];
        }

        public ProductCard createFromParcel(Parcel source) {

            ProductCard product= new ProductCard();
            product.setEntityId(source.readString());
            product.mainText=source.readString();
            product.mainTitle=source.readString();
            product.linkTitle=source.readString();
            product.captionText=source.readString();
            product.setCategory(source.readString());
            product.setTypeCategory(source.readString());
            product.setOriginalImageUrl(source.readString());
            product.setLink(source.readString());
            product.setBrand(source.readString());
            return product;

        }
    };

    /**
     * Every card, whether parsed or unparcelled, is tagged here as a product post with the Product
     * Card type.
     */
    public ProductCard() {
        super();

        setPostType("product");
        entityType = "product";
        cardType = "Product Card";
    }

    /**
     * Sends a POST with no body to record a click on this product. Responses and errors go to the
     * base POPxo listeners. The call returns before the request finishes.
     */
    public static void clickRequest(final Activity activity, final ProductCard story) {
        // The entity id forms a path segment and the token is the only query parameter, so clicks
        // are recorded per product id.
        final String url = "https://api.app-backend.example/api/v6/app_products/" + story.getEntityId() + "/click?auth_token=" +
                AuthenticationManager.getAuthenticationToken(activity);
        POPxoJsonObjectRequest request = new POPxoJsonObjectRequest(activity,
                Request.Method.POST,
                url,
                null,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The base overload that takes the activity handles the response before
                        // the body is logged.
                        super.onResponse(activity, response);
                        Log.d(TAG, response.toString());
                    }
                },
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error, url, activity);
                    }
                });
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }

    public static String getTAG() {
        return TAG;
    }

    @Override
    public void updateEntity(Entity e) {
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public String getTypeCategory() {
        return typeCategory;
    }

    public void setTypeCategory(String typeCategory) {
        this.typeCategory = typeCategory;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Backed by the private isOwner field declared below. It starts false and is not set from JSON
     * or from the Parcel here.
     */
    @Override
    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    private boolean isOwner;

    
    /**
     * Null-valued title, collection, sub_category, category and link become empty strings.
     * featured_image is required, and a missing one throws JSONException. brand and seller check
     * with has, so only an absent key gives an empty string.
     */
    public static ProductCard getProductCardFromJSONObjectFeeds(JSONObject jsonObject, String actionType) throws JSONException {
        ProductCard productCard = new ProductCard();

        // Base fields are filled first, so values set below win over any that setEntityData also
        // sets.
        setEntityData(productCard, jsonObject);
        productCard.setMainTitle(jsonObject.isNull("title") ? "" : jsonObject.getString("title"));
        productCard.setCaptionText(jsonObject.isNull("collection") ? "" : jsonObject.getString("collection"));
        productCard.setTypeCategory(jsonObject.isNull("sub_category") ? "" : jsonObject.getString("sub_category"));
        productCard.setCategory(jsonObject.isNull("category") ? "" : jsonObject.getString("category"));
        productCard.setLink(jsonObject.isNull("link") ? "" : jsonObject.getString("link"));
        productCard.setOriginalImageUrl(jsonObject.getString("featured_image"));
        productCard.setBrand(jsonObject.has("brand") ? jsonObject.getString("brand") : "");
        productCard.setSeller(jsonObject.has("seller") ? jsonObject.getString("seller") : "");
        // Prices are set only when present and non-null; otherwise they stay null. For example,
        // price 499 with no original_price gives discountPrice 499 and originalPrice null.
        // discountPercentage is not filled here.
        if (jsonObject.has("price") && !jsonObject.isNull("price")) {
            productCard.setDiscountPrice(jsonObject.getString("price"));
        }
        if (jsonObject.has("original_price") && !jsonObject.isNull("original_price")) {
            productCard.setOriginalPrice(jsonObject.getString("original_price"));
        }


        return productCard;
    }

    /**
     * Copies only the saved, liked, like count and following state from productCard onto e and
     * leaves its content untouched. e must be a ProductCard, or the cast throws
     * ClassCastException.
     */
    public static void updateProductCard(Entity e, ProductCard productCard) {
        ProductCard myProductCard = (ProductCard) e;
        myProductCard.setIsSaved(productCard.getIsSaved());
        myProductCard.setIsLiked(productCard.getIsLiked());
        myProductCard.setLikeCount(productCard.getLikeCount());
        myProductCard.setFollowing(productCard.isFollowing());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings that CREATOR reads back one for one, so a field added here needs a read
     * at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getEntityId());
        dest.writeString(this.mainText);
        dest.writeString(this.mainTitle);
        dest.writeString(this.linkTitle);
        dest.writeString(this.captionText);
        dest.writeString(this.getCategory());
        dest.writeString(this.getTypeCategory());
        dest.writeString(this.getOriginalImageUrl());
        dest.writeString(this.getLink());
        dest.writeString(this.getBrand());


    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    private boolean isAnonymous;


    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public static Parcelable.Creator getCREATOR() {
        return CREATOR;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }
}
