/*
 * Shows the users the current user follows as selectable rows under a single header row, for
 * picking chat participants. Position 0 is the header whenever the member list is non-empty, and
 * member rows are shifted down by one. The list is owned by the caller and read live on every
 * call. Tapping a row toggles that member in selectedMembers, which survives row recycling and is
 * read back through getSelectedChannelMemberList. Tapping the header tracks an invite and shares a
 * referral link.
 */
package com.valrara.popxo.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.BlankViewHolder;

import java.util.ArrayList;

public class PotentialChannelListAdapter extends RecyclerView.Adapter {

    /**
     * Negative, so it cannot collide with the default view type 0 that member rows get.
     */
    private static final int HEADER = -1;
    public AppCompatActivity activity;
    public ImageLoader.ImageContainer channelIconContainer;
    /**
     * The same list the activity appends pages to before it calls notify; the adapter keeps the
     * reference rather than a copy.
     */
    public ArrayList<Member> channelMembersArrayList;

    /**
     * Membership is tested through Member.equals, so it is by user id; it starts empty for each
     * adapter instance.
     */
    private final ArrayList<Member> selectedMembers;

    public PotentialChannelListAdapter(AppCompatActivity activity, ArrayList<Member> channelMembersArrayList) {
        this.channelMembersArrayList = channelMembersArrayList;
        this.activity = activity;
        selectedMembers = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // +1 if the list is greater than 0, +0 if the list is 0
        return this.channelMembersArrayList.size() + (this.channelMembersArrayList.size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Need to check the list size because it could be 0 and if it is 0 there
        // is no header
        if (this.channelMembersArrayList.size() > 0) {
            switch (position) {
                case 0:
                    return HEADER;
            }
        }

        // Member rows fall back to RecyclerView's default type 0, which onCreateViewHolder maps to
        // the member layout.
        return super.getItemViewType(position);
    }

    public ArrayList<Member> getSelectedChannelMemberList() {
        return selectedMembers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == HEADER) {
            BlankViewHolder blankViewHolder = (BlankViewHolder) viewHolder;
            blankViewHolder.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomTracker.getInstance(activity).sendFriendInvite(
                        "New Message");
                    Utils.shareReferralLink(activity);
                }
            });
        } else {
            // Positions are shifted past the header: with 3 members the count is 4, and position 2
            // shows index 1.
            final Member channelMember = this.channelMembersArrayList
                .get(position - 1);
            if (viewHolder instanceof PotentialChannelViewHolder) {

                String channelImageUrl = channelMember.getUserImagePath();

                // Cancel any request still loading for the row being reused.
                Object previousContainer = viewHolder.itemView.getTag();
                // Without this, a late response for the row's previous member could paint over the
                // new member's icon.
                if (previousContainer instanceof ImageLoader.ImageContainer) {
                    ((ImageLoader.ImageContainer) previousContainer).cancelRequest();
                    viewHolder.itemView.setTag(null);
                }

                // With no image path, the icon shows the default picture.
                if (channelImageUrl != null) {
                    VolleySingleton singleton = VolleySingleton.getInstance(this.activity
                        .getApplicationContext());
                    ImageLoader imageLoader = singleton.getImageLoader();
                    // The placeholder bitmap is decoded again on every bind and handed to the
                    // image listener.
                    Bitmap defaultProfilePicture = BitmapFactory.decodeResource(
                        this.activity.getResources(), R.drawable.white);

                    this.channelIconContainer = imageLoader.get(channelImageUrl,
                        singleton.getImageListener(((PotentialChannelViewHolder) viewHolder).channelIcon,
                            defaultProfilePicture));
                    // The field holds only the latest container; each row's own request lives in
                    // its tag so a rebind can cancel it.
                    viewHolder.itemView.setTag(this.channelIconContainer);
                } else {
                    ((PotentialChannelViewHolder) viewHolder).channelIcon.setImageResource(R.drawable.white);
                }

                PotentialChannelViewHolder potentialChannelHolder = (PotentialChannelViewHolder) viewHolder;

                potentialChannelHolder.ttvName.setText(channelMember
                    .getUserFullName());
                final CheckBox checkBox = potentialChannelHolder.checkbox;
                // The checked state is recomputed from selectedMembers on each bind, because a
                // recycled row still shows its previous member's state.
                checkBox.setChecked(this.selectedMembers
                    .contains(channelMember));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deselecting needs both the box checked and the member in the list;
                        // otherwise the tap checks the box and adds the member.
                        if (checkBox.isChecked()
                            && selectedMembers.contains(channelMember)) {
                            checkBox.setChecked(false);
                            selectedMembers.remove(channelMember);
                        } else {
                            checkBox.setChecked(true);
                            selectedMembers.add(channelMember);
                        }
                    }
                });

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header gets its own layout wrapped in BlankViewHolder; any other type inflates a
        // member row.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.following_user_row_header, viewGroup, false);
            return new BlankViewHolder(view);
        } else {
            View potentialChannelItemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.card_potential_channel_item, viewGroup, false);

            return new PotentialChannelViewHolder(potentialChannelItemView);
        }

    }

}
