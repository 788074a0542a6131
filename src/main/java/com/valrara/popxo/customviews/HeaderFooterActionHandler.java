/*
 * Shared helper for feed card headers and footers. It binds author avatars and names, like, save
 * and count labels, and button icons, and it runs the like, save, poll-share and follow actions.
 * Like and save need a login; when logged in, they send an authenticated POST through the Volley
 * queue. When the server's success flag is set, they flip the entity's state, repaint the button
 * and push the changed entity back to the feed through updateFeed. updateFeed calls the hosting
 * POPxoBaseActivity directly or falls back to a local broadcast; setUserName reads isPOPxoContent,
 * so set that field before binding names.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeaderFooterActionHandler {

    /**
     * Set once in the constructor from the application's tracker.
     */
    public CustomTracker tracker;
    /**
     * setUserImage appends each avatar request's container here and this class never removes them.
     * Keeping an ImageContainer lets whoever holds it call cancelRequest on that load.
     */
    public ArrayList<ImageLoader.ImageContainer> imageContainers = new ArrayList<>();
    /**
     * When true, logged-out users see the blurred placeholder instead of author names in
     * setUserName; when false, names are shown whether or not anyone is logged in.
     */
    public boolean isPOPxoContent = true;

    public HeaderFooterActionHandler(Activity activity) {
        // Casting the application context requires the app's Application class to be
        // PopXoApplication; any other type throws ClassCastException here.
        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
    }

    public void setUserImage(final Activity activity, final CircleImageView userImage, String authorImage) {
        ImageLoader imageLoader = VolleySingleton.getInstance(activity.getApplicationContext()).getImageLoader();
        // Example: "a/b/square" becomes "a/b/normal", since the 6 removed characters are exactly
        // "square"; any other URL is requested unchanged.
        String url = authorImage;
        // swap the "square" size suffix for the "normal" one
        if (authorImage.endsWith("square"))
            url = authorImage.substring(0, authorImage.length() - 6) + "normal";
        // Both the placeholder and the error image are R.drawable.white, so the avatar stays white
        // while loading and if the request fails.
        ImageLoader.ImageContainer container = imageLoader.get(url, ImageLoader.getImageListener(userImage, R.drawable.white, R.drawable.white));
        imageContainers.add(container);
    }

    public void setUserName(Activity activity, TypefacedTextView userNameTv, final ImageView userNameBlur, String name) {
        // The name is hidden behind userNameBlur only when both hold: nobody is logged in and
        // isPOPxoContent is true.
        if (!AuthenticationManager.isLoggedIn(activity) && isPOPxoContent) {
            userNameBlur.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.GONE);
        } else {
            userNameBlur.setVisibility(View.GONE);
            userNameTv.setVisibility(View.VISIBLE);
            // Three reserved server names are compared ignoring case and mapped to localized
            // strings. Any other name is passed as the argument to String.format with the
            // text_row_question_asker template.
            if (name.equalsIgnoreCase("Someone"))
                userNameTv.setText(activity.getResources().getString(R.string.someone));
            else if (name.equalsIgnoreCase("Blocked User"))
                userNameTv.setText(activity.getResources().getString(R.string.blocked_user));
            else if (name.equalsIgnoreCase("Anonymous"))
                userNameTv.setText(activity.getResources().getString(R.string.anonymous));
            else
                userNameTv.setText(String.format(activity.getResources().getString(R.string.text_row_question_asker), name));
        }
    }

    /**
     * Plain overload that sets the text as given, with no login check, no blur handling and no
     * mapping of reserved names.
     */
    public void setUserName(TypefacedTextView userNameTv, String name) {
        userNameTv.setText(name);
    }

    /**
     * Each call builds a new listener that keeps the context and userId it was given, and opens
     * that profile on every click.
     */
    public View.OnClickListener moveToProfileListener(final Context context, final Integer userId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.moveToProfileScreen(context, userId);
            }
        };
    }

    /**
     * Examples: count 1 gives "1 " plus like_bt, count 5 gives "5 " plus likes_bt, and count 0
     * gives like_bt alone. A null or negative count leaves the button's existing text unchanged.
     */
    public void setUpLikeCount(Activity activity, FlatButton likeBtn, Entity entity) {
        if (entity.getLikeCount() != null && entity.getLikeCount() > 0) {
            if (entity.getLikeCount() == 1)
                likeBtn.setButtonText(String.format("%s %s", String.valueOf(entity.getLikeCount()), activity.getResources().getString(R.string.like_bt)));
            else
                likeBtn.setButtonText(String.format("%s %s", String.valueOf(entity.getLikeCount()), activity.getResources().getString(R.string.likes_bt)));
        } else if (entity.getLikeCount() != null && entity.getLikeCount() == 0) {
            likeBtn.setButtonText(String.format("%s", activity.getResources().getString(R.string.like_bt)));
        }
    }

    /**
     * Unlike setUpLikeCount, zero clears the text. singularId and pluralId are string resource
     * ids; count 3 shows "3 " followed by the plural string, and negative counts also take the
     * plural branch.
     */
    public void setUpCount(Activity activity, TypefacedTextView countBtn, Integer count, Integer singularId, Integer pluralId) {
        if (count == 0) {
            countBtn.setText("");
        } else if (count == 1) {
            countBtn.setText(String.format("%s %s", String.valueOf(count), activity.getResources().getString(singularId)));
        } else {
            countBtn.setText(String.format("%s %s", String.valueOf(count), activity.getResources().getString(pluralId)));
        }
    }

    /**
     * The filled icon marks a saved item; otherwise ic_save_action_black is used. The BlackCard
     * variant below differs only by using ic_save_action_white for the unsaved state.
     */
    public void setSaveButtonData(Activity activity, FlatButton saveBtn, boolean isSaved) {
        if (isSaved) {
            saveBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_save_filled_action));
        } else {
            saveBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_save_action_black));
        }
    }

    public void setSaveButtonDataBlackCard(Activity activity, FlatButton saveBtn, boolean isSaved) {
        if (isSaved) {
            saveBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_save_filled_action));
        } else {
            saveBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_save_action_white));
        }
    }

    /**
     * Only swaps the icon; setUpLikeCount sets the count text separately.
     */
    public void setLikeeButtonData(Activity activity, FlatButton likeBtn, boolean isLiked) {
        if (isLiked) {
            likeBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_like_filled_action));
        } else {
            likeBtn.setButtonIcon(activity.getResources().getDrawable(R.drawable.ic_like_action));

        }
    }

    /**
     * Toggles a like by POSTing to likeUrl. The server's success flag decides whether local state
     * changes, and all UI updates after the spinner happen in the response callbacks.
     */
    public void likeAction(final Activity activity, final Entity entity, final String likeUrl, final FlatButton likeBtn, final ActionListener actionListener) {
        // Logged-out users are sent to LoginActivity with a "screen_type" extra of "like". Its
        // result returns to this activity's onActivityResult with request code 3.
        if (!AuthenticationManager.isLoggedIn(activity)) {
            likeBtn.setProgressbarVisibility(false);
            Intent intent_like = new Intent(activity, LoginActivity.class);
            intent_like.putExtra("screen_type", "like");
            activity.startActivityForResult(intent_like, 3);
        } else {
            // The spinner stays visible until a response, an error or a parse failure hides it.
            likeBtn.setProgressbarVisibility(true);
            VolleySingleton.getInstance(activity).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, likeUrl, new POPxoResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hands the raw response to the listener's two-argument onResponse before
                    // parsing it here.
                    onResponse(activity, response);
                    try {
                        // Expects a JSON object with a string "message" and an int "success". A
                        // missing key or a malformed body lands in the catch, which only logs and
                        // hides the spinner.
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        Integer success = jsonObject.getInt("success");
                        Log.d("button follow", message);
                        likeBtn.setProgressbarVisibility(false);
                        // When success is 0, the spinner is hidden but the entity, icon, listener
                        // and feed are left untouched.
                        if (success != 0) {
                            // Toggles 0 to 1 and any other value to 0, then adjusts the count from
                            // the new value. For example, isLiked 0 with count 4 becomes isLiked 1
                            // with count 5, and unliking from 5 gives 4.
                            entity.setIsLiked(entity.getIsLiked() == 0 ? 1 : 0);
                            if (entity.getIsLiked() == 1)
                                entity.setLikeCount(entity.getLikeCount() + 1);
                            else
                                entity.setLikeCount(entity.getLikeCount() - 1);
                            POPxoToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            // Repainted after the toggle so the icon matches the new isLiked.
                            setLikeeButtonData(activity, likeBtn, entity.getIsLiked() == 1 ? true : false);
                            actionListener.actionSuccess(true);
                            // Pushes the updated entity to the host feed; see updateFeed.
                            updateFeed(activity, entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        likeBtn.setProgressbarVisibility(false);
                    }
                }
            }, new POPxoErrorResponseListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // Passes the error and URL to the listener's three-argument onErrorResponse,
                    // then shows VolleyErrorHelper's message as a toast. No entity state changes
                    // on this path.
                    onErrorResponse(error, likeUrl, activity);
                    error.printStackTrace();
                    likeBtn.setProgressbarVisibility(false);
                    POPxoToast.makeText(activity.getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Sent as the POST's form parameters: the user's auth_token, and the device id
                    // under "sp".
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    params.put("sp", AuthenticationManager.getDeviceId(activity));
                    return params;
                }
            });
        }
    }

    /**
     * Same flow as likeAction, but it flips isSaved, changes no count and sends "save" as the
     * login screen_type.
     */
    public void saveAction(final Activity activity, final Entity entity, final String saveUrl, final FlatButton saveBtn, final ActionListener actionListener) {
        if (!AuthenticationManager.isLoggedIn(activity)) {
            saveBtn.setProgressbarVisibility(false);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("screen_type", "save");
            activity.startActivityForResult(intent, 3);
        } else {
            saveBtn.setProgressbarVisibility(true);
            VolleySingleton.getInstance(activity).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, saveUrl, new POPxoResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    onResponse(activity, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        Integer success = jsonObject.getInt("success");
                        saveBtn.setProgressbarVisibility(false);
                        // The listener is notified once the body parses, whatever success holds.
                        // Only the toggle, toast, icon and feed update depend on success.
                        actionListener.actionSuccess(true);
                        if (success != 0) {
                            // Toggles 0 to 1 and any non-zero value to 0.
                            entity.setIsSaved(entity.getIsSaved() == 0 ? 1 : 0);
                            POPxoToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            setSaveButtonData(activity, saveBtn, entity.getIsSaved() == 1 ? true : false);
                            updateFeed(activity, entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        saveBtn.setProgressbarVisibility(false);
                    }
                }
            }, new POPxoErrorResponseListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    onErrorResponse(error, saveUrl, activity);
                    error.printStackTrace();
                    saveBtn.setProgressbarVisibility(false);
                    POPxoToast.makeText(activity.getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    params.put("sp", AuthenticationManager.getDeviceId(activity));
                    return params;
                }
            });
        }
    }

    /**
     * Only shows the host's full-screen loader, and only on a POPxoBaseActivity; nothing in this
     * method dismisses it.
     */
    public void shareAction(Activity activity) {
        if (activity instanceof POPxoBaseActivity) {
            ((POPxoBaseActivity) activity).fullScreenLoaderDialog.show();
        }
    }

    /**
     * Builds a Branch link for the poll and opens the share sheet once the link is generated. A
     * null poll, or one without main text, is skipped with no event and no share.
     */
    public void sharePoll(Activity activity, CommunityPoll getPolls, String screenName) {
        if (getPolls != null && getPolls.getItemMainText() != null) {
            // The share event is sent before the link exists, so it is counted even if link
            // creation later fails.
            CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Poll", screenName, getPolls.getEntityId(), getPolls.getCategory());
            // Titles over 35 characters are cut: a 50-character question becomes its first 35
            // characters plus " ...", while the description keeps the full text.
            BranchUniversalObject buo = new BranchUniversalObject().setCanonicalIdentifier(getPolls.getRemoteEntityId())
                    .setTitle(getPolls.getItemMainText().length() > 35 ? getPolls.getItemMainText().substring(0, 35) + " ..." : getPolls.getItemMainText())
                    .setContentImageUrl("http://cdn.app.example/app_photos/images/4369/original/A.png?1472817551")
                    .setContentDescription(getPolls.getItemMainText());
            // The deep link path ends with the poll's community item id, not its entity id.
            buo.addContentMetadata("deep_link_url", new StringBuilder("https://www.app.example/poll/")
                    .append(getPolls.getPopXoCommunityItemId()).toString());

            // The feature name depends on whether the poll is a CommunityPollImage, and the stage
            // is the current user's role. Link creation is asynchronous, so sharing happens only
            // in the callback.
            buo.generateShortUrl(activity, new LinkProperties().setChannel("app")
                    .setFeature(getPolls instanceof CommunityPollImage ? "image-poll-share" : "poll-share")
                    .setStage(AuthenticationManager.getUserRole(activity)).addTag("organic-installs"), new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String s, BranchError branchError) {
                    // If link creation fails, nothing is shared and its message is shown.
                    if (branchError == null) {
                        // The share text is the localized checkout_poll_share string, a space,
                        // then the short link.
                        ShareBuilder shareBuilder = new ShareBuilder(activity);
                        shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_poll_share) + " " + s);
                        shareBuilder.share();
                        Log.i("MyApp", "got my Branch link to share: " + s);
                    } else {
                        Toast.makeText(activity, branchError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * isFollowing is the current state: true sends the unfollow request and false sends the follow
     * request. The entity, button label and feed users change only inside the PostDeleteAction
     * callback passed to ChatHelper.
     */
    public void actionFollowUser(final Activity activity, Integer userId, boolean isFollowing, final Entity entity, final FlatButton followBtn) {
        if (isFollowing) {
            ChatHelper.userFollowBlockActions(activity, "v9/unfollow_user/", userId, new PostDeleteAction() {
                @Override
                public void onPostDelete() {
                    // Flips the flag and sets the opposite label; on a POPxoBaseActivity host the
                    // feed's user entries are refreshed with the changed entity.
                    entity.setFollowing(false);
                    followBtn.setButtonText(activity.getResources().getString(R.string.follow));
                    if (activity instanceof POPxoBaseActivity)
                        ((POPxoBaseActivity) activity).updateFeedUsers(entity);
                }
            });
        } else {
            ChatHelper.userFollowBlockActions(activity, "v9/follow_user/", userId, new PostDeleteAction() {
                @Override
                public void onPostDelete() {
                    followBtn.setButtonText(activity.getResources().getString(R.string.following));
                    entity.setFollowing(true);
                    if (activity instanceof POPxoBaseActivity)
                        ((POPxoBaseActivity) activity).updateFeedUsers(entity);
                }
            });
        }
    }

    /**
     * Delivers a changed or deleted entity to the feed: a POPxoBaseActivity host is updated
     * directly, and any other host through a local broadcast.
     */
    public void updateFeed(Activity activity, Entity entity, boolean isDelete) {
        if (activity instanceof POPxoBaseActivity) {
            ((POPxoBaseActivity) activity).updateEntity(entity, isDelete);
        } else {
            // The broadcast uses the generic MAIN action with "entity" and "isDelete" extras.
            // LocalBroadcastManager keeps it inside this app's process, so only receivers
            // registered with it for that action get it.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.putExtra("entity", entity);
            intent.putExtra("isDelete", isDelete);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * Shorthand for a non-delete update; likeAction and saveAction use it.
     */
    public void updateFeed(Activity activity, Entity entity) {
        updateFeed(activity, entity, false);
    }
}
