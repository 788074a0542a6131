/*
 * Gathers report options for a community item through chained setters that each return the
 * builder. It records whether the item is anonymous, the admin flag, the item id, the content
 * type, the entity and whether deletion is being requested. A post-delete action and a share
 * listener are stored and exposed through getters. In this class, build and setModerator change no
 * state.
 */
package com.valrara.popxo.community;

import android.app.Activity;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.interfaces.ShareActionListener;

public class ReportBuilder  implements BuildableReport {


    /**
     * Type labels passed to setType; for example, TYPE_QUESTION is "Question".
     */
    public static String TYPE_QUESTION = "Question";
    public static String TYPE_ANSWER = "Answer";
    public static String TYPE_COMMENT = "Comment";
    public static String TYPE_STORY = "Story";
    public static String TYPE_AMA = "Ama";
    public static String TYPE_VIDEO = "Video";
    public static String TYPE_POLL = "Poll";
    public boolean isAnonymous;
    public boolean isadmin;
    /**
     * A flag set by setRequestForDeletion; it is true when the report asks for deletion.
     */
    public boolean setRequestForDeletion;
    public String id;
    public String type;
    public Activity activity;
    public Entity entity;


    private PostDeleteAction postDeleteAction;
    private ShareActionListener shareActionListener;


    /**
     * Only the activity is set here; every other field stays false or null until its setter is
     * called.
     */
    public ReportBuilder(Activity activity){

        this.activity =activity;
    }
    /**
     * Returns the action stored by setPostDeleteAction, or null if none was set.
     */
    public PostDeleteAction getPostDeleteAction() {
        return postDeleteAction;
    }

    public ShareActionListener getShareActionListener() {
        return shareActionListener;
    }


    @Override
    public ReportBuilder isAdmin (boolean isbasedOnAdmin){
        this.isadmin = isbasedOnAdmin;
        return this;
    }

    @Override
    public ReportBuilder isAnonymous(boolean isAnonymous){
        this.isAnonymous = isAnonymous;
        return this;
    }

    @Override
    public ReportBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public ReportBuilder setPostDeleteAction(PostDeleteAction PostDeleteAction){
        this.postDeleteAction = PostDeleteAction;
        return this;
    }

    public ReportBuilder setShareActionListener(ShareActionListener shareActionListener){
        this.shareActionListener = shareActionListener;
        return this;
    }



    @Override
    public ReportBuilder setEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    @Override
    public ReportBuilder setRequestForDeletion(boolean isRequestedForDeletion){
        this.setRequestForDeletion = isRequestedForDeletion;
        return this;
    }

    @Override
    public ReportBuilder setType(String type){
        this.type = type;
        return this;
    }


    @Override
    public void build() {

    }

    @Override
    public ReportBuilder setModerator() {
        return this;
    }
}
