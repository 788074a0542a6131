/*
 * A header for a story card in a feed. It shows the author's image and underlined name, plus a
 * report button for logged-in users on slots that are not horizontal. setDataForStory is the entry
 * point. It stores the activity, the shared entity list, the story and the adapter that the report
 * and save callbacks use later. Every save override swaps its entity argument for the stored
 * story. After a successful save, it pushes the change to the hosting detail activity instead of
 * calling the base class.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;

public class StoryFeedsHeader extends BaseFeedsHeader {
    /**
     * The same list the adapter displays; a report-driven deletion removes the story from it.
     */
    private ArrayList<Entity> entityArrayList;
    private Story story;

    public StoryFeedsHeader(Context context) {
        super(context);
    }

    public StoryFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reportBtnClickEvent() {
        // The admin flag simply mirrors whether the user is logged in. The Report also asks for
        // deletion of this story.
        new Report(activity, reportbtn, story)
                .isAdmin(AuthenticationManager.isLoggedIn(activity))
                .setId(story.getEntityId())
                .setRequestForDeletion(true)
                .setType(ReportBuilder.TYPE_STORY)
                .setEntity(story)
                .setPostDeleteAction(new PostDeleteAction() {
                    @Override
                    public void onPostDelete() {
                        // Removal runs only when the list and adapter were supplied and the story
                        // is still present. This keeps a repeated callback from double-notifying.
                        if (entityArrayList != null && adapter != null) {
                            if (entityArrayList.contains(story)) {
                                entityArrayList.remove(story);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .build();

    }

    @Override
    public void saveAction(Activity a, FlatButton savebtn, Entity story) {
        // Ignores both the activity and the entity passed in, and uses the ones stored by
        // setDataForStory.
        super.saveAction(activity, savebtn, this.story);
    }

    public void setDataForStory(Activity a, ArrayList<Entity> entityArrayList, Story story, RecyclerView.Adapter adapter,
                                String feedName) {
        this.feedName = feedName;
        this.activity = a;
        this.story = story;
        this.entityArrayList = entityArrayList;
        this.adapter = adapter;

        ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();

        // The author image URL must be non-null, because endsWith is called on it directly.
        String url = story.getAuthorImage();
        // replace the "square" size suffix with "normal"
        if (url.endsWith("square"))
            url = url.substring(0, url.length() - 6).concat("normal");


        ImageLoader.ImageContainer imageContainer = imageLoader.get(url,
                ImageLoader.getImageListener(userImage, R.drawable.white, R.drawable.white));
        // Added to the inherited imageContainers list, so the pending request stays reachable from
        // the header.
        imageContainers.add(imageContainer);

        userNameBlur.setVisibility(View.GONE);
        userNameTv.setText(("") + story.getAuthorName());
        userNameTv.setPaintFlags(userNameTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (story.isSlotHorizontal() || !AuthenticationManager.isLoggedIn(activity)) {
            hideReportBtn();
        } else {
            reportbtn.setVisibility(View.VISIBLE);
        }
        // Runs after story is stored, so the save button reflects this story's saved flag.
        super.setSaveButtonAction(activity, this.story);

    }


    @Override
    public void setDataOnSaveActionSucess(Activity a, Entity story) {

        // isSaved still holds the pre-request value; 0 means the story was just saved, so the
        // saved event is tracked.
        if (this.story.getIsSaved() == 0) {
            tracker.sendStorySaved(Integer.parseInt(this.story.getEntityId()),
                    this.story.getCategory(), this.story.getAuthorName(), this.story, feedName);
        }

        //invert value of isSaved : 0 => 1 ; 1 => 0
        this.story.setIsSaved(this.story.getIsSaved() == 0 ? 1 : 0);

        // The base save callback is not called. The flipped story reaches the UI only when the
        // host is a POPxoBaseDetailActivity.
        if (activity instanceof POPxoBaseDetailActivity)
            ((POPxoBaseDetailActivity) activity).updateEntity(this.story, false);
    }


    @Override
    public void setSaveButtonAction(Activity activity, Entity entity) {
        super.setSaveButtonAction(activity, story);
    }

    @Override
    public String setSaveUrl() {

        if (story.getIsSaved() == 0) {
            tracker.sendEventOnAllPlateforms("Interaction", "Save", "Story");
            tracker.sendSaveStory(story.getAuthorName(), story.getRemoteEntityId());
        }
        // For example, entity id 7 with isSaved 0 gives .../wordpress_posts/7/save.
        return (story.getIsSaved() == 0) ?
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getEntityId() + "/save") :
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getEntityId() + "/unsave");
    }
}
