/*
 * Shows one scrolling feed of cards, such as the home feed, a search result list or saved stories,
 * in a RecyclerView. The feed is fetched page by page with Volley GET requests whose URLs a
 * FeedsUrlBuilder assembles from the fragment arguments. onCreateView configures the builder,
 * creates the shared entity list and its adapter, and then queues page 1. Scrolling to the bottom
 * queues the next page, and pull-to-refresh queues page 1 again. Each response is parsed into
 * Entity objects that are merged into the shared list, while a failure appends a POPxoError card
 * with retry, back and report actions. A local broadcast receiver applies edits and deletions made
 * on other screens to the cards already loaded.
 */
package com.valrara.popxo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valrara.popxo.BugReportingActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.WelcomeBannerEntity;
import com.valrara.popxo.helper.HidingScrollListener;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ConnectionSpeedListener;
import com.valrara.popxo.interfaces.TrendingFragmentResponseListner;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity has to supply arguments. fragmentType must be present, because it is compared
 * without a null check both when the view is created and when each response item is parsed.
 */
public class TrendingInnerFragment extends Fragment {
    /**
     * The FLAG_KEY_* strings are keys into the fragment arguments. The remaining FLAG_* strings
     * are fragmentType values, matched ignoring case.
     */
    public static final String FLAG_KEY_FRAGMENT_TYPE = "fragment_type";
    public static final String FLAG_TRENDING_HOME = "Home";
    public static final String FLAG_SEARCHED_STORIES = "Searched";
    public static final String FLAG_USER_POSTS = "user_posts";
    public static final String FLAG_TRENDING_SHOP = "Shop";
    public static final String FLAG_LIKED_STORIES = "Liked";
    public static final String FLAG_SAVED_STORIES = "Saved";
    public static final String FLAG_KEY_FRAGMENT_CATEGORY_TYPE = "fragment_category_type";
    public static final String FLAG_KEY_END_POINT = "end_point";
    public static final String FLAG_TRENDING_WATCH = "Watch";
    public static final String FLAG_TRENDING_READ = "Read";
    public static final String FLAG_TRENDING_ME = "Me";
    public static final String FLAG_TRENDING_HANGOUT = "Hangout";
    public static final String FLAG_KEY_FRAGMENT_SUB_TYPE = "fragment_sub_type";
    public static final String FLAG_KEY_FRAGMENT_CONTENT_TYPE = "fragment_content_type";
    /**
     * Key under which the layout manager's scroll position is stored in the saved instance state.
     */
    private static final String TRENDING_FRAGMENT_LIST_STATE = "trending_fragment_list_state";
    public static boolean UPDATE_TRENDING;
    /**
     * Built once per view creation and kept for the fragment's life, so the page, timestamp and
     * paging-state values set on it carry over from one request to the next.
     */
    public FeedsUrlBuilder urlBuilder;
    /**
     * Holds the most recently queued request. The retry button re-queues this object, and onDetach
     * cancels it.
     */
    public POPxoJsonObjectRequest jsonObjectRequest;
    public RecyclerView recyclerTrendingCards;
    private final String TAG = "TrendingInnerFragment";
    /**
     * 1-based page counter. It is reset to 1 on create and on refresh, and it decides whether a
     * response replaces the list or appends to it.
     */
    private Integer page = 1;
    private String fragmentContentType;
    private RecyclerView.LayoutManager layoutManagerTrendingCards;
    private TrendingFragmentAdapter adapterTrendingCards;
    /**
     * The same list object is handed to the adapter and to EntityFactory, so every add, remove or
     * update here changes what the RecyclerView shows.
     */
    private ArrayList<Entity> entityArrayList;
    private SwipeRefreshLayout srlContainer;
    private String searchQuery;
    private String feedNameForTracking;
    private CustomTracker tracker;
    private String fragmentType;
    private String fragmentSubType;
    /**
     * Becomes false once a response carries an empty array, which then stops onLoadMore from
     * requesting further pages.
     */
    private boolean isEnableLoadMore = true;
    private String currentTime;
    private final String category = "";
    private View shimmerView;
    private TypefacedTextView blankStateTv, blankStateTitleTv;
    private ImageView blankStateImg;
    private ScrollView blankStateView;
    private FlatButton blankStateBtn;
    /**
     * Registered in onCreateView and unregistered in onDetach, so it stays live between those two
     * calls.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public TrendingInnerFragment() {
    }

    /**
     * Appends a welcome banner, only on the Home feed. Example: fragmentType "home" matches
     * FLAG_TRENDING_HOME ignoring case and gets the banner, while "Saved" gets nothing. The
     * contains check keeps a second banner out if one is already equal to the new one.
     */
    private void addFilterCard() {
        WelcomeBannerEntity entity = new WelcomeBannerEntity();
        if (fragmentType != null && fragmentType.equalsIgnoreCase(FLAG_TRENDING_HOME)) {
            if (!entityArrayList.contains(entity)) {
                entityArrayList.add(entity);
            }
        }
    }

    /**
     * Refreshes the feed from page 1. The auth token is read again because it may have changed
     * since the view was created, and the published-before cutoff is set to the builder's current
     * date and time so the refreshed list starts from now.
     */
    private void loadPulltoRefreshData() {
        page = 1;
        urlBuilder.setAuthToken(AuthenticationManager.getAuthenticationToken(getActivity())); //Supplied the authentication token
        FeedsUrlBuilder feedsUrlBuilder = urlBuilder.setPage(page);
        feedsUrlBuilder.setPublishedBeforeNew(urlBuilder.getDate() + " " + urlBuilder.getTime());
        String url = urlBuilder.build();
        loadData(url);
    }

    /**
     * Called by the scroll listener near the end of the list. The footer loader is shown first so
     * the user sees progress while the next page loads.
     */
    private void onScrolledToBottom() {
        adapterTrendingCards.isShowFooterLoader(true);
        // Example: after pages 1 and 2 are loaded, page becomes 3, and the response handler will
        // append rather than clear because page is greater than 1.
        page = page + 1;
        urlBuilder.setPage(page);
        if (currentTime != null) {
            urlBuilder.setPublishedBeforeNew(currentTime);
            currentTime = urlBuilder.getDate() + " " + urlBuilder.getTime();
        } else {
            urlBuilder.setPublishedBeforeNew(urlBuilder.getDate() + " " + urlBuilder.getTime());
        }
        String url = urlBuilder.build();
        loadData(url);
    }

    /**
     * Queues a GET for url. Successes go to postsCallbackListener, which is an instance field and
     * is therefore already set before any call here. Failures go to the anonymous listener below.
     */
    public void loadData(final String url) {
        jsonObjectRequest = new POPxoJsonObjectRequest(getContext(), Request.Method.GET, url,
                null, postsCallbackListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Search failures are logged to the tracker only for the first page, the same as
                // successful searches in the response handler.
                if (searchQuery != null && !searchQuery.isEmpty() && page == 1) {
                    CustomTracker.getInstance(getContext()).logViewedSearchEvent("POPxo", searchQuery, false);
                }
                // The shimmer is hidden before the attachment check, so it disappears even if the
                // fragment has already been detached.
                shimmerView.setVisibility(View.GONE);
                if (getActivity() != null && isAdded()) {
                    // Passes the failed request on together with a callback that builds the error
                    // card, telling it whether a slow connection was detected.
                    onErrorResponse(error, url, getContext(), jsonObjectRequest, new ConnectionSpeedListener() {
                        @Override
                        public void onConnectionSpeedDetectedListener(Boolean isSlowSpeedDetected) {
                            setUpErrorStatus(error, isSlowSpeedDetected);
                        }
                    });
                    // Non-timeout errors get their card built straight away with the slow flag
                    // off. For a timeout, the card comes only from the connection-speed callback
                    // above.
                    if (!(error instanceof TimeoutError)) {
                        setUpErrorStatus(error, false);
                    }
                    error.printStackTrace();
                }
            }

            // Builds the error card at the end of the list. Any earlier POPxoError is removed
            // first, so repeated failures leave just one card. Removal also makes onLoadMore
            // request pages again.
            private void setUpErrorStatus(VolleyError error, Boolean isSlowSpeedDetected) {
                srlContainer.setRefreshing(false);
                // A new POPxoError serves as the lookup key, so finding the existing card depends
                // on POPxoError equality.
                if (entityArrayList.contains(new POPxoError())) {
                    entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                }
                final POPxoError popxoError = new POPxoError();
                // The slow-speed flag tells the card whether a slow connection was detected.
                popxoError.setUnderHeavyLoad(isSlowSpeedDetected);
                popxoError.setError(error);
                popxoError.setProgressVisibility(false);
                popxoError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry re-sends the same request object, so it fetches the same URL with
                        // the same page number the failed attempt used.
                        popxoError.setProgressVisibility(true);
                        // Re-queue the request after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
                            }
                        }, 400);
                        //Update the adapter
                        if (entityArrayList.contains(new POPxoError())) {
                            adapterTrendingCards.notifyItemChanged(entityArrayList.indexOf(new POPxoError()));
                        }
                    }
                });
                popxoError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back and report both drop the error card before leaving, so it is gone
                        // if the user returns to this feed.
                        if (entityArrayList.contains(new POPxoError())) {
                            entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                            adapterTrendingCards.notifyDataSetChanged();
                        }
                        getActivity().onBackPressed();
                    }
                });
                popxoError.setReportBugListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (entityArrayList.contains(new POPxoError())) {
                            entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                            adapterTrendingCards.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(getContext(), BugReportingActivity.class);
                        // A screenshot of the current screen is attached to the bug report only
                        // when one could be taken.
                        String screenShotPath = ((PopXoApplication) getActivity().getApplication()).myLifecycleHandler.takeScreenshot();
                        if (screenShotPath != null) {
                            intent.putExtra("screenshot_absolute_path", screenShotPath);
                        }
                        startActivity(intent);
                    }
                });
                // The footer loader is turned off so it is not shown at the same time as the error
                // card.
                entityArrayList.add(popxoError);
                adapterTrendingCards.isShowFooterLoader(false);
                adapterTrendingCards.notifyDataSetChanged();
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Parses a successful response. It stores the paging state, resets the list for page 1, picks
     * the item array, unwraps each item, merges the resulting entities into the list and then
     * updates the blank-state view.
     */
    public POPxoResponseListener<JSONObject> postsCallbackListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            shimmerView.setVisibility(View.GONE);
            if (getActivity() != null && isAdded()) {
                onResponse(getContext().getApplicationContext(), response);
                try {
                    // The next_paging_state is stored only for pages after the first. Empty values
                    // and the literal text "null" are skipped, so the last valid state is kept.
                    if (page > 1) {
                        if (response.has("next_paging_state") && response.get("next_paging_state") != null) {
                            if (!response.getString("next_paging_state").equalsIgnoreCase("") && !response.getString("next_paging_state").equalsIgnoreCase("null")) {
                                urlBuilder.setNextPageState(response.getString("next_paging_state")); //Supplying the next page state
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 replaces everything, including stale cards from before a refresh, and
                // then adds the Home banner back.
                if (page == 1) {
                    entityArrayList.clear();
                    addFilterCard();
                    adapterTrendingCards.notifyDataSetChanged();
                    if (searchQuery != null && !searchQuery.isEmpty()) {
                        CustomTracker.getInstance(getContext()).logViewedSearchEvent("POPxo", searchQuery, false);
                    }
                }
                JSONArray jsonArray = null;
                try {
                    // The array is looked for under "activities", then "user_stories", then
                    // "app_posts", and finally "data". If none of these is present, the last
                    // lookup throws, jsonArray stays null, and a server-error toast is shown
                    // instead.
                    if (response.has("activities")) {
                        jsonArray = response.getJSONArray("activities");
                    } else if (response.has("user_stories")) {
                        jsonArray = response.getJSONArray("user_stories");
                    } else if (response.has("app_posts")) {
                        jsonArray = response.getJSONArray("app_posts");
                    } else {
                        jsonArray = response.getJSONArray("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When no array was found, isEnableLoadMore and the list are left unchanged.
                if (null == jsonArray) {
                    POPxoToast.makeText(getContext(), VolleyErrorHelper.serverError, Toast.LENGTH_SHORT).show();
                } else {
                    // Example: a page with 10 items keeps paging enabled, while a page with 0
                    // items turns it off.
                    isEnableLoadMore = jsonArray.length() > 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            // Saved stories come wrapped as user_story.post. Other feeds may wrap
                            // each item in "app_post" or "slot", and anything else is parsed as it
                            // stands.
                            if (fragmentType.equalsIgnoreCase(FLAG_SAVED_STORIES)) {
                                jsonObject = jsonArray.getJSONObject(i).getJSONObject("user_story").getJSONObject("post");
                            } else if (jsonArray.getJSONObject(i).has("app_post")) {
                                jsonObject = jsonArray.getJSONObject(i).getJSONObject("app_post");
                            } else if (jsonArray.getJSONObject(i).has("slot")) {
                                jsonObject = jsonArray.getJSONObject(i).getJSONObject("slot");
                            } else {
                                jsonObject = jsonArray.getJSONObject(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                Entity entity = EntityFactory.getEntity(getContext(), jsonObject, adapterTrendingCards, entityArrayList);
                                if (entity != null) {
                                    entity.setTRENDING_INNERFRAGMENT_TYPE("");
                                    // An entity already in the list is updated where it is, so a
                                    // card that reappears on a later page keeps its position
                                    // instead of being duplicated.
                                    if (entityArrayList.contains(entity)) {
                                        entityArrayList.get(entityArrayList.indexOf(entity)).updateEntity(entity);
                                    } else {
                                        entityArrayList.add(entity);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // On Home the banner keeps the list non-empty, so the blank state shows only
                    // on other feeds that return nothing.
                    if (entityArrayList.isEmpty()) {
                        try {
                            // The cast happens before the view is shown, so a host activity that
                            // does not implement the listener leaves the blank state hidden, and
                            // the exception is only printed.
                            TrendingFragmentResponseListner Listner = (TrendingFragmentResponseListner) getActivity();
                            blankStateView.setVisibility(View.VISIBLE);
                            Listner.response(fragmentType, fragmentSubType, blankStateView, blankStateImg, blankStateTitleTv, blankStateTv, blankStateBtn);
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    } else {
                        blankStateView.setVisibility(View.GONE);
                    }
                    // A successful load removes any leftover error card. This is what lets paging
                    // resume after a successful retry.
                    if (entityArrayList.contains(new POPxoError())) {
                        entityArrayList.remove(entityArrayList.get(entityArrayList.indexOf(new POPxoError())));
                    }
                }
                // This runs even when no array was found, so the footer loader and the refresh
                // spinner always stop after a response.
                adapterTrendingCards.isShowFooterLoader(false);
                srlContainer.setRefreshing(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending_inner, container, false);
        tracker = CustomTracker.getInstance(getContext());
        // The view can be created again while this fragment instance lives on. Unregistering the
        // old receiver first keeps two receivers from both editing the list.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts carrying a parcelable "entity" are handled, and only entities
                // already in this list are affected.
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("entity")) {
                    Entity entity = intent.getExtras().getParcelable("entity");
                    boolean isDelete = false;
                    if (intent.getExtras().containsKey("isDelete")) {
                        isDelete = intent.getExtras().getBoolean("isDelete");
                    }
                    // Three cases follow: "isDelete" removes the card, "userUpdate" copies the
                    // follow state to every card whose user id matches, and anything else merges
                    // the new data into the matching card.
                    if (entityArrayList.contains(entity)) {
                        if (isDelete) {
                            entityArrayList.remove(entity);
                        } else {
                            //user update case: sync the follow state of all posts by this user
                            if (intent.getExtras().containsKey("userUpdate") && intent.getExtras().getBoolean("userUpdate")) {
                                for (Entity article : entityArrayList) {
                                    if (article.getUserId() != null && article.getUserId().equals(entity.getUserId())) {
                                        article.setFollowing(entity.isFollowing());
                                    }
                                }
                            } else {
                                entityArrayList.get(entityArrayList.indexOf(entity)).updateEntity(entity);
                            }
                        }
                        adapterTrendingCards.notifyDataSetChanged();
                    }
                }
            }
        };
        // The receiver listens for ACTION_MAIN on the app-local broadcast manager, so only
        // broadcasts sent through LocalBroadcastManager reach it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        shimmerView = view.findViewById(R.id.shimmer_view);
        blankStateTv = (TypefacedTextView) view.findViewById(R.id.blankstate_tv);
        blankStateTitleTv = (TypefacedTextView) view.findViewById(R.id.blankstate_tv_title);
        blankStateImg = (ImageView) view.findViewById(R.id.blankstate_imageview);
        blankStateBtn = (FlatButton) view.findViewById(R.id.blankstate_btn);
        blankStateView = (ScrollView) view.findViewById(R.id.blankstate_layout);
        srlContainer = view.findViewById(R.id.fragment_trending_srl_container);
        srlContainer.measure(16777215, 16);
        // The spinner starts on before the first request is queued, and the response and error
        // callbacks turn it off.
        srlContainer.setRefreshing(true);
        recyclerTrendingCards = view.findViewById(R.id.fragment_trending_rv_trending_cards);
        srlContainer.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
        // A new builder is made on each view creation, so URL settings left from a previous view
        // do not carry over.
        urlBuilder = new FeedsUrlBuilder(getActivity());
        urlBuilder.setAuthToken(AuthenticationManager.getAuthenticationToken(getActivity())); //Supplied the authentication token
        layoutManagerTrendingCards = new LinearLayoutManager(getContext());
        recyclerTrendingCards.setLayoutManager(layoutManagerTrendingCards);
        page = 1;
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must always be created with
        // arguments.
        fragmentType = bundle.getString(FLAG_KEY_FRAGMENT_TYPE);
        fragmentSubType = bundle.getString(FLAG_KEY_FRAGMENT_SUB_TYPE);
        feedNameForTracking = fragmentType;
        if (null != bundle.getString(FLAG_KEY_FRAGMENT_CONTENT_TYPE)) {
            fragmentContentType = bundle.getString(FLAG_KEY_FRAGMENT_CONTENT_TYPE);
            urlBuilder.setContentType(fragmentContentType);
        }
        // A "query" argument turns this into a search feed. Both the type and the query are set on
        // the builder, and the screen is tracked as search results.
        if (null != getArguments().getString("query")) {
            tracker.setScreen(getActivity(), "Search results");
            searchQuery = getArguments().getString("query");
            urlBuilder.setType(fragmentType);
            // FeedsUrlBuilder.build encodes the query as it puts it into the URL.
            urlBuilder.setQuery(searchQuery);
        }
        if (getArguments().containsKey(FLAG_KEY_END_POINT)) {
            if (getArguments().getString(FLAG_KEY_END_POINT) != null && !getArguments().getString(FLAG_KEY_END_POINT).equalsIgnoreCase("")) {
                // The end point is given a leading slash. Example: "trending" becomes "/trending".
                // Null or empty values keep the builder's default.
                urlBuilder.setEndPoint("/" + getArguments().getString(FLAG_KEY_END_POINT));
            }
        }
        /*
         * Set the category type if it's there.
         */
        if (getArguments().containsKey(FLAG_KEY_FRAGMENT_CATEGORY_TYPE)) {
            urlBuilder.setCategory(getArguments().getString(FLAG_KEY_FRAGMENT_CATEGORY_TYPE));
        }

        // Saved stories turn off nested scrolling for the list.
        if (fragmentType.equalsIgnoreCase(FLAG_SAVED_STORIES)) {
            recyclerTrendingCards.setNestedScrollingEnabled(false);
        }
        srlContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPulltoRefreshData();
            }
        });
        recyclerTrendingCards.getLayoutManager().canScrollVertically();
        recyclerTrendingCards.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                    ((MainActivity) getActivity()).hideActionBar();
                }
            }

            @Override
            public void onLoadMore() {
                // No further pages are requested while an error card is showing or after an empty
                // page. Retrying is left to the card's button.
                if (!entityArrayList.contains(new POPxoError()) && isEnableLoadMore) {
                    onScrolledToBottom();
                }
            }

            @Override
            public void onShow() {
                if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                    ((MainActivity) getActivity()).showActionBar();
                }
            }
        });
        // The list and adapter are created before loadData runs, because the callbacks and the
        // broadcast receiver read both.
        entityArrayList = new ArrayList<>();
        adapterTrendingCards = new TrendingFragmentAdapter(getActivity(), entityArrayList, feedNameForTracking);
        recyclerTrendingCards.setAdapter(adapterTrendingCards);
        // The first request uses page 1 with the cutoff set to the builder's current date and
        // time, the same as a pull-to-refresh.
        FeedsUrlBuilder feedsUrlBuilder = urlBuilder.setPage(page);
        feedsUrlBuilder.setPublishedBeforeNew(urlBuilder.getDate() + " " + urlBuilder.getTime());
        String url = urlBuilder.build();
        loadData(url);
        // The shimmer is shown only after the request is queued. It is hidden again by the
        // response or error callback.
        shimmerView.setVisibility(View.VISIBLE);
        if ((getActivity() instanceof MainActivity) && !((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
            ((MainActivity) getActivity()).showActionBar();
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Clean-up on detach: the spinner is stopped, the receiver is unregistered, and any
        // pending request is cancelled so Volley does not deliver a late callback into a fragment
        // that is no longer attached.
        if (srlContainer != null && srlContainer.isRefreshing()) {
            srlContainer.setRefreshing(false);
        }
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mBroadcastReceiver);
        }
        // Only the request held in jsonObjectRequest is cancelled, which is the one queued last.
        if (jsonObjectRequest != null && !jsonObjectRequest.isCanceled()) {
            jsonObjectRequest.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (srlContainer != null && srlContainer.isRefreshing()) {
            srlContainer.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FeedName","Name - "+feedNameForTracking);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the list's scroll position so it can be restored after the fragment is recreated.
        if (layoutManagerTrendingCards != null) {
            Parcelable listState = layoutManagerTrendingCards.onSaveInstanceState();
            if (listState != null) {
                outState.putParcelable(TRENDING_FRAGMENT_LIST_STATE, listState);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Parcelable listState = null;
        // This runs after onCreateView, so the layout manager exists by now. The restored position
        // is handed to it even though the cards are still loading.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(TRENDING_FRAGMENT_LIST_STATE);
        }
        if (listState != null) {
            layoutManagerTrendingCards.onRestoreInstanceState(listState);
        }
    }
}
