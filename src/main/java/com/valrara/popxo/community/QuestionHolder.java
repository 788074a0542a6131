/*
 * Fills a question card with several parts: text with tappable web links, an optional posted image
 * that opens a full-size preview, the author header with a follow button, like and answer counts,
 * and a report menu that also offers sharing through a Branch short link. bindQuestionDetailCard
 * runs on every bind. Each time it creates a new HeaderFooterActionHandler, a new preview dialog
 * and new listeners that capture the current question, so a rebind replaces the old listeners.
 * Images load through the Volley ImageLoader. The compressed image's container and the handler's
 * containers are kept so cancelAllImageRequests can stop them on recycle. That method reads the
 * handler, so it needs a bind to have run first.
 */
package com.valrara.popxo.community;

import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class QuestionHolder extends POPxoBaseViewHolder {

    public TextView questionText;
    /**
     * Recreated on every bind; its imageContainers list collects the header image loads that
     * cancelAllImageRequests cancels.
     */
    public HeaderFooterActionHandler headerFooterActionHandler;
    public TypefacedTextView answerTitleLayout;
    public ImagePreviewDialog imagePreviewDialog;
    /**
     * The pending load of the compressed post image; it is replaced only when the bound question
     * has an image.
     */
    public ImageLoader.ImageContainer container;
    public ImageView postImageView;
    public CircleImageView userImage;
    public TypefacedTextView userNameTv;
    public TypefacedTextView timeTV;
    public ImageView userNameBlur;
    public View reportBtn;
    public TypefacedTextView countTV;
    public FlatButton followBtn,replyBtn,likeBtn;
    public ImageLoader imageLoader;
    public VolleySingleton singleton;

    /**
     * Looks up every child view once, so binding a new question only reuses these references.
     */
    public QuestionHolder(View convertView) {
        super(convertView);

        questionText = (TextView) convertView.findViewById(R.id.question_text);
        answerTitleLayout = (TypefacedTextView) convertView.findViewById(R.id.questiondeation_answer_header);
        postImageView = (ImageView) convertView.findViewById(R.id.question_detail_main_imageview);
        userImage = (CircleImageView) convertView.findViewById(R.id.feeds_header_user_image);
        userNameTv = (TypefacedTextView) convertView.findViewById(R.id.feeds_header_user_name);
        userNameBlur = (ImageView) convertView.findViewById(R.id.feeds_header_user_text_blur);
        reportBtn = convertView.findViewById(R.id.header_reportbtn);
        followBtn = (FlatButton) convertView.findViewById(R.id.feeds_header_follow);
        replyBtn = (FlatButton) convertView.findViewById(R.id.question_replybtn);
        likeBtn = (FlatButton) convertView.findViewById(R.id.question_likebtn);
        countTV = (TypefacedTextView) convertView.findViewById(R.id.question_count);
        followBtn = (FlatButton)convertView.findViewById(R.id.feeds_header_follow);
        timeTV = (TypefacedTextView)convertView.findViewById(R.id.detail_question_time);
    }

    /**
     * Binds one question into the card and wires every click on it to act on that question, using
     * the activity for resources, dialogs and navigation.
     */
    public void bindQuestionDetailCard(final AppCompatActivity activity, final CommunityQuestion currentQuestion, final String feedName, final RecyclerView.Adapter adapter) {
            headerFooterActionHandler  =  new HeaderFooterActionHandler(activity);

      questionText.setText(currentQuestion.getItemMainText());
        // The detail card never shows a reply button.
        replyBtn.setVisibility(View.GONE);

        // A null answer count counts as zero, so the header appears only with at least one answer:
        // null or 0 hides it, while 3 shows it. AMA questions label the section with the questions
        // string instead of answers, upper-cased.
        if (currentQuestion.getNumberOfAnswers() != null && currentQuestion.getNumberOfAnswers() > 0){
            answerTitleLayout.setVisibility(View.VISIBLE);
            if (currentQuestion.isAma()){
                answerTitleLayout.setText(activity.getResources().getString(R.string.questions).toUpperCase());
            }
            else {

                answerTitleLayout.setText(activity.getResources().getString(R.string.answers).toUpperCase());
            }
        }else {
            answerTitleLayout.setVisibility(View.GONE);
        }


        // Web URLs in the text become links, and the custom movement method sends a tapped link to
        // the app's web view.
        MyLinkify.addLinks(questionText, Linkify.WEB_URLS);
        questionText.setMovementMethod( new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
            @Override
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(activity ,url);
            }
        }));

            // The preview dialog and loader are set up on every bind, because the image click
            // listener below uses them.
            imagePreviewDialog = new ImagePreviewDialog(activity);
            singleton = VolleySingleton.getInstance(activity);
            imageLoader = singleton.getImageLoader();
            // Only the compressed image is loaded inline; the original loads only when the image
            // is tapped.
            if (currentQuestion.getPostedCompressedImage() != null) {
                container = imageLoader.get(currentQuestion.getPostedCompressedImage(), singleton.getImageListener(postImageView, null));
                postImageView.setVisibility(View.VISIBLE);
            }
            else {
                postImageView.setVisibility(View.GONE);

            }


        postImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the original image into the view returned by the dialog's setImage and
                // shows the dialog at once, so the picture appears when the load finishes.
                imageLoader.get(currentQuestion.getPostedOriginalImage(), singleton.getImageListener(imagePreviewDialog.setImage(), null));
                imagePreviewDialog.show();
            }
        });
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner gets the admin options. Deletion is treated as a request whenever the
                // question already has answers, using the same null-safe test as the answer
                // header.
                new Report(activity,reportBtn,currentQuestion)
                        .isAdmin(currentQuestion.isOwner())
                        .isAnonymous(currentQuestion.isAnonymous())
                        .setId(currentQuestion.getPopXoCommunityItemId())
                        .setRequestForDeletion(currentQuestion.getNumberOfAnswers() != null && currentQuestion.getNumberOfAnswers() > 0)
                        .setType(ReportBuilder.TYPE_QUESTION)
                        .setEntity(currentQuestion)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // The feed is updated after a delete. The screen closes only when
                                // the host is the question detail activity, so a card hosted
                                // elsewhere leaves its screen open.
                                headerFooterActionHandler.updateFeed(activity,currentQuestion,true);
                                if (activity instanceof QuestionDetailActivity) {
                                    activity.finish();
                                }
                            }
                        })
                        .setShareActionListener(new ShareActionListener() {
                            @Override
                            public void onCLick() {
                                // The share event is tracked before the link is made, so it is
                                // recorded even if link creation later fails.
                                CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Question", feedName, currentQuestion.getEntityId(), currentQuestion.getCategory());

                                //Create object
                                BranchUniversalObject buo = new BranchUniversalObject()
                                        .setCanonicalIdentifier(currentQuestion.getRemoteEntityId())
                                        .setTitle("A question about " +  currentQuestion.getCategory())
                                        .setContentImageUrl("http://cdn.app.example/app_photos/images/4369/original/A.png?1472817551")
                                        .setContentDescription(currentQuestion.getItemMainText());

                                // The deep link is built from the community item id, while the
                                // canonical identifier uses the remote entity id.
                                buo.addContentMetadata("deep_link_url", "https://www.app.example/question/" + currentQuestion.getPopXoCommunityItemId());

                                LinkProperties lp = new LinkProperties()
                                        .setChannel("app")
                                        .setFeature("question-share")
                                        .setStage(AuthenticationManager.getUserRole(activity))
                                        .addTag("organic-installs");


                                // Branch creates the short link asynchronously; sharing happens
                                // only inside this callback.
                                buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                    @Override
                                    public void onLinkCreate(String url, BranchError error) {
                                        // On a Branch error nothing is shared and its message
                                        // is shown.
                                        if (error == null) {

                                            ShareBuilder shareBuilder = new ShareBuilder(activity);
                                            // The shared text is the checkout_question_share
                                            // string, a space, then the generated short URL.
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
        followBtn.setButtonTypeface(activity.getResources().getString(R.string.sarabun_italic));

        // Follow is hidden in four cases: the user is logged out, owns the question, the author id
        // is 0, or the question is anonymous. For example, a logged-in viewer sees it on someone
        // else's named question.
        if (!AuthenticationManager.isLoggedIn(activity) || currentQuestion.isOwner() || currentQuestion.getUserId() == 0 || currentQuestion.isAnonymous()) {
            followBtn.setVisibility(View.GONE);
        }
        else {
            followBtn.setVisibility(View.VISIBLE);
        // The label shows the current state: following if already followed, otherwise follow.
        followBtn.setButtonText(currentQuestion.isFollowing() ? activity.getResources().getString(R.string.following):activity.getResources().getString(R.string.follow));

            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler receives the button and the question so it can update both after
                    // the follow call.
                    headerFooterActionHandler.actionFollowUser(activity, currentQuestion.getUserId(), currentQuestion.isFollowing(),currentQuestion,followBtn);

                }
            });
        }
        // Profile image and name go through the handler; the name also gets the blur view.
        headerFooterActionHandler.setUserImage(activity,userImage,currentQuestion.getPopXoCommunityItemMainUser().getProfileImageUrl());

        headerFooterActionHandler.setUserName(activity,userNameTv,userNameBlur,currentQuestion.getPopXoCommunityItemMainUser().getName());

        timeTV.setText(currentQuestion.getItemCreatedDateTime(true));
        timeTV.setVisibility(View.VISIBLE);

        // The image and the name both open the author's profile, using listeners built from the
        // same user id.
        userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity,currentQuestion.getUserId()));


        userNameTv.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity,currentQuestion.getUserId()));

        // The question counts as liked only when getIsLiked() is exactly 1.
        headerFooterActionHandler.setLikeeButtonData(activity,likeBtn,currentQuestion.getIsLiked() == 1);

        headerFooterActionHandler.setUpLikeCount(activity, likeBtn,currentQuestion);
        headerFooterActionHandler.setUpCount(activity,countTV,currentQuestion.getNumberOfAnswers(),R.string.answer,R.string.answers);

        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endpoint follows the current like state. With id "42", an isLiked of 0 calls
                // .../question/42/like, and any other value calls .../question/42/unlike.
                headerFooterActionHandler.likeAction(activity, currentQuestion, currentQuestion.getIsLiked() == 0? "https://api.app.example/api/v6/question/"+currentQuestion.getPopXoCommunityItemId()+ "/like":"https://api.app.example/api/v6/question/"
                        +currentQuestion.getPopXoCommunityItemId()+ "/unlike", likeBtn, new ActionListener() {
                    @Override
                    public void actionSuccess(boolean success) {
                        // After the action, the like count is redrawn from the question and an
                        // event is tracked. The event is "Like Image Question" when
                        // getPostWithImage() is "yes", otherwise "Like Question".
                        headerFooterActionHandler.setUpLikeCount(activity,likeBtn,currentQuestion);
                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms(currentQuestion.getPostWithImage().equals("yes")?"Like Image Question":"Like Question",feedName,currentQuestion.getEntityId(),currentQuestion.getCategory());

                    }
                });
            }
        });



    }

    @Override
    public void cancelAllImageRequests() {
        // Cancels every header image load that the handler recorded and empties the list so the
        // next bind starts fresh, then cancels the post image load if there is one.
        for (ImageLoader.ImageContainer ime : headerFooterActionHandler.imageContainers) {
            ime.cancelRequest();
        }
        headerFooterActionHandler.imageContainers.clear();
        if (container != null) {
            container.cancelRequest();
        }
    }
}
