/*
 * Lets the user create a group chat or view and leave an existing one. The mode is chosen in
 * onCreate by whether the intent carries INTENT_KEY_INIT_GROUP_MEMBER_LIST. To create a group, the
 * button click checks the name and member count, then calls createGroup, which POSTs to the
 * backend. The reply goes to createChannelOnChat, which writes every Firebase node in one
 * multi-path update, opens ChatActivity and finishes. To leave a group, a confirm dialog calls
 * exitGroup, whose POST then runs exitGroupFromFireBase, and that returns RESULT_OK. The member
 * list is shared with CreateGroupAdapter, and the icon's Base64 string is set by onActivityResult
 * and read when the button is clicked.
 */
package com.valrara.popxo.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.valrara.popxo.interfaces.GetCompressedBitmap;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroup extends POPxoBaseActivity {
    private static final String TAG = "CreateGroup";
    @BindView(R.id.group_name_et)
    public EditText groupNameEt;
    @BindView(R.id.question_title)
    public TypefacedTextView titleTv;
    @BindView(R.id.createGroupBtn)
    public CircularFlatButton createGroupBtn;
    @BindView(R.id.selected_member_rv)
    public RecyclerView selectedMembersRv;
    @BindView(R.id.totalMembers)
    public TypefacedTextView totalMembers;
    @BindView(R.id.icon_group)
    public CircleImageView groupIcon;
    @BindView(R.id.create_group_pb_progress_indicator)
    public ProgressBar progressBar;
    /**
     * List from the intent, handed to the adapter as the same instance, so rows removed there are
     * gone here too. In create mode the current user is put in at index 0.
     */
    private ArrayList<Member> selectedMembers;
    private CreateGroupAdapter adapter;
    /**
     * Base64 JPEG of the cropped icon; null until an image has been picked, and createGroup sends
     * it only when non-null.
     */
    private String compressed64bitUri;
    private final static int RESULT_PICK_CROP_IMAGE = 15;

    @OnClick(R.id.groupChatIvBackBtn)
    public void onBack() {
        onBackPressed();
    }

    /**
     * Only the presence of this key is checked to pick existing-group mode; its value is read as a
     * Parcelable Channel.
     */
    public static final String INTENT_KEY_INIT_GROUP_MEMBER_LIST = "group_member_list";

    /**
     * Read in both modes, so it must always be present in the extras.
     */
    public static final String INTENT_KEY_INIT_CHANNEL_MEMBER_LIST = "channel_member_list";
    public static final String INTENT_KEY_INIT_TOTAL_CHANNEL_MEMBER_COUNT = "total_channel_member_count";
    public static final int REQUEST_FOR_EXIT = 10;

    /**
     * True in existing-group mode; the adapter uses it to hide every remove button.
     */
    private boolean isGroup;
    /**
     * Holds whichever request was queued last, whether create or exit; both error listeners pass
     * it on to the base error handler.
     */
    private POPxoStringRequest getGroupIdRequest;
    private String filePath;
    /**
     * Kept so onDestroy can cancel a compression still in progress.
     */
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTask;

    /**
     * Two stages. First the backend POST returns the conversation id and stored icon URL, then
     * createChannelOnChat writes the Firebase nodes. The progress bar is hidden on a network error
     * or an unreadable reply; on success the activity finishes from the Firebase callback.
     */
    private void createGroup(final String compressed64bitUri, final String groupName, final ArrayList<Member> selectedMembersList) {
        final String url = "https://api.chatapp.example/api/v10/firebase_channels";

        Log.d(TAG, url);
        // Start time in nanoseconds, used to log the elapsed time on both the success and the
        // error path.
        final long beginTimeForFetchingChannels = System.nanoTime();
        progressBar.setVisibility(View.VISIBLE);
        getGroupIdRequest = new POPxoStringRequest(this, Request.Method.POST, url, new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onResponse(CreateGroup.this, response);
                Log.d(TAG, response);
                try {
                    JSONObject responseObject = new JSONObject(response);

                    // The reply must hold a "channel" object with all three string keys; if any is
                    // missing, getJSONObject or getString throws and the catch block hides the
                    // progress bar.
                    JSONObject channelObject = responseObject.getJSONObject("channel");

                    String conversation_id = channelObject.getString("conversation_id");
                    String group_icon_image_url = channelObject.getString("group_icon_image_url");
                    String group_name = channelObject.getString("group_name");
                    // The Firebase nodes are built from the backend's stored values, such as the
                    // saved icon URL and group name, not from the local inputs.
                    createChannelOnChat(conversation_id, group_icon_image_url, group_name, selectedMembersList);
                    Log.e(TAG, "time take to fetching groupID: " + Utils.getTimeInterval(beginTimeForFetchingChannels));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    POPxoToast.makeText(CreateGroup.this, "Could not create the group. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onErrorResponse(error, url, CreateGroup.this, getGroupIdRequest);
                        // Hides the bar only if it is still showing.
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Log.e(TAG, "fetching groupID from backend." + Utils.getTimeInterval(beginTimeForFetchingChannels));
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so the body is built then, not
                // when the request is created.
                HashMap<String, String> params = new HashMap<>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(CreateGroup.this));
                ArrayList<Object> list = new ArrayList<>();
                // Joins the member ids with commas; for example, members with ids 3 (self, at
                // index 0), 7 and 12 give "3,7,12".
                for (Member member : selectedMembersList)
                    list.add(member.getUserId());

                params.put("member_ids", String.valueOf(android.text.TextUtils.join(",", list)));
                // The icon is optional; with no picked image the key is left out of the form.
                if (compressed64bitUri != null)
                    params.put("base64_group_icon_image", compressed64bitUri);
                params.put("group_name", groupName);

                Log.d(TAG, "getParams: member_ids=" + android.text.TextUtils.join(",", list));
                return params;
            }


        };
        VolleySingleton.getInstance(CreateGroup.this.getApplicationContext()).addToRequestQueue(getGroupIdRequest);
    }

    private void createChannelOnChat(String conversation_id, String group_icon_image_url,
                                     String group_name, final ArrayList<Member> selectedMembers) {

        // Builds the channel locally from the reply so it can be written to Firebase without
        // reading it back.
        final Channel channel = new Channel();
        channel.setChannelId(conversation_id);
        channel.setGroupChat(1);
        channel.setGroupName(group_name);
        channel.setGroupIcon(group_icon_image_url);
        // Placeholder last message with empty text and id "0". Its time is in seconds, e.g.
        // 1700000000123 ms becomes 1700000000, so channel lists always have a last message and a
        // timestamp to show.
        TextChatMessage textChatMessage = new TextChatMessage();
        textChatMessage.setChatText("");
        textChatMessage.setChatId("0");
        textChatMessage.setChatMessageTime(System.currentTimeMillis() / 1000L);
        channel.setLastChannelMessage(textChatMessage);
        Member selfChannelMember = SelfChannelMember.getInstance(this);
        textChatMessage.setSenderMember(selfChannelMember);
        channel.setUnreadCount(0);
        for (Member member : selectedMembers)
            channel.addChannelMembers(member);

        // The current user is added as a channel member after the selected members.
        channel.addChannelMembers(selfChannelMember);

        Map<String, Object> childUpdates = new HashMap<>();
        // The shared channel node stores the toMap form, while the per-member copies below store
        // the Channel object as Firebase serializes it.
        childUpdates.put("/" + "channels" + "/" + conversation_id, channel.toMap());

        // Each member gets a copy of the channel under member-channels, with chatAccepted set to
        // true and chatWithUserBlocked set to false, so the group appears as an accepted chat for
        // everyone.
        for (Member member : selectedMembers) {
            childUpdates.put("/member-channels/" + member.getUserId() + "/" + conversation_id + "/channel", channel);
            childUpdates.put("/member-channels/" + member.getUserId() + "/" + conversation_id + "/chatAccepted", true);
            childUpdates.put("/member-channels/" + member.getUserId() + "/" + conversation_id + "/chatWithUserBlocked", false);

        }

        // The current user's flags are set here by their own key, whether or not the loop above
        // also covered them.
        childUpdates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + conversation_id + "/chatAccepted", true);
        childUpdates.put("/member-channels/" + selfChannelMember.getUserId() + "/" + conversation_id + "/chatWithUserBlocked", false);

        // This member entry uses the Firebase Auth uid, not the app user id that keys the
        // member-channels entries.
        childUpdates.put("/messages/" + conversation_id + "/members/" + FirebaseAuth.getInstance().getCurrentUser().getUid(), true);

        // Create an entry inside messages
        String key = FirebaseDatabase.getInstance().getReference().child("messages").child(conversation_id).push().getKey();
        // create new message under channel child
        childUpdates.put("/messages/" + conversation_id + "/messages/" + key, textChatMessage);

        // All paths go in one updateChildren call, so Firebase applies them together or not at
        // all.
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.d(TAG, "Update completed.");

                // On success it opens the chat with the channel id and the member list as extras,
                // then finishes; on failure it only logs the error.
                if (databaseError == null) {
                    Intent chatIntent = new Intent(CreateGroup.this, ChatActivity.class);
                    chatIntent.putExtra("channel_id", conversation_id);
                    chatIntent.putExtra("init-channel-member", selectedMembers);
                    startActivity(chatIntent);
                    CreateGroup.this.finish();
                } else {
                    Log.e(TAG, databaseError.getMessage());
                    Log.e(TAG, databaseError.getDetails());
                }
            }
        });

    }

    /**
     * Asks the backend to remove the current user from the channel; the Firebase cleanup runs only
     * after a success reply.
     */
    private void exitGroup(final Channel channel) {
        final String url = "https://api.chatapp.example/api/v10/firebase_channels/remove_member_from_channel";
        Log.d(TAG, url);

        progressBar.setVisibility(View.VISIBLE);
        getGroupIdRequest = new POPxoStringRequest(this, Request.Method.POST, url, new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onResponse(CreateGroup.this, response);
                Log.d(TAG, response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Only a reply with "success" equal to integer 1 counts; a missing key or any
                    // other value shows the same toast as a parse failure.
                    if (responseObject.has("success") && responseObject.getInt("success") == 1) {
                        exitGroupFromFireBase(channel);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        POPxoToast.makeText(CreateGroup.this, "Could not exit the group. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    POPxoToast.makeText(CreateGroup.this, "Could not exit the group. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onErrorResponse(error, url, CreateGroup.this, getGroupIdRequest);
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(CreateGroup.this));
                params.put("conversation_id", channel.getChannelId());
                // The member removed is always the current user, sent as a string id.
                params.put("member_id", String.valueOf(SelfChannelMember.getInstance(CreateGroup.this).getUserId()));
                return params;
            }


        };
        VolleySingleton.getInstance(CreateGroup.this.getApplicationContext()).addToRequestQueue(getGroupIdRequest);


    }

    /**
     * Works in two steps. First it deletes member-channels/<selfId>/<channelId>. Then it rewrites
     * channels/<channelId> with the current user removed, and finally sets RESULT_OK and finishes
     * once the rewrite succeeds.
     */
    private void exitGroupFromFireBase(final Channel channel) {
        String channelNode = "member-channels";
        FirebaseDatabase.getInstance().getReference().child(channelNode).child(String.valueOf(SelfChannelMember.getInstance(CreateGroup.this).getUserId()))
                .child(channel.getChannelId()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                // Runs whether or not the delete succeeded. The removal matches by Member equality
                // against a fresh getInstance result.
                channel.getChannelMembers().remove(SelfChannelMember.getInstance(CreateGroup.this));
                Map<String, Object> childUpdates = new HashMap<>();
                // The whole channel object overwrites the shared node, so the member list written
                // is the one held here, which now lacks the current user.
                childUpdates.put("/" + "channels" + "/" + channel.getChannelId(), channel);
                FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError == null) {
                            // Tells the calling activity that the exit went through.
                            setResult(RESULT_OK);
                            CreateGroup.this.finish();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);
        // Assumes the intent has extras.
        selectedMembers = getIntent().getExtras().getParcelableArrayList(INTENT_KEY_INIT_CHANNEL_MEMBER_LIST);
        if (getIntent().getExtras().containsKey(INTENT_KEY_INIT_GROUP_MEMBER_LIST)) {

            isGroup = true;
            final Channel channel = getIntent().getExtras().getParcelable(INTENT_KEY_INIT_GROUP_MEMBER_LIST);
            if (channel != null) {
                // Existing group: the name is shown but not editable, and the icon can't be
                // tapped.
                titleTv.setText(String.format("%s", "Group Info"));
                groupNameEt.setText(String.format("%s", channel.getGroupName()));
                groupNameEt.clearFocus();
                groupNameEt.setEnabled(false);
                // The member count comes from the channel, with the cap shown as 16.
                totalMembers.setText("Members: " + channel.getChannelMembers().size() + " of " + 16);
                groupIcon.setOnClickListener(null);
                // Loads the stored icon, passing the no-picture drawable to the listener as its
                // fallback image.
                if (channel.getGroupIcon() != null) {
                    VolleySingleton volleySingleton = VolleySingleton.getInstance(this.getApplicationContext());
                    ImageLoader imageLoader = volleySingleton.getImageLoader();
                    imageLoader.get(channel.getGroupIcon(), volleySingleton.getImageListener(groupIcon,
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_group_chat_icon_without_any_picture)));
                }
            }
            createGroupBtn.setButtonText("Exit Group");
            createGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new CustomDialog(CreateGroup.this,
                            "Exit " + channel.getGroupName() + " ?",
                            getResources().getString(R.string.exitgroup_dialog_message),
                            "Yes",
                            getResources().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Adds any intent member the channel doesn't already hold,
                                    // using contains and so Member equality, so the channel
                                    // rewritten on exit keeps all of them apart from the current
                                    // user.
                                    for (Member member : selectedMembers) {
                                        if (!channel.getChannelMembers().contains(member))
                                            channel.addChannelMembers(member);
                                    }
                                    exitGroup(channel);
                                }
                            },
                            null);

                }
            });

        } else {
            isGroup = false;
            // Putting the current user first means the list and the request body always include
            // them, and their row has no remove button.
            selectedMembers.add(0, SelfChannelMember.getInstance(this));
            titleTv.setText(getResources().getString(R.string.newgroup));

            createGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This is the same list the adapter edits. At least three members are needed
                    // including the current user, so self plus 2 others (size 3) passes and self
                    // plus 1 (size 2) is rejected.
                    ArrayList<Member> selectedMembersList = adapter.getFinalSelectedList();
                    // Only an exactly empty name is rejected; a name of only spaces passes.
                    if (groupNameEt.getText().toString().equals(""))
                        POPxoToast.makeText(CreateGroup.this, "The group name cannot be blank.", Toast.LENGTH_SHORT).show();
                    else if (selectedMembersList.size() <= 2)
                        POPxoToast.makeText(CreateGroup.this, "A group chat must have at least three participants (including you)!", Toast.LENGTH_SHORT).show();
                    else createGroup(compressed64bitUri, groupNameEt.getText().toString(), selectedMembersList);

                }
            });

            groupIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without storage read permission, it asks for it with the crop request code;
                    // the cropper then opens from onRequestPermissionsResult.
                    int permissionCheck = ContextCompat.checkSelfPermission(CreateGroup.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CreateGroup.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

                    } else {
                        startIntentFromTakePicture();

                    }
                }
            });

        }

        // The adapter is set up after the mode branch, so it gets the final isGroup value and the
        // list with the current user already added.
        selectedMembersRv.setLayoutManager(new LinearLayoutManager(this));
        selectedMembersRv.addItemDecoration(new DividerItemDecoration(this));
        adapter = new CreateGroupAdapter(this, selectedMembers, isGroup, totalMembers);
        selectedMembersRv.setAdapter(adapter);
    }

    /**
     * Opens a square (1:1) cropper with guidelines on and rotation off. Of the two multi-touch
     * calls, the later false one is the one that takes effect. The result comes back to
     * onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startIntentFromTakePicture() {
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).setAllowRotation(false).setAspectRatio(1, 1).setMultiTouchEnabled(false).start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed crop with result data is handled; a cancelled crop leaves the earlier
        // icon and Base64 string as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Compression runs as an AsyncTask. Only the bitmap callback is used, and the string
            // callback does nothing.
            imageCompressionAsyncTask = new ImagePickerHelper().getCapturedPicture(this, new GetCompressedBitmap() {
                @Override
                public void actionGetCompressedImage(String base64encodedImage) {

                }

                @Override
                public void actionGetCompressedImageBitmap(Bitmap compressedBitmapImage) {
                    groupIcon.setImageBitmap(compressedBitmapImage);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the compressed bitmap as JPEG at quality 100. Base64.DEFAULT
                    // wraps lines every 76 characters, and that wrapped string is what goes in the
                    // form field.
                    compressedBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    compressed64bitUri = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                }
            }, result.getUri());
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops AsyncTask from calling back into this activity's views after it is
        // destroyed.
        if (imageCompressionAsyncTask != null && !imageCompressionAsyncTask.isCancelled()) {
            imageCompressionAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Called after the permission prompt started by the icon click; it then opens the cropper
        // directly.
        startIntentFromTakePicture();
    }
}
