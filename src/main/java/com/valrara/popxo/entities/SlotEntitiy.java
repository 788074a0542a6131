/*
 * Describes one feed slot: a carousel of entities loaded page by page from the slot's API
 * endpoint. setSlotDataFromJsonObject reads the slot settings, creates a FeedsUrlBuilder at page
 * 1, gives the slot an empty list and a load-more listener, and starts the first load. loadData
 * sends a Volley request, turns each returned item into an Entity, merges it into the slot's
 * shared carouselDataList, then decides between a load-more control and a trailing SeeAllEntity
 * and redraws the slot's adapter row. Each load-more click advances the same builder one page and
 * calls loadData again, so pages pile up in one list.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.fragments.FeedsUrlBuilder;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotEntitiy extends Entity {

    /**
     * Creates a blank slot without reading the parcel; writeToParcel writes nothing, so an
     * unparceled slot carries no data.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SlotEntitiy createFromParcel(Parcel parcel) {
            return new SlotEntitiy();
        }

        public SlotEntitiy[] newArray(int i) {
            return new SlotEntitiy[i];
        }
    };
    private static final String TAG = "SlotEntitiy";
    private String bgColor;
    private ArrayList<Entity> carouselDataList;
    private View.OnClickListener loadMoreClickListner;
    private String loadMoreText;
    /**
     * Holds an Android View visibility value; loadData sets 0 (VISIBLE) or 8 (GONE).
     */
    private int lodeMoreVisiablity;
    private String slotMessage;
    private int slotPosition;
    /**
     * Only used through its accessors; the paging in loadData uses the FeedsUrlBuilder's page, not
     * this field.
     */
    private int page;
    private ActionListener actionListener;

    public SlotEntitiy() {
        cardType = "Slot Card";
    }

    @Override
    public void updateEntity(Entity entity) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public int getLodeMoreVisiablity() {
        return lodeMoreVisiablity;
    }

    public void setLodeMoreVisiablity(int lodeMoreVisiablity) {
        this.lodeMoreVisiablity = lodeMoreVisiablity;
    }

    public View.OnClickListener getLoadMoreClickListner() {
        return loadMoreClickListner;
    }

    public void setLoadMoreClickListner(View.OnClickListener loadMoreClickListner) {
        this.loadMoreClickListner = loadMoreClickListner;
    }

    public String getLoadMoreText() {
        return loadMoreText;
    }

    public void setLoadMoreText(String loadMoreText) {
        this.loadMoreText = loadMoreText;
    }

    public ArrayList<Entity> getCarouselDataList() {
        return carouselDataList;
    }

    public void setCarouselDataList(ArrayList<Entity> carouselDataList) {
        this.carouselDataList = carouselDataList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Fetches one page for slotEntitiy and merges it into the list it already holds. On any
     * response or error the action listener gets false.
     */
    private void loadData(Context context, SlotEntitiy slotEntitiy, boolean isShowHorizontal, RecyclerView.Adapter adapter, FeedsUrlBuilder feedsUrlBuilder, boolean isShowSeeAll) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
        String build = feedsUrlBuilder.build();
        // app_post_id is appended as-is, with no URL encoding.
        if (slotEntitiy.getAppPostId() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(build);
            stringBuilder.append("&app_post_id=");
            stringBuilder.append(slotEntitiy.getAppPostId());
            build = stringBuilder.toString();
        }
        Log.e("SlotUrl", build);
        // Method 0 is Volley's GET, and no body is sent.
        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(context, 0, build, null, new POPxoResponseListener<JSONObject>() {
            private JSONArray jsonArray;

            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    ArrayList<Entity> carouselDataList;
                    // The API may answer with "data" as an object wrapping a "products" array or
                    // as a bare array; both branches fill the same list.
                    if (response.has("data") && (response.get("data") instanceof JSONObject)) {
                        carouselDataList = slotEntitiy.getCarouselDataList();
                        this.jsonArray = response.getJSONObject("data").getJSONArray("products");
                    } else {
                        carouselDataList = slotEntitiy.getCarouselDataList();
                        this.jsonArray = response.getJSONArray("data");
                    }
                    for (int i = 0; i < this.jsonArray.length(); i++) {
                        // EntityFactory may return null for an item it cannot build; such items
                        // are skipped.
                        Entity entity = EntityFactory.getEntity(context, this.jsonArray.getJSONObject(i), adapter, carouselDataList);
                        if (entity != null) {
                            // Matching goes by Entity.equals: a known entity is updated in place
                            // and keeps its position, while a new one is flagged horizontal or not
                            // and appended.
                            if (carouselDataList.contains(entity)) {
                                carouselDataList.get(carouselDataList.indexOf(entity)).updateEntity(entity);
                            } else {
                                entity.setSlotHorizontal(isShowHorizontal);
                                carouselDataList.add(entity);
                            }
                        }
                    }
                    if (slotEntitiy.getActionListener() != null) {
                        slotEntitiy.getActionListener().actionSuccess(false);
                    }
                    // Only a vertical slot that has items shows the load-more control (0).
                    // Otherwise it is hidden (8), and if there are items and load_more was false,
                    // a SeeAllEntity is appended. Example: a horizontal slot with 5 products and
                    // load_more false ends with 6 items, the last labelled with the slot's
                    // load-more text or "See All".
                    if (slotEntitiy.getItemType() != Entity.SLOT_ENTITY_VERTICAL || carouselDataList.size() <= 0) {
                        slotEntitiy.setLodeMoreVisiablity(8);
                        if (carouselDataList.size() > 0 && !isShowSeeAll) {
                            Entity seeAllEntity = new SeeAllEntity();
                            seeAllEntity.setSlotCode(slotEntitiy.getSlotCode());
                            seeAllEntity.setSlotapiEndpoint(slotEntitiy.getSlotapiEndpoint());
                            seeAllEntity.setReasonText(slotEntitiy.getLoadMoreText() == null?"See All":slotEntitiy.getLoadMoreText());
                            carouselDataList.add(seeAllEntity);
                        }
                    } else {
                        slotEntitiy.setLodeMoreVisiablity(0);
                    }
                    slotEntitiy.setCarouselDataList(carouselDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (slotEntitiy.getActionListener() != null) {
                        slotEntitiy.getActionListener().actionSuccess(false);
                    }
                }
                // Runs after both success and parse failure; if the row update fails with any
                // Exception or Error, the whole adapter is refreshed.
                try {
                    adapter.notifyItemChanged(slotEntitiy.getIndex());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new POPxoErrorResponseListener() {
            // On a network error only the listener is told; the list and adapter are left
            // untouched.
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (slotEntitiy.getActionListener() != null) {
                    slotEntitiy.getActionListener().actionSuccess(false);
                }
            }
        }));
    }

    /**
     * Configures slotEntitiy from the slot JSON and starts its first load. slot_code, slot_type,
     * api_endpoint and message are required and throw JSONException if missing; the other keys are
     * optional.
     */
    public void setSlotDataFromJsonObject(final Context context, final SlotEntitiy slotEntitiy, final JSONObject object, final RecyclerView.Adapter adapter) throws JSONException {
        slotEntitiy.setSlotCode(object.getString("slot_code"));
        slotEntitiy.setSlotType(object.getString("slot_type"));
        boolean loadMore = false;
        // Absent or false means vertical, which affects item type, load-more text and the
        // load-more/see-all choice in loadData.
        boolean isShowHorizontal = object.has("is_show_horizontal") && object.getBoolean("is_show_horizontal");
        if (object.has("load_more") && object.getBoolean("load_more")) {
            loadMore = true;
        }
        slotEntitiy.setItemType(isShowHorizontal ? Entity.SLOT_ENTITY_HORIZONTAL : Entity.SLOT_ENTITY_VERTICAL);
        slotEntitiy.setSlotapiEndpoint(object.getString("api_endpoint"));
        slotEntitiy.setMessage(object.getString("message"));
        // isNull is true for a missing key as well as for JSON null, so the position stays 0 in
        // both cases.
        if (!object.isNull("position")) {
            slotEntitiy.setPosition(object.getInt("position"));
        }
        slotEntitiy.getSlotapiEndpoint();
        AuthenticationManager.getAuthenticationToken(context);
        AuthenticationManager.getDeviceId(context);
        if (object.has("app_post_id")) {
            slotEntitiy.setAppPostId(object.getString("app_post_id"));
        }
        slotEntitiy.setSlotHorizontal(isShowHorizontal);
        // A colour is kept only if longer than 5 characters, so "#ff00aa" (7) is used but "#fff"
        // (4) falls back to white.
        if (object.has("bg_color") && object.getString("bg_color").length() > 5) {
            slotEntitiy.setBgColor(object.getString("bg_color"));
        } else {
            slotEntitiy.setBgColor("#ffffff");
        }
        // Falls back to "SEE ALL" for horizontal slots and to the load_more string resource for
        // vertical ones.
        slotEntitiy.setLoadMoreText(object.has("load_more_text") ? object.getString("load_more_text") : isShowHorizontal ? "SEE ALL" : context.getResources().getString(R.string.load_more));
        // One builder is shared by the first load and every later click, so page changes made by
        // the listener persist between clicks.
        final FeedsUrlBuilder feedsUrlBuilder = new FeedsUrlBuilder(context);
        feedsUrlBuilder.setPage(1);
        feedsUrlBuilder.setEndPoint(slotEntitiy.getSlotapiEndpoint());
        feedsUrlBuilder.setAuthToken(AuthenticationManager.getAuthenticationToken(context));
        // Each call starts a fresh list, and loadData merges every page into it.
        slotEntitiy.setCarouselDataList(new ArrayList());
        // When load_more is true, loadData never appends the SeeAllEntity.
        final boolean isShowSeeAll = loadMore;
        // The listener is stored both in this object's field and on slotEntitiy.
        slotEntitiy.setLoadMoreClickListner(loadMoreClickListner = new View.OnClickListener() {
            public void onClick(View view) {
                if (slotEntitiy.getActionListener() != null) {
                    slotEntitiy.getActionListener().actionSuccess(true);
                }
                // The page is advanced before the request, so the first click fetches page 2 and
                // the second fetches page 3.
                feedsUrlBuilder.setPage(feedsUrlBuilder.getPage() + 1);
                SlotEntitiy.this.loadData(context, slotEntitiy, isShowHorizontal, adapter, feedsUrlBuilder, isShowSeeAll);
            }
        });
        loadData(context, slotEntitiy, isShowHorizontal, adapter, feedsUrlBuilder, isShowSeeAll);
    }

    public String getMessage() {
        return this.slotMessage;
    }

    public void setMessage(String slotMessage) {
        this.slotMessage = slotMessage;
    }

    public int getPosition() {
        return this.slotPosition;
    }

    public void setPosition(int slotPosition) {
        this.slotPosition = slotPosition;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
