/*
 * Shows past or predicted periods in one RecyclerView, with two toggle buttons that swap its
 * adapter. setData stores the logged list and main entity. initData rebuilds pastList as an empty
 * placeholder entity followed by the logged entries. It also regenerates preditionList for one
 * year ahead from the main entity's start date, cycle length and period length. onCreateView
 * creates the lists and adapters before calling initData, so data set earlier is applied there and
 * data set later is applied by setData. A deletion in the past list, or an added period returning
 * RESULT_OK, asks the parent PeriodTrackerBaseFragment to reload.
 */
package com.valrara.popxo.periodtracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.R;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PeriodTrackLogFragment extends Fragment {
    @BindView(R.id.past_btn_parent)
    public LinearLayout pastParent;

    @BindView(R.id.past_img)
    public ImageView pastImg;

    @BindView(R.id.past_tv)
    public TypefacedTextView pastTv;

    @BindView(R.id.prediction_btn_parent)
    public LinearLayout predictionParent;

    @BindView(R.id.prediction_img)
    public ImageView predictionImg;

    @BindView(R.id.prediction_tv)
    public TypefacedTextView predictionTv;

    @BindView(R.id.pt_log_rv)
    public RecyclerView recyclerView;

    /**
     * Its first element is an empty PeriodTrackEntity, added at creation and each time initData
     * rebuilds the list, ahead of the logged entries.
     */
    public ArrayList<PeriodTrackEntity> pastList;
    /**
     * Filled only by getPreditinList and cleared by initData before each regeneration.
     */
    public ArrayList<PeriodTrackEntity> preditionList;

    private PtLogAdater pastAdapter;
    private PtLogAdater preditionAdapter;
    private CustomTracker customTracker;
    /**
     * Logged entries from setData; initData copies them into pastList with addAll rather than
     * showing this list directly.
     */
    private ArrayList<PeriodTrackEntity> data;
    /**
     * The adapters get the reference held when onCreateView runs; a later setData changes only
     * this field and the predictions.
     */
    private PeriodTrackEntity mainPeriodTrackEntity;


    // Adds predicted periods for one year after the given start date
    private void getPreditinList(Date fromDate, int cycleLen, int periodLen) {
        // The limit is one calendar year after the original start date, fixed before the loop
        // changes fromDate.
        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);
        now.add(Calendar.YEAR, 1);
        // The check runs before fromDate advances, so the original start is never an entry, and
        // the last entry can start after the one-year limit. The loop ends only when the advanced
        // date reaches the limit.
        while (fromDate.getTime() < now.getTime().getTime()) {
            fromDate = PeriodTrackEntity.getCalculatedDate(fromDate, cycleLen);
            // The end date is taken from the newly advanced start with offset periodLen - 1, not
            // from the previous entry.
            Date endDate = PeriodTrackEntity.getCalculatedDate(fromDate, (periodLen - 1));
            PeriodTrackEntity periodTrackEntity = new PeriodTrackEntity();
            periodTrackEntity.setStartDate(fromDate);
            periodTrackEntity.setEndDate(endDate);
            periodTrackEntity.setCycleLength(cycleLen);
            preditionList.add(periodTrackEntity);
        }
        // The adapter is notified once, after all entries are added.
        preditionAdapter.notifyDataSetChanged();
    }

    /**
     * Has two independent parts. Past entries are rebuilt only when lists, adapter and data exist.
     * Predictions are rebuilt only when the main entity has a start date. Either part can run
     * without the other.
     */
    private void initData() {
        if (getContext() != null) {
            if (pastList != null && pastAdapter != null && data != null) {
                pastList.clear();
                // Restores the leading empty entry removed by clear.
                pastList.add(new PeriodTrackEntity());
                pastList.addAll(data);
                pastAdapter.notifyDataSetChanged();
            }
        }
        if (getContext() != null) {
            if (preditionList != null) {
                if (preditionAdapter != null) {
                    if (mainPeriodTrackEntity != null) {
                        if (mainPeriodTrackEntity.getStartDate() != null) {
                            // Clearing first keeps repeated setData calls from adding duplicate
                            // predictions.
                            preditionList.clear();
                            getPreditinList(mainPeriodTrackEntity.getStartDate(), mainPeriodTrackEntity.getCycleLength(), mainPeriodTrackEntity.getPeriodLength());
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 0 shows the past list and any other value shows predictions. Each call swaps the black
     * and white styling of the two buttons and sends an analytics event, including the initial
     * call from onCreateView.
     */
    private void selectButtonState(int index) {
        if (index == 0) {
            recyclerView.setAdapter(pastAdapter);
            pastParent.setBackgroundColor(Color.BLACK);
            pastImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_past_white));
            pastTv.setTextColor(Color.WHITE);
            predictionParent.setBackgroundColor(Color.WHITE);
            predictionImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_prediction_black));
            predictionTv.setTextColor(Color.BLACK);
            customTracker.sendEventOnAllPlateforms("Period Tracker", "", "Past Log");
        } else {
            recyclerView.setAdapter(preditionAdapter);
            pastParent.setBackgroundColor(Color.WHITE);
            pastImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_past_black));
            pastTv.setTextColor(Color.BLACK);
            predictionParent.setBackgroundColor(Color.BLACK);
            predictionImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_prediction_white));
            predictionTv.setTextColor(Color.WHITE);
            customTracker.sendEventOnAllPlateforms("Period Tracker", "", "Period Prediction");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only TYPE_ADD_PERIOD with RESULT_OK triggers a reload. The parent fragment must be a
        // PeriodTrackerBaseFragment, or the cast throws.
        if (requestCode == PeriodTrackerBaseFragment.TYPE_ADD_PERIOD && resultCode == Activity.RESULT_OK) {
            ((PeriodTrackerBaseFragment) getParentFragment()).updateBaseData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pt_log, container, false);
        ButterKnife.bind(this, view);
        customTracker = CustomTracker.getInstance(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Lists and adapters are created here, so initData's null checks can only pass after this
        // point.
        pastList = new ArrayList<>();
        pastList.add(new PeriodTrackEntity());
        preditionList = new ArrayList<>();

        // The past adapter gets true as its flag. After a delete it refreshes the list and asks
        // the parent to reload, so the parent must be a PeriodTrackerBaseFragment or the cast
        // throws.
        pastAdapter = new PtLogAdater(this, getActivity(), pastList, true, new PostDeleteAction() {
            @Override
            public void onPostDelete() {
                pastAdapter.notifyDataSetChanged();
                ((PeriodTrackerBaseFragment) getParentFragment()).updateBaseData();
            }
        }, mainPeriodTrackEntity);
        // The prediction adapter gets false and a delete callback that does nothing.
        preditionAdapter = new PtLogAdater(this, getActivity(), preditionList, false, new PostDeleteAction() {
            @Override
            public void onPostDelete() {
            }
        }, mainPeriodTrackEntity);
        // Applies any data that setData stored before the view existed.
        initData();
        // The past list is the one shown first.
        selectButtonState(0);
        pastParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButtonState(0);
            }
        });
        predictionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButtonState(1);
            }
        });
        return view;
    }

    /**
     * Before onCreateView, or while the fragment is detached, this only stores the values;
     * initData leaves the lists untouched until then.
     */
    public void setData(ArrayList<PeriodTrackEntity> periodTrackEntityArrayList, PeriodTrackEntity mainPeriodTrackEntity) {
        this.data = periodTrackEntityArrayList;
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        initData();
    }

}
