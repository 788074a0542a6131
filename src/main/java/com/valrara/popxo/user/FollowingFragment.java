/*
 * Shows the signed-in user's followed users as a paged list with pull-to-refresh, and swaps in a
 * blank-state panel when the list is empty. onCreateView binds the views and calls loadData, which
 * resets paging, attaches an adapter over the shared following list and requests page 1. getData
 * queues one GET per page. The shared responseListener parses the entries into that list, and the
 * error listener undoes a failed page advance. The page, isLoading and isLastPage fields are
 * shared between the scroll listener, the refresh listener and both callbacks, all of which run on
 * the UI thread.
 */
package com.valrara.popxo.user;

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
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingFragment extends Fragment {

    @BindView(R.id.following_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.progressBarBottombar)
    ProgressBar progressBarBottom;

    @BindView(R.id.following_srl_container)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.blankstate_btn)
    FlatButton blankstateBtn;

    @BindView(R.id.blankstate_tv)
    TypefacedTextView blankstateTv;

    @BindView(R.id.blankstate_tv_title)
    TypefacedTextView blankstateTvTitle;

    @BindView(R.id.blankstate_imageview)
    ImageView blankstateImage;
    @BindView(R.id.blankstate_layout)
    ScrollView blParent;

    /**
     * Adapter built over the same list object as following, so rows added by responseListener show
     * after notifyDataSetChanged.
     */
    private FollowingAdapter adpater;
    private ArrayList<FollowersEntity> following;
    /**
     * One-based number of the newest page requested; scrolling advances it and a failed request
     * may step it back.
     */
    private int page = 1;
    /**
     * True while a request is queued and unanswered, so bottom-of-list scrolls don't queue
     * duplicate page requests.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back with no entries; stops further page requests until a page-1
     * response recomputes it.
     */
    private boolean isLastPage;
    private Unbinder unbinder;
    private final static String TAG = "FollowingFragment";
    private CustomTracker tracker;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_following, container, false);
        // Keeps the Unbinder so onDestroyView can null the bound views, which the async callbacks
        // check before touching the UI.
        unbinder = ButterKnife.bind(this, view);
        tracker = ((PopXoApplication) getActivity().getApplicationContext()).getTracker();
        super.onCreate(savedInstanceState);
        loadData();
        return view;
    }

    public void loadData() {
        blankstateImage.setImageResource(R.drawable.ic_follower_following_blank);
        blankstateTvTitle.setText(getResources().getString(R.string.following_blankstate_title));
        blankstateTv.setText("" + getResources().getString(R.string.following_savestuff_subtitle));
        blankstateBtn.setButtonText("" + getResources().getString(R.string.blankstate_following_btn));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        swipeRefreshLayout.setRefreshing(true);
        // Paging is reset and a fresh list is handed to a new adapter, so each call to loadData
        // starts the list over from page 1.
        page = 1;
        isLastPage = false;
        following = new ArrayList<>();
        adpater = new FollowingAdapter(getActivity(), following,tracker);
        recyclerView.setAdapter(adpater);
        getData(page);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page number is reset here; the old rows stay visible until the page-1
                // response clears them.
                page = 1;
                getData(page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list can't move further down, and dy >
                // 0 limits this to downward scrolls, so callbacks with no downward movement never
                // load a page.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    onScrolledToBottom();
                }
            }
        });


        blankstateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ChatHelper.getSuggestionUsetList(getActivity(),AuthenticationManager.getUserFirstName(getContext()), false, new ActionListener() {
                    @Override
                    public void actionSuccess(boolean isSubscribed) {
                        // The suggestion flow may finish after the view is destroyed; the unbound
                        // (null) swipe layout marks that case and the reload is skipped.
                        if (swipeRefreshLayout == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(true);
                        page = 1;
                        getData(page);
                    }


                });
            }

        });

    }
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(getActivity(),"Following");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner when the screen leaves the foreground, since a reply may
        // arrive only after the view is gone.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view; the null checks in the callbacks depend on this.
        unbinder.unbind();
    }

    private void onScrolledToBottom() {
        // Example: pages 1 and 2 loaded and page 3 still in flight, so isLoading is true and the
        // scroll is ignored; after an empty page, isLastPage blocks it in the same way.
        if (isLoading || isLastPage) {
            return;
        }
        page = page + 1;
        progressBarBottom.setVisibility(View.VISIBLE);
        getData(page);
    }

    /**
     * The parameter page shadows the field; the error listener captures this parameter, so it
     * knows which page failed even if the field has moved on.
     */
    private void getData(int page) {

        isLoading = true;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getContext());

        String authToken = AuthenticationManager.getAuthenticationToken(getContext());
        String url = "https://api.service.example/api/v9/follow_user/" + AuthenticationManager.getUserId(getContext()) + "/following?auth_token=" + authToken + "&page=" + page;

        // Log the endpoint without the auth token
        Log.d(TAG, url.substring(0, url.indexOf("?auth_token=")) + "?page=" + page);

        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(getContext(),
                Request.Method.GET, url, null, responseListener, new POPxoErrorResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                isLoading = false;
                // Rolls back only when the field still points at the failed page. Example: page 3
                // fails while the field is 3, so the field becomes 2 and the next bottom scroll
                // asks for 3 again. If a refresh has since set the field to 1, it is left alone,
                // and page 1 itself is never rolled back.
                if (page > 1 && FollowingFragment.this.page == page) {
                    FollowingFragment.this.page = page - 1;
                }
                onErrorResponse(error,"",getContext());
                // isLoading and page are restored above this check, so paging state stays
                // consistent even when the view is already gone.
                if (swipeRefreshLayout == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                progressBarBottom.setVisibility(View.GONE);
                error.printStackTrace();
                POPxoToast.makeText(getContext(), "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();

            }
        }));
    }

    /**
     * One listener is shared by every request, so it reads the page field rather than the page of
     * the reply. A page-1 reply replaces the list, and any other reply appends to it.
     */
    POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>(){

        @Override
        public void onResponse(JSONObject response) {

            // isLoading is cleared before the view check, so a reply that arrives after the view
            // is destroyed doesn't leave loading stuck on.
            isLoading = false;
            if (swipeRefreshLayout == null) {
                return;
            }
            try {

                // Clearing happens on the reply, not on the request, so a refresh never shows an
                // empty list while it waits.
                if(page == 1) {
                    following.clear();
                    adpater.notifyDataSetChanged();
                }

                JSONArray followersArray = response.getJSONArray("following");
                // The end is detected only when an empty page arrives. Example: with two full
                // pages, the request for page 3 returns none and sets the flag. If the "following"
                // key is missing, this line throws first and the flag keeps its old value.
                isLastPage = followersArray.length() == 0;
                for (int i = 0; i < followersArray.length(); i++) {
                    JSONObject followerObject1 = followersArray.getJSONObject(i);
                    // Each array element wraps the user data in a nested follow_user object, and
                    // every key read below must be present or a JSONException ends the loop.
                    JSONObject followerObject = followerObject1.getJSONObject("follow_user");

                    FollowersEntity entity = new FollowersEntity();
                    entity.setName(followerObject.getString("name"));
                    entity.setEmail(followerObject.getString("email"));
                    entity.setUserId(followerObject.getInt("user_id"));
                    entity.setAuthenticationToken(followerObject.getString("authentication_token"));
                    entity.setIs_invited(followerObject.getBoolean("is_invited"));
                    entity.setIs_facebook_friend(followerObject.getBoolean("is_facebook_friend"));
                    entity.setProfileImage(followerObject.getString("profile_image"));
                    entity.setInvitedText(followerObject.getString("invite_text"));

                    following.add(entity);

                }
            } catch (JSONException e) {
                // Entries parsed before the bad element stay in the list, and the rest of that
                // page is dropped. The UI updates below still run.
                e.printStackTrace();
            }
            // An empty list hides the swipe layout as well, so the blank-state button is the only
            // way to reload from that state.
            if (following.size() == 0) {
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
}
