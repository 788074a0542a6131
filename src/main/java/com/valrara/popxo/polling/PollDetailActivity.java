/*
 * Shows a single poll in a one-item list, fetches its full details from the polls API, and then
 * records page, screen and content views. onCreate takes either a parceled poll, which is shown at
 * once, or a bare poll id from the intent. When nobody is signed in it opens the login screen
 * first, and loadData runs only once a session exists. pollDataEntity is shared with the adapter:
 * each response either refreshes the poll object in place or adds it, and a failure adds an error
 * card whose retry queues the same request again. The toolbar save and share buttons act on
 * whatever pollData holds at the time they are tapped.
 */
package com.valrara.popxo.polling;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.BadgesDialogActivity;
import com.valrara.popxo.user.User;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.PageView;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PollDetailActivity extends POPxoBaseDetailActivity
{
    private static final String TAG = "PollDetailActivity";
    /**
     * Request code for the login screen; onActivityResult closes this screen when that login is
     * cancelled.
     */
    private static final int REQUEST_LOGIN_FOR_DETAILS = 1;
    @BindView(R.id.polldetailRv)    public RecyclerView recyclerView;
    @BindView(R.id.parentView)      public RelativeLayout parentView;
    @BindView(R.id.normal_toolbar_save)      public FlatButton saveBtn;
    @BindView(R.id.normal_toolbar_share)     public ImageView shareBtn;
    private final String screenName = "Poll detail";
    /**
     * Backing list of the adapter, holding the poll and, after a failed load, an error card, so
     * every change here must be followed by an adapter notify call.
     */
    private ArrayList<Entity> pollDataEntity;
    private TrendingFragmentAdapter adapter;
    /**
     * Poll being shown, set from the intent extra or from the first successful response; it stays
     * the same instance so the adapter's list entry stays in step with it.
     */
    private CommunityPoll pollData;
    private String poll_id;
    public Dialog fullScreenProgressDialog;
    /**
     * Kept in a field so the retry button can queue the identical request again.
     */
    private POPxoJsonObjectRequest jsonObjectRequest;
    private HeaderFooterActionHandler headerFooterActionHandler;

    private CustomTracker tracker;
    /**
     * Lets the anonymous listeners below reach this activity, where this would mean the listener
     * itself.
     */
    private PollDetailActivity activity;

    @Override
    public void postLoginSuccess() {

    }

    /**
     * Builds the GET URL from the id and the current auth token, so id 42 gives
     * .../polls/42?auth_token=<token>, and queues the request; both callbacks update
     * pollDataEntity and then notify the adapter.
     */
    private void loadData(final String poll_id){

        String url = new StringBuilder()
                .append("https://api.app.example/api/v4/polls/")
                .append(poll_id)
                .append("?auth_token=")
                .append(AuthenticationManager.getAuthenticationToken(this))
                .toString();
        Log.d(TAG,"Loading poll "+poll_id);
        jsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(activity,response);
                Log.d(TAG,response.toString());

                try{
                    // When the poll from the intent is already listed, its fields are overwritten
                    // rather than replaced, so the adapter keeps pointing at the same object;
                    // otherwise the parsed poll becomes pollData and is appended.
                    if(pollData!=null && pollDataEntity.contains(pollData)){
                        updatePollData(pollData,CommunityPoll.getPollCardFromJSONObjectDetail(response));
                    }else{
                        pollData = CommunityPoll.getPollCardFromJSONObjectDetail(response);
                        pollDataEntity.add(pollData);
                    }

                    // The dialog is shown in onCreate after this request is queued; Volley
                    // delivers this callback later on the main thread, so it is still showing here
                    // unless onPause has dismissed it.
                    if(fullScreenProgressDialog!=null && fullScreenProgressDialog.isShowing()){
                        fullScreenProgressDialog.dismiss();
                    }

                    //Page View Event
                    Tracker.instance().track(PageView.builder().
                            pageUrl("https://api.app.example/poll/"+pollData.getSlug()).
                            pageTitle(pollData.getItemMainText()).
                            trueTimestamp(System.currentTimeMillis()).
                            build());

                    //Screen View
                    Tracker.instance()
                            .track(ScreenView.builder().name(screenName).build());

                    //Content view
                    tracker.logViewedContentEvent("Poll View",poll_id,pollData.getCategory());

                    //Content view for all platofrms
                    tracker.sendEventOnAllPlateforms("View Poll", "Poll Detail",pollData.getEntityId(),pollData.getCategory());

                } catch (JSONException e) {
                    // A parse failure is only logged; the steps below still run, and pollData
                    // stays null unless the intent supplied a poll.
                    e.printStackTrace();
                }

                // ArrayList.remove drops the first entry equal to a new POPxoError, which clears
                // an error card left by an earlier failed attempt.
                pollDataEntity.remove(new POPxoError());

                if(pollData!=null) {
                    // Guarded because pollData stays null when parsing failed and no poll came
                    // with the intent.
                    CustomTracker.getInstance(activity).bigQueryDetailView(pollData);

                    // Syncs the toolbar save button with the server's saved flag, where 1 means
                    // saved.
                    headerFooterActionHandler.setSaveButtonData(activity, saveBtn, pollData.getIsSaved() == 1);
                }

                adapter.notifyDataSetChanged();
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error,url,PollDetailActivity.this);
                if(fullScreenProgressDialog!=null && fullScreenProgressDialog.isShowing()){
                    fullScreenProgressDialog.dismiss();
                }
                error.printStackTrace();
                // Any old error card is removed before the new one is added, so repeated failures
                // show only one card.
                pollDataEntity.remove(new POPxoError());

                // The card starts with its progress hidden; retry shows the progress, queues the
                // same request again after 400 ms, and refreshes only the card's row.
                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                popoxError.setProgressVisibility(false);
                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popoxError.setProgressVisibility(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                            }
                        }, 400);
                        // The card's row is found by equality with a new POPxoError and refreshed
                        // only if such an entry is still in the list.
                        if(pollDataEntity.contains(new POPxoError()))
                            adapter.notifyItemChanged(pollDataEntity.indexOf(new POPxoError()));
                    }
                });
                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                // Report bug takes the error card out of the list before calling reportBug.
                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(pollDataEntity.contains(new POPxoError())){
                            pollDataEntity.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                // Appended after the poll, if any, so the error card shows below it.
                pollDataEntity.add(popoxError);
                adapter.notifyDataSetChanged();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Copies freshly parsed fields onto the existing poll object so every holder of that reference
     * sees the update, marks it as a detail view, and rebuilds the main user with only a name and
     * a profile image.
     */
    private void updatePollData(CommunityPoll oldPollData, CommunityPoll newPollData)
    {
        oldPollData.setDetail(true);

        oldPollData.setIsUnsaveId(newPollData.getIsUnsaveId());
        oldPollData.setEntityId(newPollData.getEntityId());
        oldPollData.setEntityCreatedDatetime(newPollData.getEntityCreatedDatetime());
        oldPollData.setRemoteEntityId(newPollData.getRemoteEntityId());
        oldPollData.setCategory(newPollData.getCategory());

        oldPollData.setItemMainText(newPollData.getItemMainText());
        oldPollData.setUserId(newPollData.getUserId());
        oldPollData.setAnonymous(newPollData.isAnonymous());
        oldPollData.setAppPostId(newPollData.getAppPostId());

        User mainUser = new User();
        mainUser.setName(newPollData.getPopXoCommunityItemMainUser().getName());
        mainUser.setProfileImageUrl(newPollData.getPopXoCommunityItemMainUser().getProfileImageUrl());
        oldPollData.setPopXoCommunityItemMainUser(mainUser);

        oldPollData.setIsLiked(newPollData.getIsLiked());
        oldPollData.setIsSaved(newPollData.getIsSaved());
        oldPollData.setLikeCount(newPollData.getLikeCount());
        oldPollData.setIsclose(newPollData.getIsclose());
        oldPollData.setCloseAt(newPollData.getCloseAt());
        if(newPollData.isOwner()) {
            oldPollData.setIsOwner(true);
        }else{
            oldPollData.setIsOwner(false);
        }
        oldPollData.setPollOptionDetails(newPollData.getPollOptionDetails());
        oldPollData.setTotalOption(newPollData.getTotalOption());
        oldPollData.setTotalVotes(newPollData.getTotalVotes());
        oldPollData.setVoteforOptionID(newPollData.getVoteforOptionID());
        oldPollData.setIsVoted(newPollData.isVoted());
        oldPollData.setSlug(newPollData.getSlug());
    }

    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"result code is "+resultCode+" and requestCode is "+requestCode);
        //In case of login if user have pressed back then we need to close the detail screen too
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_LOGIN_FOR_DETAILS) {
            finish();
        }else if(resultCode == RESULT_OK){
            loadData(poll_id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_detail);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        ButterKnife.bind(this);
        activity = this;
        // Extras are read without a null check, so the starting intent must carry a bundle.
        Bundle bundle = getIntent().getExtras();
        pollData = bundle.getParcelable("polldata");
        // When a badge bundle is present, the badges dialog opens on top of this screen while the
        // poll loads.
        if (bundle.containsKey("badge")) {
            Intent intent = new Intent(PollDetailActivity.this, BadgesDialogActivity.class);
            Bundle b = bundle.getBundle("badge");
            intent.putExtras(b);
            startActivity(intent);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadAds(recyclerView);

        pollDataEntity = new ArrayList<>();
        adapter = new TrendingFragmentAdapter(PollDetailActivity.this, pollDataEntity,screenName);
        // With a parceled poll, its item id becomes poll_id and the poll is shown before the
        // network load. Otherwise the id extra may arrive as an int or a String, so 42 and "42"
        // both give "42"; any other type leaves poll_id null.
        if(pollData!=null) {
            poll_id = pollData.getPopXoCommunityItemId();
            pollDataEntity.add(pollData);
        }else{
            if(bundle.get("poll_id") instanceof Integer)
                poll_id = String.valueOf(bundle.getInt("poll_id"));
            else if(bundle.get("poll_id") instanceof String)
                poll_id = bundle.getString("poll_id");
        }
        recyclerView.setAdapter(adapter);
        postType = "poll";
        setUpLoadMore(pollDataEntity, adapter, recyclerView);
        // When not signed in, loading waits for the login result in onActivityResult; when signed
        // in, it starts now.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("screen_type","poll_detail");
            startActivityForResult(i, REQUEST_LOGIN_FOR_DETAILS);
        } else {
            loadData(poll_id);
        }
        // Shown after the request is queued; the response or error callback dismisses it, and so
        // does onPause.
        fullScreenProgressDialog = LoginProgressDialog.show(this);
        fullScreenProgressDialog.show();

        headerFooterActionHandler = new HeaderFooterActionHandler(this);

        // Save state is known here only when the intent poll carries a saved flag; otherwise it is
        // set once the response arrives.
        if(pollData!=null && pollData.getIsSaved() != null){
            headerFooterActionHandler.setSaveButtonData(activity,saveBtn,pollData.getIsSaved()==1);
        }

        TypefacedTextView title = findViewById(R.id.normal_toolbar_title);
        title.setText("Poll");

        shareBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not outlive the visible screen; a response
        // arriving later then finds it not showing.
        if(fullScreenProgressDialog!=null && fullScreenProgressDialog.isShowing()){
            fullScreenProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this,screenName);
    }

    @OnClick(R.id.normal_toolbar_save)
    public void saveClick() {
        // Saving needs the poll and its saved flag, so the tap is ignored until both are known.
        if(pollData==null || pollData.getIsSaved()==null)
            return;
        saveBtn.setProgressbarVisibility(true);

        // The flag picks the endpoint: 0 sends to .../polls/<id>/save and any other value to
        // .../unsave. The success callback only reports the event.
        headerFooterActionHandler.saveAction(this,pollData,pollData.getIsSaved() == 0 ? new StringBuilder()
                .append("https://api.app.example/api/v6/polls/")
                .append(pollData.getPopXoCommunityItemId())
                .append("/save")
                .toString() : new StringBuilder()
                .append("https://api.app.example/api/v6/polls/")
                .append(pollData.getPopXoCommunityItemId())
                .append("/unsave")
                .toString(),saveBtn, new ActionListener()
        {
            @Override
            public void actionSuccess(boolean isSaved)
            {
                CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Save Poll", "Poll Detail",pollData.getEntityId(),pollData.getCategory());
            }
        });
    }

    @OnClick(R.id.normal_toolbar_share)
    public void shareClick() {
        // Shares the poll currently held in pollData under the "Poll Detail" source label.
        headerFooterActionHandler.sharePoll(this,pollData,"Poll Detail");
    }
}
