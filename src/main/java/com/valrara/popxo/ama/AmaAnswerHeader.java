/*
 * Header for an AMA answer that adds a moderator-only hide action on top of the shared detail
 * header. After the base binding, it shows the report button only to moderators who are logged in
 * and hides it for everyone else.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.BaseDetailHeader;
import com.valrara.popxo.entities.community.AmaAnswerEntity;
import com.valrara.popxo.entities.community.CommunityItem;

public class AmaAnswerHeader extends BaseDetailHeader {

    public AmaAnswerHeader(Context context) {
        super(context);
    }

    public AmaAnswerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(final Activity activity, final CommunityItem data, RecyclerView.Adapter adapter, String feedName) {
        // Runs the base binding first, so the report button handling below is applied last.
        super.setData(activity, data, adapter, feedName);
        final AmaAnswerEntity answer = (AmaAnswerEntity) data;
        // The role match ignores case, so "Moderator" also qualifies.
        if (AuthenticationManager.getUserRole(activity).equalsIgnoreCase("moderator")) {
            if (AuthenticationManager.isLoggedIn(activity)) {
                reportbtn.setVisibility(View.VISIBLE);
            } else {
                hideReportBtn();
            }

            // The listener is attached for any moderator, even when the button was just hidden
            // because the session is logged out.
            reportbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the hide popup for this item, anchored on the report button and
                    // labelled "Hide Question".
                    new HideOverFlowPopup(activity, data, reportbtn, "Hide Question");
                }
            });
        } else {
            hideReportBtn();
        }
    }
}
