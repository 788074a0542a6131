/*
 * Feeds a RecyclerView from a shared list of entities, showing comment rows, question and answer
 * detail cards, network-error cards and a blank footer row after any non-empty list.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates a holder for that
 * type, and onBindViewHolder fills it from the entity at the same position. Each comment bind
 * creates a new HeaderFooterActionHandler that sets the user image and name, the profile links and
 * the follow action. The report button opens a Report builder whose share action creates a short
 * link before sharing. onViewRecycled cancels the image requests held by a comment row's handler.
 */
package com.valrara.popxo.community;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.BlankViewHolder;
import com.valrara.popxo.viewholders.networkViewHolder.POPxoNetworkErrorViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes for the adapter; TYPE_FOOTER marks the blank trailing row, and -1 is the
     * code used for error entities.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final String TAG = "CommentAdapter";

    /**
     * Kept as the list passed to the constructor, so later edits the caller makes to that same
     * list are what the adapter reads.
     */
    private final ArrayList<Entity> commentData;
    private final AppCompatActivity activity;
    /**
     * Reassigned on every comment bind and read by the setup calls that follow it in
     * onBindViewHolder and by the follow-button click.
     */
    private HeaderFooterActionHandler headerFooterActionHandler;


    public CommentsAdapter(AppCompatActivity activity, ArrayList<Entity> commentData) {
        this.activity = activity;
        this.commentData = commentData;

    }


    @Override
    public int getItemCount() {

        // one extra blank footer row when there is content
        if (commentData.size() != 0)
            return commentData.size() + 1;
        else
            return commentData.size();
    }


    /**
     * Example: with three entities getItemCount is 4, position 3 gives TYPE_FOOTER, and positions
     * 0 to 2 return their entity's type. The size check keeps an empty list from reporting a
     * footer at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == commentData.size() && commentData.size() != 0) {
            return TYPE_FOOTER;
        }
        // Error entities map to one fixed code, -1, which onCreateViewHolder and onBindViewHolder
        // both test to pick the network-error holder.
        if (commentData.get(position).getType() == Entity.POPXO_ERROR_TYPE)
            return -1;
        else return commentData.get(position).getType();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The error check uses the holder's view type and comes first. A comment row is bound only
        // when the holder is a CommentsViewHolder and the entity is a CommunityComment. Other rows
        // fall through to the detail type checks.
        if (holder.getItemViewType() == -1) {
            ((POPxoNetworkErrorViewHolder) holder).bindImageCard(activity, commentData.get(position), holder);
        } else if (holder instanceof CommentsViewHolder &&
                commentData.get(position) instanceof CommunityComment) {

            final CommentsViewHolder holder1 = (CommentsViewHolder) holder;

            final CommunityComment currentCommentData = (CommunityComment) commentData.get(position);
            // The field keeps the handler from the latest bind. Each row also keeps its own handler,
            // through which onViewRecycled cancels that row's image requests.
            headerFooterActionHandler = new HeaderFooterActionHandler(activity);
            holder1.actionHandler = headerFooterActionHandler;
            holder1.textViewQuestion.setText(currentCommentData.getItemMainText());
            // Links are added after setText because the text is replaced on every bind; the
            // movement method sends taps on URLs to Utils.openPopxoWebView.
            MyLinkify.addLinks(holder1.textViewQuestion, Linkify.WEB_URLS);
            holder1.textViewQuestion.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
                public void triggerOnUrlClick(String url) {
                    Utils.openPopxoWebView(activity, url);
                }
            }));
            holder1.followBtn.setButtonTypeface(activity.getResources().getString(R.string.sarabun_italic));
            // The follow button shows only to a logged-in viewer, on a comment that is not their
            // own, not anonymous, and that has a non-zero user id. The else branch hides it again
            // because a reused row may have shown it for an earlier comment.
            if (AuthenticationManager.isLoggedIn(activity) &&
                    !currentCommentData.isOwner() && currentCommentData.getUserId() != 0 && !currentCommentData.isAnonymous()) {
                holder1.followBtn.setVisibility(View.VISIBLE);
                // The label reflects the follow flag stored on the comment at bind time.
                holder1.followBtn.setButtonText(currentCommentData.isFollowing() ? activity.getResources().getString(R.string.following) : activity.getResources().getString(R.string.follow));
                holder1.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment's follow flag is read when the button is tapped, not when
                        // the row was bound.
                        headerFooterActionHandler.actionFollowUser(activity, currentCommentData.getUserId(), currentCommentData.isFollowing(), currentCommentData, holder1.followBtn);
                    }
                });
            } else {
                holder1.followBtn.setVisibility(View.GONE);
            }

            headerFooterActionHandler.setUserImage(activity, holder1.userImage, currentCommentData.getPopXoCommunityItemMainUser().getProfileImageUrl());

            headerFooterActionHandler.setUserName(activity, holder1.userNameTv, holder1.userNameBlur, currentCommentData.getPopXoCommunityItemMainUser().getName());

            holder1.timeTV.setText(currentCommentData.getItemCreatedDateTime(true));
            holder1.timeTV.setVisibility(View.VISIBLE);

            // The avatar and the name both open the same profile, using the comment's user id.
            holder1.userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, currentCommentData.getUserId()));

            holder1.userNameTv.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, currentCommentData.getUserId()));

            holder1.reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder gets this row's comment and report button; isAdmin is taken from
                    // isOwner, and the id and TYPE_COMMENT tell it which item is reported.
                    new Report(activity, holder1.reportBtn, currentCommentData)
                            .isAdmin(currentCommentData.isOwner())
                            .isAnonymous(currentCommentData.isAnonymous())
                            .setId(currentCommentData.getPopXoCommunityItemId())
                            .setType(ReportBuilder.TYPE_COMMENT)
                            .setPostDeleteAction(new PostDeleteAction() {
                                @Override
                                public void onPostDelete() {
                                    // Only a CommentDetailActivity host is refreshed after a
                                    // delete; under any other host activity the list is left as it
                                    // is.
                                    if (activity instanceof CommentDetailActivity) {
                                        ((CommentDetailActivity) activity).updatecommentScreen();
                                    }
                                }
                            })
                            .setShareActionListener(new ShareActionListener() {
                                @Override
                                public void onCLick() {
                                    // The tracking event carries the parent question id and the
                                    // comment's category and is sent before the link is built.
                                    CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Comment", "Comment Detail", String.valueOf(currentCommentData.getParentId()), currentCommentData.getCategory());
                                    // The shared object is keyed by the comment's remote entity
                                    // id, but its deep link metadata points at the parent question
                                    // id.
                                    BranchUniversalObject buo = new BranchUniversalObject()
                                            .setCanonicalIdentifier(currentCommentData.getRemoteEntityId())
                                            .setTitle("A question about "+currentCommentData.getCategory())
                                            .setContentImageUrl("http://cdn.community.example/app_photos/images/4369/original/A.png?1472817551")
                                            .setContentDescription(currentCommentData.getItemMainText());
                                    buo.addContentMetadata("deep_link_url", "https://www.community.example/question/" + currentCommentData.getParentId());
                                    // The stage field carries the current user's role from
                                    // AuthenticationManager.
                                    LinkProperties lp = new LinkProperties()
                                            .setChannel("app")
                                            .setFeature("question-share")
                                            .setStage(AuthenticationManager.getUserRole(activity))
                                            .addTag("organic-installs");
                                    // Link creation runs asynchronously. If it returns an error,
                                    // nothing is shared and its message is shown.
                                    buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                        @Override
                                        public void onLinkCreate(String url, BranchError error) {
                                            if (error == null) {
                                                ShareBuilder shareBuilder = new ShareBuilder(activity);
                                                // The shared text is the checkout_question_share
                                                // string, one space, then the short URL.
                                                shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_question_share) + " " + url);
                                                shareBuilder.share();
                                                Log.i("MyApp", "got my Branch link to share: " + url);
                                            } else {
                                                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }).build();
                }
            });

        } else if (holder.getItemViewType() == Entity.DETAIL_QUESTION_TYPE.intValue()) {
            ((QuestionHolder) holder).bindQuestionDetailCard(activity, (CommunityQuestion) commentData.get(position), "Comment Detail", this);
        } else if (holder.getItemViewType() == Entity.DETAIL_ANSWER_TYPE.intValue()) {
            ((AnswerHolder) holder).bindAnswerDetailCard(activity, (CommunityAnswer) commentData.get(position), "Comment Detail");
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type that matches no branch here gets a comments_row holder. This includes
        // every entity type other than the error, detail question and detail answer types.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_space, parent, false);
            return new BlankViewHolder(view);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_state_view, parent, false);
            return new POPxoNetworkErrorViewHolder(view);
        } else if (viewType == Entity.DETAIL_QUESTION_TYPE.intValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_holder, parent, false);
            return new QuestionHolder(view);
        } else if (viewType == Entity.DETAIL_ANSWER_TYPE.intValue()) {
            // Answers use the same question_holder layout as questions, but with an AnswerHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_holder, parent, false);
            return new AnswerHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_row, parent, false);
            return new CommentsViewHolder(v);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only comment rows have an actionHandler, and it stays null until the row is first bound,
        // hence the null check.
        super.onViewRecycled(holder);
        if (holder instanceof CommentsViewHolder) {
            HeaderFooterActionHandler rowHandler = ((CommentsViewHolder) holder).actionHandler;
            if (rowHandler != null) {
                for (ImageLoader.ImageContainer container : rowHandler.imageContainers) {
                    container.cancelRequest();
                }
                // Clearing drops the cancelled containers, so the handler no longer holds them.
                rowHandler.imageContainers.clear();
            }
        }
    }

    /**
     * Holds one comment row's views, looked up once when the holder is created. It also holds the
     * handler from the latest bind, which onViewRecycled uses.
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {


        private TypefacedTextView textViewQuestion;
        private TypefacedTextView userNameTv;
        private TypefacedTextView timeTV;
        private CircleImageView userImage;
        private ImageView userNameBlur;
        private View reportBtn;
        private FlatButton followBtn;
        private HeaderFooterActionHandler actionHandler;


        public CommentsViewHolder(View itemView) {
            super(itemView);
            textViewQuestion = itemView.findViewById(R.id.cards_feeds_row_text_question);
            userImage = (CircleImageView) itemView.findViewById(R.id.feeds_header_user_image);
            userNameTv = itemView.findViewById(R.id.feeds_header_user_name);
            userNameBlur = itemView.findViewById(R.id.feeds_header_user_text_blur);
            reportBtn = itemView.findViewById(R.id.header_reportbtn);
            followBtn = itemView.findViewById(R.id.feeds_header_follow);
            timeTV = itemView.findViewById(R.id.detail_question_time);
        }
    }
}
