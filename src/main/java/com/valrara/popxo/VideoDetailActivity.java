/*
 * Shows one video in a player with a feed of related items listed below it. onCreate binds the
 * toolbar and three player views (YouTube, Dailymotion, JW Player), then fetchContent loads the
 * video's JSON; the response picks the player from the card's player type, adds the card as the
 * first list row, refreshes the save and like buttons and starts getTrendingFeedData, which merges
 * a second feed into the same list. Both requests report failures to onErrorResponse, which puts
 * an error row with retry, back and bug-report actions at the end of the list. videoData,
 * isFullscreen and isInFront are shared by the lifecycle callbacks, the player listeners and the
 * toolbar handlers. The back key and orientation changes leave or enter fullscreen before the
 * screen itself closes.
 */
package com.valrara.popxo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.jwplayer.JWEventHandler;
import com.valrara.popxo.jwplayer.KeepScreenOnHandler;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.VideoDetailAdapter;
import com.valrara.popxo.videoplayer.VideoPlayBaseActivity;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.PageView;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no implements clause of its own, so the YouTube initialization callbacks and the JW
 * fullscreen listener it overrides come through VideoPlayBaseActivity; onCreate and fetchContent
 * pass this activity to those players as their listener.
 */
public class VideoDetailActivity extends VideoPlayBaseActivity {
    @BindView(R.id.video_detail_recyclerview)
    public RecyclerView recyclerView;
    /**
     * Read by onInitializationSuccess to load the YouTube video. It is set from the intent's card
     * and set again from the fetched card when the YouTube branch runs.
     */
    private String mVideoId;
    @BindView(R.id.progressBar_Video)
    public ProgressBar progressBar;
    /**
     * The fetched player type decides which of these three views is made visible. The Dailymotion
     * code elsewhere checks that view's visibility to tell whether it is the active player.
     */
    private YouTubePlayerView playerView;
    private PlayerWebView dmPlayerView;
    private JWPlayerView jwPlayerView;
    /**
     * True from onResume until onPause. While it is false, the Dailymotion listener pauses
     * playback on each event it receives.
     */
    private boolean isInFront;

    /**
     * Starts as an empty card, can be replaced by the card from the intent, and is replaced again
     * by the parsed server response. The save, like and share handlers and the player setup all
     * read whichever card is current.
     */
    private YoutubeVideoCard videoData;
    private LinearLayout parent;
    /**
     * Written by the YouTube fullscreen listener, the Dailymotion toggle and orientation changes.
     * onBackPressed and onKeyDown read it to decide whether back should only leave fullscreen.
     */
    private boolean isFullscreen;
    public YouTubePlayer mPlayer;
    /**
     * Backs the adapter: the video card, then feed entities, then any error row. Error rows are
     * found by equals against a newly made error entity.
     */
    private ArrayList<Entity> entityArrayList;
    private VideoDetailAdapter adpter;
    private HeaderFooterActionHandler headerFooterActionHandler;

    /**
     * Both are kept so that onDestroy can cancel them and the retry button can queue them again.
     * jsonArrayRequest holds the feed request, although that request is built as a JSON object
     * request.
     */
    private POPxoJsonObjectRequest jsonObjectRequest;
    private POPxoJsonObjectRequest jsonArrayRequest;
    /**
     * Taken from the fetched card. It keys the feed request and decides whether
     * setFullScreenInternal touches the toolbar.
     */
    private String appPostId;
    @BindView(R.id.normal_toolbar_share)
    public ImageView shareBtn;
    @BindView(R.id.normal_toolbar_save)
    public FlatButton saveBtn;
    @BindView(R.id.normal_toolbar_like)
    public FlatButton likeBtn;

    public CustomTracker tracker;

    private static final String TAG = "VideoDetailActivity";
    /**
     * The same name goes to the adapter, the screen-view event and the share tracking.
     */
    private final String feedName = "Video detail";
    private View appToolbar;
    private Activity activity;
    /**
     * Holds the last URL built. fetchContent and then getTrendingFeedData overwrite it, and
     * onErrorResponse passes the current value along with the error.
     */
    private String url;

    /**
     * Set through setOnPermissionGranted. onRequestPermissionsResult forwards results to it.
     */
    private ActivityCompat.OnRequestPermissionsResultCallback onRequestPermissionsResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // ButterKnife fills the @BindView fields from the layout inflated on the line above, so it
        // must run after setContentView; the fields are null before this call.
        ButterKnife.bind(this);
        this.activity = this;
        appToolbar = findViewById(R.id.app_topbar);
        TypefacedTextView title = (TypefacedTextView) findViewById(R.id.normal_toolbar_title);
        title.setText(getResources().getString(R.string.watch));
        // The toolbar layout is shared with other screens, and this screen turns on its share,
        // save and like buttons.
        shareBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        likeBtn.setVisibility(View.VISIBLE);

        tracker = ((PopXoApplication) this.getApplication()).getTracker();
        parent = (LinearLayout) findViewById(R.id.relativeLayout_youtube_activity);
        playerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        dmPlayerView = (PlayerWebView) findViewById(R.id.dm_player_view);
        // WebView debugging for the Dailymotion player is turned on only when the app is built
        // debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) dmPlayerView.setIsWebContentsDebuggingEnabled(true);
        jwPlayerView = this.findViewById(R.id.jwplayer);
        jwPlayerView.setLayoutParams(Utils.setJwplayerParams(this));
        // Registering this activity means JW fullscreen changes arrive in onFullscreen below.
        jwPlayerView.addOnFullscreenListener(this);
        // The two handler objects are built for their effect on the JW view and the window and are
        // not stored.
        new KeepScreenOnHandler(jwPlayerView, getWindow());
        new JWEventHandler(jwPlayerView, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A blank card flagged as detail stays in use until the intent or the response supplies
        // one.
        videoData = new YoutubeVideoCard();
        videoData.setDetail(true);
        entityArrayList = new ArrayList<Entity>();
        adpter = new VideoDetailAdapter(activity, entityArrayList, feedName, recyclerView);
        recyclerView.setAdapter(adpter);
        // There are two ways in: a full card under KEY_YOUTUBE_VIDEO_DATA, whose entity id is
        // fetched and whose video id is kept, or only an id string under KEY_YOUTUBE_ID, which is
        // fetched as it is.
        if (getIntent().getExtras() != null && getIntent().hasExtra(KEY_YOUTUBE_VIDEO_DATA)) {
            videoData = getIntent().getExtras().getParcelable(KEY_YOUTUBE_VIDEO_DATA);
            mVideoId = videoData.getVideoId();
            fetchContent(videoData.getEntityId());
        } else {
            fetchContent(getIntent().getExtras().getString(KEY_YOUTUBE_ID));
        }
        headerFooterActionHandler = new HeaderFooterActionHandler(this);
        // The request is asynchronous, so these lines show the intent card's saved and liked state
        // until the response sets the buttons again. A card with no flag leaves its button as it
        // is.
        if (videoData != null && videoData.getIsSaved() != null) {
            headerFooterActionHandler.setSaveButtonData(VideoDetailActivity.this, saveBtn, videoData.getIsSaved() == 1);
        }
        if (videoData != null && videoData.getIsLiked() != null) {
            headerFooterActionHandler.setLikeeButtonData(VideoDetailActivity.this, likeBtn, videoData.getIsLiked() == 1);
        }
    }

    /**
     * Builds the detail URL from the id, the auth token and the device id, and queues a GET
     * through the shared Volley queue. On success the parsed card replaces videoData, the matching
     * player starts, the card becomes a list row, the toolbar buttons refresh, analytics events
     * are sent and the feed request begins. Failures go to onErrorResponse.
     */
    private void fetchContent(String videoId) {
        url = "https://api.lumora.example/api/v8/youtube_videos/" + videoId + "?auth_token=" + AuthenticationManager.getAuthenticationToken(this) + "&sp=" + AuthenticationManager.getDeviceId(this);
        // the auth token is left out of the log
        Log.d(TAG, url.substring(0, url.indexOf("?auth_token=")));
        jsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(final Context context, JSONObject response) {
                        super.onResponse(context, response);
                        Log.d(TAG, response.toString());
                        // Hides the spinner on the first data, before the player and the rows are
                        // set up.
                        progressBar.setVisibility(View.GONE);
                        YoutubeVideoCard youtubeVideoCard = YoutubeVideoCard.getYoutubeVideoCardFromJSONObjectFeeds(response);
                        videoData = youtubeVideoCard;
                        CustomTracker.getInstance(getApplicationContext()).bigQueryDetailView(videoData);
                        // "jwplayer" and "dailymotion", in any case, get their own players. Any
                        // other value falls through to YouTube, which loads mVideoId once
                        // onInitializationSuccess runs.
                        if (videoData.getPlayerType().equalsIgnoreCase("jwplayer")) {
                            setJwplayer();
                        } else if (videoData.getPlayerType().equalsIgnoreCase("dailymotion")) {
                            setDailyMotionPlayer(videoData);
                        } else {
                            jwPlayerView.setVisibility(View.GONE);
                            playerView.setVisibility(View.VISIBLE);

                            // Must be set before initialize, because the success callback reads
                            // mVideoId to choose the video.
                            mVideoId = videoData.getVideoId();
                            playerView.initialize(getResources().getString(R.string.DEVELOPER_KEY), VideoDetailActivity.this);
                        }

                        videoData.setDetail(true);

                        // Each successful response appends the card as a new row, with no check
                        // for an existing one.
                        entityArrayList.add(videoData);
                        adpter.notifyDataSetChanged();
                        appPostId = videoData.getAppPostId();
                        headerFooterActionHandler.setSaveButtonData(VideoDetailActivity.this, saveBtn, videoData.getIsSaved() == 1);
                        headerFooterActionHandler.setLikeeButtonData(VideoDetailActivity.this, likeBtn, videoData.getIsLiked() == 1);
                        tracker.sendEventOnAllPlateforms("Video View", videoData.getMainTitle(), videoData.getCategory());
                        // The feed request is sent only from here, because it needs the app post
                        // id that comes from this response.
                        getTrendingFeedData(appPostId, entityArrayList, adpter);


                        // Snowplow records a page view keyed by the card's slug, then a screen
                        // view under feedName.
                        Tracker.instance().track(PageView.builder()
                                .pageUrl("https://api.lumora.example/video/" + videoData.getSlug())
                                .pageTitle(videoData.getMainTitle())
                                .trueTimestamp(System.currentTimeMillis())
                                .build());
                        Tracker.instance().track(ScreenView.builder().name(feedName).build());
                        tracker.logViewedContentEvent("Video View", videoId, videoData.getTypeCategory());
                        tracker.sendEventOnAllPlateforms("View Video", "Video Detail", videoData.getEntityId(), videoData.getCategory());
                    }

                }, onErrorResponse);

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Shows the Dailymotion view, loads the card's video id into it and attaches a listener. Most
     * events are only logged with a player value; the fullscreen toggle request is the one event
     * that changes the screen.
     */
    private void setDailyMotionPlayer(YoutubeVideoCard videoData) {
        dmPlayerView.setVisibility(View.VISIBLE);
        dmPlayerView.load("" + videoData.getVideoId());
        PlayerWebView.EventListener eventListener = new PlayerWebView.EventListener() {
            @Override
            public void onEvent(String name, HashMap<String, String> params) {
                // This check runs on every event before the switch. If the screen is not in front,
                // any event pauses the player, so playback that goes on in the background stops at
                // its next event.
                if (!isInFront) dmPlayerView.pause();

                // Event names with no case below go through only the pause check above.
                switch (name) {
                    case "apiready":
                        Log.d("dailymotion", "apiready");
                        break;
                    case "seeking":
                    case "seeked":
                    case "timeupdate":
                    case "ad_timeupdate":
                        Log.d("dailymotion", name + " (currentTime: " + dmPlayerView.getPosition() + ")");
                        break;
                    case "playing":
                    case "video_start":
                    case "ad_start":
                    case "ad_play":
                    case "end":
                        Log.d("dailymotion", name + " (ended: " + dmPlayerView.isEnded() + ")");
                        break;
                    case "start":
                        Log.d("dailymotion", "start");
                        break;
                    case "progress":
                        Log.d("dailymotion", name + " (bufferedTime: " + dmPlayerView.getBufferedTime() + ")");
                        break;
                    case "durationchange":
                        Log.d("dailymotion", name + " (duration: " + dmPlayerView.getDuration() + ")");
                        break;
                    case "fullscreen_toggle_requested":
                        // The player's own fullscreen button ends up here, so the Dailymotion
                        // fullscreen state is kept in this activity, not in the player.
                        onFullScreenToggleRequested();
                        break;
                    case "qualitychange":
                        Log.d("dailymotion", name + " (quality: " + dmPlayerView.getQuality() + ")");
                        break;
                    case "play":
                    case "pause":
                    case "video_end":
                    case "ad_pause":
                    case "ad_end":
                        Log.d("dailymotion", name + " (paused: " + dmPlayerView.getVideoPaused() + ")");
                        break;
                    case "volumechange":
                        Log.d("dailymotion", name + " (volume: " + dmPlayerView.getVolume() + ")");
                        break;
                    case "loadedmetadata":
                        Log.d("dailymotion", "loadedmetadata");
                        break;
                }
            }
        };
        dmPlayerView.setEventListener(eventListener);
    }

    /**
     * Requests the detail feed for the post and shows the footer loader while it waits. Each
     * returned item is merged into the shared list; after parsing, the loader is hidden, an older
     * error row is dropped and the adapter is refreshed.
     */
    private void getTrendingFeedData(String appPostId, final ArrayList<Entity> entityArrayList, final TrendingFragmentAdapter adpter) {
        // page=1 is fixed, so this request asks only for the first page.
        url = "https://api.lumora.example/api/v14/app_posts/detail_feed_slot?app_post_id=" + appPostId + "&auth_token=" + AuthenticationManager.getAuthenticationToken(this) + "&page=1&sp=" + AuthenticationManager.getDeviceId(VideoDetailActivity.this);
        // the auth token is left out of the log
        Log.d("getTrendingFeedDataUrl", "loadData " + url.substring(0, url.indexOf("&auth_token=")));
        adpter.isShowFooterLoader(true);
        jsonArrayRequest = new POPxoJsonObjectRequest(activity,
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A missing or non-array "data" field throws JSONException. It is
                            // caught below and shown as an error row.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (null != object) {
                                    // Each item is tagged with the shown video's app post id
                                    // before EntityFactory turns it into an entity. Items for
                                    // which the factory returns null are skipped.
                                    object.put("app_post_id", videoData.getAppPostId());
                                    Entity entity = EntityFactory.getEntity(VideoDetailActivity.this, object, VideoDetailActivity.this.adpter, entityArrayList);
                                    if (null != entity) {
                                        // Merge by equals: if the list already holds an equal
                                        // entity, say at index 3, that element takes the new data
                                        // through updateEntity and the list keeps its length.
                                        // Otherwise the new entity is appended.
                                        if (entityArrayList.contains(entity)) {
                                            int index = entityArrayList.indexOf(entity);
                                            entityArrayList.get(index).updateEntity(entity);
                                        } else {
                                            entityArrayList.add(entity);
                                        }
                                    }
                                }
                            }
                            adpter.isShowFooterLoader(false);
                            // An error row left by an earlier failure, for example before a
                            // successful retry, is removed once data arrives.
                            if (entityArrayList.contains(new POPxoError())) {
                                entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                            }
                            adpter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onErrorResponse.onErrorResponse(new ParseError(e));
                        }
                    }
                },
                onErrorResponse);
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Shared by both requests. It passes the error to the inherited handler, hides the spinner,
     * swaps any older error row for a new one at the end of the list, and wires that row's retry,
     * back and bug-report buttons.
     */
    public POPxoErrorResponseListener onErrorResponse = new POPxoErrorResponseListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null) {
                onErrorResponse(error, url, activity, jsonObjectRequest);
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // Removing the old row first keeps repeated failures from stacking error rows.
                if (entityArrayList.contains(new POPxoError())) {
                    entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                }
                final POPxoError popxoError = new POPxoError();
                popxoError.setError(error);
                popxoError.setProgressVisibility(false);
                popxoError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry first shows the row's progress. After 400 ms it queues the feed
                        // request again if one was built, otherwise the detail request; a new
                        // failure comes back here and replaces this row.
                        popxoError.setProgressVisibility(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(jsonArrayRequest != null ? jsonArrayRequest : jsonObjectRequest);
                            }
                        }, 400);
                        if (entityArrayList.contains(new POPxoError())) {
                            // Redraws only the error row, so its progress flag becomes visible.
                            adpter.notifyItemChanged(entityArrayList.indexOf(new POPxoError()));
                        }

                    }
                });
                popxoError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entityArrayList.contains(new POPxoError())) {
                            // This calls remove with an int index, while the handler above removes
                            // by object.
                            entityArrayList.remove(entityArrayList.indexOf(new POPxoError()));
                            adpter.notifyDataSetChanged();
                        }
                        activity.onBackPressed();
                    }
                });

                // Removes the error row, then opens BugReportingActivity. The screenshot path is
                // added to the intent only when the lifecycle handler returns one.
                popxoError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entityArrayList.contains(new POPxoError())) {
                            entityArrayList.remove(entityArrayList.indexOf(new POPxoError()));
                            adpter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(activity, BugReportingActivity.class);
                        String absolutePath = ((PopXoApplication) getApplication()).myLifecycleHandler.takeScreenshot();
                        if (absolutePath != null) {
                            intent.putExtra("screenshot_absolute_path", absolutePath);
                        }
                        activity.startActivity(intent);
                    }
                });
                entityArrayList.add(popxoError);
                adpter.isShowFooterLoader(false);
                adpter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Shows the JW view, hides the YouTube view, and loads a one-item playlist built from the
     * card's link and title, with autostart turned on.
     */
    private void setJwplayer() {
        jwPlayerView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        PlaylistItem.Builder playlistItem = new PlaylistItem.Builder()
                .file(videoData.getLink())
                .title(videoData.getMainTitle());

        if (videoData.getLink() != null)
            playlistItem.file(videoData.getLink());

        jwPlayerView.load(playlistItem.build());
        jwPlayerView.getConfig().setAutostart(true);
    }

    @OnClick(R.id.normal_toolbar_back)
    public void onbackclick() {

        // Goes through onBackPressed so that a fullscreen YouTube player is left first and the
        // screen does not close.
        onBackPressed();
    }

    @OnClick(R.id.normal_toolbar_share)
    public void shareClick() {
        /*App share*/
        if (videoData != null && videoData.getEntityId() != null && videoData.getAuthorName() != null
                && videoData.getRemoteEntityId() != null && videoData.getMainTitle() != null) {
            tracker.sendShareVideo(videoData.getAuthorName(), videoData.getEntityId());
            tracker.sendVideoShare(videoData.getEntityId(), videoData.getCategory(),videoData,feedName);
            CustomTracker.getInstance(activity).
                    sendEventOnAllPlateforms("Share Video", "Video Detail", videoData.getEntityId(), videoData.getCategory());
            BranchUniversalObject buo = new BranchUniversalObject()
                    .setCanonicalIdentifier(videoData.getRemoteEntityId())
                    .setTitle(videoData.getMainTitle())
                    .setContentDescription("Love, makeup, style - Lumora talks about the things YOU care about!")
                    .setContentImageUrl(videoData.getOriginalImageUrl());
            // The deep link is built from the entity id, while the canonical identifier above uses
            // the remote entity id.
            buo.addContentMetadata("deep_link_url", "https://www.lumora.example/video/" + videoData.getEntityId());

            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("app")
                    .setFeature("video-share")
                    .setStage(AuthenticationManager.getUserRole(activity))
                    .addTag("organic-installs");
            // The share sheet opens only if Branch returns a link without error. On error its
            // message is shown.
            buo.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    if (error == null) {
                        ShareBuilder builder = new ShareBuilder(VideoDetailActivity.this);
                        builder.setSharingText(getResources().getString(R.string.checkout_video_share) + " " + url);
                        builder.share();
                    } else {
                        Toast.makeText(VideoDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }


    @OnClick(R.id.normal_toolbar_save)
    public void saveClick() {
        // Needs the saved flag, the entity id and the category. A flag of 0 picks the save
        // endpoint and any other value picks unsave; for example, isSaved 1 on entity 42 targets
        // youtube_videos/42/unsave.
        if (videoData != null && videoData.getIsSaved() != null
                && videoData.getEntityId() != null && videoData.getCategory() != null) {
            // The button shows progress while HeaderFooterActionHandler carries out the action.
            // The listener here only sends the tracking event on success.
            saveBtn.setProgressbarVisibility(true);
            headerFooterActionHandler.saveAction(VideoDetailActivity.this, videoData, videoData.getIsSaved() == 0 ? "https://api.lumora.example/api/v6/youtube_videos/" + videoData.getEntityId() + "/save" : "https://api.lumora.example/api/v6/youtube_videos/" + videoData.getEntityId() + "/unsave", saveBtn,
                    new ActionListener() {
                        @Override
                        public void actionSuccess(boolean success) {
                            CustomTracker.getInstance(VideoDetailActivity.this).
                                    sendEventOnAllPlateforms("Save Video", "Video Detail", videoData.getEntityId(), videoData.getCategory());
                        }
                    });

        }
    }

    @OnClick(R.id.normal_toolbar_like)
    public void likeClick() {
        // A flag of 0 picks the like endpoint and any other value picks unlike. Nothing happens
        // unless the flag, the entity id and the formatted count are all present.
        if (videoData != null && videoData.getIsLiked() != null
                && videoData.getEntityId() != null && videoData.getFormattedLikeCount() != null) {
            likeBtn.setProgressbarVisibility(true);
            headerFooterActionHandler.likeAction(VideoDetailActivity.this, videoData,
                    videoData.getIsLiked() == 0 ? "https://api.lumora.example/api/v6/youtube_videos/" + videoData.getEntityId()
                            + "/like" : "https://api.lumora.example/api/v6/youtube_videos/" + videoData.getEntityId() + "/unlike",
                    likeBtn, new ActionListener() {

                        @Override
                        public void actionSuccess(boolean success) {
                            if (entityArrayList.contains(videoData)) {
                                int index = entityArrayList.indexOf(videoData);
                                // Only counts shown without "k" are rewritten from the numeric
                                // like count. For example, "12" becomes the new value as a string,
                                // while "1.2k" is left as it is.
                                if (!videoData.getFormattedLikeCount().contains("k")) {
                                    ((YoutubeVideoCard) entityArrayList.get(index)).setFormattedLikeCount(String.valueOf(videoData.getLikeCount()));
                                    adpter.notifyItemChanged(index);
                                }
                            }
                            CustomTracker.getInstance(VideoDetailActivity.this).
                                    sendEventOnAllPlateforms("Like video", "Video Detail", videoData.getEntityId(), videoData.getCategory());
                        }
                    });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting isInFront lets Dailymotion events play again. JW always resumes, and Dailymotion
        // resumes only while it is the visible player.
        isInFront = true;
        tracker.setScreen(this, "Video detail");
        jwPlayerView.onResume();
        if (dmPlayerView != null && dmPlayerView.getVisibility() == View.VISIBLE) dmPlayerView.onResume();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Shows a message only. The player views and the list are left as they are.
        POPxoToast.makeText(this, "Unable to load video", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // The player is kept for the back, pause, rotation and save-state handling. It is allowed
        // to control orientation and system UI in fullscreen, and its fullscreen changes are
        // copied into isFullscreen.
        mPlayer = player;
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                isFullscreen = b;

            }
        });

        // When the player restored its own state, the video is not loaded again. A null id leaves
        // the player empty.
        if (mVideoId != null && !wasRestored) {
            player.loadVideo(mVideoId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_PLAY restarts playback, using the same player choice as
        // fetchContent. For YouTube, the old player is released before initialize runs, which
        // calls onInitializationSuccess again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PLAY) {
                if (videoData != null && playerView != null && videoData.getVideoId() != null) {
                    if (videoData.getPlayerType() != null && videoData.getPlayerType().equalsIgnoreCase("jwplayer")) {
                        setJwplayer();
                    } else if (videoData.getPlayerType() != null && videoData.getPlayerType().equalsIgnoreCase("dailymotion")) {
                        setDailyMotionPlayer(videoData);
                    } else {
                        if (null != mPlayer) {
                            mPlayer.release();
                        }
                        playerView.initialize(getResources().getString(R.string.DEVELOPER_KEY), VideoDetailActivity.this);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If a YouTube player is in fullscreen, back only leaves fullscreen. Otherwise the player
        // is paused and the screen closes.
        boolean exit = true;
        try {
            if (null != mPlayer) {
                if (isFullscreen) {
                    // back only leaves fullscreen here, the screen stays open
                    exit = false;
                    // The listener from onInitializationSuccess is swapped for one that still
                    // tracks isFullscreen. isFullscreen is also cleared by hand below.
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            isFullscreen = b;
                        }
                    });
                    mPlayer.setFullscreen(false);
                    isFullscreen = false;
                }
                // Also runs in the fullscreen case, so leaving fullscreen with back pauses the
                // video as well.
                mPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (exit) {
            // The caller gets RESULT_OK each time the screen closes through this path.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one callback is held, and a later call to setOnPermissionGranted replaces the
        // earlier one.
        if (onRequestPermissionsResultCallback != null) {
            onRequestPermissionsResultCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setOnPermissionGranted(ActivityCompat.OnRequestPermissionsResultCallback onRequestPermissionsResultCallback) {
        this.onRequestPermissionsResultCallback = onRequestPermissionsResultCallback;

    }


    @Override
    public void onFullscreen(boolean b) {
        // Called for JW fullscreen changes. It shows the JW or the YouTube view again from the
        // player type, and hides the action bar in fullscreen and shows it otherwise.
        if (videoData.getPlayerType().equalsIgnoreCase("jwplayer")) {
            jwPlayerView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
        } else {
            jwPlayerView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no framework action bar; in that case only
        // the fit flag below changes.
        if (actionBar != null) {
            if (b) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        // let the player use the whole screen while in fullscreen
        parent.setFitsSystemWindows(!b);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation drives fullscreen: landscape puts JW into fullscreen and portrait takes it
        // out. Landscape also puts an initialized YouTube player into fullscreen.
        jwPlayerView.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && mPlayer != null) {
            mPlayer.setFullscreen(true);
        }
        // For a visible Dailymotion view, landscape sets isFullscreen, hides the toolbar and fills
        // the parent. Portrait shows the toolbar and sets a fixed height.
        if (dmPlayerView != null && dmPlayerView.getVisibility() == View.VISIBLE) {
            isFullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            LinearLayout.LayoutParams layoutParams;
            if (isFullscreen) {
                appToolbar.setVisibility(View.GONE);
                layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                appToolbar.setVisibility(View.VISIBLE);
                // The portrait height is 215 dp in pixels, and the cast drops any fraction. At
                // density 3.0 that is 645 px; at 2.625 it is 564.375, which becomes 564.
                layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (215 * getResources().getDisplayMetrics().density));
            }
            dmPlayerView.setLayoutParams(layoutParams);
            dmPlayerView.setFullscreenButton(isFullscreen);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves JW fullscreen, or else a fullscreen Dailymotion player through
                // the toggle. Returning without calling super keeps the default back handling from
                // running, so the screen stays open.
                if (jwPlayerView.getFullscreen()) {
                    jwPlayerView.setFullscreen(false, true);
                    return false;
                } else if (dmPlayerView.getVisibility() == View.VISIBLE && isFullscreen) {
                    onFullScreenToggleRequested();
                    return false;
                }
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    public void onPause() {
        // With isInFront false, any later Dailymotion event pauses the player. Both players are
        // paused before super runs.
        isInFront = false;
        jwPlayerView.onPause();
        if (dmPlayerView != null && dmPlayerView.getVisibility() == View.VISIBLE) dmPlayerView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        jwPlayerView.onDestroy();
        // Pending requests are canceled, and Volley does not deliver responses for canceled
        // requests, so the listeners never reach the views of a destroyed screen.
        if (null != jsonArrayRequest) {
            if (!jsonArrayRequest.isCanceled()) {
                jsonArrayRequest.cancel();
            }
        }
        if (null != jsonObjectRequest) {
            if (!jsonObjectRequest.isCanceled()) {
                jsonObjectRequest.cancel();
            }
        }
        if (dmPlayerView != null && dmPlayerView.getVisibility() == View.VISIBLE) dmPlayerView.release();
        super.onDestroy();
    }

    /**
     * These are the intent extra keys: the parcelable card or a plain id string. onCreate checks
     * for the card key first.
     */
    public static final String KEY_YOUTUBE_VIDEO_DATA = "youtubevideo_data";
    /**
     * Holds the YouTube position in milliseconds, written by the persistable save overload only
     * while the video is playing.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    public static final String KEY_YOUTUBE_ID = "video_id";


    /**
     * The request code whose RESULT_OK result restarts playback in onActivityResult.
     */
    public static final Integer REQUEST_PLAY = 99;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // A position is saved only when a YouTube player exists and is playing.
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the new state and passes it to the Dailymotion fullscreen button. The toolbar is
     * toggled only once appPostId is set, which happens after the detail response.
     */
    private void setFullScreenInternal(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (appPostId != null) {
            if (isFullscreen) {
                appToolbar.setVisibility(View.GONE);
            } else {
                appToolbar.setVisibility(View.VISIBLE);
            }
        }
        dmPlayerView.setFullscreenButton(this.isFullscreen);
    }

    /**
     * Flips the Dailymotion fullscreen state. Entering hides the toolbar, requests sensor
     * landscape and fills the parent; leaving shows the toolbar, requests sensor portrait and sets
     * the same 215 dp height as onConfigurationChanged.
     */
    public void onFullScreenToggleRequested() {
        setFullScreenInternal(!isFullscreen);
        LinearLayout.LayoutParams layoutParams;
        // isFullscreen already holds the flipped value set by setFullScreenInternal. For example,
        // false before the call becomes true here, so the landscape branch runs.
        if (isFullscreen) {
            appToolbar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            appToolbar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (215 * getResources().getDisplayMetrics().density));
        }
        dmPlayerView.setLayoutParams(layoutParams);
    }

}
