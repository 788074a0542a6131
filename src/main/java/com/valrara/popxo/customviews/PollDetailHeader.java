/*
 * Header for the detail screen of a community poll. It shows the report button, and a tap builds a
 * Report set up from the poll's owner, anonymity, id and vote count. Deleting the poll through
 * that report finishes the hosting activity.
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
import com.valrara.popxo.entities.community.CommunityPoll;

public class PollDetailHeader extends BaseDetailHeader{
	private CommunityPoll pollData;
	private String feedName;
	private final String TAG = "PollDetailHeader";

	public PollDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the attribute-set constructor marks the header as POPxo content; the plain
		// constructor keeps the inherited value.
		isPOPxoContent = true;
	}

	public PollDetailHeader(Context context) {
		super(context);
	}

	@Override
	public void setData(final Activity activity, final CommunityItem data,final RecyclerView.Adapter adapter, String feedName) {
		super.setData(activity, data, adapter, feedName);
		// data must be a CommunityPoll, or this cast throws ClassCastException.
		pollData = (CommunityPoll) data;
		this.feedName = feedName;
		reportbtn.setVisibility(View.VISIBLE);
		reportbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new Report is built on every tap; setRequestForDeletion is true once the poll
				// has at least one vote.
				new Report(activity, reportbtn, data)
						.isAdmin(pollData.isOwner())
						.isAnonymous(pollData.isAnonymous())
						.setId(pollData.getPopXoCommunityItemId())
						.setRequestForDeletion(pollData.getTotalVotes()>0)
						.setEntity(pollData)
						.setType(ReportBuilder.TYPE_POLL)
						.setModerator()
						.setPostDeleteAction(new PostDeleteAction() {
							@Override
							public void onPostDelete() {
								activity.finish();
							}
						}).build();
			}
		});
	}
}
