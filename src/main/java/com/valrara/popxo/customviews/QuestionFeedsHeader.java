/*
 * Sets up the header for question cards. It reuses the base feed header but drops the report
 * button and the save action.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityItem;

import java.util.ArrayList;

public class QuestionFeedsHeader extends BaseFeedsHeader {

    public QuestionFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor marks the header as POPxo content; the single-argument constructor
        // leaves the base default.
        isPOPxoContent = true;
    }

    public QuestionFeedsHeader(Context context) {
        super(context);
    }

    public void setData(Activity activity, CommunityItem communityItem, RecyclerView.Adapter adapter, String feedName, ArrayList<Entity> community) {
        // The base four-argument setData must run first. The visibility changes after it override
        // whatever state the base header set.
        setData(activity,communityItem,adapter,feedName);
        hideReportBtn();
        actionSave.setVisibility(GONE);
    }
}
