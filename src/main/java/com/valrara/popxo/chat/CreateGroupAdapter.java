/*
 * Lists the group's members in a RecyclerView, working directly on the list instance CreateGroup
 * passed in, which the activity reads back through getFinalSelectedList when creating the group.
 * Each bind rewrites the activity's member count label, loads the member's image through Volley,
 * and shows a remove button only in create mode and only on rows other than the signed-in user's.
 * Each holder keeps its own image request so a rebind or recycle can cancel it.
 */
package com.valrara.popxo.chat;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

class CreateGroupAdapter extends RecyclerView.Adapter<CreateGroupAdapter.ViewHolder> {

    /**
     * Not copied, so removals here change the list the activity submits.
     */
    private final ArrayList<Member> selectedMembers;
    private final AppCompatActivity activity;
    private final boolean isGroup;
    /**
     * A label owned by the activity, rewritten on every bind.
     */
    private final TypefacedTextView totalMembers;

    public CreateGroupAdapter(AppCompatActivity activity, ArrayList<Member> selectedMembers, boolean isGroup, final TypefacedTextView totalMembers) {
        this.activity = activity;
        this.selectedMembers = selectedMembers;
        this.isGroup = isGroup;
        this.totalMembers = totalMembers;
    }

    /**
     * Returns the live list, with the removals made from this adapter already applied.
     */
    public ArrayList<Member> getFinalSelectedList() {
        return selectedMembers;
    }

    @Override
    public int getItemCount() {
        return selectedMembers.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Member user = selectedMembers.get(position);
        final String imagePath = user.getUserImagePath();
        // Reflects the size at bind time; for example, 4 members shows "Members: 4 of 16".
        totalMembers.setText("Members: " + selectedMembers.size() + " of " + 16);

        // Cancels the previous request so a late image for an earlier member can't land on this
        // reused row.
        if (holder.iconContainer != null) {
            holder.iconContainer.cancelRequest();
            holder.iconContainer = null;
        }
        if (imagePath != null) {
            VolleySingleton volleySingleton = VolleySingleton.getInstance(this.activity.getApplicationContext());
            ImageLoader imageLoader = volleySingleton.getImageLoader();
            // Each holder keeps its own request, which is what onViewRecycled cancels.
            holder.iconContainer = imageLoader.get(imagePath, volleySingleton.getImageListener(holder.channelIcon, BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.white)));
        } else {
            holder.channelIcon.setImageResource(R.drawable.white);
        }

        holder.ttvName.setText(user.getUserFullName());

        // Compares the ids as strings, since the member id is converted with String.valueOf to
        // match AuthenticationManager's string id; the signed-in user's row never gets a remove
        // button.
        if (!isGroup && !Objects.equals(String.valueOf(selectedMembers.get(position).getUserId()), AuthenticationManager.getUserId(activity))) {
            holder.removeUserBtn.setVisibility(View.VISIBLE);
            holder.removeUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time, so it follows earlier
                    // removals even before the rows rebind.
                    int current = holder.getAdapterPosition();
                    // NO_POSITION means the row is no longer bound to an item, so the click is
                    // ignored.
                    if (current == RecyclerView.NO_POSITION) return;
                    selectedMembers.remove(current);
                    // Rebinds every row, which also refreshes the count label.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.removeUserBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_create_group_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(final ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops an image load still running for a row leaving the screen.
        if (holder.iconContainer != null)
            holder.iconContainer.cancelRequest();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView channelIcon;
        private final TypefacedTextView ttvName;
        private final ImageView removeUserBtn;
        /**
         * The holder's current image request; null when it has none.
         */
        private ImageLoader.ImageContainer iconContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            channelIcon = itemView.findViewById(R.id.card_channel_item_channel_icon);
            ttvName = itemView.findViewById(R.id.card_channel_item_channel_name);
            removeUserBtn = itemView.findViewById(R.id.removeUser);
        }
    }
}
