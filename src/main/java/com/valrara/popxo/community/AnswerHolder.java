/*
 * Fills a card view, reused from the question card, with one community answer: its text with
 * tappable web links, the author header, a follow button, like and reply counts, a report menu
 * that also offers sharing, and links to the comment detail screen. bindAnswerDetailCard sets
 * every view and listener in one pass. Each listener captures the activity, answer and feed name
 * passed to it. Follow, like, profile and feed-update work goes through HeaderFooterActionHandler.
 * Sharing first builds a Branch short link, which arrives later in a callback, and only then hands
 * the text to ShareBuilder.
 */
package com.valrara.popxo.community;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

/**
 * Reuses every view field and the headerFooterActionHandler field from QuestionHolder, so it fills
 * the question card's layout with answer data.
 */
public class AnswerHolder extends QuestionHolder

{

    public AnswerHolder(View view) {
        super(view);
    }

    /**
     * feedName is only passed to the tracking events for sharing and liking.
     */
    public void bindAnswerDetailCard(final AppCompatActivity activity, final CommunityAnswer currentAnswer, final String feedName) {
        // A new handler is made on each bind. The listeners below read this field when clicked,
        // not when created, so a recycled holder uses the handler from its latest bind.
        headerFooterActionHandler = new HeaderFooterActionHandler(activity);
        questionText.setText(currentAnswer.getItemMainText());
        // The inherited image view is always hidden on answer cards.
        postImageView.setVisibility(View.GONE);
        // Links are added after setText because linkifying works on the text already in the view.
        MyLinkify.addLinks(questionText, Linkify.WEB_URLS);
        // This movement method makes the link spans respond to taps and opens each tapped URL in
        // the in-app web view.
        questionText.setMovementMethod(new CustomLinkMovementMethod()
                .setClickHandleFunctionality(new ClickHandleFunctionality() {
                    @Override
                    public void triggerOnUrlClick(String url) {
                        Utils.openPopxoWebView(activity, url);
                    }
                }));
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Report is built on each tap. Deletion is marked as a request whenever the
                // answer has replies: 3 replies gives true, 0 gives false.
                new Report(activity, reportBtn, currentAnswer)
                        .isAdmin(currentAnswer.isOwner())
                        .isAnonymous(currentAnswer.isAnonymous())
                        .setId(currentAnswer.getEntityId())
                        .setRequestForDeletion(currentAnswer.getNumberOfAnswers() > 0)
                        .setType(ReportBuilder.TYPE_ANSWER)
                        .setEntity(currentAnswer)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // After a delete, the feed is told to update this answer, passing
                                // true.
                                headerFooterActionHandler.updateFeed(activity, currentAnswer, true);
                            }
                        })
                        .setShareActionListener(new ShareActionListener() {
                            @Override
                            public void onCLick() {
                                // The share event is sent before the link exists, so it is counted
                                // even when link creation later fails.
                                CustomTracker.getInstance(activity)
                                        .sendEventOnAllPlateforms("Share Answer", feedName, currentAnswer.getEntityId(), currentAnswer.getCategory());
                                // The canonical identifier uses the remote entity id, while the
                                // deep link below uses the community item id.
                                BranchUniversalObject buo = new BranchUniversalObject()
                                        .setCanonicalIdentifier(currentAnswer.getRemoteEntityId())
                                        .setTitle("A question about " + currentAnswer.getCategory())
                                        .setContentImageUrl("http://cdn.app.example/app_photos/images/4369/original/A.png?1472817551")
                                        .setContentDescription(currentAnswer.getItemMainText());
                                buo.addContentMetadata("deep_link_url", "https://www.app.example/question/" + currentAnswer.getPopXoCommunityItemId());
                                LinkProperties lp = new LinkProperties()
                                        .setChannel("app")
                                        .setFeature("question-share")
                                        .setStage(AuthenticationManager.getUserRole(activity))
                                        .addTag("organic-installs");
                                // The short link is made asynchronously, so sharing happens only
                                // inside this callback, after the tap has already returned.
                                buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                    @Override
                                    public void onLinkCreate(String url, BranchError error) {
                                        // When link creation fails, nothing is shared and its error
                                        // is shown.
                                        if (error == null) {
                                            ShareBuilder shareBuilder = new ShareBuilder(activity);
                                            // The shared text is the localized prefix, then a
                                            // space, then the short URL.
                                            shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_question_share) + " " + url);
                                            shareBuilder.share();
                                            Log.i("MyApp", "got my Branch link to share: " + url);
                                        } else {
                                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        })
                        .build();
            }
        });

        // The typeface is set even when the button ends up hidden.
        followBtn.setButtonTypeface(activity.getResources().getString(R.string.sarabun_italic));
        // Follow is hidden when the viewer is logged out, owns the answer, the author id is 0, or
        // the answer is anonymous. For example, a logged-in non-owner viewing a non-anonymous
        // answer by user 42 sees the button.
        if (!AuthenticationManager.isLoggedIn(activity)
                || currentAnswer.isOwner()
                ||currentAnswer.getUserId() == 0
                || currentAnswer.isAnonymous()) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            // The label reflects isFollowing at bind time. Any change after a tap depends on
            // actionFollowUser, which is given followBtn.
            followBtn.setButtonText(currentAnswer.isFollowing() ?
                    activity.getResources().getString(R.string.following) : activity.getResources().getString(R.string.follow));
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFollowing is read again at click time, so the handler gets the state at
                    // that moment.
                    headerFooterActionHandler.actionFollowUser(activity, currentAnswer.getUserId(),
                            currentAnswer.isFollowing(), currentAnswer, followBtn);
                }
            });
        }
        headerFooterActionHandler.setUserImage(activity, userImage, currentAnswer.getPopXoCommunityItemMainUser().getProfileImageUrl());
        headerFooterActionHandler.setUserName(activity, userNameTv, userNameBlur, currentAnswer.getPopXoCommunityItemMainUser().getName());
        timeTV.setText(currentAnswer.getItemCreatedDateTime(true));
        timeTV.setVisibility(View.VISIBLE);
        // Tapping the image or the name opens the same author profile.
        userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, currentAnswer.getUserId()));
        userNameTv.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, currentAnswer.getUserId()));
        // The like state is an int: only 1 shows as liked.
        headerFooterActionHandler.setLikeeButtonData(activity, likeBtn, currentAnswer.getIsLiked() == 1);
        headerFooterActionHandler.setUpLikeCount(activity, likeBtn, currentAnswer);
        headerFooterActionHandler.setUpCount(activity, countTV, currentAnswer.getNumberOfAnswers(), R.string.reply, R.string.replies);
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isLiked value of 0 picks the like endpoint; any other value picks the unlike
                // endpoint.
                headerFooterActionHandler
                        .likeAction(activity, currentAnswer, currentAnswer.getIsLiked() == 0 ?
                                        "https://api.app.example/api/v6/answer/" + currentAnswer.getEntityId() + "/like" :
                                        "https://api.app.example/api/v6/answer/" + currentAnswer.getEntityId() + "/unlike",
                                likeBtn, new ActionListener() {
                                    @Override
                                    public void actionSuccess(boolean isCompleted) {
                                        // The count is redrawn after each success. The tracking
                                        // event is named "Like Answer" for both likes and unlikes.
                                        headerFooterActionHandler.setUpLikeCount(activity, likeBtn, currentAnswer);
                                        CustomTracker.getInstance(activity)
                                                .sendEventOnAllPlateforms("Like Answer", feedName, currentAnswer.getEntityId(), currentAnswer.getCategory());
                                    }
                                });
            }
        });

        // The comment detail screen hides the reply button and shows a "replies" title instead.
        if (activity instanceof CommentDetailActivity) {
            replyBtn.setVisibility(View.GONE);
            answerTitleLayout.setVisibility(View.VISIBLE);
            answerTitleLayout.setText(activity.getResources().getString(R.string.replies));
        } else {
            replyBtn.setVisibility(View.VISIBLE);
            answerTitleLayout.setVisibility(View.GONE);
        }
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the reply button adds open_comment_screen set to 1. Passing the answer as
                // an extra needs CommunityAnswer to be Parcelable or Serializable.
                Intent answerIntent = new Intent(activity, CommentDetailActivity.class);
                answerIntent.putExtra("open_comment_screen", 1);
                answerIntent.putExtra("answer", currentAnswer);
                answerIntent.putExtra("answer_id", currentAnswer.getEntityId());
                activity.startActivity(answerIntent);
            }
        });
        // One listener serves the count, the card and the text. Its check stops the comment detail
        // screen from opening another copy of itself.
        View.OnClickListener openCommentScreen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(activity instanceof CommentDetailActivity)) {
                    Intent answerIntent = new Intent(activity, CommentDetailActivity.class);
                    answerIntent.putExtra("answer", currentAnswer);
                    answerIntent.putExtra("answer_id", currentAnswer.getEntityId());
                    activity.startActivity(answerIntent);
                }
            }
        };
        countTV.setOnClickListener(openCommentScreen);
        itemView.setOnClickListener(openCommentScreen);
        // Taps on the text outside any link also open the comment screen.
        questionText.setOnClickListener(openCommentScreen);
    }
}
