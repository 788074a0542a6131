package com.longtailvideo.jwplayer.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.utils.FileUtils;
import com.longtailvideo.jwplayer.utils.SkinDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for checking and fetching new files for the JW SDK
 */
public final class ManifestUpdateTask extends AsyncTask {
    private UpdateListener listener;
    private Context context;
    private SharedPreferences prefs;
    private String manifestUrl;
    private String localDir;
    private String version;
    private long cacheMaxAgeMs;
    private byte updateFlags;

    public ManifestUpdateTask(Context context, String manifestUrl, String localDir, SharedPreferences prefs, String version, UpdateListener listener, byte flags) {
        this.context = context;
        this.prefs = prefs;
        this.manifestUrl = manifestUrl;
        this.localDir = localDir;
        this.version = version;
        this.cacheMaxAgeMs = 1000 * 60 * 60 * 24 * 1; // One day, in ms
        this.listener = listener;
        this.updateFlags = flags;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        long lastCheck = prefs.getLong("lastManifestFetch", -1);
        String prevVersion = prefs.getString("version", null);
        long nowMs = System.currentTimeMillis();
        String manifestName = getFileName(manifestUrl);
        List<String> currentFileList = filterEntries(FileUtils.readLines(new File(localDir + "/" + manifestName)));
        if (lastCheck != -1 && nowMs - lastCheck <= cacheMaxAgeMs && prevVersion != null && version.equals(prevVersion)) {
            // Within one day of last check, and previous version exists and version has not changed, don't recheck the manifest
            List<String> fileNames = getFileNames(currentFileList);
            return new ManifestResult(fileNames, null);
        } else {
            // Flag that the manifest is being fetched
            updateFlags |= 2;
            // If it's been one day, or the current SDK version differs from the stored version we previously fetched,
            // re-fetch the manifest

            // Create a temporary directory and skins (temp) subdirectory
            String tmpDir = new File(localDir).getParentFile().getAbsolutePath() + "/jw_tmp_" + System.currentTimeMillis();
            File tmpDirFile = new File(tmpDir);
            File tmpSkinDirFile = new File(tmpDir + "/skins");
            if (!tmpDirFile.mkdirs() || !tmpSkinDirFile.mkdirs()) {
                return new ManifestResult(getFileNames(currentFileList), context.getString(R.string.core_update_fs_error));
            }

            // download manifest into the temporary directory
            String tmpManifest = tmpDir + "/" + manifestName;
            SkinDownloader manifestDownloader = new SkinDownloader(manifestUrl, tmpManifest, context);
            String downloadError = manifestDownloader.download();
            if (downloadError != null) {
                FileUtils.deleteRecursively(tmpDirFile);
                return new ManifestResult(getFileNames(currentFileList), downloadError);
            }
            // Fetch manifest (now in temp)
            File tmpManifestFile = new File(tmpManifest);
            List<String> downloadManifest = filterEntries(FileUtils.readLines(tmpManifestFile));
            // Get new local files by intersecting the downloaded manifest and the current local file set
            List<String> localFiles = new ArrayList<>();
            List<String> downloadFiles = new ArrayList<>();
            for (String file: downloadManifest) {
                if (currentFileList.contains(file)) {
                    localFiles.add(file);
                } else {
                    downloadFiles.add(file);
                }
            }
            // Copy local files to the temporary directory
            for (String localFile: localFiles) {
                String localFileName = getFileName(localFile);
                if (localFileName.endsWith(".css")) {
                    localFileName = "skins/" + localFileName;
                }
                String localSrc = localDir + "/" + localFileName;
                String localDst = tmpDir + "/" + localFileName;
                FileUtils.copyFile(localSrc, localDst);
            }

            // Flag that there are files to be downloaded
            if (downloadFiles.size() > 0) {
                updateFlags |= 4;
            }
            // Download missing remote files
            for (String downloadFile: downloadFiles) {
                String downloadFileName = getFileName(downloadFile);
                if (downloadFileName.endsWith(".css")) {
                    downloadFileName = "skins/" + downloadFileName;
                }
                String downloadDst = tmpDir + "/" + downloadFileName;
                SkinDownloader dl = new SkinDownloader(downloadFile, downloadDst, context);
                downloadError = dl.download();
                if (downloadError != null) {
                    FileUtils.deleteRecursively(tmpDirFile);
                    return new ManifestResult(getFileNames(currentFileList), downloadError);
                }
            }

            List<String> resultFiles = getFileNames(downloadManifest);

            // Move the temporary directory to the Core directory
            if (!FileUtils.moveDirectory(tmpDir, localDir)) {
                FileUtils.deleteRecursively(tmpDirFile);
                return new ManifestResult(getFileNames(currentFileList), context.getString(R.string.core_update_fs_error));
            }
            // Write to the SharedPreferences and return
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("lastManifestFetch", nowMs);
            editor.putString("version", version);
            editor.apply();

            return new ManifestResult(resultFiles, null);
        }
    }

    @Override
    public final void onPostExecute(Object resultObj) {
        ManifestResult result = (ManifestResult) resultObj;
        if (isCancelled()) {
            return;
        }
        if (result.error != null) {
            listener.onUpdateError(result.error);
        }
        if (result.files != null) {
            listener.onFilesReady(result.files, updateFlags);
        }
    }

    private static String getFileName(String manifestEntry) {
        return manifestEntry.substring(manifestEntry.lastIndexOf("/") + 1);
    }

    private static List<String> getFileNames(List<String> manifestFiles) {
        List<String> k = new ArrayList<>();
        for (String entry: manifestFiles) {
            k.add(getFileName(entry));
        }
        return k;
    }

    private static List<String> filterEntries(List<String> manifestFiles) {
        List<String> k = new ArrayList<>();
        for (String entry: manifestFiles) {
            if (!entry.isEmpty() && !entry.startsWith("#")) {
                k.add(entry);
            }
        }
        return k;
    }


    public interface UpdateListener {
        /**
         * Called with the names of the current core files.
         * @param copiedFiles the list of file names
         */
        void onFilesReady(List<String> copiedFiles, byte flags);
        /**
         * Called when an update error occurs
         * @param error the error message
         */
        void onUpdateError(String error);
    }

    public final class ManifestResult {
        public List<String> files;
        public String error;
        public ManifestResult(List<String> a, String b) {
            this.files = a;
            this.error = b;
        }
    }
}
