/*
 * Holds the period tracker widget's state for a feed card and fills it from the backend.
 * setSlotDeta records the slot's code, type and endpoint on a target entity and sends a GET
 * request. When the JSON arrives it is parsed into this object, the next expected start and end
 * dates are derived with getCalculatedDate, the results are copied onto the target, and the
 * RecyclerView adapter is told to redraw. getDispayTitleDaysDetail later turns tip and
 * responseDays into the card's day label, and the entity round-trips through a Parcel together
 * with a nested list of further entities.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodTrackEntity extends Entity {
    public static final int TYPE_DISABLE = 2;
    public static final int TYPE_PRIDITION = 1;

    private String longText, shortText;
    private String name;
    private int cycleLength;
    private int periodLength;
    private String tip;
    private int responseDays;
    private boolean isOnBoard;
    private boolean start_date_user_confirmation;
    private boolean end_date_user_confirmation;
    private boolean isNotificationOn;
    /**
     * startDate and end come from the server's current period, while fetureDate and endDate are
     * derived from startDate by adding cycleLength days and then periodLength more days.
     */
    private Date last_period_start_date, fetureDate, startDate, endDate, end;
    /**
     * Parcelled recursively through CREATOR, so each nested entry carries its own full field set
     * and may hold a further list.
     */
    private ArrayList<PeriodTrackEntity> periodTrackEntityArrayList;

    private String gulaboAdsUrl;
    private String gulaboAdsLinkUrl;

    /**
     * Only this constructor sets cardType and cardLabel; the Parcel constructor does not.
     */
    public PeriodTrackEntity() {
        cardType = "Widget";
        cardLabel = "Period Tracker";
    }


    /**
     * Builds the label from tip and responseDays using localized words, so tip must be non-null,
     * because a switch on a null String throws NullPointerException. For on_period, responseDays 1
     * gives the singular day word then 1, and 4 gives the plural word then 4. late_period puts the
     * number first, for example 4, the plural word and the late word, and it uses the plural word
     * for every count. Any tip not listed yields an empty string.
     */
    public String getDispayTitleDaysDetail(Context context) {
        switch (tip) {
            case "on_period":
                return ((responseDays == 1) ? context.getResources().getString(R.string.day) + " " + responseDays : context.getResources().getString(R.string.days) + " " + responseDays);
            case "period_expected":
                return context.getResources().getString(R.string.due_today);
            case "late_period":
                return ("" + responseDays) + " " + context.getResources().getString(R.string.days) + " " + context.getResources().getString(R.string.late);
            // Both approach tips share one format: 1 gives the in word, 1 and the singular day
            // word, and 10 gives the in word, 10 and the plural word.
            case "approaching_in_one_week":
            case "approaching_in_more_than_two_weeks":
                if (responseDays == 1) {
                    return context.getResources().getString(R.string.period_tracker_in) + " 1 " + context.getResources().getString(R.string.day);
                } else {
                    return context.getResources().getString(R.string.period_tracker_in) + " " + responseDays + " " + context.getResources().getString(R.string.days);
                }
            default:
                return "";
        }
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }


    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public boolean isOnBoard() {
        return isOnBoard;
    }

    public void setOnBoard(boolean onBoard) {
        isOnBoard = onBoard;
    }



    public ArrayList<PeriodTrackEntity> getPeriodTrackEntityArrayList() {
        return periodTrackEntityArrayList;
    }

    public void setPeriodTrackEntityArrayList(ArrayList<PeriodTrackEntity> periodTrackEntityArrayList) {
        this.periodTrackEntityArrayList = periodTrackEntityArrayList;
    }

    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        isNotificationOn = notificationOn;
    }

    public Date getLast_period_start_date() {
        return last_period_start_date;
    }

    public void setLast_period_start_date(Date last_period_start_date) {
        this.last_period_start_date = last_period_start_date;
    }


    public void setStart_date_user_confirmation(boolean start_date_user_confirmation) {
        this.start_date_user_confirmation = start_date_user_confirmation;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setResponseDays(int responseDays) {
        this.responseDays = responseDays;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getFetureDate() {
        return fetureDate;
    }

    public void setFetureDate(Date fetureDate) {
        this.fetureDate = fetureDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns a new Date shifted by whole days and leaves the input unchanged. Calendar.add
     * carries across month and year ends, uses the default time zone, and moves backward for a
     * negative count. With cycleLength 28 and periodLength 5, fetureDate is 28 days after
     * startDate and endDate is 33 days after it. A null date throws NullPointerException.
     */
    public static Date getCalculatedDate(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    @Override
    public void updateEntity(Entity e) {

    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public boolean isStart_date_user_confirmation() {
        return start_date_user_confirmation;
    }

    public boolean isEnd_date_user_confirmation() {
        return end_date_user_confirmation;
    }

    public void setEnd_date_user_confirmation(boolean end_date_user_confirmation) {
        this.end_date_user_confirmation = end_date_user_confirmation;
    }

    public String getGulaboAdsUrl() {
        return gulaboAdsUrl;
    }

    public void setGulaboAdsUrl(String gulaboAdsUrl) {
        this.gulaboAdsUrl = gulaboAdsUrl;
    }

    public String getGulaboAdsLinkUrl() {
        return gulaboAdsLinkUrl;
    }

    public void setGulaboAdsLinkUrl(String gulaboAdsLinkUrl) {
        this.gulaboAdsLinkUrl = gulaboAdsLinkUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, and the Parcel constructor must read the same
     * sequence. Each Date is written as epoch milliseconds, with -1 marking null. longText,
     * shortText and the gulabo ad URLs are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.cycleLength);
        dest.writeInt(this.periodLength);
        dest.writeByte(this.isOnBoard ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.fetureDate != null ? this.fetureDate.getTime() : -1);
        dest.writeLong(this.end != null ? this.end.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeByte(this.start_date_user_confirmation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.end_date_user_confirmation ? (byte) 1 : (byte) 0);
        // writeTypedList writes each nested element through its own writeToParcel.
        dest.writeTypedList(this.periodTrackEntityArrayList);
        dest.writeByte(this.isNotificationOn ? (byte) 1 : (byte) 0);
        dest.writeLong(this.last_period_start_date != null ? this.last_period_start_date.getTime() : -1);
        dest.writeInt(this.responseDays);
        dest.writeString(this.tip);
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them and maps a -1 millisecond
     * value back to null. Fields that were never written stay null or false.
     */
    public PeriodTrackEntity(Parcel in) {
        this.name = in.readString();
        this.cycleLength = in.readInt();
        this.periodLength = in.readInt();
        this.isOnBoard = in.readByte() != 0;
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpFetureDate = in.readLong();
        this.fetureDate = tmpFetureDate == -1 ? null : new Date(tmpFetureDate);
        long tmpEnd = in.readLong();
        this.end = tmpEnd == -1 ? null : new Date(tmpEnd);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.start_date_user_confirmation = in.readByte() != 0;
        this.end_date_user_confirmation = in.readByte() != 0;
        this.periodTrackEntityArrayList = in.createTypedArrayList(PeriodTrackEntity.CREATOR);
        this.isNotificationOn = in.readByte() != 0;
        long tmpLast_period_start_date = in.readLong();
        this.last_period_start_date = tmpLast_period_start_date == -1 ? null : new Date(tmpLast_period_start_date);
        this.responseDays = in.readInt();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<PeriodTrackEntity> CREATOR = new Parcelable.Creator<PeriodTrackEntity>() {
        @Override
        public PeriodTrackEntity createFromParcel(Parcel source) {
            return new PeriodTrackEntity(source);
        }

        @Override
        public PeriodTrackEntity[] newArray(int size) {
            return new PeriodTrackEntity[size];
        }
    };

    /**
     * Fails with JSONException before anything is queued if slot_code, slot_type or api_endpoint
     * is missing. The method returns before any response arrives. The response is parsed into this
     * object first and then copied onto periodTrackerEntity, which may be this same object or
     * another one.
     */
    public void setSlotDeta(Context context, final PeriodTrackEntity periodTrackerEntity, JSONObject slotJson, final RecyclerView.Adapter adapter) throws JSONException {
        // Alias for this, so the anonymous listener can reach the outer entity's fields by name.
        final PeriodTrackEntity periodTrackEntity = this;
        periodTrackerEntity.setSlotCode(slotJson.getString("slot_code"));
        periodTrackerEntity.setSlotType(slotJson.getString("slot_type"));
        periodTrackerEntity.setSlotapiEndpoint(slotJson.getString("api_endpoint"));
        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);

        // The endpoint is concatenated as is and the token is joined with an ampersand, so the
        // stored endpoint is expected to carry its own query part already.
        String url = "https://api.app-backend.example/" + periodTrackerEntity.getSlotapiEndpoint() + "&auth_token=" + AuthenticationManager.getAuthenticationToken(context)
                + "&sp=" + AuthenticationManager.getDeviceId(context);

        POPxoJsonObjectRequest jsonObjectRequest = new POPxoJsonObjectRequest(context, Request.Method.GET
                , url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    // Only the first app_post element is read. A missing key along data, values
                    // and app_post, or an empty array, throws JSONException, which is caught below
                    // and skips the adapter notification.
                    JSONObject widgetJson = response.getJSONObject("data").getJSONObject("values").getJSONArray("app_post").getJSONObject(0);
                    periodTrackEntity.name = widgetJson.getString("name");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    JSONObject appData = widgetJson.getJSONObject("values");
                    // The bare isOnBoard here is this entity's field. The flag is stored both in
                    // preferences under is_pt_on_board and on the target entity, whether it is
                    // true or false.
                    isOnBoard = appData.getBoolean("is_on_board");
                    PopXoPreference.saveBoolean(context, "is_pt_on_board", isOnBoard, true);
                    periodTrackerEntity.setOnBoard(isOnBoard);
                    // When not on board, no cycle, text or date fields change on either entity, so
                    // earlier values remain.
                    if (isOnBoard) {
                        periodTrackEntity.cycleLength = appData.getInt("cycle_length");
                        periodTrackEntity.periodLength = appData.getInt("period_length");
                        periodTrackerEntity.setShortText(appData.isNull("short_text") ? "" : appData.getString("short_text"));
                        periodTrackerEntity.setLongText(appData.isNull("long_text") ? "" : appData.getString("long_text"));
                        // A null tip stays null and a null response_day becomes 0, while null
                        // short and long text become empty strings.
                        periodTrackerEntity.setTip(appData.isNull("tip") ? null : appData.getString("tip"));
                        periodTrackerEntity.setResponseDays(appData.isNull("response_day") ? 0 : appData.getInt("response_day"));
                        JSONObject currentPeriod = appData.getJSONObject("period");
                        try {
                            // Both strings are parsed as yyyy-MM-dd to local midnight. If start
                            // fails, neither date changes; if only end fails, startDate is already
                            // set. The failure is only printed and parsing continues.
                            periodTrackEntity.startDate = formatter.parse(currentPeriod.getString("start"));
                            periodTrackEntity.end = formatter.parse(currentPeriod.getString("end"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Skipped while startDate is null, so earlier derived dates stay. endDate
                        // is counted from fetureDate, not from startDate.
                        if (periodTrackEntity.startDate != null) {
                            periodTrackEntity.fetureDate = getCalculatedDate(periodTrackEntity.startDate, periodTrackEntity.cycleLength);
                            periodTrackEntity.endDate = getCalculatedDate(periodTrackEntity.fetureDate, periodTrackEntity.periodLength);
                        }
                        // Both booleans are required. If either is missing, the JSONException
                        // skips the copy to the target and the adapter notification.
                        periodTrackEntity.start_date_user_confirmation = currentPeriod.getBoolean("start_date_user_confirmation");
                        periodTrackEntity.end_date_user_confirmation = currentPeriod.getBoolean("end_date_user_confirmation");
                        // Mirrors the parsed values onto the target one by one, so any field added
                        // above needs a matching copy here.
                        periodTrackerEntity.setName(periodTrackEntity.name);
                        periodTrackerEntity.setCycleLength(periodTrackEntity.cycleLength);
                        periodTrackerEntity.setPeriodLength(periodTrackEntity.periodLength);
                        periodTrackerEntity.setStartDate(periodTrackEntity.startDate);
                        periodTrackerEntity.setFetureDate(periodTrackEntity.fetureDate);
                        periodTrackerEntity.setEnd(periodTrackEntity.end);
                        periodTrackerEntity.setEndDate(periodTrackEntity.endDate);
                        periodTrackerEntity.setStart_date_user_confirmation(periodTrackEntity.start_date_user_confirmation);
                        periodTrackerEntity.setEnd_date_user_confirmation(periodTrackEntity.end_date_user_confirmation);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Refreshes only the target's row. If getIndex is null or the call throws
                // anything, Errors included, the whole list is redrawn instead.
                try {
                    adapter.notifyItemChanged(periodTrackerEntity.getIndex().intValue());
                } catch (Exception | Error error) {
                    error.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new POPxoErrorResponseListener() {
            // Errors go only to the base listener; neither entity changes and the adapter is not
            // notified.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // Queued on the shared Volley queue, and the listeners run when the request completes.
        volleySingleton.addToRequestQueue(jsonObjectRequest);
    }

}
