/*
 * Shows the signed-in user's notification feed as a paged list. loadNotificationData builds a GET
 * request for one page with the stored auth token and queues it on the shared Volley queue. The
 * success listener parses each JSON entry into a feed item and appends it to entityArrayList, the
 * same list the adapter draws. A failed request instead appends an error card whose retry, back
 * and report buttons act on that list. onResume and pull-to-refresh clear the list and load page
 * 1, while scrolling to the bottom advances the page counter by one and loads that page.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.BugReportingActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.NotificationFeedsItem;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonArrayRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    /**
     * Adapter that draws entityArrayList; every change made here to that list is followed by a
     * notify call so the view stays in step.
     */
    public NotificationAdapter adapterTrendingCards;
    /**
     * Feed items and, after a failed load, an error card; created in onCreateView together with
     * the adapter that reads it.
     */
    public ArrayList<Entity> entityArrayList;
    /**
     * Host activity captured in onCreateView; the request, the response callbacks and the error
     * card listeners all use it as their context.
     */
    public FragmentActivity activity;
    public CustomTracker tracker;
    /**
     * Page number sent with the next request; onResume and pull-to-refresh reset it to 1.
     */
    public int page = 1; //increments on scroll
    //progressbar showing fetch progress when the list reaches the end
    @BindView(R.id.progressBarNotification)
    public ProgressBar progressBarBottom;
    @BindView(R.id.notification_srl_container)
    public SwipeRefreshLayout srlContainer;
    /**
     * Last request built by loadNotificationData; the retry button re-queues this same object, so
     * a retry repeats the most recently built page request.
     */
    public POPxoJsonArrayRequest jsonObjectRequest;
    @BindView(R.id.notification_rv_cards)
    public RecyclerView recyclerNotification;
    private LinearLayoutManager layoutManagerTrendingCards; //layout manager set on the notification recycler view
    @BindView(R.id.notification_feeds_main)
    public RelativeLayout notificationFeedsMain;
    /**
     * Blank-state layout found in onCreateView; the success callback shows it only when the list
     * is empty after parsing.
     */
    private View blankStateView;
    private static final String NOTIFICATION_LIST_STATE = "notification_list_state";
    private static final String TAG = "NotificationActivity";

    //callback for notification API
    public POPxoResponseListener<JSONArray> postsCallbackListener = new POPxoResponseListener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            // Passes the response to the listener's own two-argument onResponse with the activity
            // before parsing starts.
            onResponse(activity, response);
            for (int i = 0; i < response.length(); i++) {

                // Only the id and question id are set before the contains check, so contains
                // compares through the item's equals while those are the only fields filled.
                NotificationFeedsItem item = new NotificationFeedsItem();
                JSONObject jsonObject;
                try {
                    jsonObject = response.getJSONObject(i);
                    item.setNotificationFeedsItemId(jsonObject.getInt("id"));
                    item.setQuestionId(jsonObject.getString("redirect_to_when_clicked_entity_id"));

                    // A matching item already in the list is left out rather than added again.
                    if (entityArrayList.contains(item)) {
                        Log.d(TAG, "Continuing...." + i);
                    } else {
                        item.setUserId(jsonObject.getInt("actor_id"));
                        item.setAction(jsonObject.getString("action_type"));
                        item.setEntityType(jsonObject.getString("redirect_to_when_clicked_entity_type"));
                        item.setEntityChild(jsonObject.getString("redirect_to_when_clicked_entity_child_type"));
                        item.setImageUrl(jsonObject.getString("actor_image_url"));
                        item.setDisplayName(jsonObject.getString("actor_display_name"));
                        item.setCategoryName(jsonObject.getString("category_name"));
                        item.setTypeAction(jsonObject.getString("verb"));
                        item.setDescription(jsonObject.getString("notification_page_text"));
                        // created_at is parsed with a two-digit-year pattern in the device locale;
                        // a string that doesn't match throws ParseException, and because add runs
                        // last the entry is never added.
                        String date = jsonObject.getString("created_at");
                        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
                        item.setDate(format.parse(date));
                        item.setIsRead(jsonObject.getBoolean("read_status"));
                        item.setCtaText(jsonObject.getString("cta_button"));
                        entityArrayList.add(item);
                    }

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }

            // drop the error card, if one is shown
            if (entityArrayList.contains(new POPxoError())) {
                // contains and remove with a fresh instance rely on the error type's equals to
                // match the card already in the list.
                entityArrayList.remove(new POPxoError());
            }

            // The size is checked after the error card is removed, so a leftover error card
            // doesn't count as content when choosing the blank state.
            if (entityArrayList.size() > 0) {
                blankStateView.setVisibility(View.GONE);
            } else {
                blankStateView.setVisibility(View.VISIBLE);
            }

            // Hiding the bottom bar reopens scroll paging, which the scroll listener blocks while
            // it is visible.
            progressBarBottom.setVisibility(View.GONE);
            adapterTrendingCards.notifyDataSetChanged();
            srlContainer.setRefreshing(false);

        }
    };

    // method for fetching data from the server based on page in which we are.
    public void loadNotificationData(final int pagetoLoad) {
        // The URL carries the auth token and the requested page; the finished request is stored in
        // jsonObjectRequest so the retry button can send it again.
        final String url = String.format("https://api.popxo.com/api/v4/user-activity?auth_token=%1$s&page=%2$s",
                AuthenticationManager.getAuthenticationToken(activity), String.valueOf(pagetoLoad));

        //set request in singleton queue for data loading.
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        Log.d(TAG, "Loading notifications page " + pagetoLoad);
        jsonObjectRequest =
                new POPxoJsonArrayRequest(activity, Request.Method.GET, url, null, postsCallbackListener,
                        new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Hands the error to the listener's own three-argument handler
                                // first, then resets the refresh spinner and the list.
                                onErrorResponse(error, url, activity);
                                error.printStackTrace();
                                srlContainer.setRefreshing(false);
                                // An earlier error card is removed so the new one replaces it
                                // rather than stacking.
                                if (entityArrayList.contains(new POPxoError())) {
                                    entityArrayList.remove(new POPxoError());
                                }

                                final POPxoError popoxError = new POPxoError();
                                popoxError.setError(error);
                                // The card starts without its spinner; the retry click turns it
                                // on.
                                popoxError.setProgressVisibility(false);
                                popoxError.setRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popoxError.setProgressVisibility(true);

                                        // The request is re-queued after 400 ms through a Handler
                                        // on the clicking thread, and meanwhile the card is
                                        // redrawn with its spinner. The card stays in the list
                                        // until the next response removes it, which also keeps
                                        // scroll paging blocked.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
                                            }
                                        }, 400);
                                        if (entityArrayList.contains(new POPxoError())) {
                                            // Only the error card's row is redrawn, located with
                                            // indexOf through the error type's equals.
                                            adapterTrendingCards.notifyItemChanged(entityArrayList.indexOf(new POPxoError()));
                                        }
                                    }
                                });

                                popoxError.setBackHomeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (entityArrayList.contains(new POPxoError())) {
                                            entityArrayList.remove(new POPxoError());
                                            adapterTrendingCards.notifyDataSetChanged();
                                        }
                                        // The card is cleared first, then the host activity
                                        // handles a back press.
                                        activity.onBackPressed();
                                    }
                                });

                                popoxError.setReportBugListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (entityArrayList.contains(new POPxoError())) {
                                            entityArrayList.remove(new POPxoError());
                                            adapterTrendingCards.notifyDataSetChanged();
                                        }

                                        Intent intent = new Intent(activity, BugReportingActivity.class);
                                        // The screenshot path comes from the application's
                                        // lifecycle handler; it is attached only when non-null, so
                                        // the bug report screen can open without one.
                                        String screenshotPath = ((PopXoApplication) activity.getApplication()).myLifecycleHandler.takeScreenshot();
                                        if (screenshotPath != null) {
                                            intent.putExtra("screenshot_absolute_path", screenshotPath);
                                        }
                                        activity.startActivity(intent);
                                    }
                                });

                                // The error card goes at the end, after any items already loaded,
                                // so earlier pages stay on screen.
                                entityArrayList.add(popoxError);
                                adapterTrendingCards.notifyDataSetChanged();

                                if (progressBarBottom != null) {
                                    progressBarBottom.setVisibility(View.GONE);
                                }
                            }
                        }
                );
        volleySingleton.addToRequestQueue(jsonObjectRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification, container, false);
        // activity must be set before the tracker lookup and before any callback runs, since they
        // all read this field.
        activity = getActivity();
        ButterKnife.bind(this, view);

        tracker = ((PopXoApplication) activity.getApplication()).getTracker();

        ((TypefacedTextView) view.findViewById(R.id.blankstate_tv_title)).setText(getResources().getString(R.string.blank_state_notification_title));
        ((TypefacedTextView) view.findViewById(R.id.blankstate_tv)).setText(getResources().getString(R.string.blank_state_notification_helper));
        ((ImageView) view.findViewById(R.id.blankstate_imageview)).setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_blank_state));
        // The blank-state action button is hidden on this screen; only its title, text and image
        // are filled in.
        view.findViewById(R.id.blankstate_btn).setVisibility(View.GONE);

        blankStateView = view.findViewById(R.id.blankstate_layout);

        recyclerNotification.setHasFixedSize(true);
        // set layout manager for notification card view
        layoutManagerTrendingCards = new LinearLayoutManager(activity);

        recyclerNotification.setLayoutManager(layoutManagerTrendingCards);
        srlContainer.measure(View.MEASURED_SIZE_MASK, 16);
        srlContainer.setRefreshing(true);
        // List and adapter are created here, before onResume first clears them and loads page 1.
        entityArrayList = new ArrayList<>();
        adapterTrendingCards = new NotificationAdapter(activity, entityArrayList);
        recyclerNotification.addItemDecoration(new DividerItemDecoration(activity));
        recyclerNotification.setAdapter(adapterTrendingCards);

        //To show progress bar in SRL
        srlContainer.setRefreshing(true);
        srlContainer.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);

        //pull down to refresh notifications
        srlContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing and notifying before the load drops old items and any error card, so
                // page 1 fills an empty list.
                entityArrayList.clear();
                adapterTrendingCards.notifyDataSetChanged();
                page = 1;
                //load data from start
                loadNotificationData(page);
            }
        });

        //load more notifications when scrolled to the end
        recyclerNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // if next page exists when it reaches at the end of the data
                if (!recyclerView.canScrollVertically(1) && dy > 0) {

                    // Paging stops while an error card is shown or a page load is still pending.
                    // The user must retry or refresh, so page is not advanced past the failed one.
                    if (entityArrayList.contains(new POPxoError()) || progressBarBottom.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Example: with page 1 shown, reaching the bottom while scrolling down sets
                    // page to 2 and shows the bar; further scroll events return early until the
                    // response or error listener hides it.
                    page += 1;
                    //Set the progress bar visible so that the user can see that there is a
                    // loading happening in the background
                    progressBarBottom.setVisibility(View.VISIBLE);

                    // Load the next page of items.
                    loadNotificationData(page);
                }
            }
        });

        // Sends a tracker event when the host activity was started with an activity_pmid extra.
        if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("activity_pmid")) {
            tracker.sendActivityPushCommunity();
        }

        return view;
    }

    @OnClick(R.id.blankstate_btn)
    public void blankstateBtn() {
        startActivity(new Intent(activity, AskQuestionActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull-to-refresh spinner on leaving; onResume turns it on again.
        if (srlContainer != null && srlContainer.isRefreshing()) {
            srlContainer.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // Every resume clears the list and reloads from page 1, so this method, not onCreateView,
        // makes the first request, and returning to the screen always refetches.
        super.onResume();
        tracker.setScreen(getActivity(), "User notifications");
        srlContainer.setRefreshing(true);
        entityArrayList.clear();
        adapterTrendingCards.notifyDataSetChanged();
        page = 1;
        //load data from start
        loadNotificationData(page);

    }
}
