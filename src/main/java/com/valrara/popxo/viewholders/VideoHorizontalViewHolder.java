/*
 * Binds a video card inside a horizontal row: after the inherited binding it shows the video icon,
 * sets the title and attaches two click handlers. Tapping the card either opens the playlist
 * screen again or records the click and opens the video detail screen for a result. The report
 * button builds a Report that can delete the card, in which case the card is dropped from the
 * shared list and the adapter refreshed. The Report's share action builds a Branch short link and
 * hands the resulting text to ShareBuilder.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

public class VideoHorizontalViewHolder extends HorizontalViewHolder {
    public VideoHorizontalViewHolder(View view) {
        super(view);
    }

    /**
     * At runtime the entity must be a YoutubeVideoCard, because the title and share code cast it;
     * any other Story subtype fails with ClassCastException. entityArrayList and adapter may be
     * null, which only turns off removal after a delete.
     */
    public void bindHolderAdapter(final Activity activity, final Story entity, final String feedName,
                                  final ArrayList<Entity> entityArrayList,
                                  final RecyclerView.Adapter adapter) {
        super.bindHolderAdapter(activity, entity, feedName, entityArrayList, adapter);

        videoIcon.setVisibility(View.VISIBLE);
        mainTitle.setText(Html.fromHtml(((YoutubeVideoCard) entity).getMainTitle()));

        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the playlist screen a tap starts a new PlayListDetailActivity with no
                // extras and records no click. Elsewhere the click is tracked under feedName
                // before the detail screen opens.
                if (activity instanceof PlayListDetailActivity) {
                    Intent i = new Intent(activity, PlayListDetailActivity.class);
                    activity.startActivity(i);
                } else {
                    entity.trackClick(activity, feedName);
                    Intent i = new Intent(activity, VideoDetailActivity.class);
                    i.putExtra("youtubevideo_data", entity);
                    // Started for a result with REQUEST_PLAY, so the host activity's
                    // onActivityResult receives the outcome of the video screen.
                    activity.startActivityForResult(i, VideoDetailActivity.REQUEST_PLAY);
                }

            }
        };

        view.setOnClickListener(itemViewClickListener);

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Report(activity, reportBtn, entity)
                        .isAdmin(entity.isOwner())
                        .setId(entity.getEntityId())
                        .setRequestForDeletion(true)
                        .setType(ReportBuilder.TYPE_VIDEO)
                        .setEntity(entity)
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // A null list or adapter, or a card already removed, leaves the
                                // feed untouched, so a repeated callback does nothing.
                                // remove(Object) drops the first equal element, and
                                // notifyDataSetChanged then redraws every row.
                                if (entityArrayList != null && adapter != null && entityArrayList.contains(entity)) {
                                    entityArrayList.remove(entity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .setShareActionListener(new ShareActionListener() {
                            @Override
                            public void onCLick() {
                                YoutubeVideoCard youtubeVideoFeed = (YoutubeVideoCard) entity;

                                // The share event is sent before the link exists, so it counts
                                // share attempts even when link creation later fails.
                                CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Video", feedName, youtubeVideoFeed.getEntityId(), youtubeVideoFeed.getCategory());
                                // The canonical identifier uses the remote id, while the deep-link
                                // metadata below uses the local entity id. Concatenating with an
                                // empty string turns a null title into the text null.
                                BranchUniversalObject buo = new BranchUniversalObject()
                                        .setCanonicalIdentifier(youtubeVideoFeed.getRemoteEntityId())
                                        .setTitle("" + youtubeVideoFeed.getMainTitle())
                                        .setContentDescription("Love, makeup, style - Glamora talks about the things YOU care about!")
                                        .setContentImageUrl(youtubeVideoFeed.getOriginalImageUrl());
                                buo.addContentMetadata("deep_link_url", "https://www.app.example/video/" + youtubeVideoFeed.getEntityId());
                                LinkProperties lp = new LinkProperties()
                                        .setChannel("app")
                                        .setFeature("video-share")
                                        .setStage(AuthenticationManager.getUserRole(activity))
                                        .addTag("organic-installs");

                                // The short link arrives through the callback. On success the
                                // shared text is the checkout_video_share string, a space, then
                                // the url; on error only a short toast with the error message
                                // appears.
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
        });
    }
}
