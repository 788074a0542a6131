/*
 * Builds campaign pushes whose data arrives in a Bundle. The bundle's "activity_data" JSON is
 * copied into a launch intent aimed at the class named by "package_name". If an image URL was
 * given, the notification uses a custom expanded layout whose image loads asynchronously into the
 * posted notification; otherwise it uses big text. fromCleverTap decides how the image is fetched
 * and whether notifyUser reports receipt. The order of calls matters: setNotificationImage runs
 * the base setup and so needs launchIntent, and setIntent runs setupNotificationBuilder before it
 * adds the payload extras.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultNotificationBuilder extends CustomNotificationBuilder {

    /**
     * Bundle keys that are forwarded unchanged into the launch intent when present.
     */
    public String[] cleverTapExtraKeys = new String[]{
            "wzrk_id",
            "wzrk_sound",
            "wzrk_bp",
            "wzrk_pn",
            "wzrk_dl",
            "wzrk_d",
            "wzrk_pivot",
    };
    private final int fromCleverTap;
    private String notificationIdString ="";
    private String notificationImage;
    private final Bundle bundle;

    public DefaultNotificationBuilder(Context context, int fromCleverTap, Bundle bundle) {
        super(context);
        this.fromCleverTap = fromCleverTap;
        // The current time truncated to int gives each push its own id, so separate pushes stack;
        // the image branch of setup later overrides it.
        notificationId = (int) System.currentTimeMillis();
        this.bundle = bundle;
    }

    @Override
    public void generateNotification() {
        super.generateNotification();
        // Only the value "default", in any letter case, swaps in the bundled raw sound, addressed
        // by an android.resource URI with the resource id; any other value, including "no_sound",
        // leaves the sound untouched.
        if(sound != null && sound.equalsIgnoreCase("default")){
            notification.sound =
                    Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.popxo);
        }
    }

    /**
     * Lets a for-each loop walk JSONObject.keys(); it can be iterated only once because it hands
     * back the same iterator each time.
     */
    private<T> Iterable<T> iteratorToIterable(Iterator<T> iterator) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return iterator;
            }
        };
    }

    @Override
    public CustomNotificationBuilder setIntent(Bundle bundle) {
        // The parameter hides the bundle field; the base method ignores its argument, so null is
        // passed.
        super.setIntent(null);

        // Runs the full setup, including setupTrackingValues, before the target class and the
        // payload extras are added below.
        setupNotificationBuilder();
        // package_name must hold a fully qualified activity class name; it is resolved inside this
        // app's package.
        launchIntent.setClassName(context, bundle.getString("package_name"));
        launchIntent.putExtra("notification_type", "clever_tap_single");
        String JSONString = bundle.getString("activity_data");
        try {
            // A malformed activity_data string throws JSONException, which is caught below; in
            // that case no payload extras are copied and the wzrk keys are still processed.
            JSONObject data = new JSONObject(JSONString);
            Log.d("DefaultNotification", data.toString(4));

            if(bundle.containsKey("category")){
                trackingTopic = bundle.getString("category");
            }

            // Only String, Integer and Boolean values are copied. For example,
            // {"id":5,"slug":"a","x":1.5,"o":{}} yields the extras id and slug, and the double and
            // the nested object are dropped.
            for (String key : iteratorToIterable(data.keys())) {

                if(data.get(key) instanceof String){
                    String keyStr = (String) data.get(key);
                    launchIntent.putExtra(key, keyStr);
                }else if (data.get(key) instanceof Integer)  {
                    Integer keyInt = (Integer) data.get(key);
                    launchIntent.putExtra(key, keyInt);
                }
                if(data.get(key) instanceof Boolean){
                    Boolean keyBool = (Boolean) data.get(key);
                    launchIntent.putExtra(key, keyBool);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        for (String key : cleverTapExtraKeys) {
            if(bundle.containsKey(key)){
                launchIntent.putExtra(key, bundle.getString(key));
            }
            // The part of wzrk_id before the first underscore becomes notificationIdString, which
            // is tracked as the activity type. For example, "12_34" gives "12"; a value with no
            // underscore is kept whole.
            if(bundle.containsKey("wzrk_id") && bundle.getString("wzrk_id")!=null){
                try{
                    notificationIdString = bundle.getString("wzrk_id").split("_")[0];
                }catch (NullPointerException e){
                    e.printStackTrace();
                    notificationIdString = bundle.getString("wzrk_id");
                }
            }
        }

        return this;
    }


    @Override
    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();


        // The image branch is taken only if setNotificationImage stored a non-empty URL before
        // this call.
        if(notificationImage != null && !notificationImage.isEmpty()){
            // Rich pushes share a constant notification id
            notificationId=1000;
            RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.carousel_notification_single_item);

            // Title, text and image URL are read again from the constructor's bundle under "nt",
            // "nm" and "wzrk_bp", replacing the values from the setters.
            title = bundle.getString("nt");
            contentText = bundle.getString("nm");
            notificationImage = bundle.getString("wzrk_bp");

            notificationView.setTextViewText(R.id.title, title);
            notificationView.setTextViewText(R.id.subtitle, contentText);

            // Same delete broadcast as getDeleteIntent, built inline with the fixed id.
            Intent intent = new Intent(context, GcmNotificationBroadcastReceiver.class);
            intent.setAction("notification_cancelled");
            intent.putExtra("notification_id", notificationId);
            PendingIntent pendingIntent =PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setDeleteIntent(pendingIntent);

            // The notification is built here so that NotificationTarget can hold this instance;
            // generateNotification later replaces the field with a fresh build.
            notification = notificationBuilder.setContentTitle(title).setContentText(contentText).setCustomBigContentView(notificationView).build();
            notification.bigContentView =notificationView;

            // Carousel path: receipt tracking is suppressed and sound is set to "no_sound", so
            // generateNotification won't attach the bundled sound. Glide loads the bitmap into
            // R.id.carousel_img and reposts under notificationId once it arrives.
            if(fromCleverTap == CarouselNotificationBuilder.FROM_CAROUSEL_RECEIVER){
                trackNotificationReceivedInDefaultManner = false;

                sound = "no_sound";
                NotificationTarget notificationTarget = new NotificationTarget(context,
                        R.id.carousel_img,
                        notificationView,
                        notification,
                        notificationId);

                Glide
                        .with(context.getApplicationContext())
                        .asBitmap()
                        .load(notificationImage)
                        .into(notificationTarget);

            }else if(fromCleverTap == CarouselNotificationBuilder.FROM_CLEVER_TAP){
                // Both a Volley request and a Glide load are started. The Volley future is read
                // only if setting up the Glide load throws, and future.get() then blocks this
                // thread until the response arrives.
                trackNotificationReceivedInDefaultManner = true;
                RequestFuture<Bitmap> future = RequestFuture.newFuture();
                ImageRequest request = new ImageRequest(notificationImage,future,0, 0, null,null, future);
                VolleySingleton.getInstance(context).addToRequestQueue(request);
                try {
                    NotificationTarget notificationTarget = new NotificationTarget(context,
                            R.id.carousel_img,
                            notificationView,
                            notification,
                            notificationId);

                    Glide
                            .with(context.getApplicationContext())
                            .asBitmap()
                            .load(notificationImage)
                            .into(notificationTarget);
                }catch (Error | Exception e) {
                    e.printStackTrace();
                    try {
                        notificationView.setImageViewBitmap(R.id.carousel_img, future.get());
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                    }
                }
            }

        }else{
            // Without an image, the expanded view shows title and contentText as big text.
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle(title);
            bigText.bigText(contentText);
            notificationBuilder.setStyle(bigText);
        }

    }

    @Override
    public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle bundle) {
        // The back stack puts the main activity, opened on its Home fragment, under the launch
        // intent, so Back from the launched screen lands there; launchIntent must already exist.
        stackBuilder = TaskStackBuilder.create(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fragment_type", "Home");

        stackBuilder.addNextIntent(intent);
        stackBuilder.addNextIntent(launchIntent);

        return this;
    }

    @Override
    public void setupTrackingValues() {
        // Falls back to the app's fixed default label when no title was set.
        trackingNotificationTitle = title==null ? "POPxo" : title;
        trackingNotificationActivityType = notificationIdString; //Will be notification id in case of clevertap
        launchIntent.putExtra("track_notification", true);
    }

    @Override
    public DefaultNotificationBuilder setNotificationImage(String notificationImage) {
        // Runs the base setup, which needs launchIntent, before storing the URL; the image branch
        // in this class's setupNotificationBuilder only sees the URL on a later call.
        super.setupNotificationBuilder();
        this.notificationImage = notificationImage;
        return this;
    }
}
