package com.valrara.popxo.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.SignIntoFirebase;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.BannerEntity;
import com.valrara.popxo.entities.ChatEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends POPxoBaseActivity {
    public static final String INTENT_KEY_CHANNEL_ID = "channel_id";
    public static final String INTENT_KEY_INIT_CHANNEL_MEMBER = "init-channel-member";

    private static final String TAG = "ChatActivity";
    private static final int MESSAGES_TO_FETCH_IN_ONE_GO = 10;
    public DatabaseReference initializationReference;
    public Query thisChannelChatMessagesReference;
    public DatabaseReference thisChannelSelfUserChatAcceptedDatabaseReference;
    public DatabaseReference selfBlockedByOtherUserDatabaseReference;
    public Channel channel;
    @BindView(R.id.activity_chat_send_button)
    public ImageView sendButton;
    @BindView(R.id.bannerImageView)
    public ImageView banner;
    @BindView(R.id.activity_chat_message_list)
    public RecyclerView chatMessagesListView;
    public ChatAdapter chatMessagesAdapter;
    public ArrayList<TextChatMessage> chatMessages = new ArrayList<>();
    @BindView(R.id.activity_chat_input)
    public EditText editTextInput;
    @BindView(R.id.question_title)
    public TypefacedTextView ttvToolbarTitle;
    @BindView(R.id.question_detail_toolbar_submit)
    public FlatButton rightBtn;
    @BindView(R.id.chat_screen_progressbar)
    public ProgressBar progressBar;
    @BindView(R.id.chat_srl_container)
    public SwipeRefreshLayout swipeRefreshLayout;

    private final HashMap<Integer, DatabaseReference> thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap = new HashMap<>();
    private final HashMap<Integer, UnReadCountValueEventListener> unreadCountValueEventListenerHashMap = new HashMap<>();
    private final HashMap<Integer, Integer> unReadCountHashMap = new HashMap<>();
    private ArrayList<Member> otherChannelMember;
    private Member selfChannelMember;
    private POPxoStringRequest getChannelIdRequest;
    private String referencedChannelId = "";
    private int currentlyAddingAtPosition;
    private Query thisChannelChatMessagesReferenceForLoadMoreData;
    private boolean referenceChannelExists;
    private Boolean selfBlockedByOtherUser = false;
    private CustomTracker tracker;
    private String screenName;
    private long onCreateTimeing;

    private final View.OnClickListener newTextMessageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editTextInput.getText().toString().trim().length() > 0) {
                Map<String, Object> updates = new HashMap<>();

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                String chatId = databaseReference.child("messages").child(referencedChannelId).push().getKey();
                Log.e(TAG, "time take to fetching chatId from firebase(newTextMessageOnClickListener) : "+Utils.getTimeInterval(onCreateTimeing));

                final TextChatMessage chatMessage = new TextChatMessage();

                chatMessage.setChatText(editTextInput.getText().toString().trim());
                chatMessage.setChatMessageTime(new Date().getTime() / 1000);
                chatMessage.setSenderMember(selfChannelMember);
                chatMessage.setChatId(chatId);


                if (!referenceChannelExists) {
                    createChannelOnChat(updates, chatMessage);
                    tracker.sendNewConversationEvent(referencedChannelId);
                } else {
                    updates.put("/channels/" + referencedChannelId + "/" + "lastChannelMessage", chatMessage);
                    updates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + referencedChannelId + "/channel" + "/" + "lastChannelMessage", chatMessage);

                    for (Member member : otherChannelMember) {
                        updates.put("/member-channels/" + member.getUserId() + "/" + referencedChannelId + "/channel" + "/" + "lastChannelMessage", chatMessage);
                        if (unReadCountHashMap.get(member.getUserId()) != null) {
                            updates.put("/member-channels/" + member.getUserId() + "/" + referencedChannelId + "/channel/unreadCount", unReadCountHashMap.get(member.getUserId()) + 1);
                        }
                    }
                    Log.e(TAG, "time take to create channel and update(newTextMessageOnClickListener) : "+Utils.getTimeInterval(onCreateTimeing));

                }

                updates.put("/messages/" + referencedChannelId + "/" + "messages" + "/" + chatId, chatMessage);
                databaseReference.updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                        if (databaseError == null && !selfBlockedByOtherUser) {
                            sendMessageNotification(chatMessage);
                        } else if (databaseError == null) {
                            selfBlockedByOtherUser.booleanValue();
                        }
                    }
                });
                tracker.sendGAEvent("Chat", "DM", "New Message");
                editTextInput.setText("");
            } else {
                POPxoToast.makeText(getApplicationContext(), "Please type something!", Toast.LENGTH_SHORT).show();
            }
        }
    };
    public View.OnClickListener blockButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChatHelper.userFollowBlockActions(ChatActivity.this,
                    "v6/users/block_user/", otherChannelMember.get(0).getUserId(), new PostDeleteAction() {
                        @Override
                        public void onPostDelete() {
                            onBackPressed();
                        }
                    });
        }

    };

    @OnClick(R.id.ttv_toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public View.OnClickListener rightToolbarBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (channel != null && channel.getGroupChat() != null && (channel.getGroupChat() == 1)) {
                PopupMenu popupMenu = new PopupMenu(ChatActivity.this, v);
                popupMenu.getMenu().add(Menu.NONE, 1, popupMenu.getMenu().size() + 1, "Group Info");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Intent intent = new Intent(ChatActivity.this, CreateGroup.class);
                        intent.putExtra("group_member_list", channel);
                        intent.putExtra("channel_member_list", channel.getChannelMembers());
                        startActivityForResult(intent, CreateGroup.REQUEST_FOR_EXIT);
                        return false;
                    }
                });
                popupMenu.show();
            } else {
                ChatHelper.showReportUserDialog(v, ChatActivity.this, otherChannelMember.get(0).getUserId(), new PostDeleteAction() {
                    @Override
                    public void onPostDelete() {
                        ChatActivity.this.finish();
                    }
                });
            }
        }
    };
    private final ValueEventListener selfBlockedByOtherUserValueListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                selfBlockedByOtherUser = dataSnapshot.getValue(Boolean.class);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    public AcceptanceChatMessage acceptanceChatMessage = new AcceptanceChatMessage();
    private final ValueEventListener thisChannelSelfUserChatAcceptedListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                selfChatAccepted = dataSnapshot.getValue(Boolean.class);
            }

            if (checkIfChatHasBeenAcceptedAndWorkUponIt()) {
                chatMessagesAdapter.notifyDataSetChanged();
                chatMessagesListView.scrollToPosition(chatMessagesAdapter.getItemCount() - 1);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    private final ChildEventListener thisChannelChatMessagesChildEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
            final TextChatMessage chatMessage = dataSnapshot.getValue(TextChatMessage.class);

            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            if (!chatMessages.contains(chatMessage) && !chatMessage.getChatText().equalsIgnoreCase("")) {
                if (channel != null && channel.getDeleteChannelUser() != null && channel.getDeleteChannelUser().contains(ChatUserData.getInstance(ChatActivity.this))) {
                    ChatUserData chatUserData = channel.getDeleteChannelUser().get(channel.getDeleteChannelUser().indexOf(ChatUserData.getInstance(ChatActivity.this)));
                    if (chatMessage.getChatMessageTime() > chatUserData.getTimeStamp()) {
                        chatMessages.add(chatMessage);
                    }
                } else {
                    chatMessages.add(chatMessage);
                }
                checkIfChatHasBeenAcceptedAndWorkUponIt();
                chatMessagesAdapter.notifyDataSetChanged();
                chatMessagesListView.scrollToPosition(chatMessagesAdapter.getItemCount() - 1);
            }

            Map<String, Object> updates = new HashMap<>();
            updates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + referencedChannelId + "/channel/unreadCount", 0);
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReference.updateChildren(updates);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.serverError, Toast.LENGTH_SHORT).show();
        }
    };
    public Boolean selfChatAccepted = true;

    private boolean checkIfChatHasBeenAcceptedAndWorkUponIt() {
        boolean isAlreadyAdded = chatMessages.remove(acceptanceChatMessage);

        if (!selfChatAccepted) {
            if (editTextInput.getVisibility() == View.VISIBLE) {
                editTextInput.setVisibility(View.GONE);
            }

            if (sendButton.getVisibility() == View.VISIBLE) {
                sendButton.setVisibility(View.GONE);
            }

            acceptanceChatMessage.setChatId("");
            acceptanceChatMessage.setSenderMember(otherChannelMember.get(0));
            acceptanceChatMessage.setBlockButtonBehavior(blockButtonClickListener);
            chatMessages.add(acceptanceChatMessage);
            return true;
        } else {
            if (editTextInput.getVisibility() == View.GONE) {
                editTextInput.setVisibility(View.VISIBLE);
            }

            if (sendButton.getVisibility() == View.GONE) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        return isAlreadyAdded;
    }

    private Map<String, Object> createChannelOnChat(Map<String, Object> updates, TextChatMessage chatMessage) {
        Channel initializationNode = new Channel();
        initializationNode.setChannelId(referencedChannelId);
        initializationNode.setGroupChat(0);
        initializationNode.setLastChannelMessage(chatMessage);
        initializationNode.setUnreadCount(0);
        initializationNode.addChannelMembers(otherChannelMember.get(0));
        initializationNode.addChannelMembers(selfChannelMember);

        Channel otherUserChannel = new Channel();
        otherUserChannel.setChannelId(referencedChannelId);
        otherUserChannel.setLastChannelMessage(chatMessage);
        otherUserChannel.setUnreadCount(1);
        otherUserChannel.setGroupChat(0);
        otherUserChannel.addChannelMembers(otherChannelMember.get(0));
        otherUserChannel.addChannelMembers(selfChannelMember);

        if (updates != null) {
            updates.put("/channels/" + referencedChannelId, initializationNode.toMap());

            updates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + referencedChannelId + "/channel", initializationNode);
            updates.put("/member-channels/" + otherChannelMember.get(0).getUserId() + "/" + referencedChannelId + "/channel", otherUserChannel);

            updates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + referencedChannelId + "/chatAccepted", true);
            updates.put("/member-channels/" + otherChannelMember.get(0).getUserId() + "/" + referencedChannelId + "/chatAccepted", false);

            updates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + referencedChannelId + "/chatWithUserBlocked", false);
            updates.put("/member-channels/" + otherChannelMember.get(0).getUserId() + "/" + referencedChannelId + "/chatWithUserBlocked", false);

            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            updates.put("/messages/" + referencedChannelId + "/" + "members" + "/" + uid, true);
        }

        return updates;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        tracker = ((PopXoApplication) getApplicationContext()).getTracker();

        onCreateTimeing = System.nanoTime();

    }

    private void getChannelId(final ChannelIdReceivedListener channelIdReceivedListener) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            otherChannelMember = (ArrayList<Member>) getIntent().getExtras().get(INTENT_KEY_INIT_CHANNEL_MEMBER);

            if (getIntent().getExtras().containsKey(INTENT_KEY_CHANNEL_ID)) {
                channelIdReceivedListener.onChannelIdReceived(getIntent().getExtras().getString(INTENT_KEY_CHANNEL_ID));
                return;
            }
        } else {
            super.onBackPressed();
            return;
        }

        String url = "https://api.chat-service.example/api/v10/firebase_channels";

        Log.d(TAG, url);
        long beginTimeForFetchingChannels = System.nanoTime();

        getChannelIdRequest = new POPxoStringRequest(this, Request.Method.POST, url, new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(ChatActivity.this, response);
                Log.d(TAG, response);

                try {
                    final JSONObject jsonObject = new JSONObject(response);

                    channelIdReceivedListener.onChannelIdReceived(jsonObject.getJSONObject("channel").getString("conversation_id"));
                    Log.e(TAG, "time take to fetching channels list from backend.(getChannelId) : "+Utils.getTimeInterval(beginTimeForFetchingChannels));

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.serverError, Toast.LENGTH_SHORT).show();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, url, ChatActivity.this, getChannelIdRequest);
                Log.e(TAG, "fetching channels list from backend is failed.(getChannelId)"+Utils.getTimeInterval(beginTimeForFetchingChannels));
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                final String token = AuthenticationManager.getAuthenticationToken(ChatActivity.this);
                params.put("auth_token", token);
                for (Member otherMember : otherChannelMember) {
                    params.put("member_ids", String.valueOf(otherMember.getUserId()));
                }

                Log.d(TAG, "getParams");
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getChannelIdRequest);
    }

    public ValueEventListener initializationValueListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Get channel object and use the values to update the UI
            DatabaseReference firebaseReference = FirebaseDatabase.getInstance().getReference();
            if (dataSnapshot.exists()) {
                referenceChannelExists = true;
                channel = dataSnapshot.getValue(Channel.class);
                if (channel!=null&&channel.getGroupChat() != null && (channel.getGroupChat() == 1)) {
                    ttvToolbarTitle.setText(String.format("%s", channel.getGroupName()));
                    otherChannelMember = new ArrayList<>();
                    otherChannelMember.addAll(channel.getChannelMembers());
                    screenName = "Group Chat";
                    try {
                        boolean isBannerAdShown = setUpBannerImage("group_chat");
                        if (isBannerAdShown) {
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (channel != null) {
                    channel.setGroupChat(0);
                    screenName = "Chat";
                    try {
                        ttvToolbarTitle.setText(String.format("%s", channel.
                                getOtherMember(ChatActivity.this).getUserFullName()));
                    } catch (Exception|Error e) {
                        e.printStackTrace();
                    }
                    try {
                        boolean isBannerAdShown = setUpBannerImage("chat");
                        if (isBannerAdShown) {
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                otherChannelMember.remove(selfChannelMember);
                Log.e(TAG, "time find a channel with only the initChannelMember and self(initializationValueListener) : "+Utils.getTimeInterval(onCreateTimeing));

            } else {
                ttvToolbarTitle.setText(String.format("%s", otherChannelMember.get(0).getUserFullName()));
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            setUnReadCountListnerAndData();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Getting Post failed, log a message
            Log.w(TAG, "loadPost:onCancelled");
            databaseError.toException().printStackTrace();
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    private final ChannelIdReceivedListener channelIdReceivedListener = new ChannelIdReceivedListener() {
        @Override
        public void onChannelIdReceived(String channelId) {
            initializeChannel(channelId);
        }
    };

    private void initializeChannel(String channelId) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            otherChannelMember = (ArrayList<Member>) getIntent().getExtras().get(INTENT_KEY_INIT_CHANNEL_MEMBER);
            selfChannelMember = SelfChannelMember.getInstance(this);

            ArrayList<Member> members = new ArrayList<>();
            for (Member member : members) {
                members.add(member);
            }
            members.add(selfChannelMember);

            referencedChannelId = channelId;
            this.chatMessagesAdapter = new ChatAdapter(ChatActivity.this, chatMessages, channelId);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setStackFromEnd(true);
            chatMessagesListView.setLayoutManager(linearLayoutManager);
            swipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, 16);
            //setting refresh circle colors
            swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
            swipeRefreshLayout.setRefreshing(false);
            chatMessagesListView.setAdapter(chatMessagesAdapter);
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setEntityId(channelId);
            CustomTracker.getInstance(this).bigQueryDetailView(chatEntity);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!chatMessages.isEmpty()) {
                        loadMoreData(chatMessages.get(0).getChatMessageTime());
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            super.onBackPressed();
        }

        sendButton.setOnClickListener(newTextMessageOnClickListener);

        rightBtn.setButtonIcon(getResources().getDrawable(R.drawable.ic_report_icon_black));
        rightBtn.setOnClickListener(rightToolbarBtnOnClickListener);

        if (selfChannelMember == null) {
            super.onBackPressed();
            return;
        }

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        initializationReference = databaseReference.child("channels").child(referencedChannelId);
        initializationReference.addValueEventListener(initializationValueListener);

        thisChannelChatMessagesReference = databaseReference.child("messages").child(referencedChannelId).child("messages").limitToLast(MESSAGES_TO_FETCH_IN_ONE_GO);
        thisChannelChatMessagesReference.addChildEventListener(thisChannelChatMessagesChildEventListener);

        thisChannelSelfUserChatAcceptedDatabaseReference = databaseReference.child("member-channels").child(String.valueOf(selfChannelMember.getUserId())).child(referencedChannelId).child("chatAccepted");
        thisChannelSelfUserChatAcceptedDatabaseReference.addValueEventListener(thisChannelSelfUserChatAcceptedListener);

        selfBlockedByOtherUserDatabaseReference = databaseReference.child("member-channels").child(String.valueOf(otherChannelMember.get(0).getUserId())).child(referencedChannelId).child("chatWithUserBlocked");
        selfBlockedByOtherUserDatabaseReference.addValueEventListener(selfBlockedByOtherUserValueListener);
    }

    @Override
    public void onStart() {
        if (AuthenticationManager.isLoggedIn(getApplicationContext())) {
            final FirebaseAuth auth = FirebaseAuth.getInstance();

            if (auth.getCurrentUser() == null) {
                final String email = AuthenticationManager.getUserEmail(getApplicationContext());
                String password = PopXoPreference.getString(this, "firebase_password", null);

                if (!PopXoPreference.hasKey(this, "firebase_password") || password == null) {
                    Login.getFirebasePassord(this, email, new SignIntoFirebase() {
                        @Override
                        public void onSign(boolean loggedIn) {
                            if (loggedIn) {
                                getChannelId(channelIdReceivedListener);
                                Log.e(TAG, "time take to login and getting channelId(onStart) : "+Utils.getTimeInterval(onCreateTimeing));
                            }
                        }

                    });
                } else if (password != null) {
                    Login.signInToFirebase(this, email, password, new SignIntoFirebase() {
                        @Override
                        public void onSign(boolean loggedIn) {
                            if (loggedIn) {
                                getChannelId(channelIdReceivedListener);
                                Log.e(TAG, "time take to login and getting channelId (onStart) : "+Utils.getTimeInterval(onCreateTimeing));

                            }
                        }

                    });
                }
            } else {
                getChannelId(channelIdReceivedListener);
                Log.e(TAG, "time take to getting channelId (onStart) : "+Utils.getTimeInterval(onCreateTimeing));

            }
        } else {
            finish();
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Message Detail");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "Calling destroy methods");
        if (AuthenticationManager.isLoggedIn(this)) {
            if (initializationReference != null && initializationValueListener != null) {
                initializationReference.removeEventListener(initializationValueListener);
            }

            if (thisChannelChatMessagesReference != null && thisChannelChatMessagesChildEventListener != null) {
                thisChannelChatMessagesReference.removeEventListener(thisChannelChatMessagesChildEventListener);
            }

            if (thisChannelChatMessagesReferenceForLoadMoreData != null && thisChannelChatMessagesSingleValueEventListenerForLoadMoreData != null) {
                thisChannelChatMessagesReferenceForLoadMoreData.removeEventListener(thisChannelChatMessagesSingleValueEventListenerForLoadMoreData);
            }

            if (thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap != null && otherChannelMember != null) {
                for (Member member : otherChannelMember) {
                    if (thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap.get(member.getUserId()) != null) {
                        if (unreadCountValueEventListenerHashMap != null && unreadCountValueEventListenerHashMap.get(member.getUserId()) != null)
                            thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap.
                                    get(member.getUserId()).removeEventListener(unreadCountValueEventListenerHashMap.get(member.getUserId()));
                    }
                }
            }

            if (thisChannelSelfUserChatAcceptedDatabaseReference != null && thisChannelSelfUserChatAcceptedListener != null) {
                thisChannelSelfUserChatAcceptedDatabaseReference.removeEventListener(thisChannelSelfUserChatAcceptedListener);
            }

            if (selfBlockedByOtherUserDatabaseReference != null && selfBlockedByOtherUserValueListener != null) {
                selfBlockedByOtherUserDatabaseReference.removeEventListener(selfBlockedByOtherUserValueListener);
            }
        }

        super.onStop();
    }

    private void loadMoreData(long timestamp) {
        currentlyAddingAtPosition = 0; //when user keeps on loading data.

        thisChannelChatMessagesReferenceForLoadMoreData = FirebaseDatabase.getInstance().getReference().child("messages").child(referencedChannelId).child("messages").orderByChild("chatMessageTime").endAt(timestamp).limitToLast(MESSAGES_TO_FETCH_IN_ONE_GO);
        if (thisChannelChatMessagesReferenceForLoadMoreData != null && thisChannelChatMessagesSingleValueEventListenerForLoadMoreData != null) {
            thisChannelChatMessagesReferenceForLoadMoreData.removeEventListener(thisChannelChatMessagesSingleValueEventListenerForLoadMoreData);
        }

        if (thisChannelChatMessagesReferenceForLoadMoreData != null && thisChannelChatMessagesSingleValueEventListenerForLoadMoreData != null) {
            thisChannelChatMessagesReferenceForLoadMoreData.addListenerForSingleValueEvent(thisChannelChatMessagesSingleValueEventListenerForLoadMoreData);
        }
    }

    private void sendMessageNotification(final TextChatMessage chatMessage) {
        final String urlSendMessageNotification = "https://api.chat-service.example/api/v10/firebase_channels" + "/" + "send_message_notification";
        long sendDmNotificationBeginTime = System.nanoTime();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlSendMessageNotification, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                Log.e(TAG, "time take to send message notification(sendMessageNotification) : "+Utils.getTimeInterval(sendDmNotificationBeginTime));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("conversation_id", channel.getChannelId());
                params.put("message", chatMessage.getChatText());
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(getApplicationContext()));
                params.put("message_time", String.valueOf(chatMessage.getChatMessageTime()));
                Log.d(TAG, params.keySet().toString());
                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public interface ChannelIdReceivedListener {
        void onChannelIdReceived(String channelId);
    }

    private final ValueEventListener thisChannelChatMessagesSingleValueEventListenerForLoadMoreData = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            Log.d(TAG, "thisChannelChatMessagesSingleValueEventListenerForLoadMoreData: CALL");
            Iterable<DataSnapshot> messages = dataSnapshot.getChildren();
            for (DataSnapshot message : messages) {
                TextChatMessage chatMessage = message.getValue(TextChatMessage.class);

                if (!chatMessages.contains(chatMessage) && !chatMessage.getChatText().equalsIgnoreCase("")) {
                    if (channel != null && channel.getDeleteChannelUser() != null && channel.getDeleteChannelUser().contains(ChatUserData.getInstance(ChatActivity.this))) {
                        ChatUserData chatUserData = channel.getDeleteChannelUser().get(channel.getDeleteChannelUser().indexOf(ChatUserData.getInstance(ChatActivity.this)));
                        if (chatMessage.getChatMessageTime() > chatUserData.getTimeStamp()) {
                            chatMessages.add(currentlyAddingAtPosition, chatMessage);
                            currentlyAddingAtPosition++;
                        }
                    } else {
                        chatMessages.add(currentlyAddingAtPosition, chatMessage);
                        currentlyAddingAtPosition++;
                    }
                    checkIfChatHasBeenAcceptedAndWorkUponIt();
                    chatMessagesAdapter.notifyDataSetChanged();
                    Log.d(TAG, "Load more chat added position: " + currentlyAddingAtPosition);
                }

            }
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
            currentlyAddingAtPosition = 0;
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.serverError, Toast.LENGTH_SHORT).show();

        }
    };

    private void setUnReadCountListnerAndData() {
        for (Integer userId : unreadCountValueEventListenerHashMap.keySet()) {
            DatabaseReference previousReference = thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap.get(userId);
            if (previousReference != null) {
                previousReference.removeEventListener(unreadCountValueEventListenerHashMap.get(userId));
            }
        }
        for (final Member member : otherChannelMember) {
            final DatabaseReference thisChannelOtherUserUnreadMessageCountDatabaseReference = FirebaseDatabase.getInstance().getReference().child("member-channels").child(String.valueOf(member.getUserId())).child(referencedChannelId).child("channel").child("unreadCount");
            UnReadCountValueEventListener unReadCountValueEventListener = new UnReadCountValueEventListener(member.getUserId(), unReadCountHashMap);
            unreadCountValueEventListenerHashMap.put(member.getUserId(), unReadCountValueEventListener);
            thisChannelOtherUserUnreadMessageCountDatabaseReference.addValueEventListener(unReadCountValueEventListener);
            thisChannelOtherUserUnreadMessageCountDatabaseReferenceHashMap.put(member.getUserId(), thisChannelOtherUserUnreadMessageCountDatabaseReference);
        }
    }

    public class UnReadCountValueEventListener implements ValueEventListener {
        private final Integer userId;
        private final HashMap<Integer, Integer> unReadCountHashMap;

        public UnReadCountValueEventListener(final Integer userId, final HashMap<Integer, Integer> hashMap) {
            this.userId = userId;
            this.unReadCountHashMap = hashMap;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                final Integer unReadCount = dataSnapshot.getValue(Integer.class);
                unReadCountHashMap.put(userId, unReadCount);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    }

    public ArrayList<Member> getOtherChannelMember() {
        return otherChannelMember;
    }

    private boolean setUpBannerImage(String screen_name) throws JSONException {
        boolean isBannerAdShown = false;
        final String SCREENS_TO_SHOW_BANNER_ON = "screens_to_show_banner_on";

        JSONObject jsonObject = new JSONObject(PopXoPreference.getString(this, "compression_values", ""));
        if (jsonObject.has("group_chat_banner_details") && !jsonObject.isNull("group_chat_banner_details")) {
            JSONObject bannerDetails = jsonObject.getJSONObject("group_chat_banner_details");
            if (bannerDetails.length() > 0) {
                //Checking whether the banner should be shown on this screen.
                JSONArray arrScreens = jsonObject.getJSONArray(SCREENS_TO_SHOW_BANNER_ON);
                for (int i = 0;i<arrScreens.length();i++){
                    String screenString = arrScreens.getString(i);
                    if (screenString.equalsIgnoreCase(screen_name)){
                        isBannerAdShown = true;
                    }
                }

                JSONObject image = bannerDetails.getJSONObject("image");
                VolleySingleton instance = VolleySingleton.getInstance(this);
                final ImageLoader imageLoader = instance.getImageLoader();
                String url = image.getString("url");
                imageLoader.get(url, instance.getImageListener(banner, null));

                final String redirectUrl = bannerDetails.getString("redirect_url");

                final BannerEntity bannerEntity = new BannerEntity();
                bannerEntity.setEntityId(bannerDetails.getString("id"));
                bannerEntity.setRemoteEntityId(bannerDetails.getString("id"));

                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openPopxoWebView(ChatActivity.this, redirectUrl);
                        tracker.sendGAEvent("Advertisement Click", screenName, bannerEntity.getEntityId());
                        tracker.sendBannerClicK(bannerEntity.getEntityId(), bannerEntity, screenName);
                    }
                });
            }
        }
        return isBannerAdShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CreateGroup.REQUEST_FOR_EXIT && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
