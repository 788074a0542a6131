/*
 * Binds a Story into a horizontal card whose shared widgets come from the parent holder, then
 * wires two actions. A tap opens the story either in an in-app web view or in the story detail
 * activity, depending on the story's flag. The report button builds a Report menu with two
 * callbacks. One deletes the story from the feed list and refreshes the adapter. The other shares
 * it, either through an asynchronously generated short link or through plain formatted text. The
 * feed name, list and adapter are captured by the listeners, so each bind replaces the listeners
 * set for the previous item.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

/**
 * Horizontal view holder for Story
 */

public class StoryHorizontalViewHolder extends HorizontalViewHolder {
    public StoryHorizontalViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindHolderAdapter(final Activity activity, final Story entity, final String feedName,
                                  final ArrayList<Entity> entityArrayList, final RecyclerView.Adapter adapter) {
        // The parent binds the common card fields first; the lines after it then hide the video
        // icon and overwrite the title text.
        super.bindHolderAdapter(activity, entity, feedName, entityArrayList, adapter);
        videoIcon.setVisibility(View.GONE);
        // The title is parsed as HTML, so markup and entities in it show as styled or decoded text
        // instead of raw tags.
        mainTitle.setText(Html.fromHtml(entity.getStoryTitle()));

        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stories flagged for the web view open their text URL there. All others start the
                // detail activity with the whole Story as the "extra_story" extra.
                if (entity.isOpeninwebview()) {
                    Utils.openPopxoWebView(activity,entity.getStoryTextUrl());
                }else {
                    Intent intent = new Intent(activity, StoryCardDetailActivity.class);
                    intent.putExtra("extra_story", entity);
                    activity.startActivity(intent);
                }
            }
        };


        view.setOnClickListener(itemViewClickListener);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Report is configured with the story's owner flag as admin status, its id,
                // deletion allowed and the story type, and is assembled by build(). The two
                // callbacks below handle delete and share.
                new Report(activity, reportBtn, entity).
                        isAdmin(entity.isOwner()).
                        setId(entity.getEntityId()).
                        setRequestForDeletion(true).
                        setType(ReportBuilder.TYPE_STORY).setEntity(entity).setPostDeleteAction(new PostDeleteAction() {
                    @Override
                    public void onPostDelete() {
                        // Either captured reference may be null; in that case a delete leaves the
                        // feed untouched.
                        if (entityArrayList != null && adapter != null) {
                            // The contains check makes a repeated callback, or one for an item
                            // already gone, do nothing. Removal matches by equals, and the whole
                            // list is redrawn.
                            if (entityArrayList.contains(entity)) {
                                entityArrayList.remove(entity);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }).setShareActionListener(new ShareActionListener() {
                    @Override
                    public void onCLick() {

                        // The share event is logged before any link is made, so it is counted even
                        // when link creation later fails.
                        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Story", feedName, entity.getEntityId(), entity.getCategory());
                        final ShareBuilder builder = new ShareBuilder(activity);
                        // The preference defaults to true, so without a stored value the short
                        // link path is taken.
                        boolean shareWithBranch = PopXoPreference.getBoolean(activity, "share_with_branch", true);
                        if (shareWithBranch) {
                            BranchUniversalObject branchUniversalObject = new BranchUniversalObject().
                                    setCanonicalIdentifier(entity.getRemoteEntityId())
                                    .setTitle(entity.getStoryTitle())
                                    .setContentDescription(" " + entity.getStoryDescription());

                            // The notification image is preferred for the link preview; the
                            // original image is used only when it is null.
                            if (entity.getNotificationImageUrl() != null) {
                                branchUniversalObject.setContentImageUrl("" + entity.getNotificationImageUrl());
                            } else {
                                branchUniversalObject.setContentImageUrl("" + entity.getOriginalImageUrl());
                            }
                            branchUniversalObject.addContentMetadata("deep_link_url", entity.getStoryTextUrl());
                            branchUniversalObject.registerView();
                            // The link marks the share as coming from the app's story-share
                            // feature, staged with the current user role. Desktop visitors are
                            // sent to the story's text URL.
                            LinkProperties linkProperties = new LinkProperties().setChannel("app").setFeature("story-share")
                                    .setStage(AuthenticationManager.getUserRole(activity))
                                    .addTag("organic-installs")
                                    .addControlParameter("$desktop_url", entity.getStoryTextUrl());
                            // Link creation is asynchronous. If it fails, nothing is shared and
                            // its message is shown.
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
                            // The resource string is formatted with the title first and the URL
                            // second, so its placeholders must appear in that order.
                            builder.setSharingText(String.format(activity.getResources().getString(R.string.share_story_text), entity.getStoryTitle(), entity.getStoryTextUrl()));
                            builder.share();
                        }

                    }
                }).build();
            }
        });

    }


}
