/*
 * Shows a calendar screen for picking a period start or end date. It reads a PeriodTrackEntity
 * ("data") and an int ("type") from the Intent extras. Type 1 gives the start-date title and type
 * 2 the end-date title. The calendar gets mode 2 and the entity's full list. Unlike the
 * past-period screen, no entry is removed here and the title view is not passed to the calendar.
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

public class AddStartEndCalanderActivity extends AppCompatActivity {
    @BindView(R.id.pt_dia_title)
    public TypefacedTextView titleTv;

    @OnClick(R.id.pt_dia_close)
    public void closeClick() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_past_period);
        ButterKnife.bind(this);
        PeriodTrackEntity mainPeriodTrackEntity = getIntent().getExtras().getParcelable("data");
        ArrayList<PeriodTrackEntity> periodTrackEntities = mainPeriodTrackEntity.getPeriodTrackEntityArrayList();
        // getInt returns 0 when "type" is absent, so neither title branch runs and the title keeps
        // its layout text.
        int type = getIntent().getExtras().getInt("type");
        CalanderView calanderView = findViewById(R.id.pt_dia_calander);

        if (type == 1) {
            titleTv.setText(Html.fromHtml(getResources().getString(R.string.periodstartdate)));
        } else if (type == 2) {
            titleTv.setText(Html.fromHtml(getResources().getString(R.string.periodenddate)));
        }

        calanderView.setActivity(this);
        // The list goes to the calendar unchanged, including its first entry.
        calanderView.setPriditionData(2, mainPeriodTrackEntity, periodTrackEntities);
    }
}
