/*
 * Abstract RecyclerView holder that fills a community poll card's common parts: author image and
 * name, follow button, open or closed status, vote count, question text, report menu and an
 * optional tag. Subclasses add their option views in setPollViews, which the constructor calls,
 * and card-wide click handling in setUpWholeCardClick, which each bind calls. They must also
 * implement cancelAllImageRequests. bindHolderAdapter must run before vote, because vote reads the
 * activity, adapter, tracker and feed name that bind stores. vote posts the chosen option, copies
 * the server's results into the poll entity and refreshes the adapter, with a progress dialog
 * shown during the request.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.PollOptionDetail;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.PostActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PollHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "pollHolder";

    public HeaderFooterActionHandler headerFooterActionHandler;

    public View reportBtn;
    public TypefacedTextView tagTv, questionTv;
    public Activity activity;
    public View view;
    private CircleImageView userImage;
    private TypefacedTextView userNameTv, categoryTv, pollStatusTV, pollVoteTV;
    private ImageView userNameBlur, headerIcon;
    private FlatButton followBtn;
    /**
     * Feed tag from the last bind; it is sent with the vote tracking event.
     */
    public String feedName;
    public RecyclerView.Adapter adapter;
    public CustomTracker tracker;
    /**
     * Dialog from the latest showProgressDialog call, kept so that either network callback can
     * close it.
     */
    private Dialog voteprogessdialog;
    /**
     * Request code used when a logged-out user who tries to vote is sent to the login screen.
     */
    private static final int REQUEST_LOGIN_FOR_VOTE = 2;

    public PollHolder(View itemView) {
        super(itemView);
        view = itemView;

        userImage = itemView.findViewById(R.id.feeds_header_user_image);
        userNameTv = itemView.findViewById(R.id.feeds_header_user_name);
        categoryTv = itemView.findViewById(R.id.categoryTv);
        reportBtn = itemView.findViewById(R.id.header_reportbtn);
        userNameBlur = itemView.findViewById(R.id.feeds_header_user_text_blur);
        followBtn = itemView.findViewById(R.id.feeds_header_follow);
        pollVoteTV = itemView.findViewById(R.id.poll_vote_count);
        pollStatusTV = itemView.findViewById(R.id.poll_status);
        headerIcon = itemView.findViewById(R.id.community_header_icon);
        questionTv = itemView.findViewById(R.id.poll_text_question);
        tagTv = itemView.findViewById(R.id.feeds_header_status);

        // Subclass field initializers run only after this constructor returns, so a field assigned
        // inside setPollViews must not also have an initializer, or the initializer overwrites it.
        setPollViews(itemView);
    }

    public abstract void cancelAllImageRequests();

    public void setPollViews(View itemView) {
    }

    /**
     * Stores the activity, feed tag and adapter for later vote calls, then rebuilds every header
     * and footer listener, so the holder reflects only the latest entity it was bound to.
     */
    public void bindHolderAdapter(Activity activity, CommunityPoll pollEntity, RecyclerView.Adapter adapter, int position, String tag, ArrayList<Entity> trendingEntities) {

        this.activity = activity;
        feedName = tag;
        this.adapter = adapter;
        // The cast requires the application object to be a PopXoApplication; any other Application
        // type throws ClassCastException here.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        if (pollEntity.isSlotHorizontal()) {
            view.setLayoutParams(Utils.setSlotChildParams(this.activity));
        }

        setUpWholeCardClick();

        headerFooterActionHandler = new HeaderFooterActionHandler(this.activity);
        headerFooterActionHandler.setUserImage(this.activity, userImage, pollEntity.getPopXoCommunityItemMainUser().getProfileImageUrl());
        headerFooterActionHandler.setUserName(this.activity, userNameTv, userNameBlur, pollEntity.getPopXoCommunityItemMainUser().getName());
        userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(this.activity, pollEntity.getUserId()));
        userNameTv.setOnClickListener(headerFooterActionHandler.moveToProfileListener(this.activity, pollEntity.getUserId()));
        followBtn.setButtonTypeface(this.activity.getResources().getString(R.string.sarabun_italic));

        // Follow is offered only to a logged-in viewer, on another user's post that is not
        // anonymous; its label comes from the entity's current follow state.
        if (AuthenticationManager.isLoggedIn(this.activity) && !pollEntity.isOwner() && !pollEntity.isAnonymous()) {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setButtonText(pollEntity.isFollowing() ? this.activity.getResources().getString(R.string.following) : this.activity.getResources().getString(R.string.follow));
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The current isFollowing value goes to the handler so it can choose between
                    // follow and unfollow for this tap.
                    headerFooterActionHandler.actionFollowUser(PollHolder.this.activity, pollEntity.getUserId(), pollEntity.isFollowing(), pollEntity, followBtn);

                }
            });
        } else {
            followBtn.setVisibility(View.GONE);
        }

        // Status has three cases: an open poll with remaining-time text shows that text, any
        // nonzero isclose shows the closed string, and an open poll with empty text shows nothing.
        if (!pollEntity.getRemainingTimeText().equalsIgnoreCase("") && pollEntity.getIsclose() == 0) {
            pollStatusTV.setText(pollEntity.getRemainingTimeText());
        } else if (pollEntity.getIsclose() != 0) {
            pollStatusTV.setText(activity.getResources().getString(R.string.poll_closed));
        } else {
            pollStatusTV.setText("");
        }
        categoryTv.setText(pollEntity.getCategory());
        headerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_poll_icon));

        // The handler receives both the singular and plural string ids so it can label the total,
        // for example 1 vote against 5 votes.
        headerFooterActionHandler.setUpCount(this.activity, pollVoteTV, pollEntity.getTotalVotes(), R.string.vote, R.string.votes);

        // Poll detail screens show the full question. Feed cards pass a limit of 40 to
        // showExtensibleText in horizontal slots and 200 otherwise.
        if (activity instanceof PollDetailActivity || activity instanceof ImagePollDetailActivity) {
            questionTv.setText(pollEntity.getItemMainText());
        } else {
            if (pollEntity.isSlotHorizontal()) {
                Utils.showExtensibleText(this.activity, questionTv, pollEntity.getItemMainText(), 40);
            } else {
                Utils.showExtensibleText(this.activity, questionTv, pollEntity.getItemMainText(), 200);
            }
        }

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report menu is rebuilt on each tap from the entity captured at bind time.
                // The owner flag gives admin options.
                new Report(PollHolder.this.activity, reportBtn, pollEntity)
                        .isAdmin(pollEntity.isOwner())
                        .isAnonymous(pollEntity.isAnonymous())
                        .setId(pollEntity.getPopXoCommunityItemId())
                        .setRequestForDeletion(pollEntity.getTotalVotes() > 0 ? true : false)
                        .setEntity(pollEntity)
                        .setType(ReportBuilder.TYPE_POLL)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                if (pollEntity != null) {
                                    // The poll is removed from the list passed to bind only if it
                                    // is present, and the whole adapter is refreshed rather than a
                                    // single position.
                                    if (trendingEntities.contains(pollEntity)) {
                                        trendingEntities.remove(pollEntity);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        })
                        .setShareActionListener(new ShareActionListener() {
                            @Override
                            public void onCLick() {
                                headerFooterActionHandler.sharePoll(PollHolder.this.activity, pollEntity, tag);

                            }
                        }).build();
            }
        });

        // The tag line appears only on the other-user profile and post screens, and only when the
        // entity has tag text. Otherwise it is hidden, so a recycled holder does not keep an old
        // tag.
        if (pollEntity.getTagText() != null && (this.activity instanceof OtherUserProfileActivity || this.activity instanceof PostActivity)) {
            tagTv.setText(pollEntity.getTagText());
            tagTv.setVisibility(View.VISIBLE);
        } else
            tagTv.setVisibility(View.GONE);
    }

    public void setUpWholeCardClick() {

    }

    /**
     * A logged-out user is sent to login and no request is made. A logged-in user's vote is sent
     * only when the poll is unvoted, not their own and still open (isclose equal to 0).
     */
    public void vote(final int optionID, final CommunityPoll pollEntity) {

        if (!AuthenticationManager.isLoggedIn(activity)) {

            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("screen_type", "poll_vote");
            activity.startActivityForResult(intent, REQUEST_LOGIN_FOR_VOTE);

        } else {

            if (!pollEntity.isVoted() && !pollEntity.isOwner() && pollEntity.getIsclose() == 0) {

                showProgressDialog();
                // The endpoint is built from the poll's item id, and the auth token and option id
                // travel in the JSON body.
                String url = "https://api.community.example/api/v4/polls/" + pollEntity.getPopXoCommunityItemId() + "/vote";
                VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    jsonObject.put("option_id", optionID);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                POPxoJsonObjectRequest popxoJsonObjectRequest = new POPxoJsonObjectRequest(activity, Request.Method.POST, url, jsonObject, new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(activity, response);
                        Log.d(TAG, response.toString());
                        try {
                            // The entity changes only when success is 1 and poll_details is
                            // present. Otherwise the response leaves the card as it was, apart
                            // from closing the dialog.
                            if (response.getInt("success") == 1) {
                                if (response.has("poll_details")) {


                                    tracker.sendPollVote(pollEntity.getPopXoCommunityItemId(), pollEntity.getCategory(), pollEntity, feedName, "No");
                                    // The option details, voted flag, total and chosen option all
                                    // come from the server response, not from a local count.
                                    // setAnimateViews marks the change so the card can animate its
                                    // results.
                                    ArrayList<PollOptionDetail> pollOptionDetails = CommunityPoll.getPollOptionDetailFromJson(response);
                                    pollEntity.setPollOptionDetails(pollOptionDetails);
                                    pollEntity.setAnimateViews(true);
                                    pollEntity.setIsVoted(true);
                                    pollEntity.setTotalVotes(response.getJSONObject("poll_details").getInt("total_votes"));
                                    pollEntity.setVoteforOptionID(response.getJSONObject("poll_details").getInt("voted_for_option_id"));

                                    // A detail screen also receives the updated entity, so the
                                    // poll shown there matches the list.
                                    if (activity instanceof POPxoBaseDetailActivity) {
                                        ((POPxoBaseDetailActivity) activity).updateEntity(pollEntity, false);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener handles the error first; then the dialog closes and
                        // the error message is shown as a short toast.
                        super.onErrorResponse(error, url, activity);
                        error.printStackTrace();
                        dismissProgressDialog();
                        Toast.makeText(activity.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Accept", "application/json");

                        return params;
                    }
                };

                // Volley sends the request asynchronously and delivers both callbacks on the main
                // thread, where the dialog and adapter can be changed.
                volleySingleton.addToRequestQueue(popxoJsonObjectRequest);
            }
        }
    }

    private void dismissProgressDialog() {
        // A destroyed activity's dialog is left alone, because dismissing a window after its
        // activity is gone can throw.
        if (activity.isDestroyed()) {
            return;
        }
        if (voteprogessdialog != null && voteprogessdialog.isShowing())
            voteprogessdialog.dismiss();
    }

    private void showProgressDialog() {
        // When the activity is missing or destroyed, no dialog is created and voteprogessdialog
        // keeps its previous value.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        voteprogessdialog = LoginProgressDialog.VoteLoadingDialog(activity);
        voteprogessdialog.show();
    }


}
