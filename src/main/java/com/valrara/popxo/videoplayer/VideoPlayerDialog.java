/*
 * Shows a full-window dialog that plays one video URL in an EasyVideoPlayer and listens to its
 * callbacks. The constructor sets up the layout, source and autoplay, and registers this dialog as
 * the callback. Playback start and completion each send a pair of tracking events tagged with the
 * video id and feed name. The player's submit action toggles the host activity between portrait
 * and landscape, and detaching the dialog returns the activity to sensor portrait. Errors appear
 * in an alert, and a retry closes the dialog.
 */
package com.valrara.popxo.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.tracker.CustomTracker;

public class VideoPlayerDialog extends Dialog implements EasyVideoCallback {

    private final EasyVideoPlayer player;
    private final Activity context;
    private final String feedName;
    private final String videoId;
    private final CustomTracker tracker;

    public VideoPlayerDialog(@NonNull Activity context, String videoUrl, String videoId, String feedName) {
        super(context, R.style.video_dialog_theme);
        // Window features must be requested before setContentView, or Android rejects the request;
        // the player view can only be found after the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_player);
        this.feedName = feedName;
        this.videoId = videoId;
        tracker = ((PopXoApplication) context.getApplicationContext()).getTracker();
        this.context = context;
        player = findViewById(R.id.player);
        player.setSource(Uri.parse(videoUrl));
        player.setSubmitText("");
        player.setCallback(this);
        player.setAutoPlay(true);
        // The dialog's style resource id is also used as the window animation style.
        getWindow().getAttributes().windowAnimations = R.style.video_dialog_theme;
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
        Toast.makeText(context, "Click video frame.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onCompletion()");
        tracker.sendYexxaEventGA("Video Play", "Completed", videoId);
        tracker.sendYexxaEvent("POPxoman Video Play", videoId, "Completed", feedName, "");

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs on every detach, so the host activity returns to portrait even if onSubmit had
        // switched it to landscape.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.d("EVP-Sample", "onError(): " + e.getMessage());
        // The Activity context is used because an AlertDialog needs an activity window to attach
        // to.
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(e.getMessage())
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPrepared()");
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        // A retry is handled by closing the player, and onDetachedFromWindow then resets the
        // orientation.
        dismiss();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        tracker.sendYexxaEventGA("Video Play", "Initiated", videoId);
        tracker.sendYexxaEvent("POPxoman Video Play", videoId, "Initiated", feedName, "");

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        int screenOrientation = context.getResources().getConfiguration().orientation;
        // The requested orientation is flipped from the current one: for example, a portrait
        // configuration requests sensor landscape. The player is paused in both cases, and any
        // other orientation value changes nothing.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                player.pause();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                player.pause();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The player pauses whether focus is gained or lost, because hasFocus is not checked; for
        // example, the error alert taking focus pauses playback.
        player.pause();
    }
}
