/*
 * Drives the setup of the core web resources. A successful first-run copy starts a manifest update
 * task, and that task's file list is used to build and load the player page into each registered
 * web view before ready listeners are told. Copy failures reach the event buses as errors; update
 * failures also stop the stop listeners. Listeners are held as weak references and cleared ones
 * are skipped. Each terminal callback sets firstRunTask back to null.
 */
package com.longtailvideo.jwplayer.core.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.utils.FileUtils;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for the SDK core resources.  Handles local file lifecycle depending on SDK version.
 */
public final class CoreManager implements ManifestUpdateTask.UpdateListener, FirstRunCopyTask.FirstRunCallback, PlayerWebViewClient.ResourceInterceptorListener {
    public static CoreManager         instance;
    public SharedPreferences          prefs;
    public FirstRunCopyTask           firstRunTask;
    public ManifestUpdateTask         updateTask;
    public Context                    context;
    /**
     * Files directory plus "/jwplayer"; the core files live in its jw_core subdirectory, which
     * setupWebView rebuilds from the player's own context.
     */
    public String                     baseDir;
    public String                     sdkVersion;
    public List<WeakReference<WebPlayerController>> playerViews;
    public List<WeakReference<EventBus>>        bridges;
    public List<WeakReference<ReadyListener>> readyListeners;
    public List<WeakReference<StopListener>> stopListeners;

    public CoreManager(Context context, String sdkVersion) {
        this.context = context;
        this.stopListeners = new ArrayList<>();
        this.playerViews = new ArrayList<>();
        this.bridges = new ArrayList<>();
        this.readyListeners = new ArrayList<>();
        this.baseDir = context.getFilesDir() + "/" + "jwplayer";
        this.sdkVersion = sdkVersion;
        // Private preferences shared with the tasks; ManifestUpdateTask keeps the stored version
        // and last manifest fetch time here.
        prefs = context.getSharedPreferences("JW_CORE", Context.MODE_PRIVATE);
    }

    /**
     * Notifies the stop listeners.
     */
    @Override
    public final void onStop() {
        for (WeakReference<StopListener> l : stopListeners) {
            StopListener k = l.get();
            if (k != null) {
                k.stop();
            }
        }
        firstRunTask = null;
    }

    @Override
    public void onFirstRunComplete(byte flags) {
        String manifestUrl = "https://ssl.p.jwpcdn.com/android/#SDK_VERSION#/manifest".replace("#SDK_VERSION#", sdkVersion);
        // The first-run flags are handed on so the update task can OR in its own bits, e.g. copy
        // 1, fetch 2 and downloads 4 give 7.
        updateTask = new ManifestUpdateTask(context, manifestUrl, baseDir + "/jw_core", prefs, sdkVersion, this, flags);
        // Runs in the background; onFilesReady or onUpdateError comes back later through
        // onPostExecute on the main thread.
        updateTask.execute(new Void[0]);
    }

    @Override
    public void onFirstRunError(String error) {
        // A copy failure only reports the error; no manifest update is started.
        for (WeakReference<EventBus> l : bridges) {
            EventBus k = l.get();
            if (k != null) {
                k.onError(error, null);
            }
        }
        firstRunTask = null;
    }

    @Override
    public void onFilesReady(List<String> fileList, byte flags) {
        // Files are ready; load the player page in every player view
        for (WeakReference<WebPlayerController> view : playerViews) {
            WebPlayerController k = view.get();
            if (k != null) {
                this.setupWebView(k, fileList);
            }

        }
        // Ready listeners run only after every live web view has been handed its page.
        for (WeakReference<ReadyListener> l : readyListeners) {
            ReadyListener k = l.get();
            if (k != null) {
                k.onReady(flags);
            }
        }
        firstRunTask = null;
    }

    private void setupWebView(WebPlayerController player, List<String> fileList) {
        // Update WebPlayer resource loader and load WebPlayer HTML
        final String localPath = player.context.getFilesDir().getAbsolutePath() + "/" + "jwplayer" + "/" + "jw_core";
        // Base URL under which the page's relative script, stylesheet and skins paths resolve to
        // the local core directory.
        final String loaderBasePath = "http://intercept.jw/" + localPath + "/";

        // The first entry ending in .html is used as the page template.
        String manifestName = null;
        for (String f: fileList) {
            if (f.endsWith(".html")) {
                manifestName = f;
                break;
            }
        }

        String html = FileUtils.readFile(new File(localPath + "/" + manifestName));

        for (String file: fileList) {
            // Each replace puts a tag in front of </head> and adds it back, so tags stack in list
            // order; only these three scripts get script tags, and stylesheets are linked under
            // skins/.
            if (file.equals("html5_provider_mobile.js") || file.equals("mobile_workarounds.js") || file.equals("jwplayer.js")) {
                String scriptTag = "<script type=\"text/javascript\" src=\"" + file + "\"></script></head>";
                html = html.replace("</head>", scriptTag);
            } else if (file.endsWith(".css")) {
                String styleTag = "<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/" + file + "\" /></head>";
                html = html.replace("</head>", styleTag);
            }
            // Add to resource loader path-map
            String k = file;
            // Stylesheets sit in the skins subdirectory, matching the layout used by the copy and
            // update tasks.
            if (k.endsWith(".css")) {
                k = "skins/" + k;
            }
            // Every listed file is registered with the player's resource loader, including the
            // HTML page and files that get no tag.
            player.resourceLoader.addLocalFile(localPath + "/" + k);
        }
        String styleTag = "<script>jwplayer.key=mk.mtp(\"" + LicenseUtil.getLicenseKey(player.context) + "\");</script></head>";
        html = html.replace("</head>", styleTag);

        // The player's setup options are serialized as JSON into a page global.
        styleTag = "<script>analyticsValues=" + player.setupOptions.toJson().toString() + ";</script></head>";
        html = html.replace("</head>", styleTag);

        // Inserted last, so this script tag follows the analyticsValues assignment in the head.
        styleTag = "<script type=\"text/javascript\" src=\"jw_pings.js" + "\"></script></head>";
        html = html.replace("</head>", styleTag);

        // The history URL is about:blank, and the page is loaded as UTF-8 HTML.
        player.webView.loadDataWithBaseURL(loaderBasePath, html, "text/html", "UTF-8", "about:blank");
    }

    /**
     * Called when there is an error updating the manifest
     * @param error the error message
     */
    @Override
    public void onUpdateError(String error) {
        // When the update task reports an error that still carries a file list, onFilesReady
        // follows this call with the previous local file names.
        for (WeakReference<StopListener> l : stopListeners) {
            StopListener k = l.get();
            if (k != null) {
                k.stop();
            }
        }
        for (WeakReference<EventBus> l : bridges) {
            EventBus k = l.get();
            if (k != null) {
                k.onError(error, null);
            }
        }
        firstRunTask = null;
    }

    /**
     * Notified on stop and on update errors.
     */
    public interface StopListener {
        void stop();
    }

    /**
     * Receives the combined flags after the page has been loaded into the web views.
     */
    public interface ReadyListener {
        void onReady(byte flags);
    }
}
