/*
 * Fills a shop-card entity from a JSON post. The post supplies author details, flags, a category
 * and a list of product items sorted by sort_index, with one extra last card appended after the
 * sort. setSlotData first stores the slot fields, then fetches the post over HTTP through Volley.
 * In the response callback it runs the same JSON parsing and then asks the RecyclerView adapter to
 * redraw. Parceling writes a fixed sequence of fields that createFromParcel must read back in the
 * same order, with the product list carried as a Serializable.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandShopEntity extends ProductCard {
    /**
     * Stays null until a parse or setter supplies it; once parsed, its last element is always the
     * extra last card.
     */
    private ArrayList<BrandShopProductItem> brandShopProductItems;

    private static final String TAG = "BrandShop";

    public BrandShopEntity() {
        setPostType("shop");
        super.entityType = "brandshop";
        super.cardType = "Shop Card";
    }

    public ArrayList<BrandShopProductItem> getBrandShopProductItems() {
        return brandShopProductItems;
    }

    /**
     * Although this is an instance method, it writes into the brandShopEntity argument, not
     * necessarily this, and returns that same object. Required keys are read with get*, so a
     * missing key throws JSONException partway through and leaves the entity partly filled.
     */
    public BrandShopEntity getbrandShopEntityFromJSONObjectFeeds(BrandShopEntity brandShopEntity, JSONObject data) throws JSONException {
        setEntityData(brandShopEntity, data);
        // The flag may arrive as an int (1 means true) or as a boolean. Any other type leaves the
        // anonymous flag unchanged, while a missing key makes get throw.
        if (data.get("is_anonymous") instanceof Integer) {
            brandShopEntity.setAnonymous(data.getInt("is_anonymous") == 1 ? true : false);
        } else if (data.get("is_anonymous") instanceof Boolean) {
            brandShopEntity.setAnonymous(data.getBoolean("is_anonymous"));
        }
        brandShopEntity.setAuthorName(data.getString("author_user_name"));
        brandShopEntity.setAuthorProfileId(data.getInt("user_id"));
        brandShopEntity.setAuthorImage(data.getString("profile_image"));
        brandShopEntity.setAuthorDesignation(data.getString("author_designation"));
        brandShopEntity.setIsLiked(data.getInt("is_liked"));
        brandShopEntity.setIsSaved(data.getInt("is_saved"));
        brandShopEntity.setMainTitle(data.getString("title"));
        brandShopEntity.setMainText(data.getString("quote_text"));
        brandShopEntity.setLikeCount(data.getInt("likes_count"));
        brandShopEntity.setPopxoTeamMember(data.getBoolean("is_popxo_team_member"));
        // Only the value 1 counts as owner; any other integer means false.
        brandShopEntity.setOwner(data.getInt("is_owner") == 1);

        JSONArray categoryJsonArray = data.getJSONArray("category");
        // Only the first category is kept, and an empty array makes getString(0) throw
        // JSONException.
        String category = categoryJsonArray.getString(0);
        brandShopEntity.setCategory(category);

        //getting the product data from the app_products
        JSONArray array=data.getJSONArray("app_products");
        ArrayList<BrandShopProductItem> list=new ArrayList<BrandShopProductItem>();
        for(int i=0;i<array.length();i++){
            JSONObject productItem = array.getJSONObject(i);
            BrandShopProductItem item=new BrandShopProductItem();

            item.setCost(productItem.getString("original_price"));
            item.setTitle(productItem.getString("title"));
            // Spaces are encoded as %20 here, and the setter then also passes the value through
            // Utils.getCustomUrl. The key "feautured_image" is read exactly as spelled.
            String imageUrl = productItem.getJSONObject("feautured_image").getString("url").replace(" ", "%20");
            item.setOriginalImageUrl(imageUrl);
            // The sort index is required for every product, because the comparator below unboxes
            // each item's index and a null would throw NullPointerException.
            item.setSortIndex(productItem.getInt("sort_index"));
            item.setLink(productItem.getString("link"));
            item.setProductId(productItem.getString("product_id"));


            // Both discount fields are optional and stay null when the key is absent or JSON null.
            if(productItem.has("discounted_price") && !productItem.isNull("discounted_price")){
                item.setDiscountPrice(productItem.getString("discounted_price"));
            }


            if(productItem.has("discount_percentage") && !productItem.isNull("discount_percentage")){
                item.setDiscountPercentage(productItem.getString("discount_percentage"));
            }


            list.add(item);
        }

        // Sorts ascending by sort index, and Collections.sort is stable. For example, items with
        // indices 3, 1, 1 end up as 1, 1, 3, and the two 1s keep their response order.
        Collections.sort(list, new Comparator<BrandShopProductItem>() {
            @Override
            public int compare(BrandShopProductItem o1, BrandShopProductItem o2) {
                return o1.getSortIndex().compareTo(o2.getSortIndex());
            }
        });

        //add the last card to the end of the list
        BrandShopProductItem itemforLastCardURL=new BrandShopProductItem();
        itemforLastCardURL.setOriginalImageUrl(data.getJSONObject("image_on_last_card").getString("url"));
        itemforLastCardURL.setLink(data.getString("last_card_link"));
        itemforLastCardURL.setTitle(data.getString("last_card_text"));
        // The last card is added after sorting, so it always stays last and its null sort index
        // never reaches the comparator.
        list.add(itemforLastCardURL);

        brandShopEntity.setBrandShopProductItems(list);

        // A missing verb becomes an empty string, while a missing "following" key leaves the
        // existing following flag unchanged.
        if(data.has("verb")){
            brandShopEntity.setVerb(data.getString("verb"));
        } else{
            brandShopEntity.setVerb("");
        }

        if (data.has("following")) {
            brandShopEntity.setFollowing(data.getBoolean("following"));
        }

        return brandShopEntity;
    }

    public void setBrandShopProductItems(ArrayList<BrandShopProductItem> brandShopProductItems) {
        this.brandShopProductItems = brandShopProductItems;
    }

    /**
     * Stores the slot code, type and endpoint right away, then queues a GET request and returns;
     * the entity is filled later, inside the response callback.
     */
    public void setSlotData(Context context, BrandShopEntity brandShopEntity,  JSONObject jsonObject,RecyclerView.Adapter userFriendlyBaseAdapter) throws JSONException {

        brandShopEntity.setSlotCode(jsonObject.getString("slot_code"));
        brandShopEntity.setSlotType(jsonObject.getString("slot_type"));
        brandShopEntity.setSlotapiEndpoint(jsonObject.getString("api_endpoint"));


        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);

        // The endpoint is appended to the base URL as is, and the token and device id are joined
        // with "&". They only parse as query parameters if the endpoint string already holds a
        // "?".
        String url = "https://api.appservice.example/" + brandShopEntity.getSlotapiEndpoint() + "&auth_token=" + AuthenticationManager.getAuthenticationToken(context)
                + "&sp=" + AuthenticationManager.getDeviceId(context);
        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(context, Request.Method.GET,
                url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    // The post sits under data.values.app_post. If any level is missing, the catch
                    // below returns before the adapter is notified, and the entity may be left
                    // partly filled.
                    JSONObject values = response.getJSONObject("data").getJSONObject("values");
                    JSONObject appPost = values.getJSONObject("app_post");
                    getbrandShopEntityFromJSONObjectFeeds(brandShopEntity, appPost);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Refreshes only this entity's adapter position. If that throws any Exception
                    // or Error, it falls back to redrawing the whole list.
                    userFriendlyBaseAdapter.notifyItemChanged(brandShopEntity.getIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                    userFriendlyBaseAdapter.notifyDataSetChanged();
                } catch (Error error) {
                    error.printStackTrace();
                    userFriendlyBaseAdapter.notifyDataSetChanged();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only go to the shared error listener, so the entity keeps just the slot
                // fields set before the request.
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Every write here must match a read in createFromParcel, in the same order, with each boolean
     * stored as 1 or 0. Slot fields, the verb and the image URL set by setEntityData are not
     * written, so a restored entity lacks them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.getEntityId());
        parcel.writeString(this.getMainText());
        parcel.writeString(this.getMainTitle());
        // The creation time is formatted to whole seconds and parsed back with the same pattern,
        // so milliseconds are lost on the round trip.
        parcel.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(this.getEntityCreatedDatetime()));
        parcel.writeString(this.getCategory());
        parcel.writeInt(this.getIsLiked());
        parcel.writeInt(this.isAnonymous() ? 1 : 0);
        parcel.writeString(this.getAuthorName());
        parcel.writeString(this.getAuthorImage());
        parcel.writeInt(this.getAuthorProfileId());
        parcel.writeString(this.getAuthorDesignation());
        parcel.writeInt(this.getIsSaved());
        parcel.writeInt(this.getLikeCount());
        parcel.writeInt(this.getPopxoTeamMember() ? 1 : 0);
        parcel.writeInt(this.isOwner() ? 1 : 0);
        parcel.writeInt(this.isFollowing() ? 1 : 0);
        parcel.writeString(this.getBrand());
        // The product list is written as a Serializable, which is why BrandShopProductItem
        // implements Serializable.
        parcel.writeSerializable(this.getBrandShopProductItems());
    }

    public static final Creator CREATOR = new Creator() {

        public BrandShopEntity createFromParcel(Parcel in) {
            BrandShopEntity brandShopEntity = new BrandShopEntity();
            brandShopEntity.setEntityId(in.readString());
            brandShopEntity.setMainText(in.readString());
            brandShopEntity.setMainTitle(in.readString());
            try {
                // readString runs before parsing, so the Parcel position moves past the date even
                // when parsing fails. In that case the creation time is just left unset and the
                // reads below stay aligned.
                String dob = in.readString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(dob);
                brandShopEntity.setEntityCreatedDatetime(date);
            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: " + e);
                e.printStackTrace();
            }
            brandShopEntity.setCategory(in.readString());
            brandShopEntity.setIsLiked(in.readInt());
            brandShopEntity.setAnonymous((in.readInt() != 0));
            brandShopEntity.setAuthorName(in.readString());
            brandShopEntity.setAuthorImage(in.readString());
            brandShopEntity.setAuthorProfileId(in.readInt());
            brandShopEntity.setAuthorDesignation(in.readString());
            brandShopEntity.setIsSaved(in.readInt());
            brandShopEntity.setLikeCount(in.readInt());
            brandShopEntity.setPopxoTeamMember((in.readInt() != 0));
            brandShopEntity.setOwner(in.readInt() != 0);
            brandShopEntity.setFollowing((in.readInt() != 0));
            brandShopEntity.setBrand(in.readString());
            // Unchecked cast of the Serializable written by writeToParcel; it holds only if the
            // Parcel came from that method.
            brandShopEntity.setBrandShopProductItems((ArrayList<BrandShopProductItem>) in.readSerializable());

            return brandShopEntity;
        }

        public BrandShopEntity[] newArray(int size) {
            return new BrandShopEntity[size];
        }
    };
}
