/*
 * Shows the signed-in user's profile screen. ButterKnife binds the header, counters, invite button
 * and interests grid, then onViewCreated wires the click handlers and, unless a male login is
 * detected, fetches the public profile over Volley. The response fills the follower and following
 * counts, stores the photo and period-tracker flag in preferences, and replaces the slugs in
 * selectedCategories, a list the interests adapter shares and draws. Interest taps set isChanged;
 * onDetach then dismisses the progress dialog, cancels the pending request and, if the flag is
 * set, uploads the categories. Follow-list screens that finish with RESULT_OK trigger a fresh
 * fetch through onActivityResult.
 */
package com.valrara.popxo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.ConstantInfo;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ConstantUpdate;
import com.valrara.popxo.shop.ManageAddressActivity;
import com.valrara.popxo.shop.MyOrdersActivity;
import com.valrara.popxo.shop.ReviewsActivity;
import com.valrara.popxo.shop.WishListActivity;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.BookmarkedActivity;
import com.valrara.popxo.user.FollowFollowingActivity;
import com.valrara.popxo.user.InterestAdapter;
import com.valrara.popxo.user.LikedPostsActivity;
import com.valrara.popxo.user.ManageYourAccountActivity;
import com.valrara.popxo.user.PostActivity;
import com.valrara.popxo.user.Topics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    public static final String PUBLIC_PROFILE = "public_profile_id";
    /**
     * Log tag used when printing the profile response.
     */
    private static final String TAG = "MyProfileActivity";
    @BindView(R.id.followParent)
    public LinearLayout followParent;
    @BindView(R.id.profile_userImage)
    public CircleImageView profileIv;
    @BindView(R.id.profile_followers)
    public TypefacedTextView followersTv;
    @BindView(R.id.profile_following)
    public TypefacedTextView followingTv;
    @BindView(R.id.profile_inviteBtn)
    public TypefacedTextView inviteFrndsBtn;
    @BindView(R.id.profile_interests_list)
    public RecyclerView flowLayout;
    @BindView(R.id.optionparent)
    public LinearLayout optionParent;
    @BindView(R.id.bottomOptions)
    public LinearLayout bottomOptions;
    /**
     * Counts are kept as the raw strings from the response and start empty until the first fetch
     * succeeds.
     */
    public String followersCount = "";
    public String followingCount = "";
    private AppCompatActivity activity;
    private Member channelMember;
    /**
     * Set once in onViewCreated from the stored user id and reused by every refresh in
     * onActivityResult.
     */
    private Integer publicProfileId;
    /**
     * Kept so onDetach can cancel a fetch that is still in flight.
     */
    private POPxoJsonObjectRequest publicProfileRequest;
    private InterestAdapter interestsAdapter;
    private Dialog dialog;
    /**
     * Set by any interest action and checked in onDetach to decide whether the category list is
     * uploaded.
     */
    private boolean isChanged = false;
    private CustomTracker tracker;
    /**
     * The same list instance is handed to interestsAdapter, so changes made here show up in the
     * grid after a notify.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();

    /**
     * Loads the image through Volley's shared ImageLoader into profileIv, using the white drawable
     * both as the placeholder and on error.
     */
    private void setUserInfo(String userName, String imageUrl) {
        VolleySingleton.getInstance(activity).getImageLoader()
                .get(imageUrl, ImageLoader.getImageListener(profileIv, R.drawable.white, R.drawable.white));
    }

    /**
     * Shows the progress dialog, then queues a GET for this user's public profile; every path
     * (success, parse failure, network error) dismisses the dialog again.
     */
    private void setupUserInformation(final int publicProfileId) {
        // The numeric id is placed into the path, so id 42 requests the users/42/public_profile
        // resource.
        final String profileUrl = "https://api.app-backend.example/api/v9/users/" + publicProfileId + "/public_profile";
        dialog.show();
        publicProfileRequest = new POPxoJsonObjectRequest(activity, Request.Method.GET, profileUrl, null,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(activity, response);
                        try {
                            // The dialog is dismissed before parsing starts, so a later parse
                            // failure does not leave it on screen.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // toString(4) pretty-prints the JSON with four-space indentation for
                            // the log.
                            Log.d(TAG, response.toString(4), false);
                            String userName = response.getString("user_name");
                            String profileImage = response.getString("profile_image");

                            // The returned image path is stored under the "photo" key.
                            PopXoPreference
                                    .saveString(getContext(), "photo", profileImage, true);

                            // A response that includes is_period_on_board overwrites the stored
                            // flag; without it the current stored value is written back, and false
                            // is used if none was ever saved.
                            PopXoPreference.saveBoolean(activity, "is_pt_on_board",
                                    response.has("is_period_on_board") ? response.getBoolean("is_period_on_board")
                                            : PopXoPreference.getBoolean(activity, "is_pt_on_board", false),
                                    true);

                            // Captures this user's name, id and image in a chat Member built from
                            // the response.
                            channelMember = new Member();
                            channelMember.setUserFullName(userName);
                            channelMember.setUserId(publicProfileId);
                            channelMember.setUserImagePath(profileImage);

                            // getString throws if a key is missing, which jumps to the catch block
                            // and leaves the counters unchanged; with "12" the label reads "12"
                            // followed by the followers string.
                            followersCount = response.getString("followers_count");
                            followingCount = response.getString("following_count");
                            followersTv.setText(followersCount + " " + getResources().getString(R.string.followers));
                            followingTv.setText(followingCount + " " + getResources().getString(R.string.following));

                            setUserInfo(userName, profileImage);

                            followersTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A male login is sent to the login screen instead of the
                                    // follow lists.
                                    if (AuthenticationManager.isMaleLoggedIn(activity)) {
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                    } else {
                                        Intent followersIntent = new Intent(activity, FollowFollowingActivity.class);
                                        // Request code 10 routes the result back to this
                                        // fragment's onActivityResult, which refetches on
                                        // RESULT_OK.
                                        startActivityForResult(followersIntent, 10);
                                    }
                                }
                            });
                            followingTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AuthenticationManager.isMaleLoggedIn(activity)) {
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                    } else {
                                        Intent followingIntent = new Intent(activity, FollowFollowingActivity.class);
                                        // The selectedTab extra opens the follow screen on its
                                        // following tab; the followers listener omits it.
                                        followingIntent.putExtra("selectedTab", "following");
                                        startActivityForResult(followingIntent, 10);
                                    }
                                }
                            });
                            // A missing or JSON-null "interests" leaves the list untouched.
                            // selectedCategories is the same list passed to interestsAdapter, so
                            // replacing its slugs and then notifying redraws the grid.
                            if (response.has("interests") && !response.isNull("interests")) {
                                // Each element must be an object with a "slug" string; one that is
                                // not throws into the catch below.
                                JSONArray jArray = response.getJSONArray("interests");
                                selectedCategories.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    selectedCategories.add(jArray.getJSONObject(i).getString("slug"));
                                }
                                interestsAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener gets the URL and activity along with the error before the
                // dialog is closed here.
                super.onErrorResponse(error, profileUrl, activity);
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Volley runs the request off the main thread and calls the listeners back on the main
        // thread, so they can touch views directly.
        VolleySingleton.getInstance(activity).addToRequestQueue(publicProfileRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // The request code is not checked, so any child screen that returns RESULT_OK causes a
        // refetch with the same profile id.
        if (resultCode == Activity.RESULT_OK) {
            setupUserInformation(publicProfileId);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ids registered in onViewCreated; an id not listed here does
        // nothing.
        switch (v.getId()) {

            case R.id.profile_posts:
                startActivity(new Intent(getContext(), PostActivity.class));
                break;

            case R.id.profile_bookmarked:
                // Launched through the host activity, so this result reaches the activity's
                // onActivityResult rather than going straight to this fragment's.
                getActivity()
                        .startActivityForResult(new Intent(getContext(), BookmarkedActivity.class), 10);
                break;

            case R.id.profile_liked:
                getActivity().startActivityForResult(new Intent(getContext(), LikedPostsActivity.class), 10);
                break;

            case R.id.profile_settings:
                startActivity(new Intent(getContext(), ManageYourAccountActivity.class));
                break;

            case R.id.profile_myorders:
                startActivity(new Intent(getContext(), MyOrdersActivity.class));
                break;

            case R.id.profile_wishlist:
                startActivity(new Intent(getContext(), WishListActivity.class));
                break;

            case R.id.profile_myreviews:
                startActivity(new Intent(getContext(), ReviewsActivity.class));
                break;

            case R.id.horoscope_widget:
                // The widget taps for horoscope and period tracker record a tracker event before
                // opening their screens.
                tracker.sendEventOnAllPlateforms("Widget", "Select", "Horoscope");
                startActivity(new Intent(activity, MyHoroscopeActivity.class));
                break;

            case R.id.profile_manage_address:
                startActivity(new Intent(getContext(), ManageAddressActivity.class));
                break;

            case R.id.profile_pt:
                tracker.sendEventOnAllPlateforms("Widget", "Select", "Period Tracker");
                startActivity(new Intent(activity, PeriodTrackerDetailActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Binding has to run before any @BindView field is used below, or those fields are still
        // null.
        ButterKnife.bind(this, rootView);

        activity = (AppCompatActivity) getActivity();
        // The dialog must exist before setupUserInformation runs, because that method calls
        // dialog.show() on it.
        dialog = LoginProgressDialog.show(getContext());
        if (getActivity() != null) {
            tracker = ((PopXoApplication) getActivity().getApplication()).getTracker();
        }

        // Integer.decode also reads a leading 0 as octal and 0x or # as hex, and throws
        // NumberFormatException for a non-numeric id.
        publicProfileId = Integer.decode(AuthenticationManager.getUserId(activity));
        tracker.logViewedContentEvent("Profile View", publicProfileId + "");

        final TypefacedTextView nameTv = rootView.findViewById(R.id.profile_userName);
        nameTv.setText(AuthenticationManager.getUserFullName(getContext()));

        rootView.findViewById(R.id.profile_posts).setOnClickListener(this);
        rootView.findViewById(R.id.profile_bookmarked).setOnClickListener(this);
        rootView.findViewById(R.id.profile_liked).setOnClickListener(this);

        rootView.findViewById(R.id.profile_settings).setOnClickListener(this);
        rootView.findViewById(R.id.profile_pt).setOnClickListener(this);
        rootView.findViewById(R.id.horoscope_widget).setOnClickListener(this);

        rootView.findViewById(R.id.profile_myorders).setOnClickListener(this);
        rootView.findViewById(R.id.profile_wishlist).setOnClickListener(this);
        rootView.findViewById(R.id.profile_myreviews).setOnClickListener(this);
        rootView.findViewById(R.id.profile_manage_address).setOnClickListener(this);

        inviteFrndsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the invite under the "Hamburger Menu" label, then shares the referral link
                // from the host activity.
                tracker.sendFriendInvite("Hamburger Menu");
                Utils.shareReferralLink((AppCompatActivity) getActivity());
            }
        });
        // profile_interests_list
        flowLayout.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With nested scrolling off, the grid lays out at full height and the enclosing layout
        // does the scrolling.
        flowLayout.setNestedScrollingEnabled(false);
        // The adapter gets the full topic list and the shared selectedCategories list; any action
        // callback redraws the grid and sets isChanged, whatever isSuccess holds.
        interestsAdapter = new InterestAdapter(getContext(), Topics.getTopicsData(getContext()), selectedCategories,
                new ActionListener() {
                    @Override
                    public void actionSuccess(boolean isSuccess) {
                        interestsAdapter.notifyDataSetChanged();
                        isChanged = true;
                    }
                });
        flowLayout.setAdapter(interestsAdapter);
        // Shows the stored profile image at once, before any network reply can replace it.
        setUserInfo(AuthenticationManager.getUserFullName(activity), AuthenticationManager.getUserImageUrl(activity));

        // For a male login the option, bottom and follow sections are hidden and no profile fetch
        // is made; otherwise the fetch starts and the sections are shown.
        if (AuthenticationManager.isMaleLoggedIn(getContext())) {
            optionParent.setVisibility(View.GONE);
            bottomOptions.setVisibility(View.GONE);
            followParent.setVisibility(View.GONE);
        } else {
            setupUserInformation(publicProfileId);
            optionParent.setVisibility(View.VISIBLE);
            bottomOptions.setVisibility(View.VISIBLE);
            followParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // Dismissing here and cancelling the request stop later callbacks from touching the dialog
        // or views of a detached fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (publicProfileRequest != null) {
            publicProfileRequest.cancel();
        }

        if (isChanged) {
            // ArrayList.toString sends the slugs in bracketed, comma-separated form, such as
            // "[beauty, fashion]"; the callback clears isChanged whether or not the update reports
            // success.
            ConstantInfo.updateCategories(getContext(), selectedCategories.toString(), new ConstantUpdate() {
                @Override
                public void isSuccess(boolean value) {
                    isChanged = false;
                }
            });
        }
        super.onDetach();
    }
}
