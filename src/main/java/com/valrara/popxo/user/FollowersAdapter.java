/*
 * Binds a list of follower entries to rows that show an avatar, a shortened name, one of two
 * follow buttons and a report control. Button taps send the follow or unfollow request through
 * ChatHelper with the row's user id. Its callback flips the entry's flag, logs an analytics event,
 * redraws the list and sets the hosting activity's result to OK. A confirmed report removes the
 * entry. Image loads are tracked per holder so a recycled row's pending request can be cancelled.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userImage;
        public TypefacedTextView userName,suggestionMgs;
        public View reportBtn;
        /**
         * Handle of the avatar request started in bind, kept so that recycling can cancel it.
         */
        public ImageLoader.ImageContainer imageContainer;
        private FlatButton followedBtn, followBtn;

        public MyViewHolder(View view) {
            super(view);
            userImage = (CircleImageView) view.findViewById(R.id.follower_user_image);
            userName = (TypefacedTextView) view.findViewById(R.id.follower_user_name);
            followedBtn = (FlatButton) view.findViewById(R.id.follower_followed_btn);
            followBtn = (FlatButton) view.findViewById(R.id.follower_following_btn);
            reportBtn = view.findViewById(R.id.follower_report);
            suggestionMgs=(TypefacedTextView) view.findViewById(R.id.follower_user_name_sub);
        }
    }


    public Activity activity;
    public ArrayList<FollowersEntity> followers;
    public CustomTracker tracker;

    /**
     * The list reference is stored as given, so removals made here also change the caller's list.
     */
    public FollowersAdapter(Activity activity, ArrayList<FollowersEntity> followers, CustomTracker tracker) {
        this.activity = activity;
        this.followers = followers;
        this.tracker = tracker;
    }

    @Override
    public FollowersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followers_user_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FollowersAdapter.MyViewHolder holder, final int position) {
        // The white drawable is shown both while the image loads and if the load fails.
        holder.imageContainer = VolleySingleton.getInstance(activity).getImageLoader().get(followers.get(position).getProfileImage(), ImageLoader.getImageListener(holder.userImage, R.drawable.white, R.drawable.white));
        String name = followers.get(position).getName();
        // Names under 15 characters are shown as they are; longer ones keep their first 15
        // characters plus "...". A 17-character name shows its first 15 characters and "...", and
        // a name of exactly 15 characters is shown whole followed by "...".
        if(name.length() < 15){
            holder.userName.setText(name);
        } else {
            holder.userName.setText(name.substring(0,15) + "...");
        }

        // When the entry is already followed, followedBtn is shown and a tap on it unfollows;
        // otherwise followBtn is shown and a tap on it follows.
        if(followers.get(position).isFollowing()){
            holder.followedBtn.setVisibility(View.VISIBLE);
            holder.followBtn.setVisibility(View.GONE);
        } else {
            holder.followedBtn.setVisibility(View.GONE);
            holder.followBtn.setVisibility(View.VISIBLE);
        }

        holder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag changes inside the callback, not on the tap, and the full redraw
                // then swaps which button is visible.
                ChatHelper.userFollowBlockActions(activity, "v9/follow_user/",
                        followers.get(position).getUserId(), new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                followers.get(position).setFollowing(true);
                                followTrackingEvent();
                                notifyDataSetChanged();
                                // Sets the hosting activity's result so its caller receives
                                // RESULT_OK when it finishes.
                                activity.setResult(Activity.RESULT_OK);
                            }
                        });

            }
        });

        holder.followedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHelper.userFollowBlockActions(activity, "v9/unfollow_user/",
                        followers.get(position).getUserId(), new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                followers.get(position).setFollowing(false);
                                unfollowTrackingEvent();
                                notifyDataSetChanged();
                                activity.setResult(Activity.RESULT_OK);
                            }
                        });

            }
        });

        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback uses the position captured at bind time, so it removes whichever
                // entry sits at that index when it runs.
                ChatHelper.showReportUserDialog(v, activity, followers.get(position).getUserId(), new PostDeleteAction() {
                    @Override
                    public void onPostDelete() {
                        followers.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name and the avatar both open the tapped user's profile.
                Utils.moveToProfileScreen(activity,followers.get(position).getUserId());
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.moveToProfileScreen(activity,followers.get(position).getUserId());
            }
        });

    }

    public void followTrackingEvent() {
        // Both events carry the same source label, which marks this followers list as their
        // origin.
        tracker.sendFollowUnfollow("Follow", "People who follow me");
    }

    public void unfollowTrackingEvent() {
        tracker.sendFollowUnfollow("Unfollow", "People who follow me");
    }

    @Override
    public void onViewRecycled(MyViewHolder holder){
        super.onViewRecycled(holder);
        // Cancelling stops a late image response from being drawn into a row that now shows
        // another user.
        holder.imageContainer.cancelRequest();
    }

    @Override
    public int getItemCount() {
        return followers.size();
    }
}
