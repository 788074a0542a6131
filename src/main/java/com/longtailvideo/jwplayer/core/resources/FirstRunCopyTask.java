/*
 * Background task that makes sure the bundled core files exist under rootDir/jw_core. It first
 * removes leftover jw_tmp_ directories. When a copy is needed, it copies the raw resources into a
 * fresh temporary directory and then moves that directory onto the core path. The background step
 * returns null on success or an error message, and onPostExecute passes that result to the
 * callback unless the task was cancelled.
 */
package com.longtailvideo.jwplayer.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.BuildConfig;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Helper class for copying local resources to [SDK Directory]
 */
public final class FirstRunCopyTask extends AsyncTask {
    private FirstRunCallback callback;
    private Context context;
    private String rootDir;
    private SharedPreferences prefs;
    private String version;
    /**
     * Bit 1 is set when the bundled files were copied; the value is passed to onFirstRunComplete.
     */
    public byte flags = 0;

    public FirstRunCopyTask(Context context, String rootDir, SharedPreferences prefs, String sdkVersion, FirstRunCallback callback) {
        this.context = context;
        this.rootDir = rootDir;
        this.prefs = prefs;
        version = sdkVersion;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Delete existing tmp directories
        File jwDir = new File(rootDir);
        if (jwDir.exists()) {
            File[] subdirs = jwDir.listFiles();
            for (File st: subdirs) {
                // Temporary directories from this task and from ManifestUpdateTask share this
                // prefix, so any left behind by an interrupted run are removed here.
                if (st.isDirectory() && st.getName().startsWith("jw_tmp_")) {
                    FileUtils.deleteRecursively(st);
                }
            }
        }
        // Create the directory structure
        // Overwrite the local files if copying is forced, the core directory is missing or the SDK version has changed
        String coreDirName = rootDir + "/jw_core";
        File coreDir = new File(coreDirName);
        // This task never writes the version; ManifestUpdateTask stores it after a successful
        // fetch, so until then every run copies the files again.
        String prevVersion = prefs.getString("version", null);
        if (BuildConfig.alwaysCopyCoreFiles || !coreDir.exists() || prevVersion == null || !version.equals(prevVersion)) {
            // Flag that the bundled files were copied
            flags |= 1;
            // The millisecond timestamp gives each run its own temporary directory name.
            String tmpDirName = rootDir + "/jw_tmp_" + System.currentTimeMillis();
            File tmpDir = new File(tmpDirName);
            File tmpSkinDir = new File(tmpDirName + "/skins");
            // The skins subdirectory is created up front because the stylesheet destinations below
            // sit inside it; mkdirs returns false if the directory already exists or cannot be
            // made.
            if (!tmpDir.mkdirs() || !tmpSkinDir.mkdirs()) {
                return context.getString(R.string.first_run_file_copy_error);
            }
            // copy files from resources to corresponding paths
            HashMap<Integer, String> fileList = new HashMap<>();
            // Maps each raw resource id to its path relative to the core directory; iteration
            // order does not matter because any single failure aborts the whole copy.
            fileList.put(R.raw.manifest, "manifest");
            fileList.put(R.raw.jwplayer_container, "jwplayer_container.html");
            fileList.put(R.raw.mobile_workarounds, "mobile_workarounds.js");
            fileList.put(R.raw.jwplayer, "jwplayer.js");
            fileList.put(R.raw.html5_provider_mobile, "html5_provider_mobile.js");
            fileList.put(R.raw.jw_pings, "jw_pings.js");
            fileList.put(R.raw.polyfills_promise, "polyfills.promise.js");
            fileList.put(R.raw.vast, "vast.js");
            fileList.put(R.raw.jw_icons, "jw-icons.ttf");
            fileList.put(R.raw.beelden, "skins/beelden.css");
            fileList.put(R.raw.bekle, "skins/bekle.css");
            fileList.put(R.raw.five, "skins/five.css");
            fileList.put(R.raw.glow, "skins/glow.css");
            fileList.put(R.raw.roundster, "skins/roundster.css");
            fileList.put(R.raw.seven, "skins/seven.css");
            fileList.put(R.raw.six, "skins/six.css");
            fileList.put(R.raw.stormtrooper, "skins/stormtrooper.css");
            fileList.put(R.raw.vapor, "skins/vapor.css");

            for (Integer resourceId: fileList.keySet()) {
                String destination = tmpDirName + "/" + fileList.get(resourceId);
                // A failed copy discards the partly filled temporary directory and reports the
                // localized copy error.
                if (!FileUtils.copyRawResource(context, resourceId, destination)) {
                    FileUtils.deleteRecursively(tmpDir);
                    return context.getString(R.string.first_run_file_copy_error);
                }
            }

            // The core directory is replaced only after every resource has been copied.
            if (!FileUtils.moveDirectory(tmpDirName, coreDirName)) {
                FileUtils.deleteRecursively(tmpDir);
                return context.getString(R.string.first_run_file_copy_error);
            }
        }
        // Also reached when no copy was needed, in which case flags stays 0.
        return null;
    }

    @Override
    public final void onPostExecute(Object resultObj) {
        String result = (String) resultObj;
        // A cancelled task notifies neither callback method.
        if (isCancelled()) {
            return;
        }
        if (result == null) {
            callback.onFirstRunComplete(flags);
        } else {
            callback.onFirstRunError(result);
        }
    }

    public interface FirstRunCallback {
        /**
         * Called when the bundled core files are in place in the local directory.
         */
        void onFirstRunComplete(byte flags);
        /**
         * Called when a file copy error occurs
         * @param error the error message
         */
        void onFirstRunError(String error);
    }
}
