/*
 * Shows the story detail header: the author's avatar, name and either the designation and follow
 * button or the post time and a divider. Which of these is shown depends on the RecyclerView item
 * type. setDataDetailHeader stores the activity and story, which setUpFollowButton and the follow
 * callbacks read later. The follow state changes only after the network call succeeds.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StoryDetailHeader extends LinearLayout {
    public Activity activity;
    public CircleImageView userImage;
    public TypefacedTextView userNameTv;
    public TypefacedTextView userDeg;
    public TypefacedTextView userTime;
    private FlatButton followBtn;
    /**
     * Collects the Volley image requests; each call to setDataDetailHeader adds one more.
     */
    public ArrayList<ImageLoader.ImageContainer> imageContainers = new ArrayList<>();
    private static final String TAG = "FeedsHeader";
    public CustomTracker tracker;
    private Story story;
    private TextView line;
    /**
     * Only this constructor inflates the layout and binds the child views that setDataDetailHeader
     * relies on. It also takes the tracker from PopXoApplication, so the application context must
     * be that class.
     */
    public StoryDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        tracker = ((PopXoApplication) context.getApplicationContext()).getTracker();
        LayoutInflater.from(context).inflate(R.layout.story_detail_header, this);
        userImage = (CircleImageView) findViewById(R.id.feeds_header_user_image);
        userNameTv = (TypefacedTextView) findViewById(R.id.feeds_header_user_name);
        userDeg = (TypefacedTextView) findViewById(R.id.feeds_header_user_deg);
        userTime = (TypefacedTextView) findViewById(R.id.feeds_header_time);
        followBtn = (FlatButton) findViewById(R.id.header_follow);
        line = (TextView) findViewById(R.id.line);

    }

    public StoryDetailHeader(Context context) {
        super(context);
    }

    public void setDataDetailHeader(final AppCompatActivity activity, final Story story, String feedName, RecyclerView.ViewHolder holder) {
        /**
         *  story item header setup
         */
        this.activity = activity;
        this.story = story;
        ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
        String url = story.getAuthorImage();
        // use the larger variant of the author image
        if (url.endsWith("square")) {
            url = url.substring(0, url.length() - 6) + "normal";
        }
        String imageUrl = url;
        // The white drawable serves as both the placeholder and the error image.
        imageContainers.add(imageLoader.get(imageUrl, ImageLoader.getImageListener(userImage,R.drawable.white, R.drawable.white)));
        userNameTv.setText(String.format("%s", story.getAuthorName()));
        userTime.setText(new StringBuilder("").append(DateTimeHelper.getDate(story.getEntityCreatedDatetime().getTime())).toString());
        HeaderFooterActionHandler handler = new HeaderFooterActionHandler(activity);
        userImage.setOnClickListener(handler.moveToProfileListener(activity,story.getAuthorProfileId()));
        userNameTv.setOnClickListener(handler.moveToProfileListener(activity,story.getAuthorProfileId()));
        /* making follow button functional on feeds header start */
        setUpFollowButton();
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen with screen_type
                // "question_detail", and no follow request is made.
                if (!AuthenticationManager.isLoggedIn(activity)) {
                    Intent questionDetailIntent = new Intent(activity, LoginActivity.class);
                    questionDetailIntent.putExtra("screen_type", "question_detail");
                    activity.startActivity(questionDetailIntent);
                    return;
                }
                if (story.isFollowing()) {
                    // The story's following flag, the button look, the feed users held by a
                    // POPxoBaseActivity and the analytics event are updated only in the success
                    // callback. A failed request leaves all of them unchanged.
                    ChatHelper.userFollowBlockActions(activity, "v9/unfollow_user/", story.getAuthorProfileId(), new PostDeleteAction() {
                        @Override
                        public void onPostDelete() {
                            story.setFollowing(false);
                            setUpFollowButton();
                            if (activity instanceof POPxoBaseActivity) {
                                ((POPxoBaseActivity) activity).updateFeedUsers(story);
                            }
                            tracker.sendFollowUnfollow("Unfollow", story.getEntityType() + " card header");
                        }
                    });
                } else {
                    ChatHelper.userFollowBlockActions(activity, "v9/follow_user/", story.getAuthorProfileId(), new PostDeleteAction() {
                        @Override
                        public void onPostDelete() {
                            story.setFollowing(true);
                            setUpFollowButton();
                            if (activity instanceof POPxoBaseActivity) {
                                ((POPxoBaseActivity) activity).updateFeedUsers(story);
                            }
                            tracker.sendFollowUnfollow("Follow", story.getEntityType() + " card header");

                        }
                    });
                }
            }
        });
        // The author header shows the follow button and the designation when one exists, hides the
        // divider, and makes the time INVISIBLE so it keeps its space. Any other item type shows
        // the divider and the time and hides the designation and the follow button.
        if (holder.getItemViewType() == StoryDetailBuilder.TYPE_AUTHOR_HEADER) {
            followBtn.setVisibility(View.VISIBLE);
            line.setVisibility(GONE);
            userTime.setVisibility(View.INVISIBLE);
            if (story.getAuthorDesignation() != null) {
                userDeg.setText(new StringBuilder("").append(story.getAuthorDesignation()).toString());
                userDeg.setVisibility(VISIBLE);
            } else {
                userDeg.setVisibility(GONE);
            }
        } else {
            line.setVisibility(VISIBLE);
            userDeg.setVisibility(GONE);
            followBtn.setVisibility(GONE);
            userTime.setVisibility(VISIBLE);
        }

    }

    /* making follow button functional on feeds header end */

    private void setUpFollowButton() {
        // Following shows the "following" label in white on a filled pink background. Otherwise it
        // shows "follow" in pink on a pink outline.
        if (story.isFollowing()) {
            followBtn.setButtonText(activity.getResources().getString(R.string.following));
            followBtn.setTextColor(activity.getResources().getColor(R.color.popxo_white));
            followBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_fill_pink_5));
        } else {
            followBtn.setButtonText(activity.getResources().getString(R.string.follow));
            followBtn.setTextColor(activity.getResources().getColor(R.color.popxo_pink));
            followBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_outerline_pink_5));
        }
    }
}
