/*
 * Handles user-to-user actions: fetching follow suggestions and showing them in a dialog, a popup
 * menu to block or report a user, and a single POST routine for follow, unfollow, block and
 * unblock. The popup's block choice asks for confirmation and then calls userFollowBlockActions
 * with BLOCK. That method posts to the API path built from the action constant plus the user id.
 * On success, for BLOCK or UNBLOCK, it looks up the shared chat channel and writes the blocked
 * flag into Firebase under the current user's member-channels entry. All requests go through the
 * VolleySingleton queue, so each helper returns before any result is known and the work finishes
 * in the listeners.
 */
package com.valrara.popxo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.database.FirebaseDatabase;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.ReportUserActivity;
import com.valrara.popxo.user.SuggestedUserDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {
    /**
     * Menu item ids, used both when the two items are added and in the click switch that
     * dispatches them.
     */
    private final static int BLOCKED_USER = 1;
    private final static int REPORT_THIS_USER = 2;
    /**
     * Path fragments placed between the API base and the user id. userFollowBlockActions compares
     * its TYPE argument against these constants, so callers must pass them exactly; FOLLOW is
     * matched ignoring case, the others exactly.
     */
    public final static String BLOCK = "v6/users/block_user/";
    public final static String UNBLOCK = "v6/users/unblock_user/";
    public final static String FOLLOW = "v9/follow_user/";
    public final static String UNFOLLOW = "v9/unfollow_user/";


    /**
     * Requests suggestions with the current auth token and turns each entry into a
     * FollowersEntity. The SuggestedUserDialog is shown only when the list is non-empty and the
     * activity is not finishing. When isSuggestionCounterApply is true, a counter stored in
     * preferences limits how often the dialog appears.
     */
    public static void getSuggestionUsetList(final Activity activity, final String userFirstName, final boolean isSuggestionCounterApply, final ActionListener actionListener) {

        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        String authoken = AuthenticationManager.getAuthenticationToken(activity);

        final ArrayList<FollowersEntity> suggestedUserList = new ArrayList<>();

        String url = "https://api.popxo.com/api/v9/follow_users/get_suggestions?auth_token=" + authoken;

        volleySingleton.addToRequestQueue(new POPxoJsonObjectRequest(activity, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>() {

            // Keeps the server's algo_version when present, else the empty string, and passes it
            // on to the dialog.
            public String algoName = "";

            @Override
            public void onResponse(Context context, JSONObject response) {

                super.onResponse(activity, response);

                try {
                    // A missing suggested_users key throws here; the catch below only prints it,
                    // so no dialog appears.
                    JSONArray suggestionUser = response.getJSONArray("suggested_users");
                    if (response.has("algo_version")) {
                        algoName = response.getString("algo_version");
                    }

                    for (int i = 0; i < suggestionUser.length(); i++) {
                        JSONObject singleSuggestedUserObj = suggestionUser.getJSONObject(i);
                        // Each entry's fields are nested under follow_user. Any missing key throws
                        // and aborts the whole loop, so entries already parsed are discarded as
                        // well.
                        JSONObject followIsNull = singleSuggestedUserObj.getJSONObject("follow_user");

                        FollowersEntity followersEntity = new FollowersEntity();
                        followersEntity.setName(followIsNull.getString("name"));
                        followersEntity.setEmail(followIsNull.getString("email"));
                        followersEntity.setUserId(followIsNull.getInt("user_id"));
                        followersEntity.setAuthenticationToken(followIsNull.getString("authentication_token"));
                        followersEntity.setIs_invited(followIsNull.getBoolean("is_invited"));
                        followersEntity.setIs_facebook_friend(followIsNull.getBoolean("is_facebook_friend"));
                        followersEntity.setProfileImage(followIsNull.getString("profile_image"));
                        followersEntity.setFollowing(followIsNull.getBoolean("following"));
                        followersEntity.setSuggestionMgs(followIsNull.getString("suggestion_msg"));
                        suggestedUserList.add(followersEntity);
                    }

                    // Skips showing a dialog on an activity that is already going away.
                    if (suggestedUserList.size() > 0 && !activity.isFinishing()) {

                        if (isSuggestionCounterApply) {
                            Integer suggestionCountLimit = PopXoPreference.getInt(activity, "suggestion_interval", 0);
                            Integer currentSuggestionCounter = PopXoPreference.getInt(activity, "current_suggestion_index", 0);

                            // Example with suggestion_interval 3: a counter of 0 shows the dialog
                            // and stores 1; later calls store 2, 3 and 4 without showing it; at 4
                            // (greater than 3) the dialog shows again and the counter resets to 1.
                            // The dialog therefore appears on every (interval+1)th qualifying
                            // call. With the default interval 0 it appears every time. The counter
                            // only moves when the list is non-empty.
                            if (currentSuggestionCounter > suggestionCountLimit || currentSuggestionCounter == 0) {
                                new SuggestedUserDialog(activity, userFirstName, suggestedUserList, algoName, isSuggestionCounterApply, actionListener).show();
                                PopXoPreference.saveInt(activity, "current_suggestion_index", 1, true);
                            } else {
                                currentSuggestionCounter++;
                                PopXoPreference.saveInt(activity, "current_suggestion_index", currentSuggestionCounter, true);

                            }
                        } else {
                            // Without the counter, every non-empty response shows the dialog.
                            new SuggestedUserDialog(activity, userFirstName, suggestedUserList, algoName, isSuggestionCounterApply, actionListener).show();

                        }

                    }

                } catch (JSONException e) {
                    // Parse failures are only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new POPxoErrorResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs the shared error handling with an empty URL, then toasts the raw message.
                // The "" + prefix turns a null message into the text "null".
                onErrorResponse(error, "", activity);
                error.printStackTrace();

                Context activityContext = activity.getApplicationContext();
                Toast.makeText(activityContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Shows a two-item popup at the anchor. Block opens a confirmation dialog and then runs the
     * BLOCK action. Report opens ReportUserActivity for the given user.
     */
    public static void showReportUserDialog(View anchor, Activity activity, int userId, final PostDeleteAction postDeleteAction) {
        PopupMenu reportPopup = new PopupMenu(activity, anchor);

        // The order value is the current item count plus one, so block gets 1, report gets 2, and
        // they display in that order.
        reportPopup.getMenu().add(Menu.NONE, BLOCKED_USER, reportPopup.getMenu().size() + 1, activity.getResources().getString(R.string.block_user));
        reportPopup.getMenu().add(Menu.NONE, REPORT_THIS_USER, reportPopup.getMenu().size() + 1, activity.getResources().getString(R.string.report_this_user));

        reportPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case BLOCKED_USER: {
                        String title = activity.getResources().getString(R.string.block_this_user);
                        String msg = activity.getResources().getString(R.string.users_you_block_will_no_longer_see_your_posts);
                        String ok = activity.getResources().getString(R.string.block);
                        String cancel = activity.getResources().getString(R.string.cancel);
                        // Nothing is sent until OK is pressed. The caller's PostDeleteAction fires
                        // only after the server reports success.
                        final CustomDialog customDialog = new CustomDialog(activity, title, msg, ok, cancel);
                        customDialog.show();
                        customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                // The wrapper only forwards to the caller's callback.
                                userFollowBlockActions(activity, BLOCK, userId, new PostDeleteAction() {
                                    @Override
                                    public void onPostDelete() {
                                        postDeleteAction.onPostDelete();
                                    }
                                });
                            }
                        });

                        break;
                    }
                    case REPORT_THIS_USER: {
                        Intent i = new Intent(activity, ReportUserActivity.class);
                        // The user id travels to the report screen under the "id" extra.
                        i.putExtra("id", userId);
                        activity.startActivity(i);
                        break;
                    }
                }
                return false;
            }
        });
        reportPopup.show();
    }


    /**
     * Posts one of the FOLLOW, UNFOLLOW, BLOCK or UNBLOCK actions for userId. Example: BLOCK with
     * userId 42 posts to ".../api/v6/users/block_user/42?auth_token=...". A progress dialog covers
     * the request. Success messages are toasted, follow actions are tracked, block state is
     * mirrored to Firebase, and postDeleteAction runs.
     */
    public static void userFollowBlockActions(final Activity activity, final String TYPE, final Integer
            userId, final PostDeleteAction postDeleteAction) {
        // When this check is true, LoginActivity opens instead. No request is sent and
        // postDeleteAction is never called.
        if (AuthenticationManager.isMaleLoggedIn(activity)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            // Requires the application object to be a PopXoApplication, otherwise the cast fails.
            final CustomTracker tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
            final String url = "https://api.popxo.com/api/" + TYPE + userId + "?auth_token=" + AuthenticationManager.getAuthenticationToken(activity.getApplicationContext());
            final VolleySingleton volleySingleton = VolleySingleton.getInstance(activity.getApplicationContext());

            // Shown before queueing; the response and error paths both dismiss it.
            final Dialog progressDialog = LoginProgressDialog.show(activity);
            progressDialog.show();

            volleySingleton.addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, url, new POPxoResponseListener<String>() {
                // Holds the nested channel request so that its error listener can hand it to the
                // shared error handler.
                POPxoStringRequest getChannelIdRequest;


                @Override
                public void onResponse(String response) {

                    // Runs the base listener's handling first, with the application context.
                    onResponse(activity.getApplicationContext(), response);
                    Log.d("postUnblockedRequest", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("postUnblockedRequest", "onResponse: " + jsonObject.getString("message"));
                        // The toast sits in its own try so a failure to show it does not skip the
                        // success handling below.
                        try {
                            POPxoToast.showText(activity, jsonObject.getString("message"));
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        // Only success equal to 1 leads to tracking, Firebase mirroring and the
                        // callback. A missing success key throws, so the callback is skipped.
                        if (jsonObject.getInt("success") == 1) {

                            // Analytics events are sent only for follow and unfollow.
                            if (TYPE.equalsIgnoreCase(FOLLOW)) {
                                tracker.sendGAEvent("Follow", "User", "Follow");
                                tracker.sendEventOnAllPlateforms("Interaction", "Follow", "");
                            } else if (TYPE.equals(UNFOLLOW)) {
                                tracker.sendGAEvent("Follow", "User", "Unfollow");
                                tracker.sendEventOnAllPlateforms("Interaction", "Unfollow", "");
                            }

                            // Mirror the block / unblock state in firebase

                            if (TYPE.equals(BLOCK) || TYPE.equals(UNBLOCK)) {


                                // Filled later inside the channel response, which is why it is
                                // declared final here.
                                final Map<String, Object> childUpdates = new HashMap<>();

                                //channels data update ------------------------
                                String channelDbUrl = "https://api.popxo.com/api/v10/firebase_channels";

                                Log.d("postUnblockedRequest", channelDbUrl);

                                // The channel lookup is only queued. Execution continues to the
                                // callback below without waiting, so postDeleteAction runs before
                                // the Firebase flag is written.
                                VolleySingleton.getInstance(activity).addToRequestQueue(getChannelIdRequest = new POPxoStringRequest(activity, Request.Method.POST, channelDbUrl, new POPxoResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        onResponse(activity, response);
                                        Log.d("postUnblockedRequest", response);
                                        try {
                                            JSONObject jsonObj = new JSONObject(response);
                                            JSONObject channelObj = jsonObj.getJSONObject("channel");
                                            // The conversation id becomes a key segment in the
                                            // Firebase path.
                                            String firebaseMessagingTypeToken = channelObj.getString("conversation_id");

                                            if (TYPE.equals(BLOCK)) {
                                                // Writes true at /member-channels/<own user
                                                // id>/<conversation_id>/chatWithUserBlocked. It also
                                                // cancels the notification whose id equals the
                                                // blocked user's id.
                                                childUpdates.put("/member-channels/" + SelfChannelMember.getInstance(activity).getUserId() + "/" + firebaseMessagingTypeToken + "/chatWithUserBlocked", true);
                                                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.cancel(userId);

                                            } else {
                                                // Unblock writes false at the same path.
                                                childUpdates.put("/member-channels/" + SelfChannelMember.getInstance(activity).getUserId() + "/" + firebaseMessagingTypeToken + "/chatWithUserBlocked", false);

                                            }

                                            // updateChildren changes only the given path and
                                            // leaves sibling keys of the channel entry untouched.
                                            FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new POPxoErrorResponseListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // A channel lookup failure is only logged. The server-side
                                        // block or unblock has already succeeded by this point.
                                        onErrorResponse(error, channelDbUrl, activity.getApplicationContext(), getChannelIdRequest);
                                        error.printStackTrace();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                                        params.put("member_ids", String.valueOf(userId));
                                        Log.d("postUnblockedRequest", "getParams");
                                        return params;
                                    }
                                });

                            }


                            postDeleteAction.onPostDelete();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the dialog is also dismissed when parsing fails.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new POPxoErrorResponseListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Error path: dismisses the progress dialog and logs the error. It then toasts
                    // a sign-in prompt when logged out, otherwise the raw error message.
                    onErrorResponse(error, url, activity.getApplicationContext());
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    if (error != null) {
                        if (error.getMessage() != null) {
                            Log.e("postUnblockedRequest", error.getMessage());
                            error.printStackTrace();
                        }
                    }

                    if (!AuthenticationManager.isLoggedIn(activity.getApplicationContext())) {

                        POPxoToast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.please_sign_in_to_complete_this_action), Toast.LENGTH_SHORT).show();

                    } else {
                        Context activityContext = activity.getApplicationContext();
                        Toast.makeText(activityContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
    }
}
