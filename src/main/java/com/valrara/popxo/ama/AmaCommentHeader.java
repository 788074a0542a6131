/*
 * Adds to BaseDetailHeader's setData a 24dp square user image with 8dp top, right and bottom
 * margins and, for moderators, a report button whose click opens a HideOverFlowPopup labelled
 * "Hide Comment". The button is made visible only for logged-in moderators.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.BaseDetailHeader;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.helper.Utils;

public class AmaCommentHeader extends BaseDetailHeader {

    public AmaCommentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute-set constructor sets isPOPxoContent; the one-argument constructor
        // leaves the base class value.
        isPOPxoContent = true;
    }

    public AmaCommentHeader(Context context) {
        super(context);
    }



    @Override
    public void setData(final Activity activity, final CommunityItem data, RecyclerView.Adapter adapter, String feedName) {
        super.setData(activity, data, adapter, feedName);
        int viewDimension = Utils.pxFromDp(activity, 24);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(viewDimension, viewDimension);
        int marginDimension = Utils.pxFromDp(activity, 8);
        param.setMargins(0, marginDimension, marginDimension, marginDimension);

        userImage.setLayoutParams(param);
        // getUserRole must return non-null here, since equalsIgnoreCase is called on it; for
        // non-moderators the button keeps whatever state the base class gave it.
        if (AuthenticationManager.getUserRole(activity).equalsIgnoreCase("moderator")) {

            if (AuthenticationManager.isLoggedIn(activity)) {

                reportbtn.setVisibility(VISIBLE);
            } else {

                reportbtn.setVisibility(GONE);
            }
            // The click listener is attached even when the button is hidden for logged-out
            // moderators.
            reportbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new HideOverFlowPopup(activity, data, reportbtn, "Hide Comment");
                }
            });

        }


    }




}
