/*
 * Header for a community poll in a feed list. It reuses the base header's binding but hides the
 * report and save actions.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityItem;

import java.util.ArrayList;

public class PollFeedsHeader extends BaseFeedsHeader {

	private static final String TAG = "PollFeedsHeader";

	public PollFeedsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the attribute-set constructor marks the header as POPxo content.
		isPOPxoContent = true;
	}

	public PollFeedsHeader(Context context) {
		super(context);
	}

	@Override
	public void setData(final Activity activity, final CommunityItem data, final RecyclerView.Adapter adapter, final String feedName) {
		super.setData(activity, data, adapter, feedName);
		// Runs after super.setData, so these hidden states are the last ones applied during
		// binding.
		hideReportBtn();
		actionSave.setVisibility(View.GONE);
	}
}
