/*
 * Shows one image poll as a list in a RecyclerView, and lets the user save, share or go back from
 * the toolbar. onCreate reads the poll or its id from the intent extras and puts any passed poll
 * in the list at once. A user who is not logged in is sent to LoginActivity, and onActivityResult
 * then either closes the screen or loads the poll. Otherwise loadData runs straight away. loadData
 * fetches the poll with Volley; on success it merges the result into pollData and fires analytics,
 * and on failure it adds a POPxoError row with retry, back and report-bug handlers. The activity
 * and the adapter share the same pollDataEntity list, so every change to it is followed by a
 * notify call.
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
import com.valrara.popxo.entities.community.CommunityPollImage;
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

public class ImagePollDetailActivity extends POPxoBaseDetailActivity {

    private static final String TAG = "PollDetailActivity";
    /**
     * Matched in onActivityResult, so that cancelling login on this screen closes it.
     */
    private static final int REQUEST_LOGIN_FOR_DETAILS = 1;
    /**
     * Shown at the end of onCreate and dismissed in onPause.
     */
    public Dialog fullScreenProgressDialog;
    @BindView(R.id.polldetailRv)
    public RecyclerView recyclerView;
    /**
     * Taken from the passed poll's item id or from the "poll_id" extra, and reused for the
     * login-driven reload.
     */
    private String poll_id;
    @BindView(R.id.parentView)
    public RelativeLayout parentView;
    /**
     * The same instance is handed to the adapter, so each add or remove must be followed by a
     * notify call for the list to redraw.
     */
    private ArrayList<Entity> pollDataEntity;
    private ImagePollDetailAdapter adapter;
    private CustomTracker tracker;
    private CommunityPollImage pollData;
    private ImagePollDetailActivity activity;
    /**
     * Kept in a field so that the retry handler can put this exact request back on the queue.
     */
    private POPxoJsonObjectRequest jsonObjectRequest;

    @BindView(R.id.normal_toolbar_save)
    public FlatButton saveBtn;
    @BindView(R.id.normal_toolbar_share)
    public ImageView shareBtn;

    private HeaderFooterActionHandler headerFooterActionHandler;

    /**
     * Used as the adapter's feed name and as the screen name for both trackers.
     */
    private final String screenName="Image poll detail";
    /**
     * Builds a GET URL that carries the poll id and the current auth token. The request handles
     * its own success and failure by changing pollDataEntity.
     */
    private void loadData(final String poll_id) {
        final String url = "https://api.polls.example/api/v4/polls/" + poll_id + "?auth_token=" + AuthenticationManager.getAuthenticationToken(activity);
        Log.d(TAG, "https://api.polls.example/api/v4/polls/" + poll_id);
        jsonObjectRequest = new POPxoJsonObjectRequest(activity, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Passes the response to the listener's two-argument overload before this screen
                // parses it.
                onResponse(activity, response);
                Log.d(TAG, response.toString());
                try {
                    // When a poll was already passed in, its fields are overwritten in place
                    // rather than replaced. That keeps the object already in pollDataEntity, and
                    // the one used by save and share, up to date.
                    if(pollData!=null)
                    {
                        updatePollData(pollData,CommunityPollImage.getPollImageCardFromJSONObjectDetail(response));
                    }
                    else
                    {
                        pollData = CommunityPollImage.getPollImageCardFromJSONObjectDetail(response);
                    }
                    // When the list already holds an entry equal to pollData, that entry is
                    // updated through updateEntity; otherwise the poll is added. For example, a
                    // screen opened by id alone starts with an empty list and gets the poll as its
                    // only item here.
                    if(pollDataEntity.contains(pollData))
                        pollDataEntity.get(pollDataEntity.indexOf(pollData)).updateEntity(pollData);
                    else
                        pollDataEntity.add(pollData);

                    // Analytics run only after a successful parse, since they read the slug,
                    // title, entity id and category from pollData.
                    Tracker.instance().track(PageView.builder()
                                .pageUrl("https://api.polls.example/poll/"+pollData.getSlug())
                            .pageTitle(pollData.getItemMainText())
                                .trueTimestamp(System.currentTimeMillis())
                                .build());

                    Tracker.instance().track(ScreenView.builder().name(screenName).build());

                    tracker.logViewedContentEvent("ImagePoll View",poll_id, pollData.getCategory());
                  tracker.sendEventOnAllPlateforms("View Poll", "Poll Detail", pollData.getEntityId(),pollData.getCategory());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Removes the error row left by an earlier failed attempt. A fresh POPxoError
                // serves as the key for every remove, contains and indexOf call in this class, so
                // matching goes by equality.
                pollDataEntity.remove(new POPxoError());
                CustomTracker.getInstance(activity).bigQueryDetailView(pollData);
                adapter.notifyDataSetChanged();

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error, url, activity);
                error.printStackTrace();
                // Clears any old error row before a new one is added, so a repeated failure
                // replaces the row instead of adding a second one.
                pollDataEntity.remove(new POPxoError());
                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                popoxError.setProgressVisibility(false);
                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the spinner on the error row, then puts the same request back on
                        // the queue after 400 ms. The row is refreshed at once so the spinner
                        // shows during that delay.
                        popoxError.setProgressVisibility(true);
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                            }
                        }, 400);
                        // The row is redrawn only if it is still in the list, so indexOf never
                        // returns -1 here.
                        if (pollDataEntity.contains(new POPxoError())) {
                            adapter.notifyItemChanged(pollDataEntity.indexOf(new POPxoError()));
                        }
                    }
                });
                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the error row before reportBug runs, so the list no longer shows
                        // the failure.
                        if (pollDataEntity.contains(new POPxoError())) {
                            pollDataEntity.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                // The error row goes at the end of the list, after the poll if one is shown.
                pollDataEntity.add(popoxError);
                adapter.notifyDataSetChanged();
            }
        });
        // Puts the request on the queue for the first time; retries reuse the same object through
        // the jsonObjectRequest field.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Copies the fields of the freshly parsed poll (pollData1) onto the existing pollData object,
     * so that references to that object stay valid.
     */
    private void updatePollData(CommunityPollImage pollData, CommunityPollImage pollData1) {
        pollData.setIsUnsaveId(pollData1.getIsUnsaveId());
        pollData.setEntityId(pollData1.getEntityId());
        pollData.setAppPostId(pollData1.getAppPostId());
        pollData.setEntityCreatedDatetime(pollData1.getEntityCreatedDatetime());
        pollData.setRemoteEntityId(pollData1.getRemoteEntityId());
        pollData.setCategory(pollData1.getCategory());
        pollData.setItemMainText(pollData1.getItemMainText());
        pollData.setUserId(pollData1.getUserId());
        pollData.setAnonymous(pollData1.isAnonymous());
        // A new User is built, so only the name and profile image URL of the parsed author are
        // carried over.
        User m = new User();
        m.setName(pollData1.getPopXoCommunityItemMainUser().getName());
        m.setProfileImageUrl(pollData1.getPopXoCommunityItemMainUser().getProfileImageUrl());
        pollData.setPopXoCommunityItemMainUser(m);
        pollData.setIsLiked(pollData1.getIsLiked());
        pollData.setIsSaved(pollData1.getIsSaved());
        pollData.setLikeCount(pollData1.getLikeCount());
        pollData.setIsclose(pollData1.getIsclose());
        pollData.setCloseAt(pollData1.getCloseAt());
        if (pollData1.isOwner()) {
            pollData.setIsOwner(true);
        } else {
            pollData.setIsOwner(false);
        }
        pollData.setPollImageOptionDetails(pollData1.getPollImageOptionDetails());
        pollData.setTotalOption(pollData1.getTotalOption());
        pollData.setTotalVotes(pollData1.getTotalVotes());
        pollData.setVoteforOptionID(pollData1.getVoteforOptionID());
        pollData.setIsVoted(pollData1.isVoted());
        pollData.setSlug(pollData1.getSlug());
    }

    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        // A cancelled login for this screen closes it. Any RESULT_OK, whatever its request code,
        // reloads the poll; for example, a successful login calls loadData(poll_id).
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_LOGIN_FOR_DETAILS) {
            finish();
        } else if (resultCode == RESULT_OK) {
            loadData(poll_id);
        }
    }

    /**
     * Left empty; the reload after login happens in onActivityResult.
     */
    @Override
    public void postLoginSuccess() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_detail);
        tracker=((PopXoApplication)getApplication()).getTracker();
        ButterKnife.bind(this);
        activity = this;
        Bundle b = getIntent().getExtras();
        // A "badge" bundle opens BadgesDialogActivity on top of this screen, with that bundle as
        // its extras.
        if (b.containsKey("badge")) {
            Intent intent = new Intent(this, BadgesDialogActivity.class);
            intent.putExtras(b.getBundle("badge"));
            startActivity(intent);
        }
        if (b.containsKey("imagepolldata")) {
            pollData = b.getParcelable("imagepolldata");
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadAds(recyclerView);

        // The list and the adapter are created before the poll is added, so that the adapter holds
        // the same list instance.
        pollDataEntity = new ArrayList<>();
        adapter = new ImagePollDetailAdapter(this, pollDataEntity,screenName);
        // A passed poll is shown at once and its id drives the fetch; without one, the id comes
        // from the "poll_id" extra and the list stays empty until the response arrives.
        if(pollData!=null)
        {
            poll_id = pollData.getPopXoCommunityItemId();
            pollDataEntity.add(pollData);
        }
        else
        {
            poll_id = String.valueOf(b.getString("poll_id"));
        }
        // Sets postType, a field inherited from POPxoBaseDetailActivity.
        postType="poll";
        recyclerView.setAdapter(adapter);
        // The fetch runs only after login; for logged-out users it happens from onActivityResult.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("screen_type", "poll_detail");
            startActivityForResult(i, REQUEST_LOGIN_FOR_DETAILS);
        } else {
            loadData(poll_id);
        }
        fullScreenProgressDialog = LoginProgressDialog.show(this);
        headerFooterActionHandler = new HeaderFooterActionHandler(this);
       // The initial save state is set only when a poll was passed in; isSaved == 1 means it is
       // saved.
       if(pollData!=null) headerFooterActionHandler.setSaveButtonData(activity,saveBtn,pollData.getIsSaved()==1);

        TypefacedTextView header = findViewById(R.id.normal_toolbar_title);
        header.setText("Poll");
        shareBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog only if it is still showing.
        if (fullScreenProgressDialog != null && fullScreenProgressDialog.isShowing()) {
            fullScreenProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the tracker each time it comes back to the foreground.
        tracker.setScreen(this,screenName);
    }

    @OnClick(R.id.normal_toolbar_save)
    public void saveClick() {
        // Does nothing until a poll object exists.
        if(pollData==null){
            return;
        }
        saveBtn.setProgressbarVisibility(true);
        // The URL depends on isSaved: 0 picks .../save, and any other value, such as 1, picks
        // .../unsave. The success callback logs an event without checking its boolean.
        headerFooterActionHandler.saveAction(this, pollData, pollData.getIsSaved()==0? "https://api.polls.example/api/v6/polls/" + pollData.getPopXoCommunityItemId() + "/save": "https://api.polls.example/api/v6/polls/" +pollData.getPopXoCommunityItemId()+ "/unsave", saveBtn, new ActionListener() {
            @Override
            public void actionSuccess(boolean success) {
               CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Save Image Poll", "Image Poll Detail", pollData.getEntityId(),pollData.getCategory());

            }
        });
    }

    @OnClick(R.id.normal_toolbar_share)
    public void shareClick() {
        // pollData is passed as it is, so share sees whatever state the last response merged in.
        headerFooterActionHandler.sharePoll(this, pollData, "Image Poll Detail");
    }
}
