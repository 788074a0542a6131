/*
 * Shows the signed-in user's horoscope activity feed in a pull-to-refresh list that loads more
 * pages as the user scrolls. onCreate checks for a session: without one it opens the login screen,
 * then finishes on cancel or loads on success; with one it loads right away. loadData builds the
 * adapter and listeners, then fetchData requests the current page. The shared response listener
 * merges results into entityList, and the error listener appends a retryable error row. The page
 * counter and isLoadMore flag are shared by the scroll listener, the refresh listener and the
 * response handler.
 */
package com.valrara.popxo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.HoroscopeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHoroscopeActivity extends POPxoBaseDetailActivity {

    public static final int TYPE_HOROSCOPE = 121;

    /**
     * Page index sent with each request, starting at 1; pull-to-refresh resets it to 1 and each
     * bottom-scroll load raises it by one.
     */
    public int page = 1;
    /**
     * Set true only by a response that returned at least one activity, and cleared before a
     * next-page load starts, so repeated scroll events at the bottom don't queue duplicate
     * requests while one is pending.
     */
    public boolean isLoadMore = false;
    /**
     * Most recent request; the error row's retry button re-queues this same object, so it retries
     * whichever page was fetched last.
     */
    private POPxoJsonObjectRequest jsObjRequest;
    /**
     * Backing list shared with the adapter and EntityFactory; besides content entities it may hold
     * a POPxoError row that the adapter shows as the error view.
     */
    public ArrayList<Entity> entityList;
    public HoroscopeAdapter adapter;

    @BindView(R.id.myhoroscope_rv)
    public RecyclerView recyclerView;

    @BindView(R.id.myhoroscope_swipe)
    public SwipeRefreshLayout swipeRefreshLayout;

    private static final String TAG = "MyHoroscopeActivity";

    public CustomTracker tracker;

    private static final int REQUEST_LOGIN = 1;

    private void checkLogin() {
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("screen_type", "home");
            // The outcome of this login request is handled in onActivityResult.
            startActivityForResult(intent, REQUEST_LOGIN);
        }
        else {
            tracker.logViewedContentEvent("Horoscope View", AuthenticationManager.getUserId(this));
            loadData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_myhoroscope);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        tracker.sendGAEvent("Hamburger Click", "My Horoscope", "");
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // Runs after the tracker is set, because the logged-in branch logs the view through it.
        checkLogin();

        TypefacedTextView title = findViewById(R.id.normal_toolbar_title);
        title.setText(getResources().getString(R.string.horoscope));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login closes the screen, since the request URL needs the user id and token;
        // a successful one loads the feed; other results do nothing.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_LOGIN)
            finish();
        else if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN)
            loadData();
    }

    private void loadData() {
        // Creates a fresh list and adapter on each call, so any rows shown before are dropped.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.measure(16777215, 16);

        swipeRefreshLayout.setRefreshing(true);

        entityList = new ArrayList<>();

        // Init adapter
        adapter = new HoroscopeAdapter(this, entityList, "My Horoscope");
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and the response handler clears the list before
                // adding the new items.
                page = 1;
                fetchData();
            }
        });

        // For endless loading
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list can't move further down, meaning
                // the last row is on screen.
                if (!recyclerView.canScrollVertically(1)) {
                    // No paging while an error row is present, so the user must go through its
                    // retry button; the lookup compares against a fresh POPxoError and so depends
                    // on POPxoError's equals.
                    if (!entityList.contains(new POPxoError())) {
                        if (isLoadMore) {
                            isLoadMore = false;
                            onScrolledToBottom();
                        }
                    }
                }
            }
        });
        // Loads the page held in page, which is 1 on first entry.
        fetchData();
    }

    private void showLoadMoreView() {
        adapter.isShowFooterLoader(true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    /**
     * Builds the URL from the stored user id, auth token and the current page, so page must be set
     * before this is called.
     */
    public void fetchData() {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(this);

        String url = "https://api.popxo.com/api/v10/users/" + AuthenticationManager.getUserId(this)
                + "/public_activities?auth_token=" + AuthenticationManager.getAuthenticationToken(this)
                + "&page=" + page + "&type=horoscope"
                + "&app_version=" + 387;

        Log.d(TAG, "Fetching horoscope activities, page " + page);

        jsObjRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null, responseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                super.onErrorResponse(error, url, MyHoroscopeActivity.this);

                error.printStackTrace();

                Log.d(TAG, "We are getting network connection error");
                adapter.isShowFooterLoader(false);
                swipeRefreshLayout.setRefreshing(false);
                // Drops any earlier error row so that the row added below replaces it instead of
                // stacking.
                if (entityList.contains(new POPxoError())) {
                    entityList.remove(new POPxoError());
                }

                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                // Starts with the spinner hidden; the retry click turns it on.
                popoxError.setProgressVisibility(false);

                //set the listener for 'Try Again' button
                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popoxError.setProgressVisibility(true);

                        // Re-queues the same request after 400 ms; success removes the error row
                        // in the response handler, and another failure replaces it with a fresh
                        // row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
                            }
                        }, 400);

                        if (entityList.contains(new POPxoError())) {
                            // Redraws only the error row so its spinner appears.
                            adapter.notifyItemChanged(entityList.indexOf(new POPxoError()));
                        }
                    }
                });
                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set the home listener for 'Back to Home' button
                        if (entityList.contains(new POPxoError())) {
                            entityList.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        onBackPressed();
                    }
                });
                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entityList.contains(new POPxoError())) {
                            entityList.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                // Appended after the existing items, so when a later page fails the error shows
                // beneath the entries already loaded.
                entityList.add(popoxError);
                // Send analytics event
                tracker.sendEventOnAllPlateforms("View Horoscope", "Horoscope Detail", "", "");

                adapter.notifyDataSetChanged();
            }
        });
        volleySingleton.addToRequestQueue(jsObjRequest);
    }

    /**
     * Handles every page: parses the activities array into entities through EntityFactory, merges
     * them into entityList, then removes any error row and hides both spinners.
     */
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(MyHoroscopeActivity.this, response);
            try {

                Log.i(TAG, response.toString(4));

                JSONArray jsonArray = response.getJSONArray("activities");
                // An empty array stops paging: if page 3 returns 0 activities, isLoadMore stays
                // false and reaching the bottom again requests nothing.
                isLoadMore = jsonArray.length() > 0;
                // Only page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    entityList.clear();
                    adapter.notifyDataSetChanged();
                }
                for (int i = 0; i < jsonArray.length(); i++) {

                    Entity entity = EntityFactory.getEntity(MyHoroscopeActivity.this, jsonArray.getJSONObject(i), adapter, entityList);

                    if (entity != null) {

                        entity.setTRENDING_INNERFRAGMENT_TYPE("");

                        // An entity already present by equals is updated in place instead of added
                        // again, so overlapping pages don't repeat rows.
                        if (entityList.contains(entity)) {
                            entityList.get(entityList.indexOf(entity)).updateEntity(entity);
                        } else {
                            entityList.add(entity);
                        }
                    }
                }

            } catch (JSONException e) {
                // A JSON error keeps whatever was added before it, and the cleanup below still
                // runs, so the spinners are hidden either way.
                e.printStackTrace();
            }
            if (entityList.contains(new POPxoError())) {
                entityList.remove(new POPxoError());
            }
            adapter.isShowFooterLoader(false);
            adapter.notifyDataSetChanged();

            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Shows the footer spinner first; the response or error handler hides it again.
     */
    public void onScrolledToBottom() {
        // Increment page index to load the next one
        showLoadMoreView();
        page += 1;
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the refresh indicator on leaving; a response that arrives later also calls
        // setRefreshing(false) itself.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
