/*
 * Detail-screen header for a community question that adds a report button. setData runs the base
 * binding, keeps the question and feed name, and shows the report button. Its click handler builds
 * a Report for the question, and a completed delete finishes the hosting activity.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.entities.community.CommunityQuestion;

public class QuestionDetailHeader extends BaseDetailHeader {
    private static final String TAG = "QuestionDetailHeader";
    private CommunityQuestion communityQuestion;

    private String feedName;

    public QuestionDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflation constructor sets isPOPxoContent; the one-argument constructor
        // leaves the inherited value.
        isPOPxoContent = true;
    }

    public QuestionDetailHeader(Context context) {
        super(context);
    }

    @Override
    public void setData(final Activity activity, CommunityItem entity, RecyclerView.Adapter adapter, String feedName) {
        super.setData(activity, entity, adapter, feedName);
        // The entity must be a CommunityQuestion or the cast throws.
        communityQuestion = (CommunityQuestion) entity;
        this.feedName = feedName;
        reportbtn.setVisibility(VISIBLE);
        reportbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner status sets the admin flag, and deletion becomes a request only when the
                // question has answers: 3 answers give true, 0 give false.
                new Report(activity, reportbtn, communityQuestion)
                        .isAdmin(communityQuestion.isOwner())
                        .isAnonymous(communityQuestion.isAnonymous())
                        .setId(communityQuestion.getPopXoCommunityItemId())
                        .setRequestForDeletion(communityQuestion.getNumberOfAnswers() > 0)
                        .setType(ReportBuilder.TYPE_QUESTION)
                        .setEntity(communityQuestion)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // Closes the detail screen once the question has been deleted.
                                activity.finish();
                            }
                        })
                        .build();
            }
        });

    }
}
