/*
 * Shows another user's public profile. The activity reads a profile id from its launch intent and
 * fetches that user's public profile with one authenticated GET through the Volley queue. It then
 * fills the header views, sets the follow label and puts a TrendingInnerFragment listing the
 * user's public activities into the container. Logged-out users are sent to login first, and the
 * fetch runs only after a successful result. The response listener keeps the follow and block
 * flags that the follow and chat handlers later read and change, so those handlers are attached
 * only once a response parses; a popup filter swaps the listing per content type, and response()
 * fills the empty-state view for each type.
 */
package com.valrara.popxo.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.util.ArrayList;

public class OtherUserProfileActivity extends POPxoBaseDetailActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Intent extra key holding the profile id as an int; loadData reads it with getInt.
     */
    public static final String PUBLIC_PROFILE_ID = "public_profile_id";
    
    static final String TAG = OtherUserProfileActivity.class.getName();
    /**
     * Null until a profile response parses; getToChatScreen does nothing while it is null.
     */
    Member channelMember;
    @BindView(R.id.profile_userName)
    public TypefacedTextView userNameTv;
    @BindView(R.id.profile_userImage)
    public CircleImageView profileIv;
    @BindView(R.id.profile_followers)
    public TypefacedTextView followersTv;
    /**
     * Raw count strings from the response, shown with a localized suffix; both are empty before
     * any response arrives.
     */
    public String followersCount = "";
    @BindView(R.id.profile_following)
    public TypefacedTextView followingTv;
    public String followingCount = "";
    @BindView(R.id.profile_followBtn)
    public FlatButton followBtn;
    @BindView(R.id.profile_chatBtn)
    public FlatButton chatBtn;
    @BindView(R.id.profile_designation)
    public TypefacedTextView designationTv;
    @BindView(R.id.profile_bio)
    public TypefacedTextView profileBioTv;
    @BindView(R.id.filter)
    public ImageView filterBtn;
    @BindView(R.id.filter_tv)
    public TypefacedTextView filterTv;
    /**
     * False until the response says otherwise; it decides whether the filter popup offers Stories
     * and which content type the first listing uses.
     */
    boolean isAuthor;
    /**
     * Set to this in onCreate so anonymous listeners and callbacks can use the activity as a
     * Context.
     */
    OtherUserProfileActivity activity;
    private Integer publicProfileId;
    /**
     * Kept so onDestroy can cancel the fetch if it is still pending.
     */
    private POPxoJsonObjectRequest publicProfileRequest;

    /**
     * Request code for the login screen; onActivityResult loads data only for this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1;

    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }
    /**
     * Opens ChatActivity with a one-element member list under the init-channel-member extra, built
     * from the fetched profile's name, id and image.
     */
    final void getToChatScreen() {
        if (channelMember != null) {
            Intent intent = new Intent(activity, ChatActivity.class);
            ArrayList<Member> initChannelMember = new ArrayList<>();
            initChannelMember.add(channelMember);
            intent.putExtra("init-channel-member", initChannelMember);
            activity.startActivity(intent);
        }
    }

    /**
     * Runs only once the user is logged in; a missing PUBLIC_PROFILE_ID key makes getInt return 0.
     */
    private void loadData() {
        filterBtn.setOnClickListener(this);
        publicProfileId = getIntent().getExtras().getInt(PUBLIC_PROFILE_ID);
        setupUserInformation(publicProfileId);
    }


    /**
     * Changes only the label; the click handler attached after the response decides which endpoint
     * a tap calls.
     */
    final void setUpFollowBtnState(final boolean isFollowing) {

        followBtn.setButtonText(isFollowing ? getResources().getString(R.string.following) : getResources().getString(R.string.follow));
    }

    @Override
    public void onClick(View v) {
        // The menu is built fresh on each tap, so it reflects the isAuthor value from the latest
        // response.
        PopupMenu popup = new PopupMenu(activity, v);

        // Item ids 1, 2 and 3 are what onMenuItemClick maps to content types. Each order is the
        // current size plus one, so items keep insertion order: for a non-author, Questions gets
        // order 1 and Polls order 2.
        if (isAuthor)
            popup.getMenu().add(Menu.NONE, 1, popup.getMenu().size() + 1, getResources().getString(R.string.Stories));

        popup.getMenu().add(Menu.NONE, 2, popup.getMenu().size() + 1, getResources().getString(R.string.questions));
        popup.getMenu().add(Menu.NONE, 3, popup.getMenu().size() + 1, getResources().getString(R.string.polls));

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }


    private void setupUserInformation(final Integer profileId) {
        // Shows the full-screen loader only if it exists and is not already showing; the success
        // listener dismisses it.
        if (this.fullScreenLoaderDialog != null && !this.fullScreenLoaderDialog.isShowing()) {
            this.fullScreenLoaderDialog.show();
        }
        // The profile id is concatenated into the pattern, and format then fills %1$s with the
        // current auth token.
        final String url = String.format("https://api.app.example/api/v9/users/" + profileId + "/public_profile?auth_token=%1$s", AuthenticationManager.getAuthenticationToken(activity));
        // Log without the auth token
        Log.d(TAG, "https://api.app.example/api/v9/users/" + profileId + "/public_profile");
        publicProfileRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null,
                new POPxoResponseListener<JSONObject>() {
                    // These flags live on the listener so the follow and chat handlers below share
                    // and update the same values after the response.
                    private boolean isFollowing, isBlocked;
                    private String userId, followerCount, userFirstName;

                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(activity, response);
                        try {
                            if (fullScreenLoaderDialog != null) {
                                fullScreenLoaderDialog.dismiss();
                            }
                            // Pretty-prints the JSON with an indent of 4.
                            Log.d(TAG, response.toString(4), false);
                            // getBoolean and getString throw JSONException when a key is missing,
                            // and the catch below absorbs it. Only is_author, bio and designation
                            // are handled as optional.
                            isFollowing = response.getBoolean("following");
                            isBlocked = response.getBoolean("blocked");
                            userId = response.getString("user_id");
                            followerCount = response.getString("followers_count");
                            String fullName = response.getString("user_name");
                            userNameTv.setText(fullName);
                            String profileImage = response.getString("profile_image");
                            // Built here so the chat button can open a conversation with this
                            // user; its id is the requested profile id, not the user_id field.
                            channelMember = new Member();
                            channelMember.setUserFullName(fullName);
                            channelMember.setUserId(profileId);
                            channelMember.setUserImagePath(profileImage);
                            followersCount = response.getString("followers_count");
                            followingCount = response.getString("following_count");
                            followersTv.setText(followersCount + " " + getResources().getString(R.string.followers));
                            followingTv.setText(followingCount + " " + getResources().getString(R.string.following));
                            // Authors start on the Stories filter with content type Read; everyone
                            // else starts on All with Hangout.
                            isAuthor = response.has("is_author") ? response.getBoolean("is_author") : false;
                            filterTv.setText(isAuthor ? getResources().getString(R.string.Stories) : getResources().getString(R.string.all));
                            // A null or empty bio hides the view instead of leaving a blank line;
                            // designation below follows the same rule.
                            if (!response.isNull("bio") && !response.getString("bio").equalsIgnoreCase("")) {
                                profileBioTv.setText(response.getString("bio"));
                                profileBioTv.setVisibility(View.VISIBLE);
                            } else {
                                profileBioTv.setVisibility(View.GONE);
                            }
                            if (!response.isNull("designation") && !response.getString("designation").equalsIgnoreCase("")) {
                                designationTv.setText(response.getString("designation"));
                                designationTv.setVisibility(View.VISIBLE);
                            } else {
                                designationTv.setVisibility(View.GONE);
                            }
                            // Loads the avatar asynchronously, showing the white drawable both
                            // while loading and on error.
                            VolleySingleton.getInstance(activity).getImageLoader().get(profileImage,
                                    ImageLoader.getImageListener(profileIv,
                                            R.drawable.white, R.drawable.white));
                            setUpFollowBtnState(isFollowing);

                            Fragment innerFragment = new TrendingInnerFragment();

                            Bundle args = new Bundle();

                            // The first listing shows all of the user's posts; onMenuItemClick
                            // later builds the same endpoint with a chosen content type.
                            args.putString("end_point", "/api/v10/users/" + String.valueOf(profileId) + "/public_activities?");
                            args.putString("fragment_type", "OtherUserProfile");
                            args.putString("fragment_sub_type", "AllPost");
                            args.putString("fragment_content_type", isAuthor? "Read" : "Hangout" );

                            innerFragment.setArguments(args);

                            // commitAllowingStateLoss lets the replace go through even if the
                            // response arrives after the activity state was saved, where commit
                            // would throw IllegalStateException.
                            getSupportFragmentManager().beginTransaction().replace(R.id.plixxo_container, innerFragment, OtherUserProfileActivity.class.getName()).commitAllowingStateLoss();

                        } catch (Exception | Error e) {
                            // Any failure, including an Error, stops here before the button
                            // handlers are attached, so follow and chat then do nothing on tap.
                            e.printStackTrace();
                            return;
                        }
                        // A tap unfollows or follows depending on the current flag. The flag, the
                        // analytics event and the label change only when ChatHelper invokes the
                        // callback, not at tap time.
                        followBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFollowing) {
                                    ChatHelper.userFollowBlockActions(activity,
                                            "v9/unfollow_user/",
                                            profileId, new PostDeleteAction() {
                                                @Override
                                                public void onPostDelete() {
                                                    isFollowing = false;
                                                    tracker.sendFollowUnfollow("Unfollow", "Profile page");
                                                    setUpFollowBtnState(isFollowing);
                                                }
                                            });
                                } else {
                                    ChatHelper.userFollowBlockActions(activity,
                                            "v9/follow_user/", profileId,
                                            new PostDeleteAction() {
                                                @Override
                                                public void onPostDelete() {
                                                    isFollowing = true;
                                                    tracker.sendFollowUnfollow("Follow", "Profile page");
                                                    setUpFollowBtnState(isFollowing);
                                                }
                                            });
                                }
                            }
                        });
                        chatBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A blocked user must be unblocked first: the dialog's OK runs the
                                // unblock call, and its callback clears the flag and then opens
                                // chat.
                                if (isBlocked) {
                                    final CustomDialog dialog = new CustomDialog(activity,
                                            activity.getResources().getString(R.string.unblock_this_user),
                                            activity.getResources().getString(R.string.unblock_user_message), activity.getResources().getString(R.string.unblock),
                                            activity.getResources().getString(R.string.cancel));
                                    dialog.show();
                                    dialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ChatHelper.userFollowBlockActions(activity,
                                                    "v6/users/unblock_user/",
                                                    profileId, new PostDeleteAction() {
                                                        @Override
                                                        public void onPostDelete() {
                                                            isBlocked = false;
                                                            getToChatScreen();
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    getToChatScreen();
                                }

                            }
                        });
                    }
                },
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The base listener receives the URL and activity along with the error.
                        super.onErrorResponse(volleyError,url,activity);
                        volleyError.printStackTrace();
                    }
                }
        );
        VolleySingleton.getInstance(activity).addToRequestQueue(publicProfileRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_otheruser_profile);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        // Assigned before loadData can run, because the URL and the listeners built there use
        // activity.
        activity = this;
        TypefacedTextView toolbarT = (TypefacedTextView) findViewById(R.id.normal_toolbar_title);
        toolbarT.setText(getResources().getString(R.string.Profile));

        // Logged-out users go to login for a result, and the profile is fetched once that login
        // succeeds (onActivityResult). Otherwise it is fetched here.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent logiIntent = new Intent(this, LoginActivity.class);
            logiIntent.putExtra("screen_type", "home");
            startActivityForResult(logiIntent, REQUEST_LOGIN);
        } else {
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the screen without profile data.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops Volley from delivering the response to listeners that would update this
        // destroyed activity's views.
        if (publicProfileRequest != null && !publicProfileRequest.isCanceled()) {
            publicProfileRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each selection replaces the listing with a new fragment for the same user and the chosen
        // content type; the sub type is the item's localized title.
        Fragment innerFragment = new TrendingInnerFragment();

        Bundle args = new Bundle();
        args.putString("end_point", new StringBuilder("/api/v10/users/").append(publicProfileId).append("/public_activities?").toString());
        args.putString("fragment_type", "OtherUserProfile");
        // Ids match those assigned in onClick; any other id leaves fragment_content_type unset.
        if (item.getItemId() == 1)//Stories
            args.putString("fragment_content_type", "Read");
        else if (item.getItemId() == 2)
            args.putString("fragment_content_type", "question");
        else if (item.getItemId() == 3)
            args.putString("fragment_content_type", "poll");
        args.putString("fragment_sub_type", item.getTitle().toString());


        innerFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.plixxo_container, innerFragment, OtherUserProfileActivity.class.getName()).commitAllowingStateLoss();

        filterTv.setText(item.getTitle());
        // Returning false reports the click as not consumed; the fragment swap and the label
        // change have already happened.
        return false;
    }

    @Override
    public void response(String id, String type, ScrollView layout, ImageView imageView, TypefacedTextView textView, TypefacedTextView textView2, FlatButton button) {
        super.response(id, type, layout, imageView, textView, textView2, button);
        // Nested scrolling is enabled before the type check, so it applies even when the layout
        // ends up hidden.
        layout.setNestedScrollingEnabled(true);

        if (type.equalsIgnoreCase(activity.getResources().getString(R.string.Stories))) {
            layout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_stories));
            textView.setText(getResources().getString(R.string.Looks_like_user_hasnot_written_any_stories_yet));
            textView2.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase(activity.getResources().getString(R.string.Videos))) {
            layout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_videos));
            // This message is a literal rather than a string resource, so it does not follow the
            // app's locale.
            textView.setText("No Videos Yet!");
            textView2.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase(activity.getResources().getString(R.string.questions))) {
            layout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_ques_answer));
            textView.setText(getResources().getString(R.string.Looks_like_user_hasnot_asked_any_questions_yet));
            textView2.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
        else if (type.equalsIgnoreCase(getResources().getString(R.string.polls))) {
            layout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_posts));
            textView.setText(activity.getResources().getString(R.string.Looks_like_user_hasnot_created));
            textView2.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }else
            layout.setVisibility(View.GONE);
    }

}
