/*
 * Shows the users the signed-in user follows, with an invite header above them. The list passed in
 * is shared with the caller and read on every bind. Because position 0 is the header whenever the
 * list is non-empty, each user sits one position below its index. Each user row loads the profile
 * image and offers unfollow, message and profile actions; unfollowing removes the entry from the
 * shared list and sets the activity result to OK. Image loads are kept on the holder so they can
 * be cancelled when the row is recycled.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.BlankViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public CustomTracker tracker;
    public ArrayList<FollowersEntity> following;
    /**
     * View type of the header row. The value -1 differs from type 0, which user rows get from the
     * base class.
     */
    private Integer HEADER = -1;

    public FollowingAdapter(@Nullable Activity activity, ArrayList<FollowersEntity> following, CustomTracker tracker) {

        this.activity = activity;
        this.following = following;
        this.tracker = tracker;
    }

    /**
     * Adds one row for the header only when there are users: 3 entries give 4 rows, and an empty
     * list gives 0 rows and no header.
     */
    @Override
    public int getItemCount() {
        if (following.size() > 0)
            return following.size() + 1;
        return following.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (following.size() > 0 && position == 0)
            return HEADER;

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Position 0 is the header, so row 1 shows entry 0 and row 3 shows entry 2.
            final FollowersEntity followingItem = following.get(position - 1);

            // The container is kept so onViewRecycled can cancel this request. The white drawable
            // shows while loading and on failure.
            myViewHolder.imageContainer = VolleySingleton.getInstance(activity).getImageLoader().get(followingItem.getProfileImage(), ImageLoader.getImageListener(myViewHolder.userImage, R.drawable.white, R.drawable.white));

            String userName = followingItem.getName();
            // Names of 15 or more characters are cut. A 20-character name shows its first 15
            // characters plus "...", and a 15-character name also gets the ellipsis.
            if (userName.length() < 15) {
                myViewHolder.userName.setText(userName);
            } else {
                myViewHolder.userName.setText(userName.substring(0, 15) + "...");
            }

            if (followingItem.is_invited()) {
                myViewHolder.inviteText.setVisibility(View.VISIBLE);
                myViewHolder.inviteText.setText(followingItem.getInvitedText());
            } else
                myViewHolder.inviteText.setVisibility(View.GONE);

            myViewHolder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the unfollow endpoint for this user. The list and the activity result
                    // change only when the onPostDelete callback runs.
                    ChatHelper.userFollowBlockActions(activity, "v9/unfollow_user/", followingItem.getUserId(), new PostDeleteAction() {
                        @Override
                        public void onPostDelete() {
                            // remove the entry itself, since row positions shift as rows leave
                            following.remove(followingItem);
                            tracker.sendFollowUnfollow("Unfollow", "People I follow");

                            notifyDataSetChanged();
                            // Sets RESULT_OK on the hosting activity once an unfollow callback has
                            // run.
                            activity.setResult(Activity.RESULT_OK);
                        }
                    });
                }
            });

            myViewHolder.messageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Member member = new Member();
                    member.setUserId(followingItem.getUserId());
                    member.setUserImagePath(followingItem.getProfileImage());
                    member.setUserFullName(followingItem.getName());

                    Intent intent = new Intent(activity, ChatActivity.class);

                    ArrayList<Member> selectedMembers = new ArrayList<>();
                    selectedMembers.add(member);

                    // The chat screen receives this user as a one-member list under this key.
                    intent.putExtra("init-channel-member", selectedMembers);
                    activity.startActivity(intent);
                }
            });

            myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.valrara.popxo.helper.Utils.moveToProfileScreen(activity, followingItem.getUserId());
                }
            });

            myViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.valrara.popxo.helper.Utils.moveToProfileScreen(activity, followingItem.getUserId());
                }
            });

        } else if (holder instanceof BlankViewHolder) {

            BlankViewHolder blankViewHolder = (BlankViewHolder) holder;

            // The header row has no bound data. Tapping anywhere on it records an invite event and
            // shares the referral link.
            blankViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tracker.sendFriendInvite("Following");
                    Utils.shareReferralLink(activity);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.following_user_row_header, parent, false);
            return new BlankViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.following_user_row, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // imageContainer is set on every user-row bind, so a recycled row stops its pending
            // image load and can't later show another user's picture.
            myViewHolder.imageContainer.cancelRequest();
        }
    }


    /**
     * Holds one user row's views, looked up once when the row is inflated, plus the image request
     * currently bound to it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final CircleImageView userImage;
        public final TypefacedTextView userName;
        public final TypefacedTextView inviteText;
        public final FlatButton followBtn;
        public final FlatButton messageBtn;
        public ImageLoader.ImageContainer imageContainer;

        public MyViewHolder(View itemView) {
            super(itemView);

            userImage = (CircleImageView) itemView.findViewById(R.id.following_user_image);
            userName = (TypefacedTextView) itemView.findViewById(R.id.following_user_name);
            inviteText = (TypefacedTextView) itemView.findViewById(R.id.following_invite_text);
            followBtn = (FlatButton) itemView.findViewById(R.id.follow_btn);
            messageBtn = (FlatButton) itemView.findViewById(R.id.message_btn);
        }
    }
}
