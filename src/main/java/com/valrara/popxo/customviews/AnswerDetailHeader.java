/*
 * Builds the header of an answer on a detail screen by adding a report button on top of the base
 * header's binding. After a successful delete, the answer is taken off the screen according to
 * which activity hosts it.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.user.MyProfileActivity;

import java.util.ArrayList;

public class AnswerDetailHeader extends BaseDetailHeader {

    private CommunityAnswer communityAnswer;

    public AnswerDetailHeader(Context context) {
        super(context);
    }

    public AnswerDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets isPOPxoContent; the one-argument constructor leaves it at
        // whatever value it inherits.
        isPOPxoContent = true;
    }


    /**
     * This overload also takes the list behind the adapter, so the delete callback can remove the
     * answer from it.
     */
    public void setData(final Activity activity, CommunityItem communityItem, final RecyclerView.Adapter adapter, String feedName, final ArrayList<Entity> entities) {
        // The base binding runs first; the answer is stored afterwards for the report handler.
        setData(activity, communityItem, adapter, feedName);
        communityAnswer = (CommunityAnswer) communityItem;

        // The report button is hidden on CommentDetailActivity and shown everywhere else.
        if(activity instanceof CommentDetailActivity){
            reportbtn.setVisibility(GONE);
        }else{
            reportbtn.setVisibility(VISIBLE);
        }

        // A new Report is built on each tap from the answer's current fields. isAdmin is taken
        // from isOwner.
        reportbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is sent as a request once the answer has at least one comment
                // (getNumberOfAnswers > 0). A null count is treated as no comments.
                new Report(activity, reportbtn, communityAnswer)
                        .isAdmin(communityAnswer.isOwner())
                        .isAnonymous(communityAnswer.isAnonymous())
                        .setId(communityAnswer.getEntityId())
                        .setRequestForDeletion(communityAnswer.getNumberOfAnswers() != null && communityAnswer.getNumberOfAnswers() > 0 ? true : false)
                        .setType(ReportBuilder.TYPE_ANSWER)
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // QuestionDetailActivity handles removal itself through
                                // actionDelete. MyProfileActivity removes the answer from the
                                // shared list and refreshes the adapter. Any other activity does
                                // nothing.
                                if (activity instanceof QuestionDetailActivity) {
                                    ((QuestionDetailActivity) activity).actionDelete(communityAnswer);
                                } else if (activity instanceof MyProfileActivity) {
                                    // The contains check skips the adapter refresh if the answer
                                    // is already gone from the list.
                                    if (entities.contains(communityAnswer)) {
                                        entities.remove(communityAnswer);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }).build();
            }
        });


    }


}
