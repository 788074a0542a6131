/*
 * Hosts the period tracker's four tabs behind a row of image buttons and swaps the matching child
 * fragment into one container. Once the view exists, it shows the detail tab and fetches the
 * user's period data. The response is parsed into a summary entity plus a list of past periods.
 * Then the selected tab is clicked again in code so its child receives the fresh data through
 * setData. The settings child calls setselectDetail after a successful update, which returns to
 * the detail tab and refetches.
 */
package com.valrara.popxo.periodtracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PeriodTrackerBaseFragment extends Fragment  implements View.OnClickListener{


    public static final int TYPE_ADD_PERIOD = 37;

    /**
     * ids, selectImg, unselectImg and btns are parallel arrays: index 0 is detail, 1 calendar, 2
     * log and 3 settings. selectBtn, unselectBtn and onClick all rely on this shared order.
     */
    private final int[] ids = {R.id.pt_detail_btn,R.id.pt_calander_btn,R.id.pt_log_btn,R.id.pt_setting_btn};

    private final int[]  selectImg = {R.drawable.ic_pt_detail_red,R.drawable.ic_pt_calander_red,R.drawable.ic_pt_log_pink,R.drawable.ic_pt_setting_red};
    private final int[]  unselectImg = {R.drawable.ic_pt_detail_black,R.drawable.ic_pt_calander_black,R.drawable.ic_pt_log_black,R.drawable.ic_pt_setting_black};
    /**
     * Filled by onViewCreated before it starts the first load, because the response handler loops
     * over these buttons.
     */
    private final ImageView[] btns = new ImageView[ids.length];

    private FragmentManager fragmentManager;
    private PeriodTrackerDetailFragment periodTrackerDetailFragment;
    private PeriodTrackLogFragment periodTrackLogFragment;
    private PeriodCalanderFragment periodCalanderFragment;
    private PeriodTrackSettingFragment periodTrackSettingFragment;
    /**
     * Past periods from the last successful load. It starts as an empty list in onCreateView, so a
     * tab shown before the response arrives gets no entries rather than null.
     */
    private ArrayList<PeriodTrackEntity> periodTrackEntities;
    /**
     * Summary settings and texts from the last successful load. It is null until then, and with
     * null the settings child leaves its pickers at their defaults.
     */
    public PeriodTrackEntity mainPeriodTrackEntity;
    /**
     * The most recent load request, cancelled in onDetach.
     */
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;
    private CustomTracker tracker;

    public PeriodTrackerBaseFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_base_period_tracker, container, false);
        ButterKnife.bind(this , view);
        tracker = ((PopXoApplication) getActivity().getApplication()).getTracker();
        periodTrackEntities = new ArrayList<>();
        return view;
    }

    /**
     * Fetches periods_data with a GET. On success it swaps in new entities and refreshes the
     * selected tab. Network failures reach only the shared error listener, which leaves the
     * current data and tab as they are.
     */
    private void loadData(){
        String baseUrl = "https://api.app-backend.example/api/v13/periods";
        String url = baseUrl + "?auth_token=" + AuthenticationManager.getAuthenticationToken(getContext());
        // The auth token is kept out of the log
        Log.d(PeriodTrackerBaseFragment.class.getName(),baseUrl+"");
        poPxoJsonObjectRequest = new POPxoJsonObjectRequest(getContext(),Request.Method.GET, url , null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);

                // Snapshots of the current data. The catch block restores them if anything below
                // throws, so a malformed reply does not leave a half-filled entity or list in
                // place.
                final PeriodTrackEntity previousMain = mainPeriodTrackEntity;
                final ArrayList<PeriodTrackEntity> previousEntities = periodTrackEntities;
                periodTrackEntities = new ArrayList<PeriodTrackEntity>();

                Log.d(PeriodTrackerBaseFragment.class.getName(),response+"");
                try {
                    // Dates are parsed as yyyy-MM-dd. A value in another shape throws
                    // ParseException, which lands in the catch block.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    JSONObject mainObject = response.getJSONObject("periods_data");
                    JSONArray jsonArray = mainObject.getJSONArray("previous_period_details");
                    // The field is assigned before parsing. A failure partway puts the previous
                    // entity and list back.
                    mainPeriodTrackEntity = new PeriodTrackEntity();
                    // ad_image and ad_url are skipped when absent or null. response_day, tip,
                    // short_text and long_text become null in the same cases. cycle_length,
                    // period_length, last_period_start_date and turned_on_notifications must be
                    // present, or a JSONException aborts the load.
                    if(mainObject.has("ad_image") && !mainObject.isNull("ad_image")) {
                        mainPeriodTrackEntity.setGulaboAdsUrl(mainObject.getString("ad_image"));
                    }
                    if(mainObject.has("ad_url") && !mainObject.isNull("ad_url")) {
                        mainPeriodTrackEntity.setGulaboAdsLinkUrl(mainObject.getString("ad_url"));
                    }
                    mainPeriodTrackEntity.setCycleLength(mainObject.getInt("cycle_length"));
                    mainPeriodTrackEntity.setPeriodLength(mainObject.getInt("period_length"));
                    mainPeriodTrackEntity.setResponseDays(mainObject.isNull("response_day")? null : mainObject.getInt("response_day"));
                    mainPeriodTrackEntity.setTip(mainObject.isNull("tip")?null:mainObject.getString("tip"));
                    mainPeriodTrackEntity.setShortText(mainObject.isNull("short_text")?null:mainObject.getString("short_text"));
                    mainPeriodTrackEntity.setLongText(!mainObject.isNull("long_text")?mainObject.getString("long_text"):null);
                    mainPeriodTrackEntity.setLast_period_start_date(simpleDateFormat.parse(mainObject.getString("last_period_start_date")));
                    mainPeriodTrackEntity.setNotificationOn(mainObject.getBoolean("turned_on_notifications"));
                    // The start date is filled from last_period_start_date, the same field used
                    // two lines up.
                    mainPeriodTrackEntity.setStartDate(simpleDateFormat.parse(mainObject.getString("last_period_start_date")));

                    // Each past period takes its cycle and period length from the summary. Only
                    // id, start, end and the two confirmation flags are read from the array entry
                    // itself.
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        PeriodTrackEntity periodTrackEntity = new PeriodTrackEntity();
                        periodTrackEntity.setEntityId(object.getString("id"));
                        periodTrackEntity.setCycleLength(mainPeriodTrackEntity.getCycleLength());
                        periodTrackEntity.setPeriodLength(mainPeriodTrackEntity.getPeriodLength());
                        periodTrackEntity.setStartDate(simpleDateFormat.parse(object.getString("start")));
                        periodTrackEntity.setEndDate(simpleDateFormat.parse(object.getString("end")));
                        periodTrackEntity.setEnd_date_user_confirmation(object.getBoolean("end_date_user_confirmation"));
                        periodTrackEntity.setStart_date_user_confirmation(object.getBoolean("start_date_user_confirmation"));
                        periodTrackEntities.add(periodTrackEntity);
                    }
                    // Re-dispatches the click for the selected button, so that tab's child gets
                    // the new data through setData and is swapped in again. Right after
                    // onViewCreated, the selected button is the detail one.
                    for(ImageView v : btns){
                        if(v.isSelected()){
                            onClick(v);
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    mainPeriodTrackEntity = previousMain;
                    periodTrackEntities = previousEntities;
                    if (getContext() != null) Toast.makeText(getContext(), "Could not load period data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new POPxoErrorResponseListener(){
            // Only the shared listener's handling runs here, and no data is changed.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(poPxoJsonObjectRequest);
    }

    /**
     * The steps run in a fixed order: buttons, the four child fragments, the child
     * FragmentManager, the first detail transaction, and finally the load, whose response needs
     * all of them in place.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Button 0 (detail) starts selected and the rest unselected. This fragment handles every
        // button's click.
        for(int i=0; i<ids.length; i++) {
            btns[i] = view.findViewById(ids[i]);
            if (i == 0) {
                selectBtn(0);
            } else {
                unselectBtn(i);
            }
            btns[i].setOnClickListener(this);
        }
        // Each child is created once and reused on every tab switch, so it keeps whatever data it
        // was last handed.
        periodTrackerDetailFragment =  new PeriodTrackerDetailFragment();
        periodCalanderFragment = new PeriodCalanderFragment();
        periodTrackLogFragment = new PeriodTrackLogFragment();
        periodTrackSettingFragment = new PeriodTrackSettingFragment();
        fragmentManager = getChildFragmentManager();
        selectBtn(0);
        tracker.sendEventOnAllPlateforms("Period Tracker","Select","detail");
        // The detail child is shown before any data arrives. It receives data only when the load's
        // response re-clicks the selected detail button.
        fragmentManager.beginTransaction().replace(R.id.container_pt,periodTrackerDetailFragment).commit();
        loadData();
    }

    /**
     * Marks button i as selected and shows its selectImg drawable. i must be 0 to 3.
     */
    private void selectBtn(int i){
        btns[i].setSelected(true);
        btns[i].setImageDrawable(getResources().getDrawable(selectImg[i]));
    }

    /**
     * Each case selects its own button, unselects the other three, sends analytics, hands the
     * current data to its child and then replaces the container. commitAllowingStateLoss lets the
     * swap proceed even after the host's state was saved, because loadData's response can also
     * call this method at any time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pt_detail_btn:
                selectBtn(0);
                unselectBtn(1);
                unselectBtn(2);
                unselectBtn(3);
                tracker.sendEventOnAllPlateforms("Period Tracker","Select","detail");
                tracker.logViewedContentEvent("PeriodTracker Detail View", AuthenticationManager.getUserId(getContext()));
                periodTrackerDetailFragment.setData(periodTrackEntities,mainPeriodTrackEntity);
                fragmentManager.beginTransaction().replace(R.id.container_pt,periodTrackerDetailFragment).commitAllowingStateLoss();
                break;
            case R.id.pt_calander_btn:
                selectBtn(1);
                unselectBtn(0);
                unselectBtn(2);
                unselectBtn(3);
                tracker.sendEventOnAllPlateforms("Period Tracker","Select","calendar");
                tracker.logViewedContentEvent("PeriodTracker Calander View", AuthenticationManager.getUserId(getContext()));
                periodCalanderFragment.setData(periodTrackEntities,mainPeriodTrackEntity);
                fragmentManager.beginTransaction().replace(R.id.container_pt,periodCalanderFragment).commitAllowingStateLoss();
                break;
            case R.id.pt_log_btn:
                selectBtn(2);
                unselectBtn(0);
                unselectBtn(1);
                unselectBtn(3);
                tracker.sendEventOnAllPlateforms("Period Tracker","Select","log");
                tracker.logViewedContentEvent("PeriodTracker Log View", AuthenticationManager.getUserId(getContext()));
                periodTrackLogFragment.setData(periodTrackEntities,mainPeriodTrackEntity);
                fragmentManager.beginTransaction().replace(R.id.container_pt,periodTrackLogFragment).commitAllowingStateLoss();
                break;
            case R.id.pt_setting_btn:
                selectBtn(3);
                unselectBtn(0);
                unselectBtn(1);
                unselectBtn(2);
                tracker.sendEventOnAllPlateforms("Period Tracker","Select","settings");
                tracker.logViewedContentEvent("PeriodTracker Setting View", AuthenticationManager.getUserId(getContext()));
                // The settings child takes only the summary entity, which supplies its cycle,
                // period and notification values.
                periodTrackSettingFragment.setData(mainPeriodTrackEntity);
                fragmentManager.beginTransaction().replace(R.id.container_pt,periodTrackSettingFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Counterpart of selectBtn: clears the selected state and shows the unselectImg drawable for
     * index i.
     */
    private void unselectBtn(int i){
        btns[i].setSelected(false);
        btns[i].setImageDrawable(getResources().getDrawable(unselectImg[i]));
    }

    /**
     * Refetches without changing the tab. The response re-clicks the current tab to deliver the
     * new data.
     */
    public void updateBaseData(){
        loadData();
    }

    /**
     * Shows the detail tab at once with the data already held, then refetches. The response
     * re-clicks detail with the updated data.
     */
    public void setselectDetail(){
        onClick(btns[0]);
        loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the latest load, so its response does not run onClick or touch the child
        // FragmentManager after detach.
        if(poPxoJsonObjectRequest!=null) poPxoJsonObjectRequest.cancel();
    }
}
