/*
 * Shows the signed-in user's chat channels in a RecyclerView, with a blank-state layout when there
 * is nothing to show. When the view is created, the fragment signs the user into Firebase if
 * needed and then calls populateChannelList. That method does a one-time read of the user's
 * member-channels node to pick the initial visibility, then registers a child listener that keeps
 * channelArrayList and its adapter in step with the database. The listener is kept in a field so
 * onDestroyView can detach it from an identical query.
 */
package com.valrara.popxo.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.community.SignIntoFirebase;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;

import java.util.ArrayList;

/**
 * Fragment for displaying the list of channels
 */

public class ChannelListFragment extends Fragment {

    /**
     * Set from System.nanoTime() when the view is created; it is only the baseline for the sign-in
     * durations written to the log.
     */
    public long onCreateTime;
    private static final String TAG = "ChannelListFragment";

    private static final String KEY_START_CHAT_FAB_EXPLAINED =
            "start_chat_fab_explained";

    /**
     * The adapter reads this list directly, so every change here must be followed by
     * notifyDataSetChanged. New or updated channels go in at index 0, which puts the most recent
     * first.
     */
    public final ArrayList<Channel> channelArrayList = new ArrayList<>();

    @BindView(R.id.fragment_channel_list_rv_list)
    public RecyclerView rvChannelList;

    @BindView(R.id.fragment_channel_list_pb_progress_indicator)
    public ProgressBar progressBar;

    @BindView(R.id.blankstate_layout)
    public ScrollView blankState;

    @BindView(R.id.startChatBtn)
    public FloatingActionButton startChatBtn;

    /**
     * Created in onViewCreated only when the fragment has an activity; the child listener calls it
     * without a null check.
     */
    public ChannelListAdapter channelListAdapter;
    /**
     * Set by populateChannelList; onDestroyView needs its user id to rebuild the query the
     * listener was registered on.
     */
    public SelfChannelMember selfChannelMember;
    /**
     * Non-null only after populateChannelList has run; kept so the same instance can be detached.
     */
    private ChildEventListener childEventListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(
                R.layout.fragment_channel_list,
                container,
                false);

        return root;
    }

    @Override
    public void onDestroyView() {

        // Skipped when populateChannelList never ran, for example when the user is not logged in
        // or sign-in failed.
        if (childEventListener != null) {
            if (selfChannelMember != null && selfChannelMember.getUserId() != null) {
                // Firebase removes a listener only from a query with the same path, ordering and
                // limit as the one it was added to. If this chain drifted from the one in
                // populateChannelList, the listener would keep firing after the views were gone.
                FirebaseDatabase.getInstance().getReference()
                        .child("member-channels")
                        .child(String.valueOf(selfChannelMember.getUserId()))
                        .orderByChild("channel/lastChannelMessage/chatMessageTime")
                        .limitToLast(200)
                        .removeEventListener(childEventListener);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        // Must run before the view fields are touched; until then rvChannelList, progressBar and
        // the rest are null.
        ButterKnife.bind(this,
                view);

        // Stays visible until the first database callback, a cancel, or a failed sign-in hides it.
        progressBar.setVisibility(View.VISIBLE);

        onCreateTime = System.nanoTime();

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (activity != null) {
            // The adapter shares channelArrayList, so the listener's edits show up without handing
            // over a new list.
            channelListAdapter = new ChannelListAdapter(channelArrayList, activity);

            rvChannelList.setLayoutManager(new LinearLayoutManager(activity));
            rvChannelList.setAdapter(channelListAdapter);
        }

        // If the user is not logged in, nothing is loaded and the progress bar set above stays
        // visible.
        if (AuthenticationManager.isLoggedIn(activity)) {

            // Checks if the FirebaseAuth variable is not null, populates the list right away
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // Three paths lead to the list: already signed in loads it at once; a stored
                // password signs in first; otherwise Login.getFirebasePassord is tried. Each
                // failure ends in the blank state.
                String firebaseEmail = AuthenticationManager.getUserEmail(activity);
                String firebasePassword = PopXoPreference.getString(activity,
                        "firebase_password",
                        null);

                // Both the key and a non-null value are required; a key stored with a null value
                // takes the other path.
                if (PopXoPreference.hasKey(activity,
                        "firebase_password") && firebasePassword != null) {
                    Login.signInToFirebase(activity,
                            firebaseEmail,
                            firebasePassword,
                            new SignIntoFirebase() {
                                @Override
                                public void onSign(boolean isSuccess) {
                                    // Sign-in finishes asynchronously, and the view may have been
                                    // destroyed by then; touching the bound views would fail, so
                                    // the callback returns early.
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (isSuccess) {
                                        Log.e(TAG,
                                                "time take to login (onCreate) : " + Utils.getTimeInterval(onCreateTime));

                                        populateChannelList(activity);
                                    } else {
                                        // Hides the progress bar and shows the blank layout
                                        // without starting any listener.
                                        showBlankState();
                                    }
                                }
                            });
                } else {
                    // Taken when no usable password is stored; success and failure are handled the
                    // same way as in the branch above.
                    Login.getFirebasePassord(activity,
                            firebaseEmail,
                            new SignIntoFirebase() {
                                @Override
                                public void onSign(boolean isSuccess) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (isSuccess) {
                                        Log.e(TAG,
                                                "time take to fetch password and login (onCreate) : " + Utils.getTimeInterval(onCreateTime));

                                        populateChannelList(activity);
                                    } else {
                                        showBlankState();
                                    }
                                }
                            });
                }
            } else {
                // A Firebase user already exists, so the list loads with no sign-in round trip.
                populateChannelList(activity);
            }
        }

        // Shared by the floating button here; the blank-state button below opens the same
        // StartChannelActivity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity,
                        StartChannelActivity.class));
            }
        };
        startChatBtn.setOnClickListener(onClickListener);

        //Applying Image Drawable to the ImageView
        ((ImageView) view.findViewById(R.id.blankstate_imageview)).setImageDrawable(getResources().getDrawable(R.drawable.messages_blank_state));

        // The blank-state image, title, description and button text are filled in here rather than
        // in the layout, so the shared blank-state layout shows chat-specific content.
        TypefacedTextView blankStateTitle = view.findViewById(R.id.blankstate_tv_title);
        //Setting Layout Title
        blankStateTitle.setText(getResources().getString(R.string.message_blank_title));

        TypefacedTextView blankStateDesc = view.findViewById(R.id.blankstate_tv);
        //Setting Layout Description
        blankStateDesc.setText(getResources().getString(R.string.message_blank_subtitle));

        FlatButton blankStateButton = view.findViewById(R.id.blankstate_btn);
        blankStateButton.setButtonText(getResources().getString(R.string.chat_with_someone));
        view.findViewById(R.id.blankstate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity,
                        StartChannelActivity.class));
            }
        });
    }

    /**
     * Starts two reads on member-channels/{userId}: a one-time read that decides between list and
     * blank state, and a child listener that maintains channelArrayList. Callers must have a
     * signed-in Firebase user first.
     */
    public void populateChannelList(final Activity activity) {
        selfChannelMember = SelfChannelMember.getInstance(activity);

        // Baseline for the elapsed times logged by both listeners below.
        final long fetchingDataInitialTime = System.nanoTime();

        // Shows the list if any channel is not blocked; otherwise shows the blank state
        FirebaseDatabase.getInstance().getReference()
                .child("member-channels")
                .child(String.valueOf(selfChannelMember.getUserId()))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Starts true and becomes false as soon as one child has
                        // chatWithUserBlocked set to false. For example, flags true, missing and
                        // false give false, so the list is shown; flags true and missing leave it
                        // true, so the blank state is shown.
                        Boolean isBlocked = true;

                        Log.e(TAG,
                                "time take to find a channel with only the initChannelMember and self. Check user is blocked or not (populateChannelList) : " + Utils.getTimeInterval(fetchingDataInitialTime));

                        for (DataSnapshot snapshot :
                                dataSnapshot.getChildren()) {
                            Boolean chatWithUserBlocked = snapshot.child("chatWithUserBlocked")
                                    .getValue(Boolean.class);

                            // A child with no chatWithUserBlocked value counts neither way.
                            if (chatWithUserBlocked != null) {
                                if (!chatWithUserBlocked) {

                                    isBlocked = false;
                                }
                            }
                        }

                        if (!isBlocked) {
                            rvChannelList.setVisibility(View.VISIBLE);
                            blankState.setVisibility(View.GONE);
                        } else {
                            rvChannelList.setVisibility(View.GONE);
                            blankState.setVisibility(View.VISIBLE);
                        }

                        // Either this one-time read or the first child event hides the progress
                        // bar, whichever arrives first.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });

        // The listener is registered below on the 200 children with the largest last-message time.
        // Firebase delivers the initial children in ascending order, so inserting each at index 0
        // leaves the newest at the top.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot,
                                     String previousChildName) {

                // The first event of any kind ends the loading state.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                Boolean chatWithUserBlocked = dataSnapshot.child("chatWithUserBlocked")
                        .getValue(Boolean.class);

                // Children flagged true or without the flag are not added, but list and
                // blank-state visibility is still recomputed below.
                if (chatWithUserBlocked != null) {
                    if (!chatWithUserBlocked) {
                        Log.e(TAG,
                                "time take to new channel has been added, add it to the displayed list (populateChannelList) : " + Utils.getTimeInterval(fetchingDataInitialTime));

                        Channel channel = dataSnapshot.child("channel")
                                .getValue(Channel.class);

                        // If the current user appears in the channel's delete list, the channel is
                        // shown only when its last message is newer than the stored time. With a
                        // stored time of 1000, a message at 1200 brings it back and one at 900
                        // keeps it hidden. Otherwise the channel is added only when getOtherMember
                        // returns non-null. Both paths skip channels already in the list, compared
                        // by Channel's equals.
                        if (channel != null && channel.getDeleteChannelUser() != null && channel.getDeleteChannelUser().contains(ChatUserData.getInstance(activity))) {

                            ChatUserData chatUserData = channel.getDeleteChannelUser().get(channel.getDeleteChannelUser().indexOf(ChatUserData.getInstance(activity)));

                            if (!channelArrayList.contains(channel) && channel.getLastChannelMessage().getChatMessageTime() > chatUserData.getTimeStamp()) {

                                // Add a new channel
                                channelArrayList.add(0, channel);
                            }
                        } else if (channel != null && !channelArrayList.contains(channel) && channel.getOtherMember(getContext())!=null) {

                            // Add a new channel
                            channelArrayList.add(0, channel);
                        }

                        channelListAdapter.notifyDataSetChanged();
                    }
                }

                // Visibility follows the list size, not the one-time read, from this event on.
                if (channelArrayList.size() > 0) {
                    rvChannelList.setVisibility(View.VISIBLE);
                    blankState.setVisibility(View.GONE);
                } else {
                    rvChannelList.setVisibility(View.GONE);
                    blankState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot,
                                       String previousChildName) {

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                Boolean chatWithUserBlocked = dataSnapshot.child("chatWithUserBlocked")
                        .getValue(Boolean.class);

                // Only an explicit false keeps the channel; true or a missing flag goes to the
                // removal branch below.
                if (chatWithUserBlocked != null && !chatWithUserBlocked) {
                    Log.e(TAG,
                            "time take to channel has been modified, get it and update it (populateChannelList) : " + Utils.getTimeInterval(fetchingDataInitialTime));

                    Channel channel = dataSnapshot.child("channel")
                            .getValue(Channel.class);

                    // An entry equal to the changed channel is removed and then re-added at index
                    // 0 with the new data. This both refreshes it and moves it to the top,
                    // replacing the reorder that onChildMoved would otherwise handle.
                    if (channelArrayList.contains(channel)) {

                        // Updates channel
                        channelArrayList.remove(channelArrayList.get(channelArrayList.indexOf(channel)));
                        // After removal, the deletion-time rule from onChildAdded decides whether
                        // the channel comes back. If the last message is not newer than the user's
                        // delete time, it stays out of the list.
                        if (channel != null && channel.getDeleteChannelUser() != null && channel.getDeleteChannelUser().contains(ChatUserData.getInstance(activity))) {

                            ChatUserData chatUserData = channel.getDeleteChannelUser().get(channel.getDeleteChannelUser().indexOf(ChatUserData.getInstance(activity)));

                            if (!channelArrayList.contains(channel) && channel.getLastChannelMessage().getChatMessageTime() > chatUserData.getTimeStamp()) {

                                // Add a new channel
                                channelArrayList.add(0, channel);
                            }
                        } else if (!channelArrayList.contains(channel)) {

                            channelArrayList.add(0, channel);
                        }

                        channelListAdapter.notifyDataSetChanged();
                    } else {
                        // Not yet in the list: the same deletion-time rule applies, so a channel
                        // can first appear through a change event, for example when a new message
                        // lifts it over the user's delete time.
                        if (channel != null && channel.getDeleteChannelUser() != null && channel.getDeleteChannelUser().contains(ChatUserData.getInstance(activity))) {

                            ChatUserData chatUserData = channel.getDeleteChannelUser().get(channel.getDeleteChannelUser().indexOf(ChatUserData.getInstance(activity)));

                            if (!channelArrayList.contains(channel) && channel.getLastChannelMessage().getChatMessageTime() > chatUserData.getTimeStamp()) {

                                // Add a new channel
                                channelArrayList.add(0, channel);
                            }
                        } else if (!channelArrayList.contains(channel)) {

                            channelArrayList.add(0, channel);
                        }

                        channelListAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e(TAG,
                            "time take to channel has been blocked. Let's remove it from this list (populateChannelList) : " + Utils.getTimeInterval(fetchingDataInitialTime));

                    // Removes it from the list and updates it
                    Channel channel = dataSnapshot.child("channel")
                            .getValue(Channel.class);

                    // Removal relies on Channel's equals, because the snapshot yields a new
                    // object, not the instance held in the list.
                    if (channelArrayList.contains(channel)) {

                        channelArrayList.remove(channel);

                        channelListAdapter.notifyDataSetChanged();
                    }
                }

                // Recomputed after every change, so removing the last channel switches to the
                // blank state.
                if (channelArrayList.size() > 0) {
                    rvChannelList.setVisibility(View.VISIBLE);
                    blankState.setVisibility(View.GONE);
                } else {
                    rvChannelList.setVisibility(View.GONE);
                    blankState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildRemoved(final DataSnapshot dataSnapshot) {
                // Only a channel already in the list is removed; the blank state appears once the
                // list becomes empty.
                if (dataSnapshot.exists()) {

                    Channel channel = dataSnapshot.child("channel").getValue(Channel.class);

                    if (channel != null && channelArrayList.contains(channel)) {

                        channelArrayList.remove(channel);
                        channelListAdapter.notifyDataSetChanged();

                        if (channelArrayList.isEmpty()) {
                            rvChannelList.setVisibility(View.GONE);
                            blankState.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Left empty; order changes are handled in onChildChanged, which puts a changed
            // channel at index 0.
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot,
                                     String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only the progress bar is hidden; the list and blank-state visibility stay as
                // they were.
                progressBar.setVisibility(View.GONE);
            }
        };

        //Filtering ChannelMember By Order By Time Stamp of Last Message
        FirebaseDatabase.getInstance().getReference()
                .child("member-channels")
                .child(String.valueOf(selfChannelMember.getUserId()))
                .orderByChild("channel/lastChannelMessage/chatMessageTime")
                .limitToLast(200)
                .addChildEventListener(childEventListener);

    }

    /**
     * Used when sign-in fails; rvChannelList keeps whatever visibility it already had.
     */
    public void showBlankState() {
        progressBar.setVisibility(View.GONE);
        blankState.setVisibility(View.VISIBLE);
    }

}
