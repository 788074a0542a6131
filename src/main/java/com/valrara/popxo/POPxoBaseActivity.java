/*
 * Supplies shared behaviour for the app's activities. On creation it applies the saved language
 * and, when a notification launched the activity, records the click. It then trims the stored
 * notification queue, re-posts the next queued notification, and shows a full-screen loader that
 * onPause dismisses. Permission results are forwarded to a single callback registered through
 * setOnPermissionGranted. updateEntity and updateFeedUsers publish changed entities as local
 * ACTION_MAIN broadcasts, which the detail activity's receiver applies to its list. getBadgeIntent
 * flattens a badge JSON object into a Bundle of display strings and colours.
 */
package com.valrara.popxo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.gcmhandler.notification.CarouselNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.CustomNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.NotificationFactory;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.TrendingFragmentResponseListner;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Base activity for all the the activities
 */
@SuppressLint("Registered")
public class POPxoBaseActivity extends AppCompatActivity implements TrendingFragmentResponseListner {

    /**
     * The only callback that receives permission results; each non-null value given to
     * setOnPermissionGranted replaces it.
     */
    private ActivityCompat.OnRequestPermissionsResultCallback onRequestPermissionsResultCallback;
    /**
     * Created at the end of onCreate and dismissed in onPause when it is showing; public so
     * subclasses can show or hide it themselves.
     */
    public Dialog fullScreenLoaderDialog;

    public CustomTracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracker taken from the application object, so every activity reports through the same
        // instance.
        tracker = ((PopXoApplication) getApplication()).getTracker();

        // Applies the stored language before any view work, falling back to "en" when no
        // preference was saved.
        Utils.setLocaleEn(POPxoBaseActivity.this, PopXoPreference.getString(this, "app_language", "en"));
        //set the notification tracking data
        if (getIntent() != null && getIntent().hasExtra("track_notification") && getIntent().getBooleanExtra("track_notification", false)) {
            // Tracking runs only when the launching intent carries track_notification set to true;
            // each value below keeps its empty or zero default when its extra is absent.
            String type = "";
            String title = "";
            String activity_type = "";
            String topic = "";
            Integer is_primary = 0;
            if (getIntent().hasExtra("tracking_notification_type")){
                type = getIntent().getStringExtra("tracking_notification_type");
            }
            if (getIntent().hasExtra("tracking_notification_title")){
                title = getIntent().getStringExtra("tracking_notification_title");
            }
            if (getIntent().hasExtra("tracking_notification_activity_type")){
                activity_type = getIntent().getStringExtra("tracking_notification_activity_type");
            }
            if (getIntent().hasExtra("tracking_notification_topic")){
                topic = getIntent().getStringExtra("tracking_notification_topic");
            }
            if (getIntent().hasExtra("is_primary")){
                is_primary = getIntent().getIntExtra("is_primary",0);
            }
            // Reports the notification click with whatever values were found above.
            CustomTracker.getInstance(POPxoBaseActivity.this).trackNotificationClicked(title,
                    type, activity_type, topic, is_primary);

            // A position extra means the tap came from a queued notification. That entry is
            // dropped, the list is saved again under notification_data, and if any entries remain
            // the first is posted again with id 0. For example, three stored entries and position
            // 1 leave two, and the former entry 0 is shown. A position at or beyond the list size
            // leaves the list unchanged but still rewrites it.
            if (getIntent().hasExtra("position")) {
                int removePosition = getIntent().getExtras().getInt("position");
                ArrayList<Bundle> notificationList = PopXoPreference.getNotificationData(this);
                if (removePosition < notificationList.size()) {
                    notificationList.remove(removePosition);
                }
                PopXoPreference.removeKey(this, "notification_data");
                PopXoPreference.saveNotificationData(this, notificationList);
                if (PopXoPreference.getNotificationData(this).size() > 0) {
                    showNotification(this, PopXoPreference.getNotificationData(this).get(0), 0);
                }
            } else if (getIntent().getExtras() != null) {
                // A notification_type of clever_tap_single clears the whole stored queue instead
                // of trimming one entry.
                if (getIntent().getExtras().containsKey("notification_type") &&
                        getIntent().getExtras().getString("notification_type").equalsIgnoreCase("clever_tap_single")) {
                    PopXoPreference.removeKey(this, "notification_data");
                }
            }
        }
        // Shown on every creation and left for the activity or onPause to dismiss.
        fullScreenLoaderDialog = LoginProgressDialog.show(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checks isShowing so a loader that is already closed is not dismissed again.
        if (fullScreenLoaderDialog != null && fullScreenLoaderDialog.isShowing()) {
            fullScreenLoaderDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the superclass handle the result first, then forwards it unchanged to the
        // registered callback, if one is set.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (onRequestPermissionsResultCallback != null) {
            onRequestPermissionsResultCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Start the bug reporting activity
     */
    public void reportBug() {
        Intent reportBug = new Intent(this, BugReportingActivity.class);
        // Captures the current screen through the application's lifecycle handler; when that
        // returns null, the bug screen opens without a screenshot path.
        String path = ((PopXoApplication) getApplication()).myLifecycleHandler.takeScreenshot();
        if (path != null) {
            reportBug.putExtra("screenshot_absolute_path", path);
        }
        startActivity(reportBug);
    }

    /*
        Logs the blank state title and subtitle
     */
    @Override
    public void response(String title, String subtitle, ScrollView bodyView, ImageView imageView, TypefacedTextView titleTxtView, TypefacedTextView subTitleTxtView, FlatButton actionBtn) {
        // Only logs the empty-state title and subtitle; the view arguments are not touched here.
        Log.d("Blankstate", title + " - " + subtitle);
    }

    /*
        sets up the permission callback
     */
    public void setOnPermissionGranted(ActivityCompat.OnRequestPermissionsResultCallback onRequestPermissionsResultCallback) {
        // A null argument is ignored, so it cannot clear a callback that was registered earlier.
        if (onRequestPermissionsResultCallback != null) {
            this.onRequestPermissionsResultCallback = onRequestPermissionsResultCallback;
        }
    }

    /*
        updates the adapter on entity update
     */
    public void updateEntity(Entity object, boolean isDelete) {
        // ACTION_MAIN is the action the detail activity's receiver filters on; isDelete tells that
        // receiver to remove the entity instead of updating it.
        Intent sendEntity = new Intent(Intent.ACTION_MAIN);
        sendEntity.putExtra("entity", object);
        sendEntity.putExtra("isDelete", isDelete);
        LocalBroadcastManager.getInstance(this).sendBroadcast(sendEntity);
    }


    public void updateFeedUsers(Entity object){
        // The userUpdate flag makes the receiver copy this entity's following state onto every
        // list item with the same user id.
        Intent sendEntity = new Intent(Intent.ACTION_MAIN);
        sendEntity.putExtra("entity", object);
        sendEntity.putExtra("userUpdate", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(sendEntity);
    }

    /**
     * Empty by default, so nothing is loaded unless a subclass overrides it.
     */
    public void loadAds(RecyclerView rvList) {
    }

    /**
     * Builds and posts a notification from a stored bundle. The builder is chosen by the type
     * value and filled with title nt, body nm, image wzrk_bp, pmid and sound. Its stack and
     * notification builders are then set up, the notification is generated, and the user is
     * notified last. Missing keys arrive as null from the bundle.
     */
    private void showNotification(Context context, Bundle data, int notificationId) {
        NotificationFactory mNotificationFactory = new NotificationFactory();
        CustomNotificationBuilder customNotificationBuilder;
        String pmid = data.getString("pmid");
        String sound = data.getString("sound");
        String notificationType = data.getString("type");
        String title = data.getString("nt");
        String body = data.getString("nm");
        String images = data.getString("wzrk_bp");

        customNotificationBuilder = mNotificationFactory.getNotificationBuilder(context,
                notificationType,
                notificationId,
                CarouselNotificationBuilder.FROM_CAROUSEL_RECEIVER,
                data);

        customNotificationBuilder
                .setTitle(title)
                .setIntent(data)
                .setContentText(body).setPmid(pmid)
                .setLargeIcon()
                .setSound(sound);
        customNotificationBuilder.setNotificationImage(images);
        customNotificationBuilder
                .setupStackBuilder(data)
                .setupNotificationBuilder();

        // Create a custom new style notification
        customNotificationBuilder.generateNotification();
        customNotificationBuilder.notifyUser();
    }

    /**
     * Copies badge display fields into a Bundle under renamed keys; getString throws JSONException
     * for any absent required key, and that exception propagates to the caller.
     */
    public Bundle getBadgeIntent(JSONObject badge) throws JSONException {
        Bundle bundle = new Bundle();

        bundle.putString("badge_name", badge.getString("badge_name"));
        bundle.putString("badge_description", badge.getString("badge_description"));
        bundle.putString("badge_footer_text", badge.getString("footer_text"));
        bundle.putString("badge_icon_path", badge.getString("badge_icon_path"));


        bundle.putString("badge_color", badge.getString("badge_background_color"));
        bundle.putString("badge_title_color", badge.getString("title_color"));
        bundle.putString("description_color", badge.getString("description_color"));
        bundle.putString("footer_text_color", badge.getString("footer_text_color"));
        bundle.putString("close_btn_color", badge.getString("button_color"));

        // isNull is true for both a missing and a JSON null cta_button_text. In that case the
        // bottom button is marked hidden and no call-to-action keys are read, so their absence
        // does not throw.
        if (badge.isNull("cta_button_text")) {
            bundle.putBoolean("bottom_btn_visible", false);

        } else {
            bundle.putBoolean("bottom_btn_visible", true);
            bundle.putString("botton_btn_color", badge.getString("cta_button_color"));
            bundle.putString("botton_btn_text", badge.getString("cta_button_text"));
            bundle.putString("botton_btn_text_color", badge.getString("cta_button_text_color"));
            bundle.putString("botton_btn_url", badge.getString("cta_url"));
        }

        return bundle;
    }
}
