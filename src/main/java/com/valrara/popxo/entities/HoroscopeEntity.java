/*
 * Horoscope feed card built on Story, filled either from an inline post object or from its own
 * slot endpoint. getHoroscopeCardJSONObject copies fields from a post object onto a given entity,
 * using empty strings, false or 0 where keys are missing. setSlotDeta records the slot fields and
 * queues a Volley GET. On response it unwraps the nested post, runs the same parser on the same
 * instance and asks the adapter to redraw that entity's row. Only two flags and the image travel
 * through a Parcel.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeEntity extends Story {
    private boolean showSignBtn;
    private boolean showTurnOnNotification;
    private String horoscopeImage;
    private String horoscopeText;
    private String cardSummary;
    private String cardIcon;
    private String dateLabel;
    private String zodiacIcon;
    private String zodiacName;

    /**
     * Static accessor for the CREATOR field declared at the end of the class.
     */
    public static Parcelable.Creator<HoroscopeEntity> getCREATOR() {
        return CREATOR;
    }

    /**
     * Fixes the card's post type, entity type and labels. EntityFactory's widget path and post
     * path both start from this constructor.
     */
    public HoroscopeEntity() {
        setPostType("horoscope");
        entityType = "horoscope";
        cardType = "Widget";
        cardLabel = "Horoscope";
    }

    public boolean isShowSignBtn() {
        return showSignBtn;
    }

    public void setShowSignBtn(boolean showSignBtn) {
        this.showSignBtn = showSignBtn;
    }

    public boolean isShowTurnOnNotification() {
        return showTurnOnNotification;
    }

    public void setShowTurnOnNotification(boolean showTurnOnNotification) {
        this.showTurnOnNotification = showTurnOnNotification;
    }


    public String getHoroscopeImage() {
        return horoscopeImage;
    }

    public void setHoroscopeImage(String horoscopeImage) {
        this.horoscopeImage = horoscopeImage;
    }

    public String getHoroscopeText() {
        return horoscopeText;
    }

    public void setHoroscopeText(String horoscopeText) {
        this.horoscopeText = horoscopeText;
    }


    public String getCardSummary() {
        return cardSummary;
    }

    public void setCardSummary(String cardSummary) {
        this.cardSummary = cardSummary;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public String getZodiacIcon() {
        return zodiacIcon;
    }

    public void setZodiacIcon(String zodiacIcon) {
        this.zodiacIcon = zodiacIcon;
    }

    public String getZodiacName() {
        return zodiacName;
    }

    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateEntity(Entity entity) {

    }

    /**
     * Writes onto the horoscopeEntity argument, not necessarily this, and returns it, so the slot
     * callback can refill an entity already in the list. Only entity_id is required; without it
     * JSONException is thrown before any other field is set.
     */
    public Entity getHoroscopeCardJSONObject(HoroscopeEntity horoscopeEntity, JSONObject jsonObject) throws JSONException {
        horoscopeEntity.setEntityId(jsonObject.getString("entity_id"));
        horoscopeEntity.setHoroscopeImage(jsonObject.has("horoscope_img") ? jsonObject.getString("horoscope_img") : "");
        // getBoolean is used, so a key that is present but is neither a boolean nor the text
        // true/false throws JSONException.
        horoscopeEntity.setShowSignBtn(jsonObject.has("show_sign_in_button") ? jsonObject.getBoolean("show_sign_in_button") : false);
        horoscopeEntity.setShowTurnOnNotification(jsonObject.has("show_turn_on_notifications_button") ? jsonObject.getBoolean("show_turn_on_notifications_button") : false);

        horoscopeEntity.setHoroscopeText(jsonObject.has("horoscope_text") ? jsonObject.getString("horoscope_text") : "");
        horoscopeEntity.setCardSummary(jsonObject.has("card_summary_text") ? jsonObject.getString("card_summary_text") : "");
        horoscopeEntity.setCardIcon(jsonObject.has("card_summary_icon") ? jsonObject.getString("card_summary_icon") : "");
        // The date is parsed only when published_at is present, not JSON null and not empty;
        // otherwise the created datetime keeps its previous value.
        if (jsonObject.has("published_at") && !jsonObject.isNull("published_at") && !jsonObject.getString("published_at").equalsIgnoreCase("")) {
            // The pattern is fixed. A value with a T separator or without seconds fails to parse,
            // and the current time is used instead.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                horoscopeEntity.setEntityCreatedDatetime(format.parse(jsonObject.getString("published_at")));
            } catch (ParseException e) {
                e.printStackTrace();
                horoscopeEntity.setEntityCreatedDatetime((new Date()));
            }
        }

        horoscopeEntity.setAuthorName(jsonObject.has("author_user_name") ? jsonObject.getString("author_user_name") : "");
        horoscopeEntity.setAuthorImage(jsonObject.has("profile_image") ? jsonObject.getString("profile_image") : "");
        horoscopeEntity.setStoryTitle(jsonObject.has("user_title") ? jsonObject.getString("user_title") : "");
        horoscopeEntity.setAuthorProfileId(jsonObject.has("user_id") ? jsonObject.getInt("user_id") : 0);
        horoscopeEntity.setDateLabel(jsonObject.has("date_label") ? jsonObject.getString("date_label") : "");
        horoscopeEntity.setZodiacIcon(jsonObject.has("zodiac_icon") ? jsonObject.getString("zodiac_icon") : "");
        horoscopeEntity.setZodiacName(jsonObject.has("zodiac_name") ? jsonObject.getString("zodiac_name") : "");
        return horoscopeEntity;
    }

    /**
     * slot_code, slot_type and api_endpoint must all be present, or JSONException is thrown before
     * any request is made. The method returns as soon as the request is queued. The caller
     * therefore gets an entity that is filled only when the response arrives.
     */
    public void setSlotDeta(final Context context, final HoroscopeEntity horoscopeEntity, JSONObject jsonObject, final RecyclerView.Adapter adapter, ArrayList<Entity> entity) throws JSONException {
        horoscopeEntity.setSlotCode(jsonObject.getString("slot_code"));
        horoscopeEntity.setSlotType(jsonObject.getString("slot_type"));
        horoscopeEntity.setSlotapiEndpoint(jsonObject.getString("api_endpoint"));

        VolleySingleton mVolleySingleton = VolleySingleton.getInstance(context);
        // The auth token and device id are appended with '&', so the endpoint is expected to carry
        // its own query string.
        String url = new StringBuilder("https://api.feedapp.example/").append(horoscopeEntity.getSlotapiEndpoint()).append("&auth_token=").append(AuthenticationManager.getAuthenticationToken(context)).append("&sp=").append(AuthenticationManager.getDeviceId(context)).toString();
        // The full url carries the auth token, so only the endpoint is logged
        Log.d(HoroscopeEntity.class.getName(), horoscopeEntity.getSlotapiEndpoint());
        POPxoJsonObjectRequest createPostRequest = new POPxoJsonObjectRequest(context, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);

                try {
                    // The post sits at data.values.app_post[0].app_post. If any level is missing
                    // or the array is empty, the JSONException is printed and the entity keeps its
                    // earlier content.
                    response = response.getJSONObject("data");
                    JSONObject valuesJSON = response.getJSONObject("values");
                    JSONArray appPostArray = valuesJSON.getJSONArray("app_post");
                    JSONObject jsonObject = appPostArray.getJSONObject(0);
                    JSONObject app_post_Object = jsonObject.getJSONObject("app_post");


                    getHoroscopeCardJSONObject(horoscopeEntity, app_post_Object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The row is refreshed even after a parse failure. getIndex is the list size
                    // recorded when the entity was created, so it points at the right row only if
                    // nothing was inserted before it in the meantime. If notifying that position
                    // throws, notifyDataSetChanged redraws every row instead.
                    adapter.notifyItemChanged(horoscopeEntity.getIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                } catch (Error e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go only to the base listener, so the entity stays unfilled and its row is
                // not refreshed.
                super.onErrorResponse(error);
            }
        });
        mVolleySingleton.addToRequestQueue(createPostRequest);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written as single bytes, 1 for true and 0 for false. The Parcel constructor
        // must read the same three values in this order.
        dest.writeByte((byte) (showSignBtn ? 1 : 0));
        dest.writeByte((byte) (showTurnOnNotification ? 1 : 0));
        dest.writeString(this.horoscopeImage);

    }

    /**
     * Only the implicit super constructor runs here, so the post type and labels from the
     * no-argument constructor are not set. Everything except the three parceled fields comes back
     * at its default.
     */
    public HoroscopeEntity(Parcel in) {
        this.showSignBtn = in.readByte() != 0;
        this.showTurnOnNotification = in.readByte() != 0;
        this.horoscopeImage = in.readString();
    }

    public static final Parcelable.Creator<HoroscopeEntity> CREATOR = new Parcelable.Creator<HoroscopeEntity>() {
        @Override
        public HoroscopeEntity createFromParcel(Parcel source) {
            return new HoroscopeEntity(source);
        }

        @Override
        public HoroscopeEntity[] newArray(int size) {
            return new HoroscopeEntity[size];
        }
    };
}
