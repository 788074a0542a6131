/*
 * Hosts a CalanderView and feeds it period data in mode 1. Data can arrive before or after the
 * view exists. setData stores it and tries initData, and onCreateView binds the view and tries
 * again. initData acts only when the fragment is attached, the view is bound and both values are
 * set, so whichever call comes last pushes the data.
 */
package com.valrara.popxo.periodtracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CalanderView;
import com.valrara.popxo.entities.PeriodTrackEntity;

import java.util.ArrayList;

public class PeriodCalanderFragment extends Fragment {

    private PeriodTrackEntity mainPeriodTrackEntity;
    private ArrayList<PeriodTrackEntity> periodTrackEntities;

    @BindView(R.id.pt_calander_view)
    public CalanderView calanderView;

    /**
     * Runs only once the context, the bound calendar, the list and the main entity are all
     * non-null; otherwise it does nothing.
     */
    private void initData() {
        if (getContext() != null) {
            if (calanderView != null) {
                if (periodTrackEntities != null) {
                    if (mainPeriodTrackEntity != null) {
                        calanderView.setPriditionData(1, mainPeriodTrackEntity, periodTrackEntities);
                    }

                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calander, container, false);
        // Binding must come before initData so calanderView is set when the data is pushed.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    public void setData(ArrayList<PeriodTrackEntity> periodTrackEntities, PeriodTrackEntity mainPeriodTrackEntity) {
        this.periodTrackEntities = periodTrackEntities;
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        // Pushes the data at once if the view already exists; otherwise onCreateView does it
        // later.
        initData();
    }
}
