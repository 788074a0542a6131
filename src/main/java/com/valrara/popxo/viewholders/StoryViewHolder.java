/*
 * Binds a Story to a feed card with an author header, category, title, image, and save and report
 * buttons, and opens the story when tapped. bindStoryCard sets line limits and layout size for
 * horizontal slots and suggestion screens, loads the author picture and main image, and records
 * click tracking before navigating. Saving sends a save or unsave request, chosen from the story's
 * current saved flag. The report menu can remove the story from the feed list or share it. A new
 * header handler is made on every bind, and cancelAllImageRequests cancels the image loads held by
 * that handler and by this holder.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.periodtracker.PtSuggestionActivity;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

public class StoryViewHolder extends POPxoBaseViewHolder {

    /**
     * The root item view, kept so bind can change its layout parameters.
     */
    public View view;
    @BindView(R.id.story_feeds_title)
    public TypefacedTextView tvTitle;
    @BindView(R.id.story_feeds_image)
    public ImageView ivMainImage;
    /**
     * The pending main image load from the last bind, kept so cancelAllImageRequests can stop it.
     */
    public ImageLoader.ImageContainer imageContainer;
    @BindView(R.id.feeds_story_category)
    public TypefacedTextView categoryTv;
    @BindView(R.id.feeds_header_user_image)
    public CircleImageView userImage;
    @BindView(R.id.feeds_header_user_name)
    public TypefacedTextView userName;
    @BindView(R.id.feeds_header_user_deg)
    public TypefacedTextView userNameDeg;
    @BindView(R.id.header_save)
    public FlatButton actionSave;
    @BindView(R.id.header_reportbtn)
    public FlatButton reportbtn;
    /**
     * Null until the first bind, then replaced on each bind.
     */
    private HeaderFooterActionHandler headerFooterActionHandler;

    public StoryViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated view fields through the generated binding. It throws if any of them
        // is missing from the layout, so every id above must exist in the item layout.
        ButterKnife.bind(this, itemView);
        view = itemView;
    }

    /**
     * The entity must be a Story. The holder argument supplies the title and main image views,
     * while the other widgets and listeners come from this instance.
     */
    public void bindStoryCard(final Activity activity, final ArrayList<Entity> entityArrayList, Entity entity, final StoryViewHolder holder, final RecyclerView.Adapter adapter, final String feedName) {
        final Story story = (Story) entity;
        // Horizontal slot cards show exactly two title lines and get the slot child size. Other
        // cards take one to three lines and keep their layout params.
        if (story.isSlotHorizontal()) {
            holder.tvTitle.setMinLines(2);
            holder.tvTitle.setMaxLines(2);
            view.setLayoutParams(Utils.setSlotChildParams(activity));
        } else {
            holder.tvTitle.setMinLines(1);
            holder.tvTitle.setMaxLines(3);
        }

        // This runs after the slot sizing, so on the suggestion screen these params win even for a
        // horizontal slot story.
        if (activity instanceof PtSuggestionActivity) {
            view.setLayoutParams(Utils.setSuggestedChildParams(activity));
        }
        headerFooterActionHandler = new HeaderFooterActionHandler(activity);
        userName.setText(story.getAuthorName());
        userImage.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, story.getAuthorProfileId()));
        userName.setOnClickListener(headerFooterActionHandler.moveToProfileListener(activity, story.getAuthorProfileId()));
        headerFooterActionHandler.setUserImage(activity, userImage, story.getAuthorImage());
        categoryTv.setText(entity.getCategory());
        holder.tvTitle.setText(story.getStoryTitle());
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        // Volley's loader may deliver a cached image at once, or later through the listener into
        // the main image view.
        holder.imageContainer = volleySingleton.getImageLoader().get(story.getOriginalStoryFeedImageUrl(),
                volleySingleton.getImageListener(holder.ivMainImage, null));
        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking runs before navigation. The story's own tracking always runs.
                // Then either a related-story view is sent inside the detail activity, or else a
                // custom event is sent, but only when both tracking category and event name are
                // set.
                story.trackClick(activity,feedName);
                if(activity instanceof StoryCardDetailActivity){
                    ((PopXoApplication) activity.getApplicationContext()).getTracker().sendRelatedStoryView();
                }else if(story.getTrackingCategory()!=null && story.getTrackingEventName()!=null){
                    CustomTracker.getInstance(activity).sendEventOnAllPlateforms(story.getTrackingEventName(), story.getTrackingCategory(),
                            story.getStoryTextUrl(), "open");
                }
                // Flagged stories go to the in-app web view; the rest go to the detail activity
                // with the Story as "extra_story".
                if (story.isOpeninwebview()) {
                    Utils.openPopxoWebView(activity,story.getStoryTextUrl());
                } else {
                    Log.d("Debug story detail issue","" + StoryViewHolder.class.getName() + " - " + story.getEntityId());
                    Intent intent = new Intent(activity, StoryCardDetailActivity.class);
                    intent.putExtra("extra_story", story);
                    activity.startActivity(intent);
                }
            }
        };
        itemView.setOnClickListener(itemViewClickListener);
        // The designation row appears only when a designation exists and is hidden otherwise, so a
        // reused card does not keep a previous author's line.
        if (story.getAuthorDesignation() != null) {
            userNameDeg.setText("" + story.getAuthorDesignation());
            userNameDeg.setVisibility(View.VISIBLE);
        } else {
            userNameDeg.setVisibility(View.GONE);
        }

        // A saved flag of 1 draws the button as saved; any other value draws it unsaved.
        headerFooterActionHandler.setSaveButtonData(activity, actionSave, story.getIsSaved() == 1);
        actionSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time: 0 selects the save path and any other value the
                // unsave path, each built around the story id. For id 42 with flag 0, the request
                // goes to .../wordpress_posts/42/save. The progress bar is shown before the
                // request starts.
                actionSave.setProgressbarVisibility(true);
                headerFooterActionHandler.saveAction(activity, story,
                        story.getIsSaved() == 0 ? "https://api.example/api/v6/wordpress_posts/" + story.getEntityId() + "/save" :
                                "https://api.example/api/v6/wordpress_posts/" + story.getEntityId() + "/unsave", actionSave,
                        new ActionListener() {
                            @Override
                            public void actionSuccess(boolean action) {
                                // The save event is sent only from the success callback, whatever
                                // the action argument is.
                                CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Save Story", feedName, story.getEntityId(),
                                        story.getCategory());
                            }
                        });

            }
        });

        reportbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same report setup as the horizontal card. A delete removes the story from the
                // captured list, by equals and only if it is still there, then redraws the whole
                // adapter.
                new Report(activity, reportbtn, story).
                        isAdmin(story.isOwner()).
                        setId(story.getEntityId()).
                        setRequestForDeletion(true).
                        setType(ReportBuilder.TYPE_STORY).setEntity(story).setPostDeleteAction(new PostDeleteAction() {
                    @Override
                    public void onPostDelete() {
                        if (entityArrayList != null && adapter != null) {
                            if (entityArrayList.contains(story)) {
                                entityArrayList.remove(story);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }).setShareActionListener(new ShareActionListener() {
                    @Override
                    public void onCLick() {
                        final ShareBuilder builder = new ShareBuilder(activity);

                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Story", feedName, story.getEntityId(),
                                story.getCategory());
                        // Defaults to true, so the short link path is taken unless the preference
                        // is stored as false.
                        boolean shareWithBranch = PopXoPreference.getBoolean(activity, "share_with_branch", true);
                        if (shareWithBranch) {
                            BranchUniversalObject branchUniversalObject = new BranchUniversalObject().
                                    setCanonicalIdentifier(story.getRemoteEntityId())
                                    .setTitle(story.getStoryTitle())
                                    .setContentDescription(" " + story.getStoryDescription());

                            // The notification image is preferred for the preview; the original
                            // image is used only when it is null.
                            if (story.getNotificationImageUrl() != null) {
                                branchUniversalObject.setContentImageUrl("" + story.getNotificationImageUrl());
                            } else {
                                branchUniversalObject.setContentImageUrl("" + story.getOriginalImageUrl());
                            }
                            branchUniversalObject.addContentMetadata("deep_link_url", story.getStoryTextUrl());
                            branchUniversalObject.registerView();
                            LinkProperties linkProperties = new LinkProperties().setChannel("app").setFeature("story-share")
                                    .setStage(AuthenticationManager.getUserRole(activity))
                                    .addTag("organic-installs")
                                    .addControlParameter("$desktop_url", story.getStoryTextUrl());
                            // Sharing happens only when the link is created without an error; else its message is shown.
                            branchUniversalObject.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
                                @Override
                                public void onLinkCreate(String url, BranchError error) {
                                    if (error == null) {
                                        builder.setSharingText(activity.getResources().getString(R.string.checkout_story_share) + " " + url);
                                        builder.share();
                                        Log.i("MyApp", "got my Branch link to share: " + url);
                                    } else {
                                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // The fallback text is formatted with the title first and the URL
                            // second.
                            builder.setSharingText(String.format(activity.getResources().getString(R.string.share_story_text), story.getStoryTitle(), story.getStoryTextUrl()));
                            builder.share();
                        }
                    }
                }).build();
            }
        });

    }

    @Override
    public void cancelAllImageRequests() {
        for (ImageLoader.ImageContainer imageContainer : headerFooterActionHandler.imageContainers) {
            imageContainer.cancelRequest();
        }
        headerFooterActionHandler.imageContainers.clear();
        if (imageContainer != null)
            imageContainer.cancelRequest();
    }
}
