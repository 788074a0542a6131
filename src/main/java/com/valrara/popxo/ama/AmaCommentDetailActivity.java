/*
 * Shows the comments on a single AMA answer in a paged, pull-to-refresh list and lets the user add
 * a comment. onCreate reads the answer id from the intent extras and wires the RecyclerView, the
 * floating button and the swipe layout. onResume registers a local broadcast receiver and reloads
 * every page fetched so far; scrolling to the bottom raises the page counter and loads the next
 * page. Each loadData sends a Volley GET whose response fills communityComment with answer
 * metadata and appends new comments to amaCommentsItems, the list shared with AmaCommentsAdapter,
 * while a failure appends a POPxoError row offering retry, back or bug report. While the screen is
 * resumed, pushed comments from the receiver are inserted at the top of the same list.
 */
package com.valrara.popxo.ama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmaCommentDetailActivity extends POPxoBaseActivity {




    private static final String TAG = "AmaCommentDetailActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult closes this screen when
     * REQUEST_ANSWER_FROM_FEEDS or REQUEST_FOR_COMMENT comes back with result code 0.
     */
    private static final int REQUEST_ANSWER_FROM_FEEDS = 1;
    private static final int REQUEST_LOGIN_FOR_LIKE = 2;
    private static final int REQUEST_FOR_COMMENT = 3;
    @BindView(R.id.activity_ama_detail_rc)
    public RecyclerView recyclerComments;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;


    @BindView(R.id.menu_question_detail)
    public FloatingActionButton floatingActionButton;

    @BindView(R.id.amadetail_swipe)
    public SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Holds the answer id taken from the intent, which builds the request URL and filters
     * broadcasts; each successful response overwrites its answerer, owner and date fields.
     */
    private CommunityComment communityComment;
    /**
     * Rows shown by the adapter: CommunityComment entries plus an error row, which is found and
     * removed through equals against a fresh POPxoError; the error listener removes any existing
     * one before adding, so at most one is added here.
     */
    private ArrayList<Entity> amaCommentsItems;
    private AmaCommentsAdapter adapter;
    /**
     * Highest page requested so far, starting at 1: bottom scrolling increments it,
     * pull-to-refresh resets it to 1, onResume reloads pages 1 through this value, and the
     * response listener clears the list only while it equals 1.
     */
    private int page = 1;
    private CustomTracker tracker;
    private final String feedName = "AMA Response Detail";
    /**
     * 1 when the intent's "isended" extra says so, otherwise 0; a value of 1 keeps the comment
     * button hidden after every response.
     */
    private int isEnded;
    /**
     * Last request built by loadData; the retry button re-queues whatever request this holds at
     * the moment of the click.
     */
    private POPxoJsonObjectRequest jsObjRequest;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        // Result code 0 is Activity.RESULT_CANCELED, so backing out of the composer that onCreate
        // can auto-open with REQUEST_FOR_COMMENT also closes this screen.
        if (resultCode == 0 && (requestCode == REQUEST_ANSWER_FROM_FEEDS || requestCode == REQUEST_FOR_COMMENT)) {
            //if we come from question feed answer button then we close the activity if user back out from add entity screen
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        PopXoApplication application = (PopXoApplication) getApplication();
        tracker = application.getTracker();


        // The intent must carry extras with "ama_id", because the bundle is read below without a
        // null check.
        Bundle extras = getIntent().getExtras();


        // Only the id is set here; the remaining fields of communityComment arrive with the first
        // response.
        communityComment = new CommunityComment();
        setContentView(R.layout.activity_ama_comment_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        title.setText("Comments");


        communityComment.setPopXoCommunityItemId(extras.getString("ama_id"));

        if (extras.containsKey("isended")) {
            isEnded = extras.getInt("isended");
        } else {
            isEnded = 0;
        }
        amaCommentsItems = new ArrayList<>();

        recyclerComments.setHasFixedSize(true);
        // getInt returns 0 for a missing key, so the composer opens at once only when the extra is
        // exactly 1; cancelling it then finishes this activity through onActivityResult.
        if (extras.getInt("open_comment_screen") == 1) {

            Intent intent = new Intent(AmaCommentDetailActivity.this, AskAmaCommentActivity.class);
            intent.putExtra("ama_id", communityComment.getPopXoCommunityItemId());
            startActivityForResult(intent, REQUEST_FOR_COMMENT);



        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerComments.setLayoutManager(layoutManager);
        adapter = new AmaCommentsAdapter(this, amaCommentsItems, feedName);
        recyclerComments.setAdapter(adapter);
        floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_fab));

        // This composer is started without a request code, so backing out of it keeps this screen
        // open; new comments show up through the reload in onResume or through the broadcast
        // receiver.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AmaCommentDetailActivity.this, AskAmaCommentActivity.class);

                intent.putExtra("ama_id", communityComment.getPopXoCommunityItemId());

                startActivity(intent);
            }
        });


        recyclerComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
//                Detect bottom scrolling

                if (!recyclerView.canScrollVertically(1) && dy > 0 && !amaCommentsItems.contains(new POPxoError())) {
                    onScrolledToBottom();
                }
            }
        });


        swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        // The spinner stays on until the first response or error calls setRefreshing(false).
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the response listener clear the list before adding the
                // fresh first page.
                page = 1;
                loadData(page);

                swipeRefreshLayout.setRefreshing(true);

            }
        });

    }

    /**
     * The page counter rises before the request is sent; the footer loader shown here is hidden
     * again by either the response or the error listener.
     */
    private void onScrolledToBottom() {
        Log.d(TAG, "Scroll to bottom");
        page++;
        adapter.isShowFooterLoader(true);
        loadData(page);
    }


    private void loadData(int page) {
        // The comment button stays hidden while nothing is listed; the response listener shows it
        // again unless isEnded is 1.
        if(amaCommentsItems.isEmpty()){
            floatingActionButton.setVisibility(View.GONE);
        }

        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        String popXoAuthorizationApiToken = AuthenticationManager.getAuthenticationToken(this);
        // The URL combines the answer id, the auth token as a query parameter and the requested
        // page number.
        final String getAnswerUrl = "https://api.app-backend.example/api/v12/ama_answers/" + communityComment.getPopXoCommunityItemId() + "/?auth_token=" + popXoAuthorizationApiToken + "&page=" + page;
        // the request url carries the auth token, so only the answer id and page are logged
        Log.d(TAG, "ama_answers/" + communityComment.getPopXoCommunityItemId() + " page " + page);


        POPxoErrorResponseListener errorListener = new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, getAnswerUrl, AmaCommentDetailActivity.this);
                error.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                if (amaCommentsItems.contains(new POPxoError())) {
                    amaCommentsItems.remove(new POPxoError());

                }
                // The error row is built with its progress hidden; its three listeners below cover
                // retry, going back and reporting a bug.
                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                popoxError.setProgressVisibility(false);
                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry shows the row's progress, re-queues jsObjRequest after 400 ms on
                        // this thread's Handler, and notifies only the error row so its spinner
                        // redraws.
                        popoxError.setProgressVisibility(true);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                VolleySingleton.getInstance(AmaCommentDetailActivity.this.getApplicationContext()).addToRequestQueue(
                                        jsObjRequest);
                            }

                        }, 400);
                        if (amaCommentsItems.contains(new POPxoError())) {
                            adapter.notifyItemChanged(amaCommentsItems.indexOf(new POPxoError()));
                        }

                    }
                });
                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both the back and report actions remove the error row first, so the list
                        // is left without it.
                        if (amaCommentsItems.contains(new POPxoError())) {
                            amaCommentsItems.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        // then we go back
                        onBackPressed();
                    }
                });
                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (amaCommentsItems.contains(new POPxoError())) {
                            amaCommentsItems.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();

                    }
                });
                // The error row goes at the end of the list, after any loaded comments, and the
                // footer loader is switched off.
                amaCommentsItems.add(popoxError);

                adapter.isShowFooterLoader(false);
                adapter.notifyDataSetChanged();

            }
        };
        jsObjRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, getAnswerUrl,
                null, responseListener, errorListener);
        volleySingleton.addToRequestQueue(jsObjRequest);

    }


    @OnClick(R.id.question_back_button)
    public void backButton() {
        onBackPressed();
    }

    /**
     * Shared by every request that loadData builds; it updates the button, the answer metadata and
     * the comment rows, in that order.
     */
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            super.onResponse(AmaCommentDetailActivity.this, jsonObject);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Log.i(TAG, jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (isEnded==1){

                    floatingActionButton.setVisibility(View.GONE);

                }else {

                    floatingActionButton.setVisibility(View.VISIBLE);

                }



                // A missing key throws JSONException, which jumps to the catch and skips the
                // comments, but the error-row removal and notify after it still run.
                communityComment.setUserId(jsonObject.getInt("answerer_id"));
                communityComment.setEntityId(jsonObject.getString("answer_id"));
                communityComment.setAnonymous(jsonObject.getInt("is_anonymous") == 1);
                communityComment.setIsOwner(jsonObject.getBoolean("is_owner"));
                String channelName = jsonObject.getString("channel_name");
                // Every response subscribes again to the topic named by channel_name.
                subscribeChannel(channelName);
                User user = new User();
                user.setName(jsonObject.getString("answerer_name"));
                communityComment.setPopXoCommunityItemMainUser(user);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());

                try {
                    // A published_at value that does not match "yyyy-MM-dd HH:mm:ss" falls back to
                    // the current time.
                    communityComment.setEntityCreatedDatetime(df.parse(jsonObject.getString("published_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                    communityComment.setEntityCreatedDatetime(new Date());
                }


                // This reads the page field at response time, not the page the request asked for;
                // for example, after scrolling to page 3, onResume's reload of pages 1 to 3 clears
                // nothing and relies on the contains check below.
                if (page == 1) {
                    amaCommentsItems.clear();
                    adapter.notifyDataSetChanged();
                }
                JSONArray commentArray = jsonObject.getJSONArray("comments");


                for (int index = 0; index < commentArray.length(); index++) {
                    Log.d("comments", commentArray.getString(index));

                    JSONObject obj = commentArray.getJSONObject(index);
                    CommunityComment entity = CommunityComment.getAmaCardFromJSONObject(obj);


                    // contains uses CommunityComment equality, so comments repeated across
                    // overlapping pages or reloads are added only once.
                    if (!amaCommentsItems.contains(entity)) {
                        amaCommentsItems.add(entity);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
            // Any successful response removes a leftover error row, even if JSON parsing failed
            // above.
            if (amaCommentsItems.contains(new POPxoError())) {
                amaCommentsItems.remove(new POPxoError());
            }
            adapter.isShowFooterLoader(false);
            adapter.notifyDataSetChanged();


        }


    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so pushed comments are only
        // applied while the screen is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Handles local broadcasts whose "amadata" JSON has post_type "answer" and an answer_id equal,
     * ignoring case, to this screen's id; all other broadcasts are ignored.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is dereferenced directly, so each broadcast on this action must carry an
            // "amadata" extra.
            String extra = intent.getExtras().getString("amadata");
            try {
                JSONObject ar = new JSONObject(extra);

                if (ar.has("post_type")) {
                    if (ar.getString("post_type").equalsIgnoreCase("answer")) {

                        if (communityComment!=null &&communityComment.getPopXoCommunityItemId() != null &&
                                communityComment.getPopXoCommunityItemId().equalsIgnoreCase(ar.getString("answer_id"))) {

                            JSONArray commentArray = ar.getJSONArray("comments");

                            for (int index = 0; index < commentArray.length(); index++) {
                                Log.d("comments", commentArray.getString(index));

                                JSONObject obj = commentArray.getJSONObject(index);
                                CommunityComment entity = CommunityComment.getAmaCardFromJSONObject(obj);
                                if (!amaCommentsItems.contains(entity)) {
                                    // Each new comment is inserted at index 0 in turn, so a pushed
                                    // array [a, b] ends up as b, a at the top of the list.
                                    amaCommentsItems.add(0, entity);
                                }

                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver((broadcastReceiver),
                new IntentFilter("broadCastName")
        );
        // Screen View hit
        tracker.setScreen(this, feedName);

        // Each resume reloads pages 1 through page; for example, with page at 3 it sends three
        // requests, and on the first resume page is 1, so this is the initial load.
        for (int i = 1; i <= page; i++) {
            loadData(i);
        }


    }

    /**
     * Subscribes to the Firebase Messaging topic on a new background thread; the list always holds
     * the single channel name, and exceptions are only printed.
     */
    private void subscribeChannel(final String channelName) {


        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<String> topics = new ArrayList<String>();
                    topics.add(channelName);
                    for (String topic : topics) {

                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        t.start();


    }


}
