/*
 * Shows one AMA topic with its answers and their comments as one flat, ordered list, loads it a
 * page at a time from a REST endpoint, and merges live updates pushed through a local broadcast.
 * onCreate builds the topic from intent extras and sets up the list, scroll paging and
 * pull-to-refresh. onResume registers the receiver and reloads every page seen so far, or opens
 * login when signed out. Each request's success path feeds the shared responseListener, which
 * merges cards into entityList and subscribes to the messaging topic named in the response. The
 * failure path adds a retryable error card. entityList, page, responsePage and isLoadData are
 * shared by all of these callbacks, and onStop unsubscribes from the topic.
 */
package com.valrara.popxo.ama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.RequestDeleteAnswer;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.community.AmaAnswerEntity;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.PageView;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestDeleteAnswer so a deleted answer can be dropped from the list and the current
 * page fetched again.
 */
public class AmaDetailActivity extends POPxoBaseActivity implements RequestDeleteAnswer{

    private static final String TAG = "AmaDetailActivity";
    @BindView(R.id.activity_ama_detail_rc)
    public RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    /**
     * Holds the topic card first, then each answer followed by its comments and an optional
     * view-more row, plus at most one error card. The adapter is given this same list, so each
     * change here must be followed by a notify call. Merging relies on contains and indexOf, that
     * is, on the entities' equals.
     */
    private ArrayList<Entity> entityList;
    private AmaEntity topicEntity;
    private String uri;

    private POPxoJsonObjectRequest jsObjRequest;
    private CustomTracker tracker;

    private final String feedName = "AMA Detail";
    /**
     * page is the highest page requested so far; scrolling raises it and pull-to-refresh resets it
     * to 1.
     */
    private int page = 1;
    /**
     * Set by each request's own callback just before responseListener runs, so the shared listener
     * knows which page it is merging.
     */
    private int responsePage = 1;

    /**
     * Cleared when a request starts and set again only after a successful response, so scroll
     * paging is blocked while a request is in flight and after a failure until a retry succeeds.
     */
    private boolean isLoadData;

    /**
     * Item type for synthetic CommunityComment rows that stand in for further comments on an
     * answer.
     */
    public static final Integer TYPE_VIEW_MORE = -100;
    /**
     * A RESULT_CANCELED from either of these request codes finishes this activity in
     * onActivityResult.
     */
    public static final Integer REQUEST_ANSWER_FROM_FEEDS = 1;
    public static final Integer REQUEST_LOGIN_FOR_DETAILS = 5;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_detail_toolbar_optional_blurred_text_image)
    public ImageView ivBlurredToolbarText;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.question_back_button)
    public ImageView backBtn;
    @BindView(R.id.amadetail_swipe)
    public SwipeRefreshLayout swipeRefreshLayout;
    private AmaDetailAdapter adapter;
    /**
     * Shared success handler for every page request. It removes any error card, clears the list on
     * a page-1 response, then merges the topic, answers, comments and view-more rows without
     * duplicating cards already present.
     */
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            onResponse(AmaDetailActivity.this,response);
            Log.d(TAG,response.toString());
            try {
                // A new POPxoError is used only as an equality key, so this removes the existing
                // error card whatever error it holds.
                entityList.remove(new POPxoError());

                // A page-1 response, from refresh or from the first pass in onResume, rebuilds the
                // list from scratch rather than merging into stale cards.
                if (responsePage == 1) {
                    entityList.clear();
                    adapter.notifyDataSetChanged();
                }

                topicEntity = AmaEntity.getAmaFeedsCardFromJSONObject(response);
                topicEntity.setDetail(true);
                // When the topic came in the intent extras it is already in the list and is
                // updated in place. Otherwise it is appended, and the page view and screen view
                // are tracked only on that first insertion.
                if (entityList.contains(topicEntity)) {
                    entityList.get(entityList.indexOf(topicEntity)).updateEntity(topicEntity);
                } else {
                    entityList.add(topicEntity);
                    Tracker.instance().track(PageView.builder()
                            .pageUrl("https://api.brand.example/ama/" + topicEntity.getEntityId())
                            .pageTitle(topicEntity.getItemMainText())
                            .trueTimestamp(System.currentTimeMillis())
                            .build());
                    Tracker.instance().track(ScreenView.builder().name(feedName).build());
                }


                JSONArray jsonArray = response.getJSONArray("answers");

                for (int i = 0; i < jsonArray.length(); i++) {

                    AmaAnswerEntity feedCard = AmaAnswerEntity.getAmaAnswerCardFromJSONObject(jsonArray.getJSONObject(i));
                    feedCard.setEnded(topicEntity.isEnded());
                    feedCard.setDetail(true);
                    // A known answer is updated in place and keeps its position; a new one is
                    // appended to the end.
                    if (entityList.contains(feedCard)) {
                        AmaAnswerEntity.updateAnswerEntity((AmaAnswerEntity) entityList.get(entityList.indexOf(feedCard)), feedCard);
                    } else {
                        entityList.add(feedCard);
                    }

                    JSONArray subJsonArray = jsonArray.getJSONObject(i).getJSONArray("comments");

                    // The insertion point sits directly after the answer, whether that answer was
                    // just appended or already in the list.
                    int j = entityList.indexOf(feedCard) + 1;
                    ArrayList<CommunityComment> tmpChildCards = new ArrayList<>();
                    for (int k = 0; k < subJsonArray.length(); k++) {

                        CommunityComment entity = CommunityComment.getAmaCardFromJSONObject(subJsonArray.getJSONObject(k));
                        entity.setEnded(topicEntity.isEnded());
                        entity.setDetail(true);
                        tmpChildCards.add(entity);
                    }
                    // Reversed so that inserting each at the same index keeps the original order
                    Collections.reverse(tmpChildCards);
                    for (int k = 0; k < tmpChildCards.size(); k++) {
                        // Comments already in the list keep their current position; only new ones
                        // are inserted right after the answer.
                        if (!entityList.contains(tmpChildCards.get(k))) {
                            entityList.add(j, tmpChildCards.get(k));
                        }
                    }

                    // The view-more row's id is built from the answer id, so a reload finds the
                    // existing row and adds no second one. It is appended to the end of the list,
                    // which directly follows this answer's comments only when the answer itself
                    // was just appended.
                    if (feedCard.isLoadMoreComments()) {
                        CommunityComment communityComment = new CommunityComment();
                        communityComment.setEnded(topicEntity.isEnded());
                        communityComment.setPopXoCommunityItemId(feedCard.getPopXoCommunityItemId());
                        communityComment.setEntityId("viewmore" + feedCard.getEntityId());
                        communityComment.setItemType(TYPE_VIEW_MORE);
                        if(!entityList.contains(communityComment))
                        entityList.add(communityComment);
                    }
                }
                // Stored so onStop can unsubscribe from the same topic later.
                channelName = response.getString("channel_name");
                subscribeChannel(response.getString("channel_name"), false);
                adapter.isShowFooterLoader(false);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                entityList.clear();
                POPxoToast.makeText(getApplicationContext(), "CONTENT_MISSING", Toast.LENGTH_SHORT).show();
            }
            swipeRefreshLayout.setRefreshing(false);
            isLoadData = true;
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Builds the topic URL with the auth token and page number, then queues a GET. The logged URL
     * leaves out the token. isLoadData is cleared first so scrolling cannot start another page
     * while this one is pending.
     */
    private void loadData(int page) {
        isLoadData = false;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        String mAuthToken = AuthenticationManager.getAuthenticationToken(this);
        String base = "https://api.brand.example/api/v12/ama_topics/";
        uri = base + topicEntity.getEntityId() + "/?auth_token=" + mAuthToken + "&page=" + page;
        Log.d(TAG, base + topicEntity.getEntityId() + "/?page=" + page);
        // The request is kept in a field, which holds whichever page was requested last.
        jsObjRequest = new POPxoJsonObjectRequest(this,Request.Method.GET, uri, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // page here is this method's parameter captured by the callback, not the field. If
                // pages 1 to 3 are requested, the page-3 response sets responsePage to 3 even if
                // page 1 was requested later.
                responsePage = page;
                responseListener.onResponse(response);
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                // Lets the base listener handle the error before the local error card is built.
                onErrorResponse(error,uri,AmaDetailActivity.this);
                error.printStackTrace();
                Log.d(TAG, "We are getting network connection error");
                swipeRefreshLayout.setRefreshing(false);
                // Only one error card is kept: the previous one is removed before the new one is
                // appended at the end.
                entityList.remove(new POPxoError());
                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                popoxError.setProgressVisibility(false);

                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The card shows progress at once, and the same page is requested again
                        // after 400 ms.
                        popoxError.setProgressVisibility(true);
                        // The click arrives on the UI thread, so this Handler posts the retry back
                        // to the main looper. The error card is not removed here; a successful
                        // response removes it in responseListener.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData(page);
                            }
                        }, 400);
                        // Refreshes only the error card's row so its progress indicator appears
                        // right away.
                        if (entityList.contains(new POPxoError())) {
                            adapter.notifyItemChanged(entityList.indexOf(new POPxoError()));
                        }
                    }
                });

                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The card is removed before reportBug runs, leaving the list without an
                        // error row.
                        if (entityList.contains(new POPxoError())) {
                            entityList.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                entityList.add(popoxError);
                // Hides the footer loader that onScrolledToBottom showed, so a failed page does
                // not leave it spinning.
                adapter.isShowFooterLoader(false);
                adapter.notifyDataSetChanged();
            }
        });
        volleySingleton.addToRequestQueue(jsObjRequest);
    }

    /**
     * Raises page before requesting it. The footer loader shown here is hidden again by either the
     * success path or the error path.
     */
    private void onScrolledToBottom() {
        Log.d(TAG, "Scroll to bottom");
        page++;
        adapter.isShowFooterLoader(true);
        loadData(page);
    }

    /**
     * Handles pushed updates carrying an "amadata" JSON string and a "title" used as toast text.
     * It acts only once the topic card is in the list, and only for posts of type answer whose
     * topic_id matches this topic. Other messages are only logged.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String message = b.getString("amadata");
            String notificationBody = b.getString("title");
            try {
                JSONObject json = new JSONObject(message);

                if (!entityList.isEmpty() && entityList.contains(topicEntity)) {
                    if (json.has("post_type") && json.getString("post_type").equalsIgnoreCase("answer") && json.getString("topic_id").equalsIgnoreCase(topicEntity.getEntityId())) {

                        AmaAnswerEntity feedCard = AmaAnswerEntity.getAmaAnswerCardFromJSONObject(json);
                        feedCard.setEnded(topicEntity.isEnded());
                        feedCard.setDetail(true);

                        if (entityList.contains(feedCard)) {
                            AmaAnswerEntity.updateAnswerEntity((AmaAnswerEntity) entityList.get(entityList.indexOf(feedCard)), feedCard);
                        } else {
                            // An answer pushed by another user is toasted and appended at the end.
                            // The current user's own answer is placed at index 1, directly under
                            // the topic card.
                            if(!Objects.equals(feedCard.getUserId(), Integer.valueOf(AuthenticationManager.getUserId(AmaDetailActivity.this)))) {
                                POPxoToast.makeText(AmaDetailActivity.this, "" + notificationBody, Toast.LENGTH_SHORT).show();
                                entityList.add(feedCard);
                            }else {
                                if (!entityList.isEmpty()) entityList.add(1, feedCard);
                            }

                            // The answer count is updated on the topic instance held in the list,
                            // and only when the answer is new to it.
                            if(json.has("topic_answers_count") && json.getString("topic_answers_count") != null)
                                ((AmaEntity) entityList.get(entityList.indexOf(topicEntity))).setNumberOfAnswers(json.getInt("topic_answers_count"));
                        }


                        // j is the insertion point. Because it is not advanced after an insert,
                        // new comments A then B end up as B, A under the answer. A comment already
                        // present moves j to its own index, so the next new one goes just ahead of
                        // it.
                        int j = entityList.indexOf(feedCard) + 1;
                        JSONArray subJsonArray = json.getJSONArray("comments");
                        for (int i = 0; i < subJsonArray.length(); i++) {
                            Entity entity = CommunityComment.getAmaCardFromJSONObject(subJsonArray.getJSONObject(i));
                            ((CommunityComment) entity).setEnded(topicEntity.isEnded());
                            entity.setDetail(true);
                            if (entityList.contains(entity)) {
                                j = entityList.indexOf(entity);
                            } else {
                                entityList.add(j, entity);
                                // Comments posted by the current user are added without a toast.
                                if(!Objects.equals(entity.getUserId(), Integer.valueOf(AuthenticationManager.getUserId(AmaDetailActivity.this)))) {
                                    POPxoToast.makeText(AmaDetailActivity.this, "" + notificationBody, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Same view-more handling as in responseListener: one row per answer,
                        // appended at the end of the list.
                        if (feedCard.isLoadMoreComments()) {
                            CommunityComment communityComment = new CommunityComment();
                            communityComment.setEnded(topicEntity.isEnded());
                            communityComment.setPopXoCommunityItemId(feedCard.getPopXoCommunityItemId());
                            communityComment.setEntityId("viewmore" + feedCard.getEntityId());
                            communityComment.setItemType(TYPE_VIEW_MORE);
                            if(!entityList.contains(communityComment))
                            entityList.add(communityComment);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("AmaDebug", String.format("newmesage%s", message));

        }
    };
    /**
     * Set from the first field of each successful response; it stays null until then, and onStop
     * skips unsubscribing while it is null.
     */
    private String channelName ;


    /**
     * Hides the blurred title image and shows the text title in its place.
     */
    private void setToolbarTitle(TypefacedTextView textView, String title) {
        ivBlurredToolbarText.setVisibility(View.GONE);
        String titleData = String.format("%s", title);
        textView.setText(titleData);
    }

    /**
     * Subscribes to or unsubscribes from one messaging topic on a new background thread started
     * per call. Any exception is printed and otherwise ignored.
     */
    private void subscribeChannel(final String channelName, final boolean unsubscribe) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> channels = new ArrayList<>();
                try {
                    channels.add(channelName);
                    for (String topic : channels) {
                        if (!unsubscribe)
                            FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        else
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();

    }

    /**
     * Removes the answer by equality, then refetches the page currently held in the page field to
     * resync counts and neighbours.
     */
    @Override
    public void actionDelete(CommunityAnswer entity) {

        entityList.remove(entity);

        adapter.notifyDataSetChanged();
        loadData(page);
    }

    /**
     * App Indexing view action for this screen.
     */
    public Action getIndexApiAction() {
        return Actions.newView("AmaDetail", "http://[ENTER-YOUR-URL-HERE]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        // Leaving the answer or login screen with a cancel also closes this screen instead of
        // staying on it.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_ANSWER_FROM_FEEDS || requestCode == REQUEST_LOGIN_FOR_DETAILS) {
                finish();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ama_detail);
        tracker = ((PopXoApplication)getApplication()).getTracker();
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        entityList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        // A parcelled topic is shown at once, before any network reply. With only an id, a bare
        // AmaEntity carries the id for the URL and is appended when the first response arrives.
        if (extras.containsKey("ama_entity")) {
            topicEntity = extras.getParcelable("ama_entity");
            topicEntity.setDetail(true);
           entityList.add(topicEntity);
        } else if (extras.containsKey("ama_id")) {
            topicEntity = new AmaEntity();
            topicEntity.setEntityId(extras.getString("ama_id"));
        }

        tracker.logViewedContentEvent("AMA View",topicEntity.getEntityId(),topicEntity.getCategory());

        setToolbarTitle(title, "Ask Me Anything");
        NestedScrollView nestedScrollView = findViewById(R.id.ama_nested);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadAds(recyclerView);
        adapter = new AmaDetailAdapter(AmaDetailActivity.this, entityList,feedName);

        recyclerView.setAdapter(adapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar.setVisibility(View.GONE);
        // The RecyclerView sits inside this NestedScrollView, so paging is driven by the outer
        // scroll. For example, with content 3000 px tall and a viewport 1000 px tall, a downward
        // scroll reaching scrollY 2000 qualifies. A new page loads only if isLoadData is set and
        // the last item is visible.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();


                        if (isLoadData&&(visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            onScrolledToBottom();
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        // The spinner starts on and is stopped by a response, an error, or onResume finding the
        // user signed out.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 means the reply arrives with responsePage 1 and the list is
                // rebuilt; deeper pages are fetched again only by scrolling.
                page = 1;
                loadData(1);
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes arriving while paused are not received; the reload in onResume brings those
        // changes in instead.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("broadCastName"));
        tracker.setScreen(this,feedName);
        if (AuthenticationManager.isLoggedIn(this)) {
            // Issues one request for each page from 1 to page, all at once. The page-1 reply
            // clears the list and the other replies merge into it in whatever order they arrive.
            for (int i = 1; i <= page; i++) {
                loadData(i);
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Signed-out users are sent to login, and canceling it finishes this activity through
            // onActivityResult.
            Intent intent = new Intent(this , LoginActivity.class);
            intent.putExtra("screen_type","question_detail");
            startActivityForResult(intent,REQUEST_LOGIN_FOR_DETAILS);
        }

        Log.d(TAG,"We are on resume");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the app-indexing view action; onStop ends the same action.
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        // Stops pushes for this topic while the screen is hidden. The next successful response
        // subscribes again.
        if (channelName != null)
            subscribeChannel(channelName, true);
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();

    }
}
