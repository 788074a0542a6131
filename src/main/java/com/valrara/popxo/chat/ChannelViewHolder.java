/*
 * Binds one chat channel to a list row and handles that row's taps and its "delete chat" menu. A
 * group channel shows the group name and icon; any other channel shows the other member's name and
 * photo, and tapping the photo opens that member's profile. Tapping the row opens ChatActivity
 * with the channel id and the other member. Deleting reads the channel once, records the current
 * user and the last message time in its delete list, and writes the channel to both its own node
 * and the user's member-channels copy. On success it drops the row from the shared list and
 * refreshes the adapter. The reference, listener and tracking flag are fields, so a rebind of a
 * recycled holder can detach the listener from the previous channel.
 */
package com.valrara.popxo.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    private Member otherMember;
    public CircleImageView channelIcon;
    public TypefacedTextView ttvName, ttvLastText, ttvLastMessageTime, ttvUnreadCount;
    private final ImageView deleteBtn;
    private DatabaseReference initializationReference;
    private ValueEventListener valueEventListener;
    public ImageLoader.ImageContainer profileImageContainer;
    private boolean isSendTrackingEvent;

    public ChannelViewHolder(View itemView) {
        super(itemView);

        channelIcon = (CircleImageView) itemView.findViewById(R.id.card_channel_item_channel_icon);
        ttvName = (TypefacedTextView) itemView.findViewById(R.id.card_channel_item_channel_name);
        ttvLastText = (TypefacedTextView) itemView.findViewById(R.id.card_channel_item_channel_last_message_text);
        ttvLastMessageTime = (TypefacedTextView) itemView.findViewById(R.id.card_channel_item_channel_last_message_time);
        ttvUnreadCount = (TypefacedTextView) itemView.findViewById(R.id.card_channel_item_channel_unread_count);
        deleteBtn = (ImageView) itemView.findViewById(R.id.report_chat);
    }

    /**
     * Takes a time in milliseconds and formats how long ago it was. For example, a time 60 seconds
     * before now gives a difference of 60000 ms, which goes to DateTimeHelper.
     */
    private String getTime(long time) {
        Date currentDate = new Date();

        long difference = currentDate.getTime() - time;
        return DateTimeHelper.getDurationInString(difference);
    }

    /**
     * Runs on every bind of this holder. The list and adapter are kept by the listeners so a
     * finished delete can remove this channel's row and refresh the list.
     */
    public void bindDataToView(final ArrayList<Channel> channelArrayList, final Channel channel, final ChannelListAdapter channelListAdapter, final AppCompatActivity mActivity) {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a null channel the tap does nothing; with a null channel the rest of the
                // bind is also skipped, so the row keeps whatever the recycled views last showed.
                if (channel != null) {

                    // ChatActivity receives the other member inside a one-element list under
                    // "init-channel-member", together with the channel id.
                    ArrayList<Member> memberList = new ArrayList<>();
                    memberList.add(channel.getOtherMember(mActivity));

                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("init-channel-member", memberList);
                    intent.putExtra("channel_id", channel.getChannelId());

                    mActivity.startActivity(intent);

                }
            }
        });
        if (channel != null) {
            // Only a groupChat value of exactly 1 counts as a group; null or any other value takes
            // the one-to-one branch.
            if (channel.getGroupChat() != null && channel.getGroupChat() == 1) {
                ttvName.setText(channel.getGroupName());
                // The returned container is kept in a public field. The listener shows transparent
                // while loading and the default group icon if loading fails.
                profileImageContainer = VolleySingleton.getInstance(mActivity).getImageLoader()
                        .get(channel.getGroupIcon(),
                                ImageLoader.getImageListener(channelIcon,
                                        android.R.color.transparent,
                                        R.drawable.ic_group_chat_icon_without_any_picture));
                // The holder is recycled, so the profile click set by an earlier one-to-one bind
                // must be cleared here.
                channelIcon.setOnClickListener(null);
            } else {
                // Stored in a field because the photo click below reads it later; every one-to-one
                // bind replaces it.
                otherMember = channel.getOtherMember(mActivity);

                ttvName.setText(otherMember.getUserFullName());

                // A null image path is passed as an empty string. Both the loading and the error
                // images are transparent, so a failed load leaves the icon blank.
                profileImageContainer = VolleySingleton.getInstance(mActivity).getImageLoader()
                        .get(otherMember.getUserImagePath() == null ? "" : otherMember.getUserImagePath(),
                                ImageLoader.getImageListener(channelIcon,
                                        android.R.color.transparent,
                                        android.R.color.transparent));

                channelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.moveToProfileScreen(mActivity, otherMember.getUserId());
                    }
                });
            }

            // Detaches the listener from an earlier delete so a recycled holder stops reacting to
            // changes on the channel it showed before.
            if (initializationReference != null) {
                if (valueEventListener != null) {
                    initializationReference.removeEventListener(valueEventListener);
                }
            }
            // Reset for the new bind; it is set again only when a delete is chosen.
            isSendTrackingEvent = false;
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(mActivity, deleteBtn);

                    // The menu holds a single item, and the click handler does not check which
                    // item was picked.
                    popup.getMenu().add(0, 0, popup.getMenu().size() + 1, mActivity.getResources().getString(R.string.Delete_chat));

                    // Registering popup with OnMenuItemClickListener
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // The progress dialog stays up until the write completes, the channel
                            // turns out not to exist, or the read is cancelled.
                            final Dialog dialog = LoginProgressDialog.show(mActivity);
                            dialog.show();
                            isSendTrackingEvent = true;
                            final CustomTracker tracker = ((PopXoApplication) mActivity.getApplication()).getTracker();
                            tracker.sendEventOnAllPlateforms("Delete Chat", "Select", "" + AuthenticationManager.getUserId(mActivity));

                            // Kept in a field so the completion callback, the not-exists branch
                            // and a later rebind can all detach the same listener.
                            initializationReference = FirebaseDatabase.getInstance().getReference()
                                    .child("channels")
                                    .child(channel.getChannelId());

                            valueEventListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        // Shadows the bound channel with a fresh copy read from
                                        // the database, so the write starts from current server
                                        // data, not from the row's copy.
                                        Channel channel = dataSnapshot.getValue(Channel.class);
                                        HashMap<String, Object> updatedValues = new HashMap<>();

                                        ArrayList<ChatUserData> userDataArrayList;

                                        // A channel that has never been deleted by anyone has no
                                        // list yet, so it starts empty.
                                        if (channel.getDeleteChannelUser() == null) {
                                            userDataArrayList = new ArrayList<>();
                                        } else {
                                            userDataArrayList = channel.getDeleteChannelUser();
                                        }

                                        // Matching uses ChatUserData equality against the current
                                        // user's instance. An existing entry only gets its
                                        // timestamp moved forward, so no duplicate entry is added
                                        // for the same user.
                                        if (userDataArrayList.contains(ChatUserData.getInstance(mActivity))) {
                                            int indexUser = userDataArrayList.indexOf(ChatUserData.getInstance(mActivity));
                                            // The stored timestamp is the time of the channel's
                                            // last message, in the same units as
                                            // getChatMessageTime.
                                            userDataArrayList.get(indexUser).setTimeStamp(channel.getLastChannelMessage().getChatMessageTime());
                                            channel.setDeleteChannelUserId(userDataArrayList);

                                        } else {
                                            ChatUserData chatUserData = new ChatUserData();
                                            chatUserData.setUserId(Integer.valueOf(AuthenticationManager.getUserId(mActivity)));
                                            chatUserData.setTimeStamp(channel.getLastChannelMessage().getChatMessageTime());
                                            userDataArrayList.add(chatUserData);
                                            channel.setDeleteChannelUserId(userDataArrayList);

                                        }
                                        // Unread count is cleared in both written copies.
                                        channel.setUnreadCount(0);
                                        // Both paths go in one updateChildren call, so the shared
                                        // channel node and the user's member-channels copy are
                                        // written together or not at all.
                                        updatedValues.put("/channels/" + channel.getChannelId(), channel);
                                        updatedValues.put("/member-channels/" + AuthenticationManager.getUserId(mActivity) + "/" + channel.getChannelId() + "/channel", channel);

                                        FirebaseDatabase.getInstance().getReference().updateChildren(updatedValues, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                // The dialog is closed whether or not the write
                                                // failed.
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                // The flag lets only the first completion after a
                                                // menu choice send the event and remove the row; it
                                                // is then cleared.
                                                if (isSendTrackingEvent) {
                                                    isSendTrackingEvent = false;
                                                    // A failed write keeps the row and sends no
                                                    // success event.
                                                    if (databaseError == null) {
                                                        tracker.sendEventOnAllPlateforms(mActivity.getResources().getString(R.string.Delete_chat), "Success", "" + AuthenticationManager.getUserId(mActivity));
                                                        channelArrayList.remove(channel);
                                                        channelListAdapter.notifyDataSetChanged();
                                                    }
                                                    // Detaching here stops later changes to the channel,
                                                    // including this write's own echo, from starting
                                                    // another write.
                                                    if (initializationReference != null && valueEventListener != null) {
                                                        initializationReference.removeEventListener(valueEventListener);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Nothing to write: close the dialog and stop listening.
                                        dialog.dismiss();
                                        initializationReference.removeEventListener(valueEventListener);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // On a cancelled read the dialog closes and nothing is
                                    // written.
                                    dialog.dismiss();
                                }
                            };

                            // The listener first fires with the channel's current data, which
                            // starts the write in onDataChange.
                            initializationReference.addValueEventListener(valueEventListener);
                            return false;
                        }
                    });
                }
            });
            // The preview line is hidden when there is no last message or its text is empty.
            if (channel.getLastChannelMessage() != null && !(channel.getLastChannelMessage().getChatText().equalsIgnoreCase(""))) {
                ttvLastText.setText(channel.getLastChannelMessage().getChatText());
                ttvLastText.setVisibility(View.VISIBLE);
            } else {
                ttvLastText.setVisibility(View.GONE);
            }

            // A positive unread count shows a badge in place of the time. For example, 3 shows "3"
            // and 12 shows "9+".
            if (channel.getUnreadCount() != null && channel.getUnreadCount() > 0) {
                ttvLastMessageTime.setText("");
                ttvLastMessageTime.setVisibility(View.GONE);
                ttvUnreadCount.setVisibility(View.VISIBLE);
                ttvUnreadCount.setText(channel.getUnreadCount() > 9 ? "9+" : String.valueOf(channel.getUnreadCount()));
                // The preview switches between typeface variant "1" while unread messages exist
                // and "0" otherwise.
                ttvLastText.setTypeface(mActivity, "1");
            } else {
                if (channel.getLastChannelMessage() != null) {
                    // Message times are stored in seconds and getTime expects milliseconds. For
                    // example, a message sent 90 seconds ago gives a difference of 90000 ms.
                    ttvLastMessageTime.setText(getTime(channel.getLastChannelMessage().getChatMessageTime() * 1000));
                }
                ttvLastMessageTime.setVisibility(View.VISIBLE);
                ttvUnreadCount.setVisibility(View.GONE);
                ttvUnreadCount.setText("");
                ttvLastText.setTypeface(mActivity, "0");
            }
        }


    }
}
