/*
 * Shows a calendar screen for choosing a past period's start date, using a PeriodTrackEntity
 * passed in the launching Intent under the "data" extra. onCreate binds views, reads that entity,
 * drops the first entry of its list, sets the title from an HTML string resource and hands the
 * title view, this activity and the data to the CalanderView. The close button finishes the
 * activity.
 */
package com.valrara.popxo.periodtracker;

import android.os.Bundle;
import android.text.Html;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CalanderView;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;

import java.util.ArrayList;

public class AddPastPeriodCalanderActivity extends AppCompatActivity {

    private PeriodTrackEntity mainPeriodTrackEntity;
    private ArrayList<PeriodTrackEntity> periodTrackEntities;

    @BindView(R.id.pt_dia_title)
    public TypefacedTextView titleTv;

    @OnClick(R.id.pt_dia_close)
    public void closeClick() {
        finish();
    }

    private CalanderView calanderView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_past_period);
        ButterKnife.bind(this);
        // Throws NullPointerException here or on the next line if the Intent has no extras or no
        // "data" entry.
        mainPeriodTrackEntity = getIntent().getExtras().getParcelable("data");
        periodTrackEntities = mainPeriodTrackEntity.getPeriodTrackEntityArrayList();
        // Drops the first entry of the list before it reaches the calendar; an empty list makes
        // remove(0) throw IndexOutOfBoundsException.
        periodTrackEntities.remove(0);
        calanderView = findViewById(R.id.pt_dia_calander);
        titleTv.setText(Html.fromHtml(getResources().getString(R.string.periodstartdate)));
        calanderView.setTitle(titleTv);
        calanderView.setActivity(this);
        // Mode 2 is the same value AddStartEndCalanderActivity passes; PeriodCalanderFragment
        // passes 1.
        calanderView.setPriditionData(2,mainPeriodTrackEntity,periodTrackEntities);
    }
}
