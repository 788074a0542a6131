/*
 * Binds one community question entity into a feed row of a RecyclerView and wires every tap target
 * in that row. The row covers the header, the question text, an optional posted image, an answer
 * summary and a tag. bindHolderAdapter runs on every bind and builds a fresh
 * HeaderFooterActionHandler and ImagePreviewDialog for the given activity. The handler collects
 * image requests in its imageContainers list, and cancelAllImageRequests cancels those together
 * with the posted-image request. Row and text taps open QuestionDetailActivity for a result. The
 * report button builds a Report whose delete callback drops the question from the trending list,
 * and whose share callback makes a Branch short link before sharing.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.PostActivity;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

/**
 * View references are looked up once in the constructor and reused on every bind; the handler,
 * dialog, loader and container fields are replaced per bind.
 */
public class CommunityFeedsQuestionHolder extends POPxoBaseViewHolder
{

    private CircleImageView userImage;
    private TypefacedTextView userNameTv;
    private ImageView userNameBlur;
    private View view;
    /**
     * Assigned only when the bound question has a compressed image; the posted-image tap listener
     * reuses it to fetch the original image.
     */
    private ImageLoader imageLoader;
    private HeaderFooterActionHandler headerFooterActionHandler;
    private ImagePreviewDialog imagePreviewDialog;


    private TypefacedTextView answerCountTv;
    private FlatButton followBtn;
    private View reportBtn;
    private TypefacedTextView questionTextView;
    private TypefacedTextView tagTv;
    private ImageView postedImageView;
    private ImageView headerIcon;
    private TypefacedTextView categoryTv;

    private View answerBs;
    private View answerTitle;
    private TypefacedTextView topAnswerTv;
    /**
     * Holds the most recent posted-image request so cancelAllImageRequests can cancel it; a later
     * bind without an image leaves it unchanged.
     */
    private ImageLoader.ImageContainer postedImageContainer;
    public CommunityFeedsQuestionHolder(View itemView)
    {
        super(itemView);
        view = itemView;
        userImage = itemView.findViewById(R.id.feeds_header_user_image);
        userNameTv =  itemView.findViewById(R.id.feeds_header_user_name);
        userNameBlur = itemView.findViewById(R.id.feeds_header_user_text_blur);
        questionTextView = itemView.findViewById(R.id.feeds_question_text);
        categoryTv = itemView.findViewById(R.id.categoryTv);
        headerIcon = itemView.findViewById(R.id.community_header_icon);
        postedImageView = itemView.findViewById(R.id.feeds_question_main_imageview);
        answerCountTv = itemView.findViewById(R.id.feed_question_answercount);
        reportBtn = itemView.findViewById(R.id.header_reportbtn);
        followBtn = itemView.findViewById(R.id.feeds_header_follow);
        answerTitle = itemView.findViewById(R.id.top_answer_heading);
        answerBs= itemView.findViewById(R.id.top_answer_first_ans);
        topAnswerTv=itemView.findViewById(R.id.top_answer);
        tagTv = itemView.findViewById(R.id.feeds_header_status);
        // The answer button is kept only as a local: it is made visible for every holder, and no
        // listener is attached here.
        View answerBtn= itemView.findViewById(R.id.feed_question_answerbtn);
        answerBtn.setVisibility(View.VISIBLE);

    }



    public void bindHolderAdapter(final Activity activity, Entity entity, final RecyclerView.Adapter adapter,final String feedName,final ArrayList<Entity> trendingEntities)
    {

        final CommunityQuestion question = (CommunityQuestion) entity;

        // In a horizontal slot the row's layout params are replaced with those from
        // Utils.setSlotChildParams.
        if (question.isSlotHorizontal())
        {
            view.setLayoutParams(Utils.setSlotChildParams(activity));
        }

        // The handler and dialog are rebuilt on each bind, so cancelAllImageRequests only sees
        // containers registered on the handler from the latest bind.
        headerFooterActionHandler = new HeaderFooterActionHandler(activity);
        imagePreviewDialog = new ImagePreviewDialog(activity);
        headerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_question_icon));
        // The row loads only the compressed URL; the original URL is fetched later, when the image
        // is tapped.
        if (question.getPostedCompressedImage() != null)
        {
            VolleySingleton volleySingleton=VolleySingleton.getInstance(activity);
            imageLoader  = volleySingleton.getImageLoader();
            postedImageContainer=imageLoader.get(question.getPostedCompressedImage(), volleySingleton.getImageListener(postedImageView, null));
            Log.d("images_question",question.getPostedCompressedImage());
            Log.d("images_question",question.getPostedOriginalImage());
            postedImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            postedImageView.setVisibility(View.GONE);
        }

        // Records the click under feedName, then opens the detail screen with the question as the
        // "question" extra and request code 10. The hosting activity gets the outcome in its
        // onActivityResult.
        itemViewClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                question.trackClick(activity,feedName);
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                intent.putExtra("question", question);
                activity.startActivityForResult(intent,10);

            }
        };

        categoryTv.setText(question.getCategory());

        view.setOnClickListener(itemViewClickListener);
        questionTextView.setOnClickListener(itemViewClickListener);
            // The limit passed to Utils.showExtensibleText is 40 for horizontal slots and 200 for
            // vertical rows.
            if (question.isSlotHorizontal())
            {
                Utils.showExtensibleText(activity,questionTextView,question.getItemMainText(),40);
            }
            else
            {
                Utils.showExtensibleText(activity,questionTextView,question.getItemMainText(),200);
            }

        // Links are added after the text is set, and URL taps go through ClickHandleFunctionality
        // to Utils.openPopxoWebView.
        MyLinkify.addLinks(questionTextView, 1);
        questionTextView.setMovementMethod(new CustomLinkMovementMethod()
        .setClickHandleFunctionality(new ClickHandleFunctionality()
        {
            @Override
            public void triggerOnUrlClick(String url)
            {
                Utils.openPopxoWebView(activity, url);
            }
        }));
        postedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The original image is requested into the view returned by
                // imagePreviewDialog.setImage(), and the dialog is shown at once while that load
                // finishes asynchronously.
                imageLoader.get(question.getPostedOriginalImage(), VolleySingleton.getInstance(activity).getImageListener(imagePreviewDialog.setImage(), null));
                imagePreviewDialog.show();
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Deletion is requested only when the question already has answers. For example, 0
                // answers gives setRequestForDeletion(false) and 2 answers gives true.
                new Report(activity,reportBtn,question).isAdmin(question.isOwner())
                        .isAnonymous(question.isAnonymous())
                        .setId(question.getPopXoCommunityItemId())
                        .setRequestForDeletion(question.getNumberOfAnswers()>0)
                        .setType(ReportBuilder.TYPE_QUESTION)
                        .setEntity(question)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // The question is removed only when a trending list was supplied
                                // and holds it; the whole adapter is then refreshed.
                                if(trendingEntities!=null && trendingEntities.contains(question)){
                                    trendingEntities.remove(question);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }).setShareActionListener(new ShareActionListener() {
                    @Override
                    public void onCLick() {

                        // The share event is sent before link generation, so it is counted even
                        // when the link fails.
                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Question", feedName, question.getEntityId(),question.getCategory());

                        // The title is cut when the text exceeds 35 characters. For example, a
                        // 50-character question becomes its first 35 characters plus " ...", which
                        // is 39 characters in total.
                        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()

                                .setCanonicalIdentifier(question.getRemoteEntityId())
                                .setTitle(question.getItemMainText().length()>35 ? question.getItemMainText().substring(0,35)+" ..." : question.getItemMainText())
                                .setContentImageUrl("http://cdn.app.example/app_photos/images/4369/original/A.png?1472817551")
                                .setContentDescription(question.getItemMainText());

                        String url = "https://www.app.example/question/";

                        // The deep link is the fixed question base URL followed by the community
                        // item id.
                        branchUniversalObject.addContentMetadata("deep_link_url", url+ question.getPopXoCommunityItemId());

                        LinkProperties linkProperties = new LinkProperties()
                                .setChannel("app")
                                .setFeature("question-share")
                                .setStage(AuthenticationManager.getUserRole(activity))
                                .addTag("organic-installs");

                        // Link creation is asynchronous; the listener receives the generated short
                        // URL, or an error.
                        branchUniversalObject.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
                            @Override
                            public void onLinkCreate(String url, BranchError error)
                            {
                                // When link creation fails, nothing is shared and its error is
                                // shown.
                                if (error == null) {
                                    ShareBuilder shareBuilder = new ShareBuilder(activity);

                                    // The shared text is the localized prompt, a space, then the
                                    // short URL.
                                    shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_question_share)+" "+url);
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

        followBtn.setButtonTypeface(activity.getResources().getString(R.string.sarabun_italic));
        // The follow button needs all four conditions: logged in, not the owner, a non-zero user
        // id, and not anonymous. Otherwise it is hidden.
        if (AuthenticationManager.isLoggedIn(activity) && !question.isOwner() && question.getUserId() != 0 && !question.isAnonymous())
        {
            followBtn.setVisibility(View.VISIBLE);
            // The label reflects isFollowing at bind time; the click passes followBtn to the
            // handler along with the current follow state.
            followBtn.setButtonText(question.isFollowing() ? activity.getResources().getString(R.string.following) : activity.getResources().getString(R.string.follow));

            followBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    headerFooterActionHandler.actionFollowUser(activity, question.getUserId(), question.isFollowing(), question,followBtn);
                }
            });
        }
        else
        {
            followBtn.setVisibility(View.GONE);
        }

        headerFooterActionHandler.setUserImage(activity, userImage, question.getPopXoCommunityItemMainUser().getProfileImageUrl());
        headerFooterActionHandler.setUserName(activity, userNameTv, userNameBlur, question.getPopXoCommunityItemMainUser().getName());
        // 0 answers shows answerBs and hides the count and top answer. 1 answer hides the count
        // but shows the top answer. More than 1, for example 3, also shows the count through
        // setUpCount with the singular and plural string ids.
        if(question.getNumberOfAnswers()==0)
        {
            answerCountTv.setVisibility(View.GONE);
            answerBs.setVisibility(View.VISIBLE);
            answerTitle.setVisibility(View.GONE);
            topAnswerTv.setVisibility(View.GONE);
        }
        else
        {
            if( question.getNumberOfAnswers()>1)
            {
                answerCountTv.setVisibility(View.VISIBLE);
                headerFooterActionHandler.setUpCount(activity, answerCountTv, question.getNumberOfAnswers(), R.string.answer, R.string.answers);

            }
            else
                answerCountTv.setVisibility(View.GONE);
             answerBs.setVisibility(View.GONE);
            answerTitle.setVisibility(View.VISIBLE);
            topAnswerTv.setVisibility(View.VISIBLE);
            // The top answer limit is 40 in horizontal slots and 140 otherwise.
            if(question.isSlotHorizontal()){

                Utils.showExtensibleText(activity,topAnswerTv,question.getTopAnswer(),40);
            }
            else
                Utils.showExtensibleText(activity,topAnswerTv,question.getTopAnswer(),140);


        }


        // The avatar and the name each get their own listener, and both open the profile for the
        // question's user id.
        userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, question.getUserId()));
        userNameTv.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, question.getUserId()));

        // The tag appears only when tag text exists and the host is OtherUserProfileActivity or
        // PostActivity.
        if (question.getTagText() != null && (activity instanceof OtherUserProfileActivity || activity instanceof PostActivity))
        {
            tagTv.setText(question.getTagText());
            tagTv.setVisibility(View.VISIBLE);
        }
        else
        {
            tagTv.setVisibility(View.GONE);
        }


    }

    /**
     * Requires a prior bind, since headerFooterActionHandler is assigned only in
     * bindHolderAdapter.
     */
    @Override
    public void cancelAllImageRequests()
    {

        for (ImageLoader.ImageContainer container:headerFooterActionHandler.imageContainers)
        {
            container.cancelRequest();
        }

        // Clearing after cancelling keeps a later call from cancelling the same header requests
        // again; the posted-image container is cancelled but not cleared.
        headerFooterActionHandler.imageContainers.clear();
        if (postedImageContainer!=null)
        {
            postedImageContainer.cancelRequest();
        }


    }
}
