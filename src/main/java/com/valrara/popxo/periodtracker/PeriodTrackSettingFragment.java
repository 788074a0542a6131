/*
 * Shows and edits the period tracker settings: two collapsible number pickers for cycle length (15
 * to 50 days) and period length (1 to 10 days), plus a notification switch. The parent tab host
 * passes in a PeriodTrackEntity through setData. initData then copies its lengths and switch state
 * into the views once they exist. Pressing update posts the picked values to the period_settings
 * endpoint. A reply with success equal to 1 asks the parent fragment to return to its detail tab
 * and reload. The pending update request is kept so onDetach can cancel it.
 */
package com.valrara.popxo.periodtracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodTrackSettingFragment extends Fragment {

    @BindView(R.id.cycle_picker)
    public NumberPicker cyclePicker;
    @BindView(R.id.cycle_picker_toggle)
    public TypefacedTextView cycleToggle;
    @BindView(R.id.period_picker)
    public NumberPicker periodPicker;
    @BindView(R.id.period_picker_toggle)
    public TypefacedTextView periodToggle;
    @BindView(R.id.period_notofication_toggle)
    public Switch notificationToggle;
    @BindView(R.id.pt_setting_update_btn)
    public FlatButton updateBtn;

    /**
     * The latest update request, kept so onDetach can cancel it before its listeners run against a
     * detached fragment.
     */
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;
    /**
     * The settings last passed in by setData. It stays null until the parent has loaded data, and
     * while it is null initData leaves the views at their defaults.
     */
    private PeriodTrackEntity data;
    private  CustomTracker tracker;
    public PeriodTrackSettingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.valrara.popxo.R.layout.fragment_pt_setting, container,false);
        ButterKnife.bind(this,view);
        tracker = ((PopXoApplication) getActivity().getApplication()).getTracker();
        // Picker index i shows cycledaysName[i], which is i + 15 days, so index 13 displays 28.
        // The update click reads the day count back from this list, not from the index.
        final  List<String> cycledaysName = new ArrayList<>();
        for (int i=15;i<=50;i++){
            cycledaysName.add(i+"");
        }
        // The range and labels are set here, before initData runs below, so the setValue calls
        // there land inside the 0 to 35 index range.
        cyclePicker.setMinValue(0);
        cyclePicker.setMaxValue(cycledaysName.size()-1);
        cyclePicker.setDisplayedValues(cycledaysName.toArray(new String[cycledaysName.size()]));
        cyclePicker.setWrapSelectorWheel(true);
        // Tapping the label collapses or expands the picker and swaps the arrow drawable to match
        // its new state.
        cycleToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cyclePicker.getVisibility() == View.VISIBLE){
                    cyclePicker.setVisibility(View.GONE);
                    cycleToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_settings_down,0);
                }else {
                    cyclePicker.setVisibility(View.VISIBLE);
                    cycleToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_settings_up,0);
                }
            }
        });
        // Only logs the picked index, which is 0-based, not the day count it displays.
        cyclePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(PeriodTrackSettingFragment.class.getName(), newVal + "");
            }
        });

        // Index i shows i + 1 days, so 10 entries cover 1 to 10 days and index 4 displays 5.
        final  List<String> periodsdaysName = new ArrayList<>();
        for (int i=1;i<=10;i++){
            periodsdaysName.add(i+"");
        }
        periodPicker.setMinValue(0);
        periodPicker.setMaxValue(periodsdaysName.size()-1);
        periodPicker.setDisplayedValues(periodsdaysName.toArray(new String[periodsdaysName.size()]));
        periodPicker.setWrapSelectorWheel(true);
        periodToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(periodPicker.getVisibility() == View.VISIBLE){
                    periodPicker.setVisibility(View.GONE);
                    periodToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_settings_down,0);
                }else {
                    periodPicker.setVisibility(View.VISIBLE);
                    periodToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_settings_up,0);
                }
            }
        });

        // Runs after both pickers are configured, so data already supplied through setData is
        // applied now.
        initData();
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator is cleared in both the response and the error listener,
                // so a finished request hides it either way.
                updateBtn.setProgressbarVisibility(true);
                tracker.sendEventOnAllPlateforms("Period Tracker","Attempted","Update");
                // The token is read when the button is pressed, not when the view was built.
                String url = "https://api.app-backend.example/api/v13/period_settings?auth_token="
                        + AuthenticationManager.getAuthenticationToken(getContext());


                JSONObject detailObj = new JSONObject();
                JSONObject jsonObject = new JSONObject();

                try {
                    // The values sent are the picker labels as strings, not the indices. For
                    // example, period index 4, cycle index 13 and the switch on give
                    // {"period_setting":{"period_length":"5","cycle_length":"28","turned_on_notifications":true}}.
                    detailObj.put("period_length", periodsdaysName.get(periodPicker.getValue()));
                    detailObj.put("cycle_length", cycledaysName.get(cyclePicker.getValue()));
                    detailObj.put("turned_on_notifications", notificationToggle.isChecked());
                    jsonObject.put("period_setting", detailObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                poPxoJsonObjectRequest = new POPxoJsonObjectRequest(getActivity() , Request.Method.POST, url , jsonObject, new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        updateBtn.setProgressbarVisibility(false);
                        try {
                            // A reply without success equal to 1 only hides the progress indicator
                            // and leaves the screen unchanged.
                            if(response.has("success") && response.getInt("success") == 1){
                                tracker.sendEventOnAllPlateforms("Period Tracker","Success","Update");
                                // The parent switches back to its detail tab and refetches from
                                // the server. If the parent is null or is not a
                                // PeriodTrackerBaseFragment, the resulting exception is only
                                // printed.
                                try {
                                    ((PeriodTrackerBaseFragment)getParentFragment()).setselectDetail();
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new POPxoErrorResponseListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        updateBtn.setProgressbarVisibility(false);
                    }
                });
                // The request goes onto the app-wide Volley queue, whose callbacks are delivered
                // on the main thread, where updateBtn may be touched.
                VolleySingleton.getInstance(getContext()).addToRequestQueue(poPxoJsonObjectRequest);
            }
        });
        return view;
    }

    /**
     * Maps stored day counts back to picker indices by subtracting each list's first value: a
     * cycle length of 28 becomes index 13, and a period length of 5 becomes index 4. The toggle
     * labels show the count followed by the days string resource.
     */
    private void initData() {
        if(data != null){
            cycleToggle.setText(data.getCycleLength() +" "+getResources().getString(R.string.days));
            cyclePicker.setValue(data.getCycleLength() - 15);
            periodToggle.setText(data.getPeriodLength() +" "+getResources().getString(R.string.days));
            periodPicker.setValue(data.getPeriodLength() - 1);
            notificationToggle.setChecked(data.isNotificationOn());
        }
    }

    /**
     * Volley does not deliver a response for a cancelled request, so the listeners do not touch
     * the views or getParentFragment after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(poPxoJsonObjectRequest != null && !poPxoJsonObjectRequest.isCanceled()){
            poPxoJsonObjectRequest.cancel();
        }
    }

    /**
     * This may be called before the view exists. cyclePicker is null until binding, so in that
     * case the data is only stored and onCreateView applies it later through initData. Once the
     * view is bound and the fragment is attached, the views update at once.
     */
    public void setData(PeriodTrackEntity data) {
        this.data = data;
        if(cyclePicker != null && getContext() != null){
            initData();
        }
    }
}
