/*
 * Builds a popup menu of actions for one feed entity, shows it, and carries out whichever item the
 * user picks. build reads the entity type and the admin, deletion-request and anonymity flags held
 * by the base builder, adds the matching items, wires the shared click listener, creates the
 * progress dialog and shows the menu. The listener sends each item id to a confirmation dialog,
 * another screen, a helper in another class, or one of four private methods that POST to the
 * community API. Those methods share the progress dialog, the entity and the post-delete callback,
 * so build must run before any of them. Three of them notify the callback, refresh a hosting
 * detail screen and show a toast on a reported success; postReport only shows a thank-you toast.
 * setModerator adds two more items to the same menu for moderators.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.chat.ChatHelper;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create report popup menu
 * {@link #build()}
 * {@link #deletePoll(String)}
 * {@link #deleteRequest(String, String, String)}
 * {@link #hidePostFromFeed(String, String, String)}
 * {@link #postReport(String)}
 */
public class Report extends ReportBuilder {


    /**
     * Log tag for the response bodies, parsed messages and error messages written by the four
     * request methods.
     */
    private static final String TAG = "Report";
    /**
     * Analytics tracker, fetched once in the constructor. Most menu actions and their confirmation
     * buttons report events through it, usually before or just after their request is queued, so
     * the events never wait for a server reply.
     */
    private final CustomTracker tracker;
    /**
     * Popup anchored to the view passed to the constructor. Both build and setModerator append to
     * it. Each item's order is the menu's current size plus one, so items appear in the order they
     * are added.
     */
    private final PopupMenu menu;
    /**
     * Created in build; each request method shows it before queuing and dismisses it in both its
     * success and error listeners. The request methods read it directly, so they depend on build
     * having run first on this instance.
     */
    private Dialog progressDialog;
    /**
     * Item ids for the popup. The click listener switches on these values, so each must stay
     * distinct. Where an item sits in the menu comes from when it is added, not from its id.
     * UPVOTE and REMOVE_FROM_TRENDING are only ever added by setModerator.
     */
    private static final int INAPPROPRIATE = 0;
    private static final int REPORT_USER = 2;
    private static final int UPVOTE = 3;
    private static final int REMOVE_FROM_TRENDING = 4;
    private static final int REQUEST_FOR_DELETION_QUESTION = 5;
    private static final int REQUEST_FOR_DELETION_POLL = 6;
    private static final int DELETE_QUESTION = 7;
    private static final int DELETE_ANSWER = 8;
    private static final int DELETE_COMMENT = 9;
    private static final int DELETE_POLL = 10;
    private static final int HIDE_POST = 11;
    private static final int BLOCK_USER = 12;
    private static final int REMOVE_ANSWER = 13;
    private static final int REMOVE_COMMENT = 14;
    private static final int FOLLOW = 15;
    private static final int SHARE = 16;


    /**
     * Hands the activity to the base builder and keeps the entity, which later supplies ids, the
     * post type and follow state for URLs and params. The popup is anchored on the given view. The
     * activity's application is cast to PopXoApplication to get the tracker, so the host app must
     * run with that application class or construction fails with a ClassCastException.
     */
    public Report(Activity activity, View view, Entity entity) {
        super(activity);
        this.entity = entity;
        menu = new PopupMenu(activity, view);
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
    }

    /**
     * Fills the menu from the entity type and the base builder's flags, then shows it. Share is
     * always added, Follow only for stories, and Hide only when the entity is not in detail mode.
     * Admins get at most one deletion item, and non-admins viewing a question, poll, answer or
     * comment get the reporting items. All type checks ignore case, and type must be non-null
     * because equalsIgnoreCase is called on it directly.
     */
    @Override
    public void build() {
        super.build();

        // The Follow label reflects entity.isFollowing at the moment the menu is built. The FOLLOW
        // handler reads the flag again when the item is clicked to choose between following and
        // unfollowing.
        if(type.equalsIgnoreCase(TYPE_STORY)) {
            // Order example: on an empty menu Follow gets order 1 and Share gets 2. If
            // setModerator already added its two items for a moderator, Follow gets 3 and Share 4.
            menu.getMenu().add(Menu.NONE, FOLLOW, menu.getMenu().size() + 1,
                    entity.isFollowing() ? activity.getResources()
                            .getString(R.string.following) : activity.getResources().getString(R.string.follow));

        }
        menu.getMenu().add(Menu.NONE, SHARE , menu.getMenu().size() + 1,
                activity.getResources().getString(R.string.share));
        // Hiding from the feed is offered only outside detail mode. The hide request still
        // refreshes a hosting detail activity on success, because the handler passes a non-null
        // id.
        if (!entity.isDetail())
            menu.getMenu().add(Menu.NONE, HIDE_POST, menu.getMenu().size() + 1,
                    activity.getResources().getString(R.string.hide_from_feed));
        // Admin branch: for a question, poll, answer or comment the if/else chain adds exactly one
        // deletion item, and for other types it adds none. Admins never get the report items. A
        // deletion request is chosen only for questions and polls. For example, an admin with
        // setRequestForDeletion on an answer falls through to DELETE_ANSWER.
        if (isadmin) {

            // This request-for-deletion item reuses the delete_question label. Its handler opens
            // DeleteActivity instead of sending a delete call.
            if (setRequestForDeletion && type.equalsIgnoreCase(TYPE_QUESTION)) {

                menu.getMenu().add(Menu.NONE, REQUEST_FOR_DELETION_QUESTION, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.delete_question
                        )
                );
            } else if (setRequestForDeletion && type.equalsIgnoreCase(TYPE_POLL)) {

                // For polls the request goes out as a report with the reason text "Request for
                // deletion" rather than opening another screen.
                menu.getMenu().add(Menu.NONE, REQUEST_FOR_DELETION_POLL, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.request_for_deletion
                        )
                );
            } else if (type.equalsIgnoreCase(TYPE_QUESTION)) {

                // Direct delete. The handler waits for the dialog's OK button, then POSTs to the
                // questions delete endpoint through deleteRequest.
                menu.getMenu().add(Menu.NONE, DELETE_QUESTION, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.delete_question
                        )
                );
            } else if (type.equalsIgnoreCase(TYPE_ANSWER)) {

                // Direct answer delete, confirmed by a dialog before deleteRequest runs with the
                // answers delete URL built from id.
                menu.getMenu().add(Menu.NONE, DELETE_ANSWER, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.delete_answer
                        )
                );
            } else if (type.equalsIgnoreCase(TYPE_COMMENT)) {

                // Direct comment delete, again confirmed by a dialog before deleteRequest is
                // called.
                menu.getMenu().add(Menu.NONE, DELETE_COMMENT, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.delete_comment
                        )
                );
            } else if (type.equalsIgnoreCase(TYPE_POLL)) {

                // Poll deletion builds its confirmation dialog inside deletePoll rather than in
                // the listener.
                menu.getMenu().add(Menu.NONE, DELETE_POLL, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.delete_poll
                        )
                );
            }
        } else if (type.equalsIgnoreCase(TYPE_QUESTION) || type.equalsIgnoreCase(TYPE_POLL) || type
                .equalsIgnoreCase(TYPE_ANSWER) || type.equalsIgnoreCase(TYPE_COMMENT)) {

            // Non-admin users viewing a question, poll, answer or comment can report the content
            // or its author. Stories and any other type get no reporting items from this branch.
            menu.getMenu().add(Menu.NONE, INAPPROPRIATE, menu.getMenu().size() + 1,
                    activity.getResources().getString(
                            R.string.report_inappropriate
                    )
            );

            menu.getMenu().add(Menu.NONE, REPORT_USER, menu.getMenu().size() + 1,
                    activity.getResources().getString(
                            R.string.report_this_user
                    )
            );
            // Block is left out for anonymous posts. When it is shown, the BLOCK_USER handler
            // casts the entity to CommunityItem to read the user id it sends.
            if (!isAnonymous)
                menu.getMenu().add(Menu.NONE, BLOCK_USER, menu.getMenu().size() + 1,
                        activity.getResources().getString(
                                R.string.block_user
                        )
                );

            // An answer can be removed only by the owner of its question, and only when the entity
            // really is a CommunityAnswer. The REMOVE_ANSWER handler itself reads only
            // getEntityId.
            if (type.equalsIgnoreCase(TYPE_ANSWER)) {
                if (entity instanceof CommunityAnswer)
                    if (((CommunityAnswer) entity).isQuestionIsOwner())
                        menu.getMenu().add(Menu.NONE, REMOVE_ANSWER, menu.getMenu().size() + 1,
                                activity.getResources().getString(
                                        R.string.remove_answer
                                )
                        );
            }
            // Same ownership rule for comments. REMOVE_COMMENT can only be chosen after this
            // instanceof check has passed, which is what its later cast to CommunityComment relies
            // on.
            if (type.equalsIgnoreCase(TYPE_COMMENT)) {
                if (entity instanceof CommunityComment)
                    if (((CommunityComment) entity).isQuestionIsOwner())
                        menu.getMenu().add(Menu.NONE, REMOVE_COMMENT, menu.getMenu().size() + 1,
                                activity.getResources().getString(
                                        R.string.remove_comment
                                )
                        );
            }

        }
        // One shared listener handles every item id. It is a field initialised at construction, so
        // it exists before build runs.
        menu.setOnMenuItemClickListener(popupMenuItemClickListener);
        // The dialog stored here is reused by every request this menu starts, whichever item is
        // picked.
        progressDialog = LoginProgressDialog.show(activity);
        // Records that the menu was opened, before any item is chosen.
        tracker.sendEventOnAllPlateforms(
                "Report Menu",
                "Select",
                "Default"
        );
        menu.show();
    }

    /**
     * Listener for options item in popup report
     */
    private final PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new
            PopupMenu.OnMenuItemClickListener() {
                // Dispatches on the item id. Delete, remove, hide and block actions wait for a
                // confirmation dialog's OK button. Reports go straight to postReport, and deletion
                // requests for questions open another screen. Returns false in every case, so the
                // popup treats the click as not consumed.
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case INAPPROPRIATE:
                            // Reports are sent at once with no confirmation, and the reason string
                            // becomes the reason_text param. The tracker events fire right after
                            // queuing, whether or not the server later accepts the report.
                            postReport("Report inappropriate content");
                            tracker.sendItemReported(
                                    type,
                                    "Inappropriate");
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Inappropriate",
                                    "Default"
                            );
                            break;
                        case UPVOTE:
                            // Moderator-only item. The type is lower-cased before it is handed to
                            // Upvote, so a type of Question is sent as question.
                            new Upvote().makeUpvote(activity, type.toLowerCase(), id);
                            break;
                        case SHARE:
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Share",
                                    "Default"
                            );
                            // The share callback is optional. Without one the click only records
                            // the analytics event.
                            if (getShareActionListener() != null) {
                                getShareActionListener().onCLick();
                            }

                            break;
                        case REMOVE_FROM_TRENDING:
                            // Moderator-only item. Like UPVOTE, it passes the lower-cased type and
                            // the id to Upvote.
                            new Upvote().RemoveFromTrending(activity, type.toLowerCase(), id);
                            break;
                        case HIDE_POST:
                            // The hide request runs only from the OK button's handler. Cancelling
                            // records no hide events.
                            final CustomDialog hidePostDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.Do_you_want_to_hide_this
                                    ),
                                    activity.getResources().getString(R.string.Hide)
                            );
                            hidePostDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hidePostDialog.dismiss();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Hidden post",
                                            "Default"
                                    );
                                    tracker.sendGAEvent("Hidden post",
                                            "Confirm", "Dialogue"
                                    );
                                    // entity_id and entity_type are placed in the query string
                                    // here and again as params in hidePostFromFeed, so both places
                                    // carry the same values.
                                    String url = "https://api.community.example/api/v12/user_hidden_posts?" +
                                            "auth_token=" +
                                            AuthenticationManager.getAuthenticationToken(
                                                    activity
                                            ) + "&entity_id=" +
                                            entity.getEntityId() +
                                            "&entity_type=" +
                                            entity.getPostType();
                                    // A non-null id makes hidePostFromFeed refresh a hosting
                                    // detail activity on success. The toast reads "Question
                                    // hidden" when type is Question.
                                    hidePostFromFeed(url, id, type + " hidden");
                                }
                            });
                            break;
                        case REPORT_USER:
                            // Same immediate flow as INAPPROPRIATE, with the author-report reason
                            // text and its own tracker label.
                            postReport("Report this user");
                            tracker.sendItemReported(
                                    type,
                                    "Report user");
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Report user",
                                    "Default"
                            );
                            break;
                        case BLOCK_USER:
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Block User",
                                    "Default"
                            );
                            // Four-string dialog: title, explanation, confirm label and cancel
                            // label. It is shown explicitly on the next line, and its OK handler
                            // is attached afterwards.
                            final CustomDialog customDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.block_user
                                    ),
                                    activity.getResources().getString(
                                            R.string.users_you_block_will_no_longer_see_your_posts
                                    ),
                                    activity.getResources().getString(R.string.block),
                                    activity.getResources().getString(R.string.cancel));
                            customDialog.show();
                            customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                    // Blocking goes through ChatHelper with the block endpoint
                                    // path and the entity's user id. Its completion callback is
                                    // forwarded to this builder's post-delete action, so the host
                                    // reacts the same way it does after a delete.
                                    ChatHelper.userFollowBlockActions(activity, "v6/users/block_user/", ((CommunityItem) entity).getUserId(), new PostDeleteAction() {
                                        @Override
                                        public void onPostDelete() {
                                            getPostDeleteAction().onPostDelete();
                                        }
                                    });
                                }
                            });

                            break;
                        case REQUEST_FOR_DELETION_QUESTION:
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Request for deletion",
                                    "Default"
                            );
                            // No request is sent here; the deletion flow continues in
                            // DeleteActivity. It receives the post id and the anonymity flag as
                            // extras named id and isAnonymous, and those key names must match what
                            // that activity reads.
                            Intent deleteActivityIntent = new Intent(activity, DeleteActivity
                                    .class);
                            deleteActivityIntent.putExtra("id", id);
                            deleteActivityIntent.putExtra("isAnonymous", isAnonymous);
                            activity.startActivity(deleteActivityIntent);
                            break;
                        case REQUEST_FOR_DELETION_POLL:
                            // Poll deletion requests reuse the report endpoint. The item type is
                            // recorded as Poll whatever case type is in.
                            postReport("Request for deletion");
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Request for deletion",
                                    "Default"
                            );
                            tracker.sendItemReported(
                                    "Poll",
                                    "Request for deletion"
                            );
                            break;
                        case DELETE_QUESTION:
                            // The open event fires when the dialog is built. The confirm events
                            // fire only after OK, so the two counts can differ.
                            tracker.sendOpenDeleteMenu();
                            final CustomDialog dialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.delete_your_question
                                    ),
                                    activity.getResources().getString(R.string.delete)
                            );
                            dialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Example: id 42 gives
                                    // .../api/v3/questions/42/delete?auth_token= followed by the
                                    // current token.
                                    String url = "https://api.community.example/api/v3/questions/" + id + "/delete?"
                                            + "auth_token="
                                            + AuthenticationManager.getAuthenticationToken(
                                            activity
                                    );
                                    // deleteRequest only queues the request, so these tracker
                                    // calls fire before any response arrives.
                                    deleteRequest(url, id, type + " deleted");
                                    tracker.sendConfirmDeleteQuestion();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Delete Question",
                                            "Default"
                                    );
                                }
                            });
                            break;
                        case DELETE_ANSWER:
                            // Open event here, confirm events inside the OK handler, mirroring the
                            // question flow.
                            tracker.sendDeleteAnswerOpen();
                            final CustomDialog answerDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.delete_your_answer
                                    ),
                                    activity.getResources().getString(R.string.delete)

                            );
                            answerDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    answerDialog.dismiss();
                                    tracker.sendDeleteAnswerConfirm();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Delete Answer",
                                            "Default"
                                    );
                                    // Example: id 7 gives .../api/v3/answers/7/delete?auth_token=
                                    // followed by the token. On success the toast reads "Answer
                                    // deleted" when type is Answer.
                                    String url = "https://api.community.example/api/v3/answers/" + id + "/"
                                            + "delete?auth_token="
                                            + AuthenticationManager.getAuthenticationToken(
                                            activity
                                    );
                                    deleteRequest(url, id, type + " deleted");
                                }
                            });

                            break;
                        case DELETE_COMMENT:
                            // Open event when the dialog is built; the confirm events and the
                            // request wait for OK.
                            tracker.sendDeleteCommentOpen();
                            final CustomDialog commentDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.delete_your_comment
                                    ),
                                    activity.getResources().getString(R.string.delete)
                            );
                            commentDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentDialog.dismiss();
                                    tracker.sendDeleteCommentConfirm();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Delete Comment",
                                            "Default"
                                    );
                                    // The URL is built from id, and the toast uses type + "
                                    // deleted", for example "Comment deleted".
                                    String url = "https://api.community.example/api/v3/answers/" + id + "/"
                                            + "delete?auth_token="
                                            + AuthenticationManager.getAuthenticationToken(
                                            activity
                                    );
                                    deleteRequest(url, id, type + " deleted");
                                }
                            });
                            break;
                        case DELETE_POLL:
                            tracker.sendEventOnAllPlateforms(
                                    "Report Menu",
                                    "Delete Poll",
                                    "Default"
                            );
                            // deletePoll builds its own confirmation dialog and request, unlike
                            // the other delete items handled in this switch.
                            deletePoll(id);
                            break;
                        case REMOVE_ANSWER:
                            // Removing is confirmed with the same generic prompt used for
                            // comments; only the URL and the tracker labels differ between the two
                            // cases.
                            final CustomDialog hideAnswerDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.are_you_sure_you_want_to_remove_this
                                    ),
                                    activity.getResources().getString(R.string.remove)
                            );
                            hideAnswerDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideAnswerDialog.dismiss();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Remove answer",
                                            "Default"
                                    );
                                    tracker.sendGAEvent("Remove answer",
                                            "Confirm", "Dialogue"
                                    );
                                    // The path is built from entity.getEntityId rather than the id
                                    // field, and ends in hide_answer. The toast reads "Answer
                                    // Remove" when type is Answer.
                                    String url = "https://api.community.example/api/v3/answers/" + entity.getEntityId() + "/"
                                            + "hide_answer?auth_token="
                                            + AuthenticationManager.getAuthenticationToken(
                                            activity
                                    );
                                    deleteRequest(url, id, type + " Remove");
                                }
                            });
                            break;
                        case REMOVE_COMMENT:
                            final CustomDialog hideCommentDialog = new CustomDialog(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.are_you_sure_you_want_to_remove_this
                                    ),
                                    activity.getResources().getString(R.string.remove)
                            );
                            hideCommentDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideCommentDialog.dismiss();
                                    tracker.sendEventOnAllPlateforms(
                                            "Report Menu",
                                            "Remove comment",
                                            "Default"
                                    );
                                    tracker.sendGAEvent("Remove comment",
                                            "Confirm", "Dialogue"
                                    );
                                    // The hide_answer path is built from getPopXoCommunityItemId
                                    // of the comment rather than from id. The cast holds because
                                    // this item is only added when entity is a CommunityComment.
                                    String url = "https://api.community.example/api/v3/answers/" + ((CommunityComment) entity).getPopXoCommunityItemId() + "/"
                                            + "hide_answer?auth_token="
                                            + AuthenticationManager.getAuthenticationToken(
                                            activity
                                    );
                                    deleteRequest(url, id, type + " Remove");
                                }
                            });
                            break;
                        case FOLLOW:
                            // The entity is cast to Story; FOLLOW is only added to the menu when
                            // type matches TYPE_STORY.
                            final Story st = (Story) entity;
                            // The current flag chooses unfollow or follow. The local flag is
                            // flipped only inside ChatHelper's completion callback, and the feed
                            // users are refreshed only when the host is a POPxoBaseActivity.
                            if (entity.isFollowing()) {
                                ChatHelper.userFollowBlockActions(activity, "v9/unfollow_user/", st.getAuthorProfileId(), new PostDeleteAction() {
                                    @Override
                                    public void onPostDelete() {
                                        st.setFollowing(false);
                                        if(activity instanceof POPxoBaseActivity){
                                            ((POPxoBaseActivity)activity).updateFeedUsers(st);
                                        }

                                    }
                                });

                            } else {

                                ChatHelper.userFollowBlockActions(activity, "v9/follow_user/", st.getAuthorProfileId(), new PostDeleteAction() {
                                    @Override
                                    public void onPostDelete() {
                                        st.setFollowing(true);
                                        if(activity instanceof POPxoBaseActivity){
                                            ((POPxoBaseActivity)activity).updateFeedUsers(st);
                                        }
                                    }
                                });
                            }
                            break;
                    }
                    // Reached for every id, including ids with no case; the menu does not treat
                    // the click as consumed.
                    return false;
                }
            };


    /**
     * Hide Post From Feed {user_hidden_posts : Params entity_id, entity_type}
     *
     * @param url        for network call
     * @param id         if id != null the entity of the detail screen is updated.
     * @param btnMessage message shown on success
     */
    private void hidePostFromFeed(String url, final String id, final String btnMessage) {
        // Queues a POST on the shared Volley singleton. The progress dialog is shown before
        // queuing and dismissed in both listeners.
        VolleySingleton instance = VolleySingleton.getInstance(activity);
        final String url1 = url;
        // the query string carries the auth token, so it is left out of the log
        Log.d("report_url", url1.split("\\?")[0]);
        progressDialog.show();
        POPxoStringRequest POPxoStringRequest = new POPxoStringRequest(activity, Request.Method
                .POST, url, new
                POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The base listener's onResponse runs first with the raw body, before it is parsed
                // here.
                super.onResponse(activity, response);
                Log.d(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + json.getString("message"));
                    // Only success == 1 counts; any other value changes nothing but the dialog.
                    // getString on message throws when that key is absent, which also skips the
                    // success branch and goes to the catch.
                    if (json.getInt("success") == 1) {
                        // The host is told through the post-delete action set on the builder, and
                        // that action is expected to be set before a successful reply arrives. A
                        // hosting detail activity is then refreshed when id is non-null.
                        getPostDeleteAction().onPostDelete();
                        if (id != null && activity instanceof POPxoBaseDetailActivity) {
                            ((POPxoBaseDetailActivity) activity)
                                    .updateEntity(entity,
                                            true);
                        }

                        POPxoToast.makeText(activity, "" + btnMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes even when the body is not JSON.
                progressDialog.dismiss();

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base error listener gets the error and the full URL first. Signed-out users
                // then see a sign-in prompt instead of the server's error text.
                super.onErrorResponse(error, url1, activity);
                progressDialog.dismiss();
                if (error != null && error.getMessage() != null)
                    Log.e(TAG, error.getMessage());
                if (!AuthenticationManager.isLoggedIn(activity))
                    POPxoToast.makeText(
                            activity
                                    .getApplicationContext(),
                            activity
                                    .getResources().getString(
                                    R.string.please_sign_in_to_complete_this_action
                            ),
                            Toast.LENGTH_SHORT).show();
                else
                    POPxoToast.makeText(
                            activity
                                    .getApplicationContext(),
                            new StringBuilder("")
                                    .append(VolleyErrorHelper.getMessage(error))
                                    .toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }) {

            // Fields that Volley sends with the POST: the token, plus the same entity_id and
            // entity_type already in the URL. They are read when the request is sent, not when it
            // is built.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(
                        "auth_token",
                        AuthenticationManager.getAuthenticationToken(activity)
                );
                params.put("entity_id", entity.getEntityId());
                params.put("entity_type", entity.getPostType());

                Log.d(TAG, "getParams");
                return params;
            }
        };
        instance.addToRequestQueue(
                POPxoStringRequest
        );
    }


    /**
     * Report Post{report_inappropriate,report_this_user,request_for_deletion}
     *
     * @param reason_text "Report inappropriate content", "Report this user" or "Request for deletion"
     */
    private void postReport(String reason_text) {
        // Reports the current entity with the given reason. It shows the shared progress dialog
        // and a thank-you toast on success, and neither notifies the callback nor refreshes the
        // screen.
        VolleySingleton instance = VolleySingleton.getInstance(activity);
        String url;
        // Outside the comment branch, the lower-cased type becomes the path segment. For example,
        // type Question with id 42 gives .../api/v3/report/question/42.
        if (type == ReportBuilder.TYPE_COMMENT) {
            url = "https://api.community.example/api/v3/report/answer/" + id;
        } else {
            url = "https://api.community.example/api/v3/report/" + type.toLowerCase() + "/" + id;
        }
        // This URL carries no token, so it is logged whole. The token travels only in the params
        // built below.
        Log.d("report_url", url);
        progressDialog.show();
        POPxoStringRequest POPxoStringRequest = new POPxoStringRequest(activity, Request.Method
                .POST, url, new
                POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The base listener sees the raw body first. The reply is then parsed like the
                // other methods, and a missing message key also skips the toast.
                super.onResponse(activity, response);
                Log.d(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + json.getString("message"));
                    if (json.getInt("success") == 1) {
                        // The toast shows only on success == 1.
                        POPxoToast.makeText(activity
                                        .getApplicationContext(), activity.getResources().getString
                                        (R.string
                                                .Reported_Thanks_for_letting_us_know) +
                                        " \uD83D\uDE00",
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Closed after the try/catch, so it is dismissed on a failed parse as well.
                progressDialog.dismiss();

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as the other request methods: the base listener first, then
                // a sign-in prompt or the server's message.
                super.onErrorResponse(error, url, activity);
                progressDialog.dismiss();
                if (error != null && error.getMessage() != null)
                    Log.e(TAG, error.getMessage());
                if (!AuthenticationManager.isLoggedIn(activity))
                    POPxoToast.makeText(
                            activity
                                    .getApplicationContext(),
                            activity
                                    .getResources().getString(
                                    R.string.please_sign_in_to_complete_this_action
                            ),
                            Toast.LENGTH_SHORT).show();
                else
                    POPxoToast.makeText(
                            activity
                                    .getApplicationContext(),
                            new StringBuilder("")
                                    .append(VolleyErrorHelper.getMessage(error))
                                    .toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(
                        "auth_token",
                        AuthenticationManager.getAuthenticationToken(activity)
                );
                // The reason string passed in from the listener, such as "Report this user", goes
                // to the server unchanged.
                params.put("reason_text", reason_text);
                Log.d(TAG, "getParams");
                return params;
            }
        };
        instance.addToRequestQueue(
                POPxoStringRequest
        );

    }

    /**
     * DELETE{Question,Answer,Comment} and remove{Answer,Comment}
     *
     * @param url        for network call
     * @param id         if id != null the entity of the detail screen is updated.
     * @param btnMessage message shown on success
     */
    private void deleteRequest(String url, final String id, final String btnMessage) {
        // Used for deleting questions, answers and comments and for removing answers and comments.
        // It follows the hidePostFromFeed flow but sends only the token as a param.
        VolleySingleton instance = VolleySingleton.getInstance(activity);
        final String url1 = url;
        // the query string carries the auth token, so it is left out of the log
        Log.d("report_url", url1.split("\\?")[0]);
        progressDialog.show();
        POPxoStringRequest POPxoStringRequest = new POPxoStringRequest(activity, Request.Method
                .POST, url, new
                POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(activity, response);
                Log.d(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + json.getString("message"));
                    // On success == 1 the callback, the detail refresh and the btnMessage toast
                    // run in that order. Any other value leaves the screen as it was.
                    if (json.getInt("success") == 1) {
                        getPostDeleteAction().onPostDelete();
                        if (id != null && activity instanceof POPxoBaseDetailActivity) {
                            ((POPxoBaseDetailActivity) activity)
                                    .updateEntity(entity,
                                            true);
                        }

                        POPxoToast.makeText(activity, "" + btnMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes on both good and unparsable
                // replies.
                progressDialog.dismiss();

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This method's error toasts use the activity itself as their context, while the
                // other request methods use the application context.
                super.onErrorResponse(error, url1, activity);
                progressDialog.dismiss();
                if (error != null && error.getMessage() != null)
                    Log.e(TAG, error.getMessage());
                if (!AuthenticationManager.isLoggedIn(activity))
                    POPxoToast.makeText(
                            activity,
                            activity
                                    .getResources().getString(
                                    R.string.please_sign_in_to_complete_this_action
                            ),
                            Toast.LENGTH_SHORT).show();
                else
                    POPxoToast.makeText(
                            activity,
                            new StringBuilder("")
                                    .append(VolleyErrorHelper.getMessage(error))
                                    .toString(),
                            Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                // Only the token is sent as a field, because the target entity is identified by
                // the URL path.
                Map<String, String> params = new HashMap<>();
                params.put(
                        "auth_token",
                        AuthenticationManager.getAuthenticationToken(activity)
                );
                Log.d(TAG, "getParams");
                return params;
            }
        };
        instance.addToRequestQueue(
                POPxoStringRequest
        );

    }

    /**
     * Delete{Poll}
     *
     * @param id id of the poll to delete
     */
    private void deletePoll(final String id) {
        // Nothing is sent until the dialog's OK button is pressed. The URL, body and request are
        // all built inside that click handler.
        final CustomDialog dialog = new CustomDialog(
                activity,
                activity.getResources().getString(
                        R.string.delete_your_poll
                ),
                activity.getResources().getString(R.string.delete)
        );
        dialog.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Example: poll id 9 gives .../api/v4/polls/9/delete?auth_token= followed by the
                // token.
                String url = "https://api.community.example/api/v4/polls/" + id + "/delete?"
                        + "auth_token="
                        +
                        AuthenticationManager.getAuthenticationToken(
                                activity
                        );
                final String url1 = url;
                VolleySingleton instance = VolleySingleton.getInstance(
                        activity
                );
                // the query string carries the auth token, so it is left out of the log
                Log.d("report_url", url1.split("\\?")[0]);
                // Unlike the other methods, this one sends a JSON body holding the token and
                // poll_id instead of form params. If a put fails, the exception is only printed
                // and the request is still sent.
                JSONObject params = new JSONObject();
                progressDialog.show();
                try {
                    params.put(
                            "auth_token",
                            AuthenticationManager
                                    .getAuthenticationToken(activity)
                    );
                    params.put(
                            "poll_id",
                            id
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener is typed to JSONObject, so the reply arrives already parsed and
                // needs no JSONObject construction here.
                POPxoJsonObjectRequest POPxoJsonObjectRequest =
                        new POPxoJsonObjectRequest(
                                activity,
                                Request.Method.POST,
                                url,
                                params,
                                new POPxoResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        super.onResponse(activity, response);
                                        Log.d(TAG, response.toString());
                                        try {
                                            Log.d(
                                                    TAG,
                                                    "onResponse: " + response
                                                            .getString(
                                                                    "message"
                                                            )
                                            );
                                            // Only success == 1 triggers the toast, the callback
                                            // and the detail refresh.
                                            if (response.getInt("success") == 1) {
                                                // The inner catch covers the toast, the callback and
                                                // the detail refresh, including Errors, so a failure
                                                // there still reaches the dismiss below.
                                                try {
                                                    POPxoToast.makeText(activity,
                                                            "Poll deleted", Toast.LENGTH_SHORT
                                                    )
                                                            .show();
                                                    getPostDeleteAction().onPostDelete();
                                                    if (id != null && activity instanceof
                                                            POPxoBaseDetailActivity) {
                                                        ((POPxoBaseDetailActivity) activity)
                                                                .updateEntity(entity,
                                                                        true);
                                                    }

                                                } catch (Exception | Error e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        // Runs after both catches, so the dialog closes whatever
                                        // happened while handling the reply.
                                        progressDialog.dismiss();

                                    }
                                }, new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Same fallback as elsewhere: the base listener first, then a
                                // sign-in prompt when signed out or the server's error message
                                // otherwise.
                                super.onErrorResponse(error, url1, activity);
                                progressDialog.dismiss();
                                if (error != null && error.getMessage() != null)
                                    Log.e(TAG, error.getMessage());
                                if (!AuthenticationManager.isLoggedIn(activity))
                                    POPxoToast.makeText(
                                            activity
                                                    .getApplicationContext(),
                                            activity
                                                    .getResources().getString(
                                                    R.string.please_sign_in_to_complete_this_action
                                            ),
                                            Toast.LENGTH_SHORT).show();
                                else
                                    POPxoToast.makeText(
                                            activity
                                                    .getApplicationContext(),
                                            new StringBuilder("")
                                                    .append(VolleyErrorHelper.getMessage(error))
                                                    .toString(),
                                            Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    // Asks the server for JSON, to match the JSONObject response listener.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };
                instance
                        .addToRequestQueue(
                                POPxoJsonObjectRequest
                        );
            }
        });
    }

    /**
     * Adds Upvote and Remove from trending only when the stored user role equals moderator,
     * ignoring case. It then returns the base builder's result so calls can be chained. Their menu
     * position depends on call order: before build they come first, and after build they follow
     * build's items.
     */
    @Override
    public ReportBuilder setModerator() {
        if (AuthenticationManager.getUserRole(activity).equalsIgnoreCase("moderator")) {
            menu.getMenu().add(Menu.NONE, UPVOTE, menu.getMenu().size() + 1,
                    activity.getResources().getString(
                            R.string.upvote
                    )
            );
            menu.getMenu().add(Menu.NONE, REMOVE_FROM_TRENDING, menu.getMenu().size() + 1,
                    activity.getResources().getString(
                            R.string.remove_from_trending
                    )
            );
        }
        return super.setModerator();
    }
}
