/*
 * Renders a follow button for one category card and toggles the user's subscription to that
 * category. bindFollowCard must run first, because it sets the activity, entity and tracker that
 * setView, the click handler and updateCategory all read. setView reloads the followed-category
 * list from preferences and styles the button from it. A click adds or removes the card's category
 * in that list, and updateCategory posts the whole list to the server. On success the list is
 * saved back to preferences, and after either outcome setView redraws from what is stored.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.FollowEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowFeedsHolder extends RecyclerView.ViewHolder {

    private final CircularFlatButton followBtn;
    private Activity activity;
    private final String following = "Following";
    private final String follow = "+  Follow";
    /**
     * Loaded by setView from the "following_category" preference and edited in place by the click
     * handler before it is sent; each setView call replaces it.
     */
    private ArrayList<String> followingCategory;
    private String feedName;
    private FollowEntity followData;

    private static final String TAG = "FollowFeedsHolder";
    private CustomTracker tracker;

    public FollowFeedsHolder(View view) {
        super(view);
        followBtn = (CircularFlatButton) view.findViewById(R.id.follow_btn);
    }

    private void setView() {
        // The list is reassigned on every call, so after a failed request the in-memory toggle is
        // dropped and the button falls back to the stored state.
        followingCategory = PopXoPreference.getListString(activity, "following_category");
        // Membership is an exact string match of the card's category against the stored names; a
        // match gives the pink "Following" look, anything else the white follow look.
        if (followingCategory.contains(followData.getFollowCategory())) {
            followBtn.setButtonTextColor(Utils.setColor(activity, R.color.popxo_white));
            followBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_fill_pink));
            followBtn.setButtonText(following);
        } else {
            followBtn.setButtonTextColor(Utils.setColor(activity, R.color.popxo_teal));
            followBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_white));
            followBtn.setButtonText(follow);
        }
    }

    /**
     * Method to follow or unfollow a category
     */
    private void updateCategory(final String taostMessage) {
        followBtn.setProgressbarVisibility(true);
        // Aliases the list the click handler just edited rather than copying it; it is captured
        // for the callbacks because setView later replaces followingCategory.
        final ArrayList<String> editedCategory = followingCategory;
        POPxoStringRequest stringRequest = new POPxoStringRequest(activity, Request.Method.POST, "https://api.feedsite.example/api/v6/users/categories",
                new POPxoResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(activity, response);
                        Log.d(TAG, response);
                        followBtn.setProgressbarVisibility(false);
                        // Reads the still-stored list before saveListString overwrites it, so the
                        // tracker gets both the old and the new followed lists; swapping these two
                        // steps would pass it the same list twice.
                        CustomTracker.getInstance(activity).trackTopicsFollowed(PopXoPreference.getListString(activity, "following_category"), editedCategory);
                        PopXoPreference.saveListString(activity, "following_category",
                                editedCategory, true);
                        tracker.sendEditTopic();
                        POPxoToast.makeText(activity.getApplicationContext(), taostMessage, Toast.LENGTH_SHORT).show();
                        // Redraws from the freshly saved list so the button shows the new state.
                        setView();
                    }
                }, new POPxoErrorResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, "", activity);
                followBtn.setProgressbarVisibility(false);
                setView();
                if (error != null && error.toString() != null) {
                    Log.e(TAG, error.toString());
                    POPxoToast.makeText(activity.getApplicationContext(), "" + error.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                // The server gets one comma-separated string: a list holding Beauty and Fashion
                // prints as [Beauty, Fashion] and is sent as "Beauty, Fashion" with the space
                // kept, while an empty list sends an empty string.
                params.put("categories", editedCategory.toString().replace("[", "").replace("]", ""));
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    public void bindFollowCard(final Activity activity, Entity entity, final RecyclerView.ViewHolder holder, String feedName) {
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        followData = (FollowEntity) entity;
        this.activity = activity;
        this.feedName = feedName;
        setView();
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked on every tap, before the direction of the toggle is known.
                tracker.sendFollowCategory();

                // Toggles against the list loaded by the last setView, and the direction picks
                // which toast text is passed on.
                if (followingCategory.contains(followData.getFollowCategory())) {
                    followingCategory.remove(followData.getFollowCategory());
                    updateCategory(activity.getResources().getString(R.string.unfollow));
                } else {
                    followingCategory.add(followData.getFollowCategory());
                    updateCategory(activity.getResources().getString(R.string.followed));

                }
            }
        });
    }
}
