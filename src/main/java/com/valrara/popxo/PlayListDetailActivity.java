/*
 * Shows one playlist of web-series videos. It fetches the playlist JSON, sorts the entries by
 * their index, marks and plays the requested entry, and lists every entry below the player. Each
 * entry plays either in the embedded YouTube view or in the JW Player view, chosen by the entry's
 * player type. setupPlayVideoDetail switches which view is visible, loads the media and refills
 * the title, description and footer, and tapping a list row runs it again. Lifecycle, back-key and
 * rotation callbacks forward to the active player; mPlayer, mVideoId and isFullscreen track the
 * YouTube side.
 */
package com.valrara.popxo;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.WebSeriesFooter;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.BannerEntity;
import com.valrara.popxo.entities.WebSeriesEntity;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.jwplayer.JWEventHandler;
import com.valrara.popxo.jwplayer.JwPlayerListClick;
import com.valrara.popxo.jwplayer.KeepScreenOnHandler;
import com.valrara.popxo.jwplayer.PlayListDetailAdapter;
import com.valrara.popxo.videoplayer.VideoPlayBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is passed as the listener for JW Player fullscreen changes and for YouTube
 * initialization results, so those callbacks arrive in the overrides further down.
 */
public class PlayListDetailActivity extends VideoPlayBaseActivity {

    public final static String KEY_PLAYLIST_ID = "playlist_id";
    /**
     * Despite its name, this extra carries an int episode index that is matched against
     * WebSeriesEntity.getIndex, not a video id string.
     */
    public final static String KEY_PLAY_VIDEO_INDEX_ID = "video_id";

    /**
     * Bundle key under which the YouTube playback position, in milliseconds, is saved.
     */
    private final static String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";

    @BindView(R.id.playlist_rv)
    public RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.youTubePlayerView)
    public YouTubePlayerView youTubePlayer;

    private TypefacedTextView title, titleMain, detailTv;
    /**
     * The same list instance is handed to the adapter, so it is filled in place and the adapter is
     * then notified.
     */
    private ArrayList<WebSeriesEntity> entityArrayList;
    private ImageView arrowImg;
    private LinearLayout expandableLayout;
    private JWPlayerView mPlayerView;
    private JWEventHandler mEventHandler;
    private LinearLayout mCoordinatorLayout;
    private String playListId;
    /**
     * YouTube id of the current entry, or null while the JW player is in use; onResume relies on
     * this to decide whether to initialize YouTube again.
     */
    private String mVideoId;
    private PlayListDetailAdapter adapter;
    /**
     * Index of the selected episode: first read from the intent, then replaced by list taps, and
     * reported 1-based in the close event.
     */
    private Integer indexNo;
    private NestedScrollView nestedScrollView;
    private WebSeriesFooter footer;
    /**
     * Set in onInitializationSuccess, then released and nulled every time a new entry is set up,
     * so at most one YouTube player is held.
     */
    private YouTubePlayer mPlayer;
    /**
     * Mirrors the YouTube player's fullscreen state through its fullscreen listener; onBackPressed
     * reads it.
     */
    private boolean isFullscreen;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);
        nestedScrollView = findViewById(R.id.parentView);
        title = findViewById(R.id.youtubedetail_title);
        titleMain = findViewById(R.id.youtubedetail_titlemain);
        // Disabling nested scrolling makes the list scroll together with the outer
        // NestedScrollView instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        detailTv = findViewById(R.id.youtubedetail_text);
        arrowImg = findViewById(R.id.youtubedetail_arrow);
        expandableLayout = findViewById(R.id.youtubedetail_title_parent);
        footer = findViewById(R.id.foooter);
        mPlayerView = findViewById(R.id.jwplayer);
        mPlayerView.setLayoutParams(Utils.setJwplayerParams(this));
        mCoordinatorLayout = findViewById(R.id.activity_jwplayerview);
        mPlayerView.addOnFullscreenListener(this);

        new KeepScreenOnHandler(mPlayerView, getWindow());
        mEventHandler = new JWEventHandler(mPlayerView, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        entityArrayList = new ArrayList<>();
        // postClick receives the tapped row's index and entity and makes that row the selected,
        // playing entry.
        adapter = new PlayListDetailAdapter(this, entityArrayList, "Playlist Detail", new JwPlayerListClick() {
            @Override
            public void postClick(Integer indexNo, WebSeriesEntity entity) {
                PlayListDetailActivity.this.indexNo = indexNo;
                setupPlayVideoDetail(entity);
                // Here indexNo is compared with the list position i, so exactly one row keeps the
                // selected flag and every other row is cleared.
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (i == indexNo) {
                        entityArrayList.get(i).setSelected(true);
                    } else {
                        entityArrayList.get(i).setSelected(false);
                    }
                }
                // A full refresh is used because two rows change at once, the old selection and
                // the new one.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);

        // requireNonNull throws if the activity was started without extras, and getInt yields 0
        // when the key is absent.
        indexNo = Objects.requireNonNull(getIntent().getExtras()).getInt(KEY_PLAY_VIDEO_INDEX_ID);
        playListId = getIntent().getExtras().getString(KEY_PLAYLIST_ID);
        // The fetch starts only after the adapter is attached, so the rows can appear as soon as
        // the response fills the list.
        fetchPlayList();
    }


    /**
     * Builds a GET URL from the playlist id and the current auth token, logs a view event and
     * queues the request. On success the entries are parsed, sorted and shown; on failure the
     * spinner is hidden and a toast explains the error.
     */
    private void fetchPlayList() {
        progressBar.setVisibility(View.VISIBLE);
        String jsonRequestURL = new StringBuilder("https://api.videoapp.example/api/v13/playlists/")
                .append(playListId)
                .append("?auth_token=")
                .append(AuthenticationManager.getAuthenticationToken(this)).toString();

        // The view event is logged when the request is sent, whatever its outcome.
        tracker.logViewedContentEvent("Playlist View", playListId);
        POPxoJsonObjectRequest jsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, jsonRequestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A missing playlist or videos key throws JSONException, which the
                            // catch below turns into the generic server-error toast.
                            JSONArray videoObjArray = jsonObject.getJSONObject("playlist").getJSONArray("videos");
                            // The banner is optional; both an absent key and a JSON null skip it.
                            if (jsonObject.getJSONObject("playlist").has("banner") && !jsonObject.getJSONObject("playlist").isNull("banner")) {
                                JSONObject banner = jsonObject.getJSONObject("playlist").getJSONObject("banner");
                                adapter.setBannerEntity(BannerEntity.getBannerEntityFromJSONObjectFeeds(banner.getJSONObject("app_post")));
                            }
                            ArrayList<WebSeriesEntity> entities = new ArrayList<>();
                            for (int i = 0; i < videoObjArray.length(); i++) {
                                // Each video's fields are nested under its app_post object.
                                JSONObject feedItem = videoObjArray.getJSONObject(i).getJSONObject("app_post");
                                entities.add(WebSeriesEntity.setData(PlayListDetailActivity.this, feedItem));
                            }
                            // Sorts in ascending order by getIndex, e.g. entries with indices 2,
                            // 0, 1 become 0, 1, 2.
                            Collections.sort(entities, new Comparator<WebSeriesEntity>() {
                                @Override
                                public int compare(WebSeriesEntity o1, WebSeriesEntity o2) {
                                    int value1 = o1.getIndex();
                                    int value2 = o2.getIndex();
                                    return Integer.valueOf(value1).compareTo(value2);
                                }
                            });
                            // Stays 0 when no entry's index equals indexNo, so the first sorted
                            // entry plays even though no row is marked selected. Example: indexNo
                            // 1 with indices 0, 1, 2 gives index 1.
                            int index = 0;
                            for (int i = 0; i < entities.size(); i++) {
                                WebSeriesEntity entity = entities.get(i);
                                // getIndex is compared with equals, so the boxed Integer values
                                // are compared and not their references.
                                if (entity.getIndex().equals(indexNo)) {
                                    entity.setSelected(true);
                                    index = i;
                                } else {
                                    entity.setSelected(false);
                                }
                                // Appends to the adapter's list instead of replacing it.
                                entityArrayList.add(entity);
                            }
                            mEventHandler.updateOutput(null);
                            // An empty videos array makes get(0) throw, and that also ends in the
                            // server-error toast.
                            setupPlayVideoDetail(entityArrayList.get(index));
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);

                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            POPxoToast.makeText(PlayListDetailActivity.this, VolleyErrorHelper.serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressBar.setVisibility(View.GONE);
                        POPxoToast.makeText(PlayListDetailActivity.this, VolleyErrorHelper.getMessage(volleyError), Toast.LENGTH_SHORT).show();
                    }
                });

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Releases any YouTube player first, then routes the entry to the YouTube or the JW player and
     * refreshes the text, footer and expandable description for it.
     */
    private void setupPlayVideoDetail(WebSeriesEntity itemEntity) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mPlayerView.getConfig().clearSkinConfig();
        // The player type is matched without regard to case, and a null type falls through to the
        // JW player.
        if (itemEntity.getPlayerType() != null && itemEntity.getPlayerType().equalsIgnoreCase("youtube")) {
            mPlayerView.setVisibility(View.GONE);
            // Loading an empty item stops whatever the hidden JW player was playing.
            mPlayerView.load(new PlaylistItem.Builder().build());
            youTubePlayer.setVisibility(View.VISIBLE);
            // Initialization is asynchronous; onInitializationSuccess loads whatever mVideoId
            // holds when it runs.
            youTubePlayer.initialize(getResources().getString(R.string.DEVELOPER_KEY), this);
            mVideoId = itemEntity.getVideoId();
        } else {
            // Clearing mVideoId keeps onResume from bringing YouTube back for a JW entry.
            mVideoId = null;
            mPlayerView.setVisibility(View.VISIBLE);
            youTubePlayer.setVisibility(View.GONE);
            PlaylistItem.Builder builder = new PlaylistItem.Builder()
                    .file(itemEntity.getLink())
                    .title(itemEntity.getMainTitle())
                    .image(itemEntity.getOriginalImageUrl());

            // A direct link is used when present; otherwise the entry's media file list supplies
            // the sources.
            if (itemEntity.getLink() != null) {
                builder.file(itemEntity.getLink());
            } else {
                builder.sources(itemEntity.getMediaFiles());
            }

            // Subtitles are parsed one by one, so a malformed entry is only logged and the others
            // are still attached as tracks.
            if (itemEntity.getSubtitleArray() != null && itemEntity.getSubtitleArray().length() > 0) {
                ArrayList<Caption> captionArrayList = new ArrayList<>();
                for (int i = 0; i < itemEntity.getSubtitleArray().length(); i++) {
                    try {
                        captionArrayList.add(Caption.parseJson(itemEntity.getSubtitleArray().getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                builder.tracks(captionArrayList);
            }
            PlaylistItem item = builder.build();
            mPlayerView.load(item);
            mPlayerView.getConfig().setAutostart(Boolean.TRUE);
        }
        // Scrolls back to the top so the newly loaded player is in view.
        nestedScrollView.scrollTo(0, 0);
        // The event label is 1-based: an entry with index 0 is reported as "1".
        tracker.sendEventOnAllPlateforms("webseries", "view", String.valueOf(itemEntity.getIndex() + 1));
        title.setText(Html.fromHtml(itemEntity.getMainTitle()));
        titleMain.setText(Html.fromHtml(itemEntity.getWebSeriesName()));

        detailTv.setText(Html.fromHtml(itemEntity.getCaptionText()));
        // Web URLs become links, and tapping one opens it in the in-app web view through the
        // custom movement method.
        MyLinkify.addLinks(detailTv, Linkify.WEB_URLS);
        detailTv.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
            @Override
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(PlayListDetailActivity.this, url);
            }
        }));
        footer.setFooterData(this, itemEntity, null, PlayListDetailActivity.class.getName(), indexNo);
        // The description starts collapsed for each new entry, and the click listener below is
        // replaced every time.
        detailTv.setVisibility(View.GONE);
        expandableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailTv.getVisibility() == View.GONE) {
                    // Turns the arrow from 0 to 180 degrees about its centre over 200 ms;
                    // fillAfter keeps it at the final angle afterwards.
                    RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    arrowImg.startAnimation(animation);
                    detailTv.setVisibility(View.VISIBLE);
                } else {
                    RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    arrowImg.startAnimation(animation);
                    detailTv.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * JW Player fullscreen handler: it hides the action bar, and turning off fitsSystemWindows
     * lets the player take the whole screen; leaving fullscreen undoes both.
     */
    @Override
    public void onFullscreen(boolean fullscreen) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (fullscreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        mCoordinatorLayout.setFitsSystemWindows(!fullscreen);
    }

    @Override
    public void onDestroy() {
        // The JW player is torn down before the activity's own destroy work runs.
        mPlayerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mPlayerView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayerView.onResume();

        // When the YouTube player was released but the current entry is a YouTube one,
        // initializing again reloads mVideoId through onInitializationSuccess.
        if (mPlayer == null && mVideoId != null) {
            youTubePlayer.initialize(getResources().getString(R.string.DEVELOPER_KEY), this);
        }
    }

    /**
     * While a YouTube player exists and is fullscreen, back only leaves fullscreen; otherwise the
     * activity handles back as usual. In both cases the YouTube player is paused.
     */
    @Override
    public void onBackPressed() {
        boolean shouldCallSuperBackPressed = true;
        try {
            if (mPlayer != null) {
                if (isFullscreen) {
                    // Leaving YouTube fullscreen consumes the back press
                    shouldCallSuperBackPressed = false;
                    // The tracking listener is set again before leaving fullscreen, so this
                    // player's fullscreen changes keep updating isFullscreen.
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            isFullscreen = b;
                        }
                    });
                    mPlayer.setFullscreen(false);
                    isFullscreen = false;
                } else {
                    shouldCallSuperBackPressed = true;
                }
                mPlayer.pause();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        if (shouldCallSuperBackPressed)
            super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Android calls this two-argument variant only for activities that persist across reboots. The
     * position is saved only while YouTube is playing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mPlayer != null && mPlayer.isPlaying()) {
            outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the JW player is fullscreen leaves fullscreen and returns false without
        // passing the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mPlayerView.getFullscreen()) {
            mPlayerView.setFullscreen(false, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape puts the JW player into fullscreen and portrait takes it out; the YouTube
        // player is only ever put into fullscreen here, never taken out.
        mPlayerView.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null)
                mPlayer.setFullscreen(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        // Reports the episode 1-based, e.g. indexNo 0 is sent as "Close episode 1".
        tracker.sendEventOnAllPlateforms("Webseries", "Close", new StringBuilder("Close episode ").append((indexNo + 1)).toString());
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
        mPlayer = player;
        mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                isFullscreen = b;
            }
        });
        // Loads the video only while the current entry is a YouTube one.
        if (mVideoId != null) {
            mPlayer.loadVideo(mVideoId);
        }
    }

    /**
     * On failure mPlayer stays null, so onResume tries again while mVideoId is set.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }
}
