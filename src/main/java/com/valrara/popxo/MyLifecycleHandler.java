/*
 * Follows activity lifecycles across the app to detect launches, foreground state and shake
 * gestures. Counters, the list of live activities and the registration flag are static and shared
 * by every instance; only the first instance registers CleverTap callbacks and creates that list.
 * The first activity created while the list is empty triggers launch tracking, including a
 * one-time D1 event. Resume and pause callbacks update the foreground counters that start or stop
 * the shake detector, and a shake captures a downscaled screenshot of the foreground activity and
 * opens the bug report screen with its path.
 */
package com.valrara.popxo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShakeDetector;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.tracker.POPxoTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks, ShakeDetector.Listener {

    /**
     * Counts of resume and pause callbacks since the process started; foreground state is read
     * from their difference.
     */
    private static int resumed;
    private static int paused;
    /**
     * Activities created but not yet destroyed; an empty list when an activity is created marks an
     * app launch.
     */
    private static ArrayList<Activity> activitiesInStack;
    private static final String TAG = "MyLifecycleHandler";
    /**
     * Guards the one-time setup in the constructor across all instances.
     */
    private static boolean registered;
    /**
     * Last resumed activity, used by the shake handler to take the screenshot and to start the bug
     * report screen.
     */
    private Activity foregroundedActivity;
    private ShakeDetector shakeDetector;
    /**
     * Time of the last shake that opened a bug report; 0 until the first one.
     */
    private static long shakeHeardTime; // for shake feature
    private CleverTapAPI cleverTap;
    private Context applicationContext;

    public MyLifecycleHandler(Application app) {
        // Set on every instance: a process that creates the application again (as a test host
        // does) still reads the preferences through it.
        applicationContext = app.getApplicationContext();
        // A later instance returns here with its own cleverTap and shakeDetector left unset; its
        // onActivityResumed can still create a detector lazily.
        if (registered) {
            Log.e(TAG, "Lifecycle callbacks have already been registered");
            return;
        } else {

            ActivityLifecycleCallback.register(app);
            // register for CleverTap Activity Lifecycle Callbacks
            cleverTap = CleverTapAPI.getDefaultInstance(app.getApplicationContext(), "YOUR_CLEVERTAP_ACCOUNT_ID");

            registered = true;

            activitiesInStack = new ArrayList<>();

            // bug reporting
            if (PopXoPreference.getBoolean(app.getApplicationContext(), "shake_off", true)) {
                // Created only while the preference is on; otherwise onActivityResumed creates it
                // once the preference reads true.
                shakeDetector = new ShakeDetector(this);
                shakeDetector.setSensitivity(19);
            }
        }
    }

    private void handleAppLaunch() {

        if (applicationContext == null) {
            Log.e(TAG, "Application context is null. Exiting data tracking tangentially");
            return;
        }

        // Send app launch event
        POPxoTracker.getInstance(applicationContext).addEvent(applicationContext, "App launched");

        // The first-launch branch runs while this preference reads true; nothing here changes it.
        if (PopXoPreference.getBoolean(applicationContext, "flag_introduction_screen_shown", true)) {
            // This is the first ever launch
            POPxoTracker.getInstance(applicationContext).addEvent(applicationContext, "App first launch");

            long launchDate = System.currentTimeMillis();
            // Rounds down to the start of the UTC day: a launch 30 hours after the epoch stores 24
            // hours' worth of milliseconds, so D1 is measured from that midnight.
            launchDate -= launchDate % (24 * 60 * 60 * 1000); // 24 hr in milliseconds
            PopXoPreference.saveLong(applicationContext, "first_launch_time", launchDate, true);
        }
        // We need to check for D1 data since this is not the first ever launch
        else {
            // D1 is reported once; the flag saved below stops later launches from sending it
            // again.
            if (!PopXoPreference.getBoolean(applicationContext, "key_d1_data_tracked", false)) {

                long firstLaunchTime = PopXoPreference.getLong(applicationContext, "first_launch_time", -1);
                long currentLaunchTime = System.currentTimeMillis();
                long timeGap = currentLaunchTime - firstLaunchTime;

                long MIL_HOURS_24 = 24*60*60*1000;
                long MIL_HOURS_48 = 48*60*60*1000;

                // Fires for a launch 24 to 48 hours after the stored midnight: with first launch
                // stored at midnight M, a relaunch at M+30 h gives a 30 h gap and sends D1, while
                // one at M+50 h sends nothing; a missing first-launch time (-1) never qualifies.
                if (firstLaunchTime != -1 && timeGap >= MIL_HOURS_24 && timeGap <= MIL_HOURS_48) {
                    PopXoPreference.saveBoolean(applicationContext, "key_d1_data_tracked", true, true);
                    // Send D1 data to Facebook
                    AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
                    Bundle params = new Bundle();
                    params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
                    logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, params);

                    // Send D1 data through CustomTracker
                    CustomTracker customTracker = CustomTracker.getInstance(applicationContext);
                    customTracker.sendD1Session();
                }
            }
        }

    }

    public static boolean isApplicationInForeground() {
        // Example: resume A gives (1,0), pause A (1,1) reads as background, then resume B (2,1)
        // reads as foreground again; a switch between activities pauses the old one before
        // resuming the new one, so the state briefly reads background.
        return resumed > paused;
    }

    public Activity getForegroundedActivity() {
        return foregroundedActivity;
    }

    @Override
    public void hearShake() {

        // Shakes within 3000 ms of the last accepted one are ignored: shakes at t, t+2 s and t+4 s
        // open the report at t and t+4 s. The very first shake bypasses both the gap and the
        // preference check.
        if (shakeHeardTime == 0 || (System.currentTimeMillis() - shakeHeardTime > 3000
                && PopXoPreference.getBoolean(applicationContext.getApplicationContext(), "shake_off", true))) {
            shakeHeardTime = System.currentTimeMillis();
            Intent intent = new Intent(foregroundedActivity, BugReportingActivity.class);
            // A null path means the capture failed, and the report screen then opens without the
            // extra.
            String path = takeScreenshot();
            if (path != null)
                intent.putExtra("screenshot_absolute_path", path);
            foregroundedActivity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The Snowplow tracker (1.x) follows the app's foreground state itself, since it is built
        // with sessionContext(true); it needs no Activity from here.

        // Mark the app as foregrounded for CleverTap
        CleverTapAPI.setAppForeground(true);

        // for notification tracking
        try {
            // Notification-click and deep-link reporting are each wrapped so that any Throwable
            // they raise is swallowed and activity creation goes on.
            Intent intent = activity.getIntent();
            Bundle extras = intent.getExtras();
            cleverTap.pushNotificationClickedEvent(extras);
        } catch (Throwable t) {
        }

        // For deep linking
        try {
            Uri uri = activity.getIntent().getData();
            cleverTap.pushDeepLink(uri);
        } catch (Throwable t) {
        }

        // Only the first activity created while none are alive counts as a launch.
        if (activitiesInStack.isEmpty()) {
            Log.d(TAG, "App has launched. Wow!");
            handleAppLaunch();
        }

        activitiesInStack.add(activity);
    }

    @Override public void onActivityDestroyed(Activity activity) {
        // Destroying the last activity empties the list, so the next created activity counts as a
        // new launch.
        activitiesInStack.remove(activity);
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityPaused(Activity ignored) {
        paused++;
        // Stop shake detector if app is in background
        if (shakeDetector != null && !isApplicationInForeground()) {
            shakeDetector.stop();
        }

        // register for CleverTap Activity Lifecycle Callbacks
        try {
            CleverTapAPI.onActivityPaused();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        foregroundedActivity = activity;

        // Lazily creates the detector when the preference is on but none exists, for example when
        // it was off while this instance was built.
        if (PopXoPreference.getBoolean(applicationContext.getApplicationContext(), "shake_off", true) && shakeDetector == null) {
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setSensitivity(15);
        }

        if (PopXoPreference.getBoolean(applicationContext.getApplicationContext(), "shake_off", true) && shakeDetector != null) {
            SensorManager sm = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
            shakeDetector.start(sm);
        }
        // Turning the preference off stops a running detector on the next resume.
        if (!PopXoPreference.getBoolean(applicationContext.getApplicationContext(), "shake_off", true)) {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }

        // register for CleverTap Activity Lifecycle Callbacks
        try {
            CleverTapAPI.onActivityResumed(activity);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // UNUSED
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // UNUSED
    }

    /**
     * Captures the foreground window, scales it to width 400 and saves it as a quality-60 JPEG in
     * the cache directory named by the current time; returns the absolute path, or null on any
     * failure.
     */
    public String takeScreenshot() {
        try {
            // Initialise string with absolute path of screenshot
            String filePath = foregroundedActivity.getCacheDir() + "/" +
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date())+".jpg";
            // View receives the content of the activity
            View view = foregroundedActivity.getWindow().getDecorView().getRootView();
            // Activate the drawing cache
            view.setDrawingCacheEnabled(true);
            // Create a bitmap with the visible view
            Bitmap originalScreenshot = Bitmap.createBitmap(view.getDrawingCache());
            // Turn off the drawing cache
            view.setDrawingCacheEnabled(false);
            // Create a file output stream to write to that file
            File file = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            try {

            // Specify dimensions for screenshot
            int desiredWidth = 400;

            // Keeps the aspect ratio: a 1080x1920 capture gives 1920/1080*400 = 711.1, rounded to
            // 711.
            int desiredHeight = Math.round(
                    (float) originalScreenshot.getHeight() / originalScreenshot.getWidth() * desiredWidth);

            Bitmap newBitmap = Bitmap.createScaledBitmap(originalScreenshot, desiredWidth, desiredHeight, false);

            newBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

            outputStream.flush();
            } finally {
                // The finally block closes the stream even if scaling or compression throws, and
                // the outer catch then returns null.
                outputStream.close();
            }

            Log.d(TAG, "Screenshot size is " + file.length()/1024 + " kB");

            return file.getAbsolutePath();
        }
        catch (Throwable e) {
            // Several error may come out with file handling
            e.printStackTrace();
        }
        return null;
    }
}
