/*
 * Sets up app-wide services when the process starts: onCreate configures the CleverTap, Branch,
 * Facebook and AdMob SDKs, log capture and launcher shortcuts (through initializeLogs), the shared
 * CustomTracker and a Snowplow tracker, then schedules a one-off download-speed probe two seconds
 * later. The probe, connectionSpeed, downloads a file on a background thread and stores the
 * measured rate in preferences under "connection_speed" before calling its listener. Activities
 * reach the shared tracker through getTracker, which returns a value only after onCreate has run,
 * and onLowMemory asks the log writer to trim.
 */
package com.valrara.popxo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.multidex.MultiDex;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoLogWriter;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.interfaces.ConnectionSpeedListener;
import com.valrara.popxo.polling.StartPollActivity;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.tracker.POPxoTracker;
import com.snowplowanalytics.snowplow.tracker.DevicePlatforms;
import com.snowplowanalytics.snowplow.tracker.Emitter;
import com.snowplowanalytics.snowplow.tracker.Subject;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod;
import com.snowplowanalytics.snowplow.tracker.emitter.RequestCallback;
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity;

import io.branch.referral.Branch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;

public class PopXoApplication extends Application {

    public static final String SHOP_IMAGE_URL = "https://img-static.shop.example/shop/media/catalog/product";

    public static void connectionSpeed(Context context, String downloadUrl, final ConnectionSpeedListener connectionSpeedListener) {
        new AsyncTask() {
            // Written in doInBackground and read in onPostExecute; it keeps its default 0.0 when
            // the download throws, so 0 is what gets saved in that case.
            public double rateInKBytesPerS;

            @Override
            public Object doInBackground(Object[] objects) {
                try {
                    URL url = new URL(downloadUrl);
                    long startTime = System.currentTimeMillis();
                    Log.d("DownloadManager", "download url:" + url);

                    // Reads in 1 KB chunks; only the running byte count is kept and the content
                    // itself is dropped.
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count = 0;

                    try (InputStream is = url.openConnection().getInputStream();
                         BufferedInputStream in = new BufferedInputStream(is)) {
                        // read returns -1 at end of stream, which ends the loop without adding it
                        // to total.
                        while (count != -1) {
                            count = in.read(data);
                            if (count != -1) total += count;
                        }
                    }

                    long endTime = System.currentTimeMillis();
                    long diffTime = endTime - startTime;
                    // Bytes per millisecond scaled to per second, divided by 1024 and multiplied
                    // by 8: 1,048,576 bytes in 2,000 ms gives 1048576000 / 2048000 = 512, times 8
                    // = 4096. With diffTime 0 the double division yields Infinity, or NaN if
                    // nothing was read, which the int cast later turns into Integer.MAX_VALUE or
                    // 0.
                    rateInKBytesPerS = ((total * 1000.0) / (diffTime * 1024.0)) * 8;
                    Log.d("DownloadManager", "download speed (kB/s): " + rateInKBytesPerS);

                    // This Boolean reaches onPostExecute as o and is handed to the listener.
                    return true;
                } catch (IOException e) {
                    Log.d("DownloadManager", "Error: " + e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Runs on the main thread; the rate is truncated to int before saving, so 4096.7
                // is stored as 4096.
                if (context != null) {
                    PopXoPreference.saveInt(context, "connection_speed", (int) rateInKBytesPerS, true);
                    connectionSpeedListener.onConnectionSpeedDetectedListener((Boolean) o);
                }
            }
        }.execute();
    }

    /**
     * Created and registered for activity lifecycle callbacks in onCreate.
     */
    public MyLifecycleHandler myLifecycleHandler;
    private CustomTracker tracker;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load when the SDKs below are initialised.
        MultiDex.install(this);
    }

    /**
     * Returns null if called before onCreate has assigned the tracker.
     */
    public CustomTracker getTracker() {
        return tracker;
    }

    /**
     * Empties the previous logcat capture file, saves its path under "logfile_path", creates the
     * cache log directories, starts streaming logcat into the file and, on API 25 and up,
     * publishes the launcher shortcuts.
     */
    public void initializeLogs() {
        File logDirectory = new File(this.getCacheDir() + "/" + "POPxo");
        File logDirectory2 = new File(logDirectory + "/log");
        File logFile = new File(logDirectory2, "popxo_logcat.txt");

        // Truncating to zero length makes each launch start a fresh capture; any failure to open
        // the file is printed and ignored.
        try {
            RandomAccessFile f = new RandomAccessFile(logFile, "rw");
            f.setLength(0);
            f.close();
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }

        PopXoPreference.saveString(this, "logfile_path", logFile.getAbsolutePath(), true);

        if (!logDirectory.exists()) logDirectory.mkdir();
        if (!logDirectory2.exists()) logDirectory2.mkdir();

        try {
            // -c clears the buffered device log and -f starts a separate logcat process that keeps
            // writing to logFile; exec does not wait for either command to finish.
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -f " + logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ShortcutManager exists only from API 25, so older devices get no shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> infos = new ArrayList<>();

            // Not published as a shortcut itself; it is placed under the target activity in the
            // question and poll shortcuts.
            Intent homeIntent = new Intent();
            homeIntent.setClass(this, MainActivity.class);
            homeIntent.setAction(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            homeIntent.putExtra("fragment_type", "Home");

            Intent shopIntent = new Intent(this, MainActivity.class);
            shopIntent.setAction(Intent.ACTION_MAIN);
            shopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shopIntent.putExtra("fragment_type", "Shop");
            // This second setAction replaces ACTION_MAIN, so the shop shortcut fires ACTION_VIEW;
            // shortcut intents must carry an action or the builder rejects them.
            shopIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo shopShortcut = new ShortcutInfo.Builder(this, "shortcut_shop")
                    .setShortLabel("Shop")
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shop_icon))
                    .setIntents(new Intent[]{shopIntent})
                    .build();
            infos.add(shopShortcut);

            Intent askQuestionIntent = new Intent(this, AskQuestionActivity.class);
            askQuestionIntent.setAction(Intent.ACTION_VIEW);
            // With two intents the last one is launched and the earlier one becomes its back
            // stack, so leaving the question screen returns to MainActivity with "fragment_type"
            // set to "Home".
            ShortcutInfo askQuestionShortcut = new ShortcutInfo.Builder(this, "shortcut_question")
                    .setShortLabel("Ask a question")
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher_ask))
                    .setIntents(new Intent[]{homeIntent, askQuestionIntent})
                    .build();
            infos.add(askQuestionShortcut);

            Intent startPollIntent = new Intent(this, StartPollActivity.class);
            startPollIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo startPollShortcut = new ShortcutInfo.Builder(this, "shortcut_poll")
                    .setShortLabel("Start a poll")
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher_poll))
                    .setIntents(new Intent[]{homeIntent, startPollIntent})
                    .build();
            infos.add(startPollShortcut);

            // Replaces the whole set of dynamic shortcuts published on any earlier launch.
            shortcutManager.setDynamicShortcuts(infos);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Credentials are supplied first, ahead of the trackers set up further down.
        CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID", "YOUR_CLEVERTAP_TOKEN");
        myLifecycleHandler = new MyLifecycleHandler(this);
        registerActivityLifecycleCallbacks(myLifecycleHandler);

        // Runs before the log writer is obtained, so the log file path is already saved in
        // preferences at that point.
        initializeLogs();
        POPxoLogWriter.getInstance(getApplicationContext());

        Branch.getAutoInstance(this);
        AppEventsLogger.activateApp(this);
        POPxoTracker.getInstance(this);

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));

        tracker = CustomTracker.getInstance(getApplicationContext());

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String savedVersion = PopXoPreference.getString(getApplicationContext(), "app_version", "");
            // An empty stored version means none was saved before, so the version is sent only on
            // the first launch; later launches, upgrades included, just overwrite the stored
            // value.
            if (savedVersion.equalsIgnoreCase(""))
                tracker.sendCleverTapAppVersion(version);
            PopXoPreference.saveString(getApplicationContext(), "app_version", version, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The Handler binds to the main looper because onCreate runs on the main thread; the probe
        // starts 2000 ms later and its empty listener means the result is only visible through the
        // "connection_speed" preference.
        Handler wifiDelay = new Handler();
        wifiDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionSpeed(PopXoApplication.this, "https://s3-ap-southeast-1.amazonaws.com/example-uploads/download.test", new ConnectionSpeedListener() {
                    @Override
                    public void onConnectionSpeedDetectedListener(Boolean isSuccessful) {
                    }
                });
            }
        }, 2000);

        // Events go out as GET requests over HTTPS; the callback only logs success or failure.
        Emitter emitter = new Emitter.EmitterBuilder("track.analytics.example", this)
                .method(HttpMethod.GET)
                .security(RequestSecurity.HTTPS)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(int successCount) {
                        Log.d("PopXoApplication", "snowplow onSuccess");
                    }

                    @Override
                    public void onFailure(int successCount, int failedCount) {
                        Log.d("PopXoApplication", "snowplow onFailure");
                    }
                })
                .build();

        Subject subject = new Subject.SubjectBuilder().build();
        // A user id is attached only for a logged-in user, while the network user id is always the
        // device's ANDROID_ID.
        if (AuthenticationManager.isLoggedIn(this))
            subject.setUserId(AuthenticationManager.getUserId(this));
        subject.setNetworkUserId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Registers the global Snowplow tracker with session tracking, a session check every 5 and
        // foreground and background timeouts of 10 in the builder's time unit.
        Tracker.init(new Tracker.TrackerBuilder(emitter, "android_tracker", "YOUR_SNOWPLOW_APP_ID", this)
                .sessionContext(true)
                .sessionCheckInterval(5L)
                .foregroundTimeout(10L)
                .backgroundTimeout(10L)
                .platform(DevicePlatforms.Mobile)
                .mobileContext(true)
                .subject(subject)
                .build());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the shared log writer to release what it holds when the system is low on memory.
        POPxoLogWriter.getInstance(getApplicationContext()).trim();
    }

}
