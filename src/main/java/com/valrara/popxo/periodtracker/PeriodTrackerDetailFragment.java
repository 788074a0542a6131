/*
 * Shows the period tracker's detail screen: today's date, a title and two texts from a main entry,
 * an optional tappable ad image, and one button that records either a period start or a period
 * end. The parent supplies data through setData, which may run before or after the view exists.
 * For that reason initData is called from both setData and onCreateView, and it acts only once the
 * context, the bound views and both data values are present. The button opens a calendar activity
 * for a result, using startEndType as the request code. onActivityResult then POSTs a new record
 * or PUTs an end date onto the newest record, and on success asks the parent
 * PeriodTrackerBaseFragment to refresh.
 */
package com.valrara.popxo.periodtracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodTrackerDetailFragment extends Fragment {


    /**
     * Mode of the start/end button, also used as the calendar activity's request code: 1 records a
     * period start and 2 records an end. initData sets it from the first entry of
     * periodTrackEntities.
     */
    private int startEndType;

    @BindView(R.id.pt_detail_date)
    public TypefacedTextView dateTv;




    @BindView(R.id.pt_detail_title)
    public TypefacedTextView ptTitleTv;



    @BindView(R.id.pt_detail_subtitle)
    public TypefacedTextView ptSubTitle;



    @BindView(R.id.pt_detail_subtitle2)
    public TypefacedTextView getPtSubTitle2;



    @BindView(R.id.pt_detail_start_end_btn)
    public FlatButton startEndBtn;



    @BindView(R.id.gulabo_ads_img)
    public ImageView gulaboAdsImg;



    /**
     * Records given by setData. Index 0 alone decides the button mode, and its id is the target of
     * the end-date PUT.
     */
    private ArrayList<PeriodTrackEntity> periodTrackEntities;
    /**
     * Entry whose title, texts and ad URLs fill the view; it also carries the record list to the
     * calendar activity.
     */
    public PeriodTrackEntity mainPeriodTrackEntity;

    /**
     * Requests are kept in fields so onDetach can cancel any that are still in flight.
     */
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;
    private POPxoJsonObjectRequest addpoPxoJsonObjectRequest;
    private POPxoJsonObjectRequest updatePxoJsonObjectRequest;






    /**
     * Runs only when attached (getContext) with views bound (ptTitleTv non-null) and both data
     * fields set. A setData call made before onCreateView therefore does nothing here, and the
     * later call from onCreateView does the work.
     */
    private void initData() {

        if (getContext() != null && ptTitleTv != null && mainPeriodTrackEntity != null && periodTrackEntities != null) {

            startEndBtn.setVisibility(View.VISIBLE);

            ///start Gulabo Adds

            if (mainPeriodTrackEntity.getGulaboAdsUrl() != null) {
                gulaboAdsImg.setVisibility(View.VISIBLE);
                Glide.with(getContext()).asBitmap().load(mainPeriodTrackEntity.getGulaboAdsUrl()).into(gulaboAdsImg);
            } else {
                gulaboAdsImg.setVisibility(View.GONE);
            }


            // The image is shown whenever an image URL exists, but it is tappable only when a link
            // URL also exists. Otherwise the listener is cleared, so a link from an earlier
            // setData call does not stay on the image.
            if (mainPeriodTrackEntity.getGulaboAdsUrl() != null) {
                gulaboAdsImg.setVisibility(View.VISIBLE);
                Glide.with(getContext()).asBitmap().load(mainPeriodTrackEntity.getGulaboAdsUrl()).into(gulaboAdsImg);

                if (mainPeriodTrackEntity.getGulaboAdsLinkUrl() != null) {
                    gulaboAdsImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           Utils.openLinkInCrome(getActivity(), mainPeriodTrackEntity.getGulaboAdsLinkUrl());
                        }
                    });
                } else {
                    gulaboAdsImg.setOnClickListener(null);
                }

            } else {
                gulaboAdsImg.setVisibility(View.GONE);
            }


            // If the newest record's end is already confirmed, the next action is a new start (1);
            // otherwise an open period awaits its end (2). With no records, only a start is
            // possible. Example: a list whose first entry has end_date_user_confirmation false
            // gives type 2 and the "has ended" label.
            if (periodTrackEntities.size() > 0) {
                if (periodTrackEntities.get(0).isEnd_date_user_confirmation()) {
                    startEndType = 1;
                    startEndBtn.setButtonText(getResources().getString(R.string.my_period_has_started));
                } else {
                    startEndType = 2;
                    startEndBtn.setButtonText(getResources().getString(R.string.my_period_has_end));
                }
            } else {
                startEndType = 1;
                startEndBtn.setButtonText(getResources().getString(R.string.my_period_has_started));
            }

            ptTitleTv.setText(mainPeriodTrackEntity.getDispayTitleDaysDetail(getContext()));
            // Concatenating with "" turns a null text into the literal string "null" instead of
            // passing null to setText.
            ptSubTitle.setText("" + mainPeriodTrackEntity.getShortText());
            getPtSubTitle2.setText("" + mainPeriodTrackEntity.getLongText());
        }
    }




    // get day in dates
    public java.util.Date getDayInDate(java.util.Date date) {
        // Truncates to local midnight in the default time zone. For example, 14:35:10.250 becomes
        // 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }


    // get day in Milli
    public long getDayInMillis(java.util.Date date) {
        // Same truncation, returned as epoch milliseconds, so two times on the same local day give
        // equal values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is handled only if the request code still matches the current mode, so a
        // result is ignored if initData changed startEndType while the calendar was open.
        if (requestCode == startEndType && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getExtras() != null) {

                // Chosen day returned by the calendar activity under the key "date"; the cast
                // expects a Date.
                Date date = (Date) data.getExtras().get("date");

                // The progress dialog stays up until the shared success listener or one of the
                // error listeners dismisses it.
                final Dialog dialog = LoginProgressDialog.show(getContext());

                dialog.show();


                // Shared by the POST and the PUT below. With success 1 the parent must be a
                // PeriodTrackerBaseFragment, which is told to reload. With success 0 the server's
                // message is shown as a toast. The dialog is dismissed after parsing, including
                // after a JSONException.
                POPxoResponseListener listener = new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            if (response.has("success") && response.getInt("success") == 1) {

                                ((PeriodTrackerBaseFragment) getParentFragment()).updateBaseData();


                            } else if (response.has("success") && response.getInt("success") == 0) {
                                POPxoToast.makeText(getContext(), "" + response.getString("message"), 0).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                };


                // Start mode creates a new record with start_date formatted as yyyy-MM-dd, a
                // confirmed start and an unconfirmed end. Locale.US keeps ASCII digits whatever
                // the device locale is. The auth token travels as a query parameter.
                if (startEndType == 1) {
                    String url = "https://api.tracker.example/api/v13/periods/add_record?auth_token=" + AuthenticationManager.getAuthenticationToken(getContext());

                    JSONObject jsObj = new JSONObject();
                    JSONObject data_object = new JSONObject();
                    try {

                        data_object.put("start_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                        data_object.put("start_date_user_confirmation", true);
                        data_object.put("end_date_user_confirmation", false);

                        jsObj.put("period", data_object);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // On network or HTTP failure, the base handler runs first and then the
                    // progress dialog is closed.
                    addpoPxoJsonObjectRequest = new POPxoJsonObjectRequest(getActivity(), Request.Method.POST, url, jsObj, listener, new POPxoErrorResponseListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            dialog.dismiss();
                        }
                    });

                    VolleySingleton.getInstance(getContext()).addToRequestQueue(addpoPxoJsonObjectRequest);
                } else if (startEndType == 2) {
                    // End mode updates the newest record (index 0) by id. It sends end_date, flips
                    // both confirmation flags, and uses the same date format.
                    if (periodTrackEntities != null && periodTrackEntities.size() > 0) {
                        dialog.show();
                        String url = "https://api.tracker.example/api/v13/periods/" + periodTrackEntities.get(0).getEntityId() + "?auth_token=" + AuthenticationManager.getAuthenticationToken(getContext());

                        JSONObject jsObj = new JSONObject();
                        JSONObject data_object = new JSONObject();
                        try {

                            data_object.put("end_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                            data_object.put("start_date_user_confirmation", false);
                            data_object.put("end_date_user_confirmation", true);

                            jsObj.put("period", data_object);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                        updatePxoJsonObjectRequest = new POPxoJsonObjectRequest(getActivity(), Request.Method.PUT, url, jsObj, listener, new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                dialog.dismiss();
                            }
                        });
                        VolleySingleton.getInstance(getContext()).addToRequestQueue(updatePxoJsonObjectRequest);
                    }
                }

            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick methods through the
        // generated binding class. It must run before initData, which reads those fields.
        View rootView = inflater.inflate(R.layout.fragment_pt_detail, container, false);
        ButterKnife.bind(this, rootView);


        // Weekday, abbreviated month and day in the device locale, for example "Monday, Mar 04".
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());

        dateTv.setText(String.format("%s", formatter.format(new Date())));


        initData();

        return rootView;
    }


    @OnClick(R.id.showSuggestionBtn)
    public void showSuggestionClick(){
        Intent intent = new Intent(getContext(), PtSuggestionActivity.class);
        startActivity(intent);
    }


    /**
     * Volley does not deliver responses for cancelled requests, so the listeners above, which use
     * getContext and getParentFragment, do not run after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (poPxoJsonObjectRequest != null) {
            poPxoJsonObjectRequest.cancel();
        }

        if (addpoPxoJsonObjectRequest != null) {
            addpoPxoJsonObjectRequest.cancel();
        }
        if (updatePxoJsonObjectRequest != null) {
            updatePxoJsonObjectRequest.cancel();
        }
    }

    /**
     * Entry point for the parent fragment. It stores both values and redraws at once only when
     * attached; otherwise onCreateView calls initData later.
     */
    public void setData(ArrayList<PeriodTrackEntity> periodTrackEntities, PeriodTrackEntity mainPeriodTrackEntity) {
        this.periodTrackEntities = periodTrackEntities;
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        if (getContext() != null)
            initData();
    }


    /**
     * Does nothing until setData has supplied both values. The record list is attached to the main
     * entry so the calendar receives everything in the single "data" extra. The "type" extra and
     * the request code both carry startEndType, which onActivityResult later checks.
     */
    @OnClick(R.id.pt_detail_start_end_btn)
    public void startCalander() {
        if (mainPeriodTrackEntity != null && periodTrackEntities != null) {
            Intent intent = new Intent(getContext(), AddStartEndCalanderActivity.class);
            mainPeriodTrackEntity.setPeriodTrackEntityArrayList(periodTrackEntities);
            intent.putExtra("data", mainPeriodTrackEntity);
            intent.putExtra("type", startEndType);
            startActivityForResult(intent, startEndType);
        }
    }
}
