/*
 * Collects analytics events in memory and pushes them to the server in batches on a fixed timer.
 * addEvent builds each event as a JSONObject with device and user defaults and appends it to
 * eventsList. The runnable, first posted by the constructor and reposted after every run, calls
 * sendEventsPushNetworkRequest, which snapshots the list and POSTs it as JSON through the Volley
 * queue. Its response listeners remove or discard events depending on the outcome, so events still
 * in the list are sent again on the next tick. registerUserDevice stores a tracking profile id
 * that addEvent stamps into every later event.
 */
package com.valrara.popxo.tracker;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class maintains tracking events.New events should be added to the list and a
 * scheduler runs every EVENT_PUSH_DELAY_IN_SECONDS to push all the data in the list to the server
 * and then clear the list afterwards.
 */
public class POPxoTracker {
    private final static String TAG = "POPxoTracker";

    private static final String REGISTER_USER_DEVICE_URL = "https://api.sample-app.example/api/v5/events/get_user_profile_id";
    private static final String EVENT_PUSH_URL = "https://api.sample-app.example/api/v6/events";

    /**
     * Created during construction, so it is tied to the looper of whichever thread first calls
     * getInstance.
     */
    public Handler eventsHandler = new Handler();

    private final RequestQueue eventsRequestQueue;

    /**
     * postDelayed takes milliseconds, so 20 * 1000 schedules a push every 20 seconds.
     */
    private static final long EVENT_PUSH_DELAY_IN_SECONDS = 20 * 1000;

    /**
     * Shared between addEvent, the push snapshot and the response listeners; getEventsList hands
     * out this same instance.
     */
    private final ArrayList<JSONObject> eventsList;

    private static POPxoTracker mInstance;

    private POPxoTracker(Context context) {
        this.eventsRequestQueue = Volley.newRequestQueue(context);
        this.eventsHandler.postDelayed(runnable, EVENT_PUSH_DELAY_IN_SECONDS);
        this.eventsList = new ArrayList<>();
    }

    /**
     * Only the first caller's context reaches the constructor; contexts passed later are ignored.
     */
    public static synchronized POPxoTracker getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new POPxoTracker(context);
        }
        return mInstance;
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("gmt"));

                String gmtTime = sdf.format(new Date());
                Log.d(TAG, "Sending a push with eventList size = " + eventsList.size() + " at time " + gmtTime);

                sendEventsPushNetworkRequest();
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            } finally {
                // Rescheduling in finally keeps the timer running even when a push throws.
                eventsHandler.postDelayed(runnable, EVENT_PUSH_DELAY_IN_SECONDS);
            }
        }
    };

    private void sendEventsPushNetworkRequest() {
        if (eventsList.size() == 0) {
            return;
        }
        // The snapshot fixes what this request sends, so events added while it is in flight are
        // neither sent now nor removed on success.
        final ArrayList<JSONObject> sentEvents = new ArrayList<>(eventsList);

        StringRequest registerRequest = new StringRequest(Request.Method.POST, EVENT_PUSH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                // Removes only the snapshot's objects, keeping any events added after the copy for
                // the next push.
                eventsList.removeAll(sentEvents);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Auth and parse failures, and 401, 403 or 404 server replies, drop the whole
                // list, including events added after the snapshot. Any other failure, such as a
                // timeout or a 500 reply, leaves the list for the next tick to resend.
                if(error instanceof AuthFailureError || error instanceof ParseError){
                    eventsList.clear();
                }else if (error instanceof ServerError && error.networkResponse != null) {
                    if(error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 404|| error.networkResponse.statusCode == 401) {
                        eventsList.clear();
                    }
                }
            }
        }) {

            @Override
            public byte[] getBody() {
                // The body is built from a copy of the list taken when the request is queued.
                if (sentEvents.size() > 0) {

                    JSONObject jsonBody = new JSONObject();

                    JSONArray eventsArray = new JSONArray();
                    JSONArray messagesArray = new JSONArray();
                    for (JSONObject eventItem : sentEvents) {
                        try {
                            // Events named "message" go to the messages array and all others to
                            // the events array. An event without a name string throws here and is
                            // left out of the body.
                            if (eventItem.getString("name").equals("message")) {
                                messagesArray.put(eventItem);
                            } else {
                                eventsArray.put(eventItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jsonBody.put("events", eventsArray);
                        jsonBody.put("messages", messagesArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return encodeParameters(jsonBody, getParamsEncoding());
                } else {
                    return null;
                }
            }

            private byte[] encodeParameters(JSONObject params, String paramsEncoding) {
                try {
                    // An unknown charset name is rethrown unchecked, because getBody cannot
                    // declare the checked exception.
                    return params.toString().getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Declares the body as JSON, unlike the form-encoded body that registerUserDevice
                // sends through getParams.
                params.put("Content-Type", "application/json; charset=utf-8");

                return params;
            }
        };
        eventsRequestQueue.add(registerRequest);
}

    /**
     * Delegates with an empty map, so the event carries only the default details.
     */
    public void addEvent(Context appContext, @NonNull String name) {
        addEvent(appContext.getApplicationContext(), name, new HashMap<String, String>());
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect what is pushed.
     */
    public ArrayList<JSONObject> getEventsList() {
        return this.eventsList;
    }

    /**
     * Register a User with the device UDID and get the profile_id using this user which will be used for tracking.
     */
    public void registerUserDevice(final Context appContext, final String email, final String osVersion, final String udid) {

        StringRequest registerRequest = new StringRequest(Request.Method.POST, REGISTER_USER_DEVICE_URL, new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, response);
                    JSONObject jsonObject = new JSONObject(response);

                    // The id is saved as a string under the same key addEvent reads; until it is
                    // saved, events carry an empty profile_id.
                    if (jsonObject.has("profile_id")) {
                        Integer profileId = jsonObject.getInt("profile_id");
                        PopXoPreference.saveString(appContext.getApplicationContext(), "tracking_profile_id", String.valueOf(profileId), true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }) {

            // StringRequest form-encodes these pairs as the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> httpParams = new HashMap();
                httpParams.put("email", email);
                httpParams.put("os_version", osVersion);
                httpParams.put("udid", udid);
                httpParams.put("platform", "android");
                return httpParams;
            }
        };
        eventsRequestQueue.add(registerRequest);
    }

    public void addEvent(Context appContext, @NonNull String name, HashMap<String, String> eventDetails) {

        JSONObject newEvent = new JSONObject();

        try {

            JSONObject details = new JSONObject();

            HashMap<String, String> defaultDetails = new HashMap<>();

            defaultDetails.put("user_id", AuthenticationManager.getUserId(appContext));
            defaultDetails.put("model", Build.MODEL);
            defaultDetails.put("manufacturer", Build.MANUFACTURER);
            defaultDetails.put("device", Build.DEVICE);
            defaultDetails.put("app_version", "8.2.0");
            defaultDetails.put("os_version", Build.VERSION.RELEASE);

            String trackingProfileId = PopXoPreference.getString(appContext, "tracking_profile_id", "");
            defaultDetails.put("profile_id", trackingProfileId);

            // Defaults overwrite caller entries with the same key, and the caller's own map gains
            // these entries too.
            eventDetails.putAll(defaultDetails);

            for (String key : eventDetails.keySet()) {
                Object value = eventDetails.get(key);
                // Keys are lower-cased and spaces become underscores, so "Screen Name" becomes
                // "screen_name". Two keys that normalise to the same name collide, and only one of
                // their values is kept.
                details.put(key.toLowerCase().replace(" ", "_"), value);
            }

            newEvent.put("name", name);
            newEvent.put("details", details);
            // hardware_id is the device's ANDROID_ID setting.
            newEvent.put("hardware_id", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            newEvent.put("platform", "android");
            // The timestamp is epoch milliseconds from the device clock, whereas the push log line
            // uses a GMT-formatted time.
            newEvent.put("timestamp", System.currentTimeMillis());

            eventsList.add(newEvent);
            Log.d(TAG, name + " event added");

        } catch (JSONException e) {
            // gracefully log the error
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
