/*
 * Shows the signed-in user's followers as a paged list, with pull-to-refresh and a blank state
 * when there are none. onCreateView binds the views and calls loadData, which resets paging,
 * creates a fresh list and adapter, and requests page 1. getData sends each page request. Its
 * reply is dropped if requestGeneration has moved on; otherwise it goes to responseListener, which
 * appends the parsed rows to the followers list that the adapter reads. Scrolling to the bottom
 * asks for the next page, but only while no request is pending and the last page hasn't been
 * reached.
 */
package com.valrara.popxo.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersFragment extends Fragment {

    private final static String TAG = "FollowersFragment";
    @BindView(R.id.followers_recyclerview)
    public RecyclerView recyclerView;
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
    @BindView(R.id.follower_srl_container)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progressBarBottombar)
    public ProgressBar progressBarBottom;
    /**
     * Shared with the adapter created in loadData: rows are appended here and the adapter is told
     * to redraw, so this list must only be replaced together with the adapter.
     */
    private ArrayList<FollowersEntity> followers;
    private FollowersAdapter adpater;
    private CustomTracker tracker;

    /**
     * Number of the last page requested, starting at 1. It is raised before each scroll-triggered
     * request and lowered again if that request fails.
     */
    private int page = 1;

    /**
     * Set while a page request is waiting for its response or error.
     */
    private boolean isLoading;

    /**
     * Set once a page adds no rows, so scrolling stops asking for further pages.
     */
    private boolean isLastPage;

    /**
     * Goes up on each refresh or reload, so replies to requests made before it are ignored.
     */
    private int requestGeneration;


    /**
     * Parses one page of followers, appends them to followers, then switches between the list and
     * the blank state. It does not check the generation itself, so stale replies are filtered only
     * by the wrapper in getData.
     */
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            try {
                // Each array element holds the user under a "follow_user" key. A missing key or
                // field throws JSONException, which stops parsing but keeps the rows already
                // added.
                JSONArray jsonArray = response.getJSONArray("followers");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject = jsonObject.getJSONObject("follow_user");

                    FollowersEntity follower = new FollowersEntity();

                    follower.setName(jsonObject.getString("name"));
                    follower.setEmail(jsonObject.getString("email"));
                    follower.setUserId(jsonObject.getInt("user_id"));
                    follower.setAuthenticationToken(jsonObject.getString("authentication_token"));
                    follower.setIs_invited(jsonObject.getBoolean("is_invited"));
                    follower.setIs_facebook_friend(jsonObject.getBoolean("is_facebook_friend"));
                    follower.setProfileImage(jsonObject.getString("profile_image"));
                    follower.setFollowing(jsonObject.getBoolean("following"));

                    followers.add(follower);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The check uses the whole list, not just this page, so an empty later page leaves
            // earlier rows visible.
            if (followers.size() == 0) {
                blParent.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                blParent.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBarBottom.setVisibility(View.GONE);
            adpater.notifyDataSetChanged();
        }
    };

    /**
     * Builds the followers URL from the stored user id, auth token and the given page, then queues
     * a GET on the shared Volley queue. The generation captured here lets both callbacks drop
     * replies to requests issued before a refresh or reload.
     */
    private void getData(int page) {

        VolleySingleton instance = VolleySingleton.getInstance(getContext());

        String authenticationToken = AuthenticationManager.getAuthenticationToken(getContext());
        String url = new StringBuilder("https://api.app.example/api/v9/follow_user/")
                .append(AuthenticationManager.getUserId(getContext()))
                .append("/followers?auth_token=")
                .append(authenticationToken)
                .append("&page=").append(page).toString();

        swipeRefreshLayout.setRefreshing(true);


        final int generation = requestGeneration;
        isLoading = true;
        POPxoJsonObjectRequest jsonObjectRequest = new POPxoJsonObjectRequest(getContext(), Request.Method.GET, url, null,
                new POPxoResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        isLoading = false;
                        // Comparing sizes around the parse detects the end of paging. A page that
                        // adds no rows (for example, size 40 before and after) sets isLastPage,
                        // and the scroll listener stops requesting.
                        int before = followers.size();
                        responseListener.onResponse(response);
                        if (followers.size() == before) {
                            isLastPage = true;
                        }
                    }
                }, new POPxoErrorResponseListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        isLoading = false;
                        // Undoes the increment from onScrolledToBottom so the next scroll retries
                        // the failed page. If page 3 fails while page is still 3, page becomes 2
                        // and the next scroll asks for 3 again. Page 1 is never lowered.
                        if (page > 1 && FollowersFragment.this.page == page) {
                            FollowersFragment.this.page = page - 1;
                        }
                        super.onErrorResponse(error, "", getContext());
                        swipeRefreshLayout.setRefreshing(false);
                        progressBarBottom.setVisibility(View.GONE);

                        error.printStackTrace();
                        Context context = getContext();

                        // Error callbacks may arrive after the fragment is detached, when
                        // getContext returns null.
                        if (context != null) {
                            Toast.makeText(context, new StringBuilder("").append(error.getMessage()).toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        instance.addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Raises page before the request so that getData and the error rollback agree on which page is
     * in flight.
     */
    private void onScrolledToBottom() {

        page++;
        progressBarBottom.setVisibility(View.VISIBLE);
        getData(page);
    }


    /**
     * Resets all paging state and builds a new list and adapter, so a reload starts from page 1.
     * Raising requestGeneration makes replies to earlier requests get ignored. It reads the bound
     * views and the tracker, so it must run after onCreateView has set them.
     */
    public void loadData() {
        blankstateImage.setImageResource(R.drawable.ic_follower_following_blank);
        blankstateTvTitle.setText(getResources().getString(R.string.followers_blankstate_title));
        blankstateTv.setText(new StringBuilder("").append(getResources().getString(R.string.blankstate_followers_subtitle)).toString());
        blankstateBtn.setButtonText(new StringBuilder("").append(getResources().getString(R.string.blankstate_followers_btn)).toString());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        swipeRefreshLayout.setRefreshing(true);


        page = 1;
        requestGeneration++;
        isLastPage = false;
        followers = new ArrayList<>();
        adpater = new FollowersAdapter(getActivity(), followers, tracker);
        recyclerView.setAdapter(adpater);
        blankstateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendFriendInvite("Followers");
                Utils.shareReferralLink(getActivity());
            }
        });
        getData(page);

        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink,
                R.color.popxo_teal,
                R.color.popxo_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and redrawing empties the list at once. The generation bump stops an
                // in-flight page from the earlier load being appended after the new page 1.
                followers.clear();
                adpater.notifyDataSetChanged();
                page = 1;
                requestGeneration++;
                isLastPage = false;
                getData(page);

            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false when the list can't move further down, and dy >
                // 0 limits this to downward scrolls. Layout passes and upward scrolls at the end
                // therefore don't trigger loads.
                if (!recyclerView.canScrollVertically(1) && dy > 0 && !isLoading && !isLastPage) {
                    /**
                     * scrolled to bottom.
                     */
                    onScrolledToBottom();
                }

            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View followersView = inflater.inflate(R.layout.activity_followers, container, false);
        // Binding must come before loadData, which reads every bound view.
        ButterKnife.bind(this, followersView);
        // The tracker is read before loadData because the adapter and the blank-state button built
        // there use it.
        tracker = ((PopXoApplication) getActivity().getApplicationContext()).getTracker();

        loadData();

        return followersView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when leaving the screen. The null check covers a pause with no bound
        // views.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(getActivity(), "Followers");

    }
}
