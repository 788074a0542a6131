/*
 * Shows a horoscope card in a feed list and handles its three actions: opening the card, turning
 * on horoscope notifications and sharing. bindHolderAdapter fills the texts and wires the clicks:
 * logged-out users go to login, users who still need notifications set up get a date picker, and
 * everyone else opens MyHoroscopeActivity. A picked date goes to turnOnHoroscopeNotifications,
 * which POSTs the birth date and notification flag and, on success, stores the birthday locally.
 * Sharing captures the card as an image; if storage permissions are missing, the holder registers
 * itself with the hosting activity and requests them, and onRequestPermissionsResult retries
 * share. share and the network callbacks read the activity, entity, feed name and tracker fields
 * set in bindHolderAdapter, so a holder must be bound before either can run.
 */
package com.valrara.popxo.viewholders;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.POPxoDatePicker;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.HoroscopeEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeHolder extends POPxoBaseViewHolder implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "HoroscopeHolder";
    private final View view;
    private HoroscopeEntity horoscopeEntity;
    private TypefacedTextView titleTv;
    private TypefacedTextView desTv;
    private TypefacedTextView btnTv;
    private Activity activity;
    private String feedName;
    private ImageView shareBtn;
    private CustomTracker tracker;

    public HoroscopeHolder(View v) {
        super(v);
        view = v;
        titleTv = (TypefacedTextView) v.findViewById(R.id.horo_card_title);
        desTv = (TypefacedTextView) v.findViewById(R.id.horo_card_des);
        btnTv = (TypefacedTextView) v.findViewById(R.id.horo_card_btn);
        shareBtn = (ImageView) v.findViewById(R.id.horo_card_share);

    }

    /**
     * Sends two tracking events, then hides the share button, snapshots the card and shows the
     * button again. The snapshot becomes a Uri through ShareBuilder.getUri, and if that Uri is
     * null nothing is shared. Reads tracker, activity and horoscopeEntity, which stay null until
     * bindHolderAdapter has run.
     */
    private void share() {
        tracker.sendHoroscopeCleverTap("Share Horoscope", horoscopeEntity, horoscopeEntity.getEntityId(), feedName);
        tracker.sendEventOnAllPlateforms("Share Horoscope", feedName, horoscopeEntity.getEntityId());
        shareBtn.setVisibility(View.INVISIBLE);
        ShareBuilder sb = new ShareBuilder(activity)
                .setSharingText("See what my stars have to say about my day! For your own horoscope, visit https://www.mag.example");
        // Capture the card (without the share button) as the shared image
        view.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap before caching is switched off on the next
        // line, because turning the cache off discards it and the shared image must outlive it.
        Bitmap screenShot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        shareBtn.setVisibility(View.VISIBLE);
        Uri shareResultImage = ShareBuilder.getUri(activity, screenShot);
        if (shareResultImage != null) {
            sb.setImageUri(shareResultImage);
            sb.share();
        }
    }

    /**
     * Stores the activity, entity and feed name for later use by share() and the network callback.
     * If the entity id is null, the texts are cleared, the share button is hidden and the listeners are removed.
     */
    public void bindHolderAdapter(final Activity activity, final HoroscopeEntity horoscopeEntity, final TrendingFragmentAdapter trendingFragmentAdapter, final int position, final String feedName) {
        this.activity = activity;
        this.horoscopeEntity = horoscopeEntity;
        this.feedName = feedName;
        // The cast assumes the application object is a PopXoApplication; any other type throws
        // ClassCastException here.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        if (horoscopeEntity.getEntityId() != null) {
            // Logged-out users, and logged-in users who still have to turn notifications on, see
            // the generic title with no share button. Only a logged-in user whose notifications
            // are already set sees the zodiac name and can share.
            if (!AuthenticationManager.isLoggedIn(activity) || horoscopeEntity.isShowTurnOnNotification()) {
                titleTv.setText(activity.getResources().getString(R.string.Know_Your_Horoscope));
                shareBtn.setVisibility(View.GONE);
            } else {
                shareBtn.setVisibility(View.VISIBLE);
                titleTv.setText(activity.getResources().getString(R.string.horoscope) + " - " + horoscopeEntity.getZodiacName());
            }
            desTv.setText(horoscopeEntity.getHoroscopeText());
            btnTv.setText(horoscopeEntity.getCardSummary());

            // The login check is repeated at click time, so the route follows the current login
            // state rather than the state at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AuthenticationManager.isLoggedIn(activity)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("screen_type", "home");
                        activity.startActivity(intent);
                    } else {
                        if (horoscopeEntity.isShowTurnOnNotification()) {
                            POPxoDatePicker.Show(activity, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, hence the +1; 15 March 1995
                                    // arrives as (1995, 2, 15) and becomes "1995/3/15", with no
                                    // zero padding.
                                    String selectedDate = "" + year + "/"
                                            + (monthOfYear + 1) + "/" + dayOfMonth;
                                    turnOnHoroscopeNotifications(selectedDate);
                                }
                            });
                        } else {
                            activity.startActivity(new Intent(activity, MyHoroscopeActivity.class));
                        }
                    }
                }
            });
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing needs both storage permissions; if either one is missing, both are
                    // requested together.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //requesting permission
                        ((POPxoBaseDetailActivity) activity).setOnPermissionGranted(HoroscopeHolder.this);
                        ActivityCompat.requestPermissions(activity, new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    } else {
                        share();
                    }
                }
            });
        } else {
            // A card with no entity id is blanked and both listeners are removed, so a recycled
            // view keeps no text or click handlers from the card it showed before.
            titleTv.setText(null);
            desTv.setText(null);
            btnTv.setText(null);
            shareBtn.setVisibility(View.GONE);
            view.setOnClickListener(null);
            shareBtn.setOnClickListener(null);
        }
    }

    /**
     * Sends a POST to the user update endpoint, with the auth token in the query string and a body
     * of the form {"user":{"date_of_birth":..., "horoscope_notifications_turned_on":"true"}}. The
     * flag is sent as the string "true", not as a boolean.
     */
    private void turnOnHoroscopeNotifications(String dateOfBirth) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        String url = "https://api.mag.example/api/v10/users/update_info?auth_token=" + AuthenticationManager.getAuthenticationToken(activity);
        Log.d(TAG, "Updating horoscope notification settings");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("date_of_birth", dateOfBirth);
            user.put("horoscope_notifications_turned_on", "true");
            jsonObject.put("user", user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(activity, Request.Method.POST, url,
                jsonObject, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The listener's own two-argument onResponse runs first, before the zodiac and
                // birthday steps.
                onResponse(activity, response);
                // The zodiac sign is tracked only when the response carries it; a parse error
                // there is printed and does not stop the birthday from being saved.
                if (response.has("zodiac_sign")) {
                    try {
                        tracker.sendCleverTapZodiacSign(response.getString("zodiac_sign"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The birthday is stored locally only after a successful response, in the
                // "yyyy/M/d" form built by the date picker.
                AuthenticationManager.setUserBirthDay(activity, dateOfBirth);
                if (activity instanceof MainActivity)
                    ((POPxoBaseDetailActivity) activity).postLoginSuccess();
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error goes to the listener's handler together with the url and
                // activity, and no birthday is stored.
                onErrorResponse(error, url, activity);
                error.printStackTrace();
            }
        }
        ));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any request code is accepted; share runs only when at least two results came back and
        // the first two, read then write in request order, are both granted.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            share();
        }
    }

    /**
     * The holder starts no image loads, so there is nothing to cancel.
     */
    @Override
    public void cancelAllImageRequests() {

    }
}
