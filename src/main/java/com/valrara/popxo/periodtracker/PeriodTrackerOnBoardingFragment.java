/*
 * Runs a three-step onboarding flow for period tracking. The steps are a start-date calendar, a
 * period-length picker, and a cycle-length picker, followed by an all-done panel. Each step is a
 * view that is hidden or shown in place. The handlers set up in onCreateView move forward through
 * the steps, and backClick moves back one step. The chosen date and both picker indices are posted
 * once by setOnBoardingData, which only reads them after the user has gone through every step in
 * order. The pending request and its progress dialog are kept in fields so that onDetach can
 * cancel and dismiss them if the fragment leaves mid-request.
 */
package com.valrara.popxo.periodtracker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CalanderView;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodTrackerOnBoardingFragment extends Fragment {

    @BindView(R.id.onbroarding_calander)
    public CalanderView calanderView;

    @BindView(R.id.periodPicker)
    public NumberPicker periodPicker;

    @BindView(R.id.periodPicker_parent)
    public LinearLayout periodPickerParent;

    @BindView(R.id.cyclePicker)
    public NumberPicker cyclePicker;

    @BindView(R.id.cyclePickerNextBtn)
    public FlatButton cycleNextBtn;

    @BindView(R.id.periodPickerNextBtn)
    public FlatButton periodNextBtn;

    @BindView(R.id.cyclePicker_parent)
    public LinearLayout cyclePickerParent;

    @BindView(R.id.alldone_parent)
    public LinearLayout allDoneParent;

    @BindView(R.id.backicon)
    public ImageView backIcon;

    @BindView(R.id.indi_one)
    public TypefacedTextView indiOne;

    @BindView(R.id.indi_two)
    public TypefacedTextView indiTwo;

    @BindView(R.id.indi_three)
    public TypefacedTextView indiThree;

    @BindView(R.id.indi_one_line)
    public TextView indiOneLine;

    @BindView(R.id.indi_two_line)
    public TextView indiTwoLine;

    @BindView(R.id.turnOnBtn)
    public FlatButton turnOnBtn;

    @BindView(R.id.skipBtn)
    public TypefacedTextView skipText;

    @BindView(R.id.pt_onboarding_title)
    public TypefacedTextView ptTitle;

    @BindView(R.id.pt_onboarding_subtitle)
    public TypefacedTextView ptSubTitle;

    @BindView(R.id.pt_onboarding_subtitle2)
    public TypefacedTextView ptSubTitle2;

    /**
     * Label lists for the two pickers: picker index i shows, and later sends, entry i of the
     * matching list.
     */
    private ArrayList<String> cycledaysName;
    private ArrayList<String> periodsdaysName;

    private CustomTracker tracker;
    /**
     * Held so onDetach can cancel a request still in flight; each call to setOnBoardingData
     * replaces it.
     */
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;

    /**
     * Only the calendar click sets this. setOnBoardingData can read it later because the period
     * and cycle steps become visible only after that click.
     */
    private Date selectedDate;

    /**
     * Held so onDetach can dismiss the dialog if the fragment detaches before either listener
     * runs.
     */
    private Dialog progressDialog;


    /**
     * Posts the chosen date, period length, cycle length and notification choice. If the response
     * is a success, it switches to the all-done panel. The cycle step calls it with false and the
     * all-done turn-on button calls it with true, so a user who turns notifications on posts the
     * settings twice.
     */
    private void setOnBoardingData(boolean status){

        final Dialog dialog = LoginProgressDialog.show(getActivity());
        dialog.show();
        progressDialog = dialog;
        // The auth token travels as a query parameter; the settings travel in the JSON body built
        // below.
        String url = "https://api.service.example/api/v13/period_settings?auth_token=" + AuthenticationManager.
                getAuthenticationToken(getContext());

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjSetting = new JSONObject();
        try {
            // Sent as, e.g., 2019-03-07, formatted with ASCII digits.
            jsonObjSetting.put("last_period_start_date",  new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate));
            // The picker value is an index, not a day count: the default index 3 sends the label
            // "4", as a string.
            jsonObjSetting.put("period_length", periodsdaysName.get(periodPicker.getValue()));
            // Index 13, the default, sends "28": entry 13 of the list that starts at 15.
            jsonObjSetting.put("cycle_length", cycledaysName.get(cyclePicker.getValue()));
            // Tells the server whether the user chose to turn on notifications.
            jsonObjSetting.put("turned_on_notifications", status);
            jsonObject.put("period_setting", jsonObjSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        poPxoJsonObjectRequest = new POPxoJsonObjectRequest(
                getActivity(),
                Request.Method.POST,
                url,
                jsonObject,
                new POPxoResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        super.onResponse(jsonObject);
                        // The dialog is dismissed on any response, before the body is checked, so
                        // a failed check leaves the user on the cycle step with no spinner.
                        dialog.dismiss();

                        try {
                            // Only a success field equal to 1 advances the flow; a missing field
                            // or any other value leaves every view as it is.
                            if(jsonObject.has("success") && jsonObject.getInt("success") == 1){
                                // Persists that onboarding finished under the key is_pt_on_board.
                                PopXoPreference.saveBoolean(getContext(), "is_pt_on_board", true, true);

                                // The cycle step is hidden and the back icon is made invisible, so
                                // backClick finds neither picker visible and does nothing on the
                                // all-done panel.
                                cyclePickerParent.setVisibility(View.GONE);
                                backIcon.setVisibility(View.INVISIBLE);
                                allDoneParent.setVisibility(View.VISIBLE);
                                ptTitle.setText(getResources().getString(R.string.gulabo_is_happy));
                                ptSubTitle.setVisibility(View.VISIBLE);
                                ptSubTitle.setText(getResources().getString(R.string.we_are_all_set));
                                ptSubTitle2.setText(getResources().getString(R.string.keep_tracking_your_period));
                                // With notifications on, the onboarding screen is swapped for the
                                // main tracker fragment; otherwise the all-done panel stays and an
                                // analytics event is logged.
                                if(status){
                                   getFragmentManager().beginTransaction().replace(R.id.period_container, new PeriodTrackerBaseFragment()).commit();

                                }else{
                                    tracker.sendEventOnAllPlateforms("Period Tracker", "Select", "OnBoarded");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // On a network or server error only the dialog closes; the user can press
                        // the same button again to retry.
                        dialog.dismiss();
                    }
                }
        );
        // The request is queued on a shared queue, and the response and error listeners above run
        // later.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(poPxoJsonObjectRequest);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout holds all steps at once; ButterKnife fills the annotated fields and wires
        // backClick before any field is used below.
        View root = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ButterKnife.bind(this, root);

        // The tracker comes from the application object and is only used for the analytics event
        // on a successful post.
        tracker = ((PopXoApplication) getActivity().getApplication()).getTracker();
        calanderView.isDisableFetureDates = true;
        calanderView.displayContentType = 2;
        calanderView.nextBtn.setVisibility(View.GONE);
        calanderView.init();

        periodsdaysName = new ArrayList<>();
        // Period labels "1" to "10": ten entries, so the picker range is 0..9.
        for (int i = 1; i <= 10; i++) {
            periodsdaysName.add(i + "");
        }
        periodPicker.setMinValue(0);
        periodPicker.setMaxValue(periodsdaysName.size() - 1);
        final String[] dataArray = periodsdaysName.toArray(new String[periodsdaysName.size()]);
        periodPicker.setDisplayedValues(dataArray);
        // Wrapping lets scrolling past "10" return to "1".
        periodPicker.setWrapSelectorWheel(true);
        // Default index 3, which shows a four-day period.
        periodPicker.setValue(3);


        periodNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves from the period step to the cycle step: the second connector line turns
                // dark and the third marker is filled.
                periodPickerParent.setVisibility(View.GONE);
                cyclePickerParent.setVisibility(View.VISIBLE);
                ptSubTitle.setVisibility(View.GONE);
                ptTitle.setText(getResources().getString(R.string.gulabo_really_really_want_to_know));
                ptSubTitle2.setText(getResources().getString(R.string.average_days));
                backIcon.setVisibility(View.VISIBLE);
                indiTwoLine.setBackgroundColor(getResources().getColor(R.color.dark_black));
                indiThree.setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_black));

            }
        });

        cycledaysName = new ArrayList<>();
        // Cycle labels "15" to "50": 36 entries, so the picker range is 0..35.
        for (int i = 15; i <= 50; i++) {
            cycledaysName.add(i + "");
        }
        cyclePicker.setMinValue(0);
        cyclePicker.setMaxValue(cycledaysName.size() - 1);
        final String[] dataArray1 = cycledaysName.toArray(new String[cycledaysName.size()]);
        cyclePicker.setDisplayedValues(dataArray1);
        cyclePicker.setWrapSelectorWheel(true);
        // Default index 13, which shows a 28-day cycle.
        cyclePicker.setValue(13);

        cycleNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing the cycle step posts the settings with notifications off; the all-done
                // panel appears only if the post succeeds.
                setOnBoardingData(false);

            }
        });

        // Picking a date stores it and moves from the calendar to the period step, filling the
        // first connector line and the second marker.
        PtOnClickListener ptOnClickListener = new PtOnClickListener() {
            @Override
            public void onClick(Date date) {
                selectedDate = date;
                calanderView.setVisibility(View.GONE);
                periodPickerParent.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                ptSubTitle.setVisibility(View.VISIBLE);
                ptTitle.setText(getResources().getString(R.string.gulabo_really_really_want_to_know));
                ptSubTitle.setText(getResources().getString(R.string.for_how_many_days));
                ptSubTitle2.setText(getResources().getString(R.string.not_sure));
                indiOneLine.setBackgroundColor(getResources().getColor(R.color.dark_black));
                indiTwo.setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_black));
            }
        };

        calanderView.setClickListener(ptOnClickListener);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes straight to the main tracker fragment without posting anything or
                // saving the onboarded flag.
                getFragmentManager().beginTransaction().replace(R.id.period_container, new PeriodTrackerBaseFragment()).commit();


            }
        });

        turnOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the settings again, this time with notifications on; on success this path
                // replaces the fragment.
                setOnBoardingData(true);
            }
        });

        return root;
    }

    /**
     * Cancels a pending request and closes its dialog, so the listeners do not update views after
     * the fragment has left its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(poPxoJsonObjectRequest != null && !poPxoJsonObjectRequest.isCanceled()){
            poPxoJsonObjectRequest.cancel();
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Goes back one step. The cycle step returns to the period step, and the period step returns
     * to the calendar. On the calendar and the all-done panel it does nothing. It resets each
     * indicator it leaves behind to its unfilled look.
     */
    @OnClick(R.id.backicon)
    public void backClick(){
        if(cyclePickerParent.getVisibility() == View.VISIBLE){
            cyclePickerParent.setVisibility(View.GONE);
            periodPickerParent.setVisibility(View.VISIBLE);
            ptSubTitle.setVisibility(View.VISIBLE);
            ptTitle.setText(getResources().getString(R.string.gulabo_really_really_want_to_know));
            ptSubTitle.setText(getResources().getString(R.string.for_how_many_days));
            ptSubTitle2.setText(getResources().getString(R.string.not_sure));
            // Only the second connector is reset here; the first stays dark because the date step
            // is still complete.
            indiTwoLine.setBackgroundColor(getResources().getColor(R.color.app_bg));
            indiTwo.setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_black));
            indiThree.setBackground(getResources().getDrawable(R.drawable.circle_semitransparent));
        }else if(periodPickerParent.getVisibility() == View.VISIBLE){
            periodPickerParent.setVisibility(View.GONE);
            calanderView.setVisibility(View.VISIBLE);
            ptSubTitle.setVisibility(View.VISIBLE);
            ptTitle.setText(getResources().getString(R.string.gulabo_want_to_know));
            ptSubTitle.setText(getResources().getString(R.string.when_did_your_period_start));
            ptSubTitle2.setText(getResources().getString(R.string.dont_remember));
            // The back icon is hidden on the first step, since there is nothing earlier to go back
            // to.
            backIcon.setVisibility(View.INVISIBLE);
            indiTwoLine.setBackgroundColor(getResources().getColor(R.color.app_bg));
            indiOneLine.setBackgroundColor(getResources().getColor(R.color.app_bg));
            indiOne.setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_black));
            indiTwo.setBackground(getResources().getDrawable(R.drawable.circle_semitransparent));
            indiThree.setBackground(getResources().getDrawable(R.drawable.circle_semitransparent));

        }

    }
}
