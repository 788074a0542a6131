/*
 * Binds a YouTube video card in a feed, sized as a slot tile or as a regular card, with its image,
 * category, title and three actions. Tapping the card tracks the click and opens the video detail
 * screen. The save button toggles the saved state through HeaderFooterActionHandler against a save
 * or unsave endpoint. The report button builds a Report that can remove the card from the shared
 * trendingEntities list or share it through a Branch short link. The image request is kept in
 * container so cancelAllImageRequests can stop it.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

public class YoutubeVideoFeedsHolder extends POPxoBaseViewHolder {

    private FlatButton actionSave;
    private View reportbtn;
    private ImageView mainImage;

    private TypefacedTextView categoryTv;
    private TypefacedTextView mainTitle;
    /**
     * Public and replaced on every bind, so only the latest image load can be cancelled through
     * it.
     */
    public ImageLoader.ImageContainer container;

    public YoutubeVideoFeedsHolder(View view) {
        super(view);
        this.mainImage = (ImageView) view.findViewById(R.id.youtubefeeds_imageview);
        this.mainTitle = (TypefacedTextView) view.findViewById(R.id.youtubefeeds_title);
        this.categoryTv = (TypefacedTextView) view.findViewById(R.id.feeds_video_category);
        this.actionSave = (FlatButton) view.findViewById(R.id.header_save);
        this.reportbtn = view.findViewById(R.id.header_reportbtn);
    }

    public void bindHolderAdapter(final Activity activity,
                                  final ArrayList<Entity> trendingEntities,
                                  final YoutubeVideoCard youtubeVideoCard,
                                  final TrendingFragmentAdapter adapter,
                                  final String feedName) {
        // Slot tiles get slot layout params and a title of exactly two lines, while regular cards
        // allow one to three lines. Both branches set both limits because a recycled holder keeps
        // the values from its previous bind.
        if (youtubeVideoCard.isSlotHorizontal()) {
            itemView.setLayoutParams(Utils.setSlotChildParams(activity));
            mainTitle.setMinLines(2);
            mainTitle.setMaxLines(2);
        } else {
            mainTitle.setMinLines(1);
            mainTitle.setMaxLines(3);
        }
        // One handler per bind serves both the initial save-button render and the save click
        // below.
        final HeaderFooterActionHandler headerFooterActionHandler = new HeaderFooterActionHandler(activity);

        categoryTv.setText(youtubeVideoCard.getCategory());
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        container = volleySingleton.getImageLoader().get(youtubeVideoCard.getOriginalImageUrl(), volleySingleton.getImageListener(mainImage, null));
        mainTitle.setText(Html.fromHtml(youtubeVideoCard.getMainTitle()));

        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youtubeVideoCard.trackClick(activity, feedName);
                Intent i = new Intent(activity, VideoDetailActivity.class);
                i.putExtra("youtubevideo_data", youtubeVideoCard);
                // Started with plain startActivity, so no result comes back, unlike the
                // REQUEST_PLAY launch in the horizontal video holder.
                activity.startActivity(i);
            }
        };

        itemView.setOnClickListener(itemViewClickListener);

        // The button is drawn as saved only when getIsSaved() equals 1.
        headerFooterActionHandler.setSaveButtonDataBlackCard(activity, actionSave, youtubeVideoCard.getIsSaved() == 1);

        actionSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is shown before the request starts, and the same button is passed into
                // saveAction.
                actionSave.setProgressbarVisibility(true);
                // A getIsSaved() value of 0 picks the save endpoint and any other value picks
                // unsave; both are built from the entity id. For example, id 42 with getIsSaved()
                // 0 targets the save endpoint for 42.
                headerFooterActionHandler.saveAction(activity, youtubeVideoCard, youtubeVideoCard.getIsSaved() == 0 ? "https://api.app.example/api/v6/youtube_videos/" + youtubeVideoCard.getEntityId() + "/save" :
                        "https://api.app.example/api/v6/youtube_videos/" + youtubeVideoCard.getEntityId() + "/unsave", actionSave, new ActionListener() {
                    @Override
                    public void actionSuccess(boolean success) {
                        // The Save Video event is sent from actionSuccess without checking its
                        // success argument, and is tagged with feedName, the entity id and the
                        // category.
                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Save Video",
                                feedName, youtubeVideoCard.getEntityId(),
                                youtubeVideoCard.getCategory());
                    }
                });


            }
        });

        reportbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new Report is built on each tap. It passes the owner flag to isAdmin,
                        // requests deletion, and sets the video type and the entity.
                        new Report(activity, reportbtn, youtubeVideoCard)
                                .isAdmin(youtubeVideoCard.isOwner())
                                .setId(youtubeVideoCard.getEntityId())
                                .setRequestForDeletion(true)
                                .setType(ReportBuilder.TYPE_VIDEO)
                                .setEntity(youtubeVideoCard)
                                .setPostDeleteAction(new PostDeleteAction() {
                                    @Override
                                    public void onPostDelete() {
                                        // Removal happens only when the list and adapter are
                                        // non-null and the card is still in the list, so a second
                                        // callback does nothing. notifyDataSetChanged then redraws
                                        // all rows, not just one.
                                        if (trendingEntities != null && adapter != null && trendingEntities.contains(youtubeVideoCard)) {
                                            trendingEntities.remove(youtubeVideoCard);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .setShareActionListener(new ShareActionListener() {
                                    @Override
                                    public void onCLick() {
                                        // The share event fires before the link is made, so it
                                        // counts attempts even if link creation fails.
                                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Video", feedName, youtubeVideoCard.getEntityId(), youtubeVideoCard.getCategory());
                                        // The canonical identifier is the remote id, while the
                                        // deep-link metadata below uses the local entity id.
                                        // Concatenating with an empty string turns a null title
                                        // into the text null.
                                        BranchUniversalObject buo = new BranchUniversalObject()
                                                .setCanonicalIdentifier(youtubeVideoCard.getRemoteEntityId())
                                                .setTitle("" + youtubeVideoCard.getMainTitle())
                                                .setContentDescription("Love, makeup, style - Glamora talks about the things YOU care about!")
                                                .setContentImageUrl(youtubeVideoCard.getOriginalImageUrl());
                                        buo.addContentMetadata("deep_link_url", "https://www.app.example/video/" + youtubeVideoCard.getEntityId());
                                        // The link's stage carries the current user's role from
                                        // AuthenticationManager, next to a fixed channel, feature
                                        // and tag.
                                        LinkProperties lp = new LinkProperties()
                                                .setChannel("app")
                                                .setFeature("video-share")
                                                .setStage(AuthenticationManager.getUserRole(activity))
                                                .addTag("organic-installs");

                                        // The short link arrives asynchronously. On success the
                                        // shared text is the checkout_video_share string, a space
                                        // and the url; otherwise a short toast shows the error
                                        // message.
                                        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                            @Override
                                            public void onLinkCreate(String url, BranchError error) {
                                                if (error == null) {
                                                    ShareBuilder shareBuilder = new ShareBuilder(activity);

                                                    shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_video_share) + " " + url);
                                                    shareBuilder.share();
                                                } else {
                                                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });


                                    }
                                })
                                .build();
                    }
                }
        );
    }

    @Override
    public void cancelAllImageRequests() {
        // A null container means no bind has run yet, so there is nothing to cancel.
        if (container != null) {
            container.cancelRequest();
        }
    }
}
