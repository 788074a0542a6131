/*
 * Sets up the report button of a comment detail header after the inherited setData has bound the
 * comment. On AMA comment screens the button is hidden. Elsewhere it shows only for a logged-in
 * user, and a click builds a comment Report from the current item. After a delete, the host screen
 * is refreshed only when it is a CommentDetailActivity.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.ama.AmaCommentDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.entities.community.CommunityItem;

public class CommentDetailHeader extends BaseDetailHeader
{


    public CommentDetailHeader(Context context)
    {
        super(context);
    }

    public CommentDetailHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only the XML-inflation constructor sets this inherited flag; the one-argument
        // constructor leaves it at whatever BaseDetailHeader gives it.
        isPOPxoContent = true;
    }

    @Override
    public void setData(final Activity activity, final CommunityItem currentCommentData,RecyclerView.Adapter adapter, String sharedViewId)
    {
        super.setData(activity, currentCommentData,adapter, sharedViewId);

        // An AMA comment screen hides the button and attaches no click listener to it.
        if(activity instanceof AmaCommentDetailActivity )
        {
            hideReportBtn();
        }
        else {

            // Visibility is decided once per setData call, so a later login or logout shows up
            // only when setData runs again.
            if (AuthenticationManager.isLoggedIn(activity))
                reportbtn.setVisibility(VISIBLE);
            else
                reportbtn.setVisibility(GONE);

            reportbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Report is built on every click, taking the owner flag, the anonymity,
                    // the id and the comment type from the item passed to setData.
                    new Report((activity), reportbtn, currentCommentData)
                            .isAdmin(currentCommentData.isOwner())
                            .isAnonymous(currentCommentData.isAnonymous())
                            .setId(currentCommentData.getPopXoCommunityItemId())
                            .setType(ReportBuilder.TYPE_COMMENT)
                            .setPostDeleteAction(new PostDeleteAction() {
                                @Override
                                public void onPostDelete() {
                                    // Other host activities get no refresh after the delete.
                                    if(activity instanceof CommentDetailActivity ) {
                                        ((CommentDetailActivity) activity).updatecommentScreen();
                                    }
                                }
                            })
                            .build();
                }
            });
        }

    }
}
