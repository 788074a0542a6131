/*
 * Shows the signed-in user's blocked accounts in a pull-to-refresh list and hands each row's
 * unblock action to BlockedUserAdapter. onCreate binds the views and reads the tracker, then
 * loadData builds the list and adapter around one shared ArrayList and issues the first GET.
 * onResume clears that list and fetches again. Every fetch goes through getData, whose shared
 * responseListener empties the list, refills it from the "blocked_users" array and switches
 * between the blank-state layout and the refresh container. Pull-to-refresh and downward scrolls
 * at the end of the list also call getData, and a failed request stops both progress indicators
 * and shows a toast.
 */
package com.valrara.popxo.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUserActivity extends POPxoBaseDetailActivity {

    private static final String TAG = "BlockedUserActivity";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_title)
    public TypefacedTextView titleTv;
    @BindView(R.id.blockeduser_recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.blocked_srl_container)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progressBarBottombar)
    public ProgressBar progressBarBottom;

    @BindView(R.id.blankstate_imageview)
    public ImageView blankstateImage;
    @BindView(R.id.blankstate_tv_title)
    public TypefacedTextView blankstateTvTitle;
    @BindView(R.id.blankstate_tv)
    public TypefacedTextView blankstateTv;
    @BindView(R.id.blankstate_btn)
    public FlatButton blankstateBtn;
    @BindView(R.id.blankstate_layout)
    public ScrollView blParent;
    /**
     * The adapter reads and edits the same blockedUsers object it is given in loadData, so both
     * see each other's changes.
     */
    private BlockedUserAdapter adpater;

    /**
     * Page counter that starts at 1, is raised by onScrolledToBottom and is reset to 1 by
     * pull-to-refresh.
     */
    private int page = 1;
    private CustomTracker tracker;
    /**
     * Null until loadData runs, and onResume and both listeners dereference it, so loadData must
     * run in onCreate before any of them.
     */
    private ArrayList<BlockedUserEntity> blockedUsers;
    /**
     * Used by every getData call, so the responses to the first load, a refresh, a resume and a
     * bottom scroll all replace the list contents rather than append to it.
     */
    public POPxoResponseListener responseListener =
            new POPxoResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // toString(4) pretty-prints with a four-space indent and can itself throw
                        // JSONException, which the catch below handles along with parse errors.
                        Log.i(TAG, response.toString(4));
                        //clearing old records (if any)
                        blockedUsers.clear();
                        adpater.notifyDataSetChanged();
                        JSONArray array = response.getJSONArray("blocked_users");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject blockedObj = array.getJSONObject(i);
                            // Each element needs a "user" object with "id", "name" and
                            // "profile_image"; a missing key throws, which stops the loop and
                            // keeps the entries parsed so far.
                            JSONObject userObj = blockedObj.getJSONObject("user");
                            BlockedUserEntity entity = new BlockedUserEntity();
                            entity.setUserId(userObj.getInt("id"));
                            entity.setUserName(userObj.getString("name"));
                            entity.setUserImage(userObj.getString("profile_image"));
                            blockedUsers.add(entity);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //visility of the blankstate
                    if (blockedUsers.size() == 0) {
                        // This check also runs after a parse failure, so a malformed reply with
                        // nothing parsed shows the empty layout.
                        blParent.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        blParent.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Hides the bottom bar that onScrolledToBottom shows, whichever request
                    // produced this response.
                    progressBarBottom.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    adpater.notifyDataSetChanged();


                }

            };

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner that is still running for a request in flight when the screen leaves the
        // foreground.
        if (swipeRefreshLayout != null){
            if (swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Blocked Users");
        //clearing old data on resume
        blockedUsers.clear();
        // On first launch this runs after the fetch started in loadData, so two requests are sent.
        adpater.notifyDataSetChanged();
        //fetch the data
        getData(1);
    }

    @OnClick(R.id.question_back_button)
    public void backBtn() {
        onBackPressed();
    }

    /**
     * Builds the GET URL with the stored auth token as a query parameter, shows the refresh
     * spinner and queues the request on the shared Volley queue; results arrive in
     * responseListener.
     */
    public void getData(int page) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(BlockedUserActivity.this);
        String url = "https://api.social-app.example/api/v6/users/blocked_users" +
                "?auth_token=" + AuthenticationManager.getAuthenticationToken(BlockedUserActivity.this);
        // The regex replaces everything after "auth_token=" up to the next "&" or the end, so the
        // token value never reaches the log.
        Log.d(TAG, url.replaceAll("auth_token=[^&]*", "auth_token=***"));
        swipeRefreshLayout.setRefreshing(true);
        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(BlockedUserActivity.this, com.android.volley.Request.Method.GET, url, null
                , responseListener,
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError, "", BlockedUserActivity.this);
                        progressBarBottom.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        volleyError.printStackTrace();
                        Context context = getApplicationContext();
                        // The "" + prefix turns a null error message into the text "null" instead
                        // of throwing.
                        Toast.makeText(context, "" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    //Calling when we scrolled to bottom of the recyclerview
    private void onScrolledToBottom() {
        //show progress bar
        page++;
        // Both the success and the error listener hide this bar again.
        progressBarBottom.setVisibility(View.VISIBLE);
        getData(page);

    }

    /*
     * adding data to the recyclerview data source and updating adapter
     * */
    public void loadData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // Handed to the adapter by reference, so the list the adapter shows is the one
        // responseListener fills.
        blockedUsers = new ArrayList<>();
        // The adapter also gets the blank-state layout and the refresh container so it can switch
        // between them after the last unblock.
        adpater = new BlockedUserAdapter(BlockedUserActivity.this, blockedUsers, blParent, swipeRefreshLayout);
        recyclerView.setAdapter(adpater);

        blankstateImage.setImageResource(R.drawable.ic_blocked_user_blank);
        blankstateTvTitle.setText(getResources().getString(R.string.blockuser_blankstate_title));
        blankstateTv.setText(getResources().getString(R.string.blockuser_blankstate_subtitle));
        // The blank state here offers no action, so its button stays hidden.
        blankstateBtn.setVisibility(View.GONE);

        swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, 16);
        swipeRefreshLayout.setRefreshing(true);

        // page is still 1 at this point, so this is the first fetch.
        getData(page);
        swipeRefreshLayout.setRefreshing(true);

        /* Setting a colour to the swipelayout  */
        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //clearing old records
                blockedUsers.clear();
                adpater.notifyDataSetChanged();

                //hitting the api with new data
                page = 1;
                getData(page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false when there is no content below, and dy > 0
                // limits this to downward scrolls, so every such scroll event at the end triggers
                // a fetch.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    onScrolledToBottom();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blocked_users);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        titleTv.setText(BlockedUserActivity.this.getResources().getString(R.string.block_users));
        tracker = ((PopXoApplication) getApplicationContext()).getTracker();
        super.onCreate(savedInstanceState);
        // Must follow ButterKnife.bind, because loadData uses the bound views.
        loadData();
    }

}
