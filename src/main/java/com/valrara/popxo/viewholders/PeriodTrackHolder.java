/*
 * Binds the period tracker card in a feed. When the entity has a name and is onboarded, the holder
 * shows the days detail, a fixed title, an all-caps subtitle, the long text and a "view more"
 * label; otherwise it only hides the days line. Tapping the card sends a tracking event and opens
 * PeriodTrackerDetailActivity, and the invite button hands off to Utils.invitePT. The two date
 * helpers are private and separate from binding.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.Calendar;
import java.util.Date;

public class PeriodTrackHolder extends RecyclerView.ViewHolder {
    private final TypefacedTextView titleTv;
    private final TypefacedTextView daysTv;
    private final TypefacedTextView desTv;
    private final ImageView inviteBtn;
    private final TypefacedTextView gulaboTv;
    private final TypefacedTextView subtitleTv;

    public PeriodTrackHolder(View v) {
        super(v);
        titleTv = itemView.findViewById(R.id.gulabo_title);
        daysTv = itemView.findViewById(R.id.gulabo_days);
        subtitleTv = itemView.findViewById(R.id.gulabo_subtitle);
        desTv = itemView.findViewById(R.id.gulabo_des);
        gulaboTv = itemView.findViewById(R.id.gulabo_btn);
        inviteBtn = itemView.findViewById(R.id.pt_invite);
    }

    /**
     * Truncates a date to local midnight in the default time zone; 14:35:10.250 on any day becomes
     * 00:00:00.000 on the same day.
     */
    private long getDayInMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Gives the absolute gap in whole days, so argument order does not matter. The long division
     * already drops partial days, so two times 36 hours apart give 1 either way round.
     */
    private int getDifferenceBetweenDates(long firstDayTimeInMillis, Date date1) {
        long difference = Math.abs(((firstDayTimeInMillis - date1.getTime())
                / 1000) / 60 / 60 / 24);
        return (int) Math.ceil(difference);
    }

    public void bindHolderAdapter(final Activity activity, PeriodTrackEntity periodTrackEntity) {
        // With a null entity, the texts are left untouched, but both click listeners are still set
        // below.
        if (periodTrackEntity != null) {
            if (periodTrackEntity.getName() != null && periodTrackEntity.isOnBoard()) {
                daysTv.setVisibility(View.VISIBLE);
                daysTv.setText(periodTrackEntity.getDispayTitleDaysDetail(activity));
                titleTv.setText(activity.getResources().getString(R.string.gulabo_says));
                subtitleTv.setAllCaps(true);
                subtitleTv.setText(periodTrackEntity.getShortText());
                desTv.setText(periodTrackEntity.getLongText());
                gulaboTv.setText(activity.getResources().getString(R.string.viewmore));
            } else {
                // When the entity is not onboarded or has no name, only the days line is hidden;
                // the title, subtitle and other texts are not changed.
                daysTv.setVisibility(View.GONE);
            }
        }
        // Both listeners are set on every bind, whatever the entity's state.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTracker customTracker = ((PopXoApplication) activity.getApplication()).getTracker();
                customTracker.sendEventOnAllPlateforms("Period Tracker", "Select", "Click Here");
               activity.startActivity(new Intent(activity, PeriodTrackerDetailActivity.class));
            }
        });
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.invitePT(activity, inviteBtn);
            }
        });
    }
}
