/*
 * Adds a detail-screen layer over the feed header that only forwards to the base class. setData
 * also records the activity in the inherited field.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.community.CommunityItem;

public class BaseDetailHeader extends BaseFeedsHeader {

    public BaseDetailHeader(Context context) {
        super(context);
    }

    public BaseDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setView(Context context) {
        super.setView(context);
    }

    @Override
    public void setData(Activity activity, CommunityItem communityItem, RecyclerView.Adapter adapter, String feedName) {
        super.setData(activity, communityItem, adapter, feedName);
        // Set after the base binding, so the inherited field always holds the activity from the
        // latest bind.
        this.activity = activity;
    }



}
