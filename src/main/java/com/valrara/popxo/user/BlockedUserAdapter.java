/*
 * Renders the blocked-user list owned by BlockedUserActivity, one row per entity with an avatar, a
 * shortened name and an unblock button. The list, the blank-state layout and the refresh container
 * are the activity's own objects, so changes made here are what the activity sees next. Tapping
 * unblock opens a confirmation dialog. Confirming calls ChatHelper.userFollowBlockActions with the
 * unblock path and the user ID, and its callback removes the entry, shows the blank state if
 * nothing is left and redraws the list. Tapping the name or the avatar opens that user's profile.
 */
package com.valrara.popxo.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.MyViewHolder> {

    private final BlockedUserActivity activity;
    private final ArrayList<BlockedUserEntity> blockedUserList;
    /**
     * Made visible, with the refresh container hidden, once the last user is unblocked.
     */
    private final ScrollView blankState;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public BlockedUserAdapter(BlockedUserActivity activity,
                              ArrayList<BlockedUserEntity> blockedUserList, ScrollView blankState,
                              SwipeRefreshLayout swipeRefreshLayout) {
        this.activity = activity;
        this.blockedUserList = blockedUserList;
        this.blankState = blankState;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public int getItemCount() {
        return blockedUserList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Rows are recycled, so a pending avatar load for the row's previous user is cancelled
        // first; otherwise that image could land on this row. The same white drawable serves as
        // the placeholder and the error image.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        holder.imageRequest = VolleySingleton.getInstance(activity).getImageLoader()
                .get(blockedUserList.get(position).getUserImage(),
                        ImageLoader.getImageListener(holder.userImage, R.drawable.white, R.drawable.white));
        String name = blockedUserList.get(position).getUserName();
        // Names under 15 characters are shown whole; longer ones keep the first 15 characters plus
        // "...", so a 20-character name becomes 18 characters.
        if (name.length() < 15) {
            holder.userName.setText(name);
        } else {
            holder.userName.setText(name.substring(0, 15) + "...");
        }
        holder.status.setButtonText(activity.getResources().getString(R.string.unblock));
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog customDialog = new CustomDialog(activity,
                        activity.getResources().getString(R.string.unblock_this_user),
                        "If you unblock this user she will be able to message you and see your posts.",
                        activity.getResources().getString(R.string.unblock),
                        activity.getResources().getString(R.string.cancel));
                customDialog.show();
                customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        // Looked up when the dialog is confirmed, using the position captured at
                        // bind time. Keeping the entity reference means the callback removes this
                        // object with remove(Object), which drops the first element equal to it.
                        final BlockedUserEntity user = blockedUserList.get(position);
                        // The row leaves the list only inside the PostDeleteAction callback below,
                        // not when the dialog closes.
                        ChatHelper.userFollowBlockActions(activity, "v6/users/unblock_user/", user.getUserId()
                                , new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                blockedUserList.remove(user);
                                if (blockedUserList.isEmpty()) {
                                    blankState.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                }
                                // Redraws every row, which also rebinds the positions captured by
                                // the click listeners.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position fixed when this row was last bound.
                Utils.moveToProfileScreen(activity, blockedUserList.get(position).getUserId());
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.moveToProfileScreen(activity, blockedUserList.get(position).getUserId());
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_user_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView userImage;
        private final TypefacedTextView userName;
        private final FlatButton status;
        /**
         * Handle for this row's current avatar load; it is null until the first bind.
         */
        private ImageLoader.ImageContainer imageRequest;

        public MyViewHolder(View view) {
            super(view);
            userImage = (CircleImageView) view.findViewById(R.id.blocked_user_image);
            userName = (TypefacedTextView) view.findViewById(R.id.blocked_user_name);
            status = (FlatButton) view.findViewById(R.id.blocked_user_status);
        }

    }

}
