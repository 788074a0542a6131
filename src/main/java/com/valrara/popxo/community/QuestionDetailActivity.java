/*
 * Shows one community question with its answers in a swipe-to-refresh list. The screen loads the
 * full question from a REST endpoint and merges the result into an entity list that the adapter
 * displays. onCreate seeds the list from a parcelled question or from an id in the intent extras,
 * wires the toolbar, answer button and scroll behaviour, then calls loadData. loadData queues a
 * Volley GET: its success listener merges the question, an optional AMA banner and the answers,
 * and its error listener appends an error row with retry, back and report-bug actions. Save and
 * share act on the thisQuestion field, which each successful load replaces.
 */
package com.valrara.popxo.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.BadgesDialogActivity;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.PageView;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RequestDeleteAnswer lets a caller hand a deleted answer to actionDelete, which
 * updates the list and reloads from the server.
 */
public class QuestionDetailActivity extends POPxoBaseDetailActivity implements RequestDeleteAnswer {

    private final static String TAG = "QuestionDetailActivity";
    private LinearLayoutManager layoutManager;
    private QuestionDetailAdapter adapter;
    /**
     * Backing list shared with the adapter, which holds the list itself. After a load its order
     * is: optional AMA banner at index 0, then the question, then the answers, then possibly an
     * error row appended at the end.
     */
    private ArrayList<com.valrara.popxo.entities.Entity> entityArrayList;
    /**
     * Question id used to build the request URL. Each successful response copies it into the
     * parsed question.
     */
    private String popXoCommunityItemId;
    private Bundle data;
    /**
     * Kept in a field so the retry button can re-queue the same request. Each loadData call
     * replaces it.
     */
    private POPxoJsonObjectRequest jsObjRequest;
    /**
     * Starts as the parcelled question or a blank one holding only the id. A successful response
     * replaces it with a freshly parsed object, which save, share and tracking then use.
     */
    private CommunityQuestion thisQuestion;
    private SwipeRefreshLayout srlContainer;
    private final String feedName = "Question Detail";
    private CustomTracker tracker;
    private HeaderFooterActionHandler headerFooterActionHandler;
    @BindView(R.id.normal_toolbar_share)
    public ImageView shareBtn;
    @BindView(R.id.normal_toolbar_save)
    public FlatButton saveBtn;
    @BindView(R.id.activity_question_detail_rc)
    public RecyclerView recyclerQuestionDetail;
    @BindView(R.id.bottom_bar_type_answer)
    public TypefacedTextView typeYourAnswer;

    /**
     * Only REQUEST_ANSWER_FROM_FEEDS and REQUEST_LOGIN_FOR_DETAILS close the screen when
     * cancelled. Any OK result, including the answer button's code 10, triggers a reload.
     */
    public final static Integer REQUEST_ANSWER_FROM_FEEDS = 1,
            REQUEST_LOGIN_FOR_REPLY = 2, REQUEST_LOGIN_FOR_ANSWER = 3,
            REQUEST_LOGIN_FOR_LIKE = 4, REQUEST_LOGIN_FOR_DETAILS = 5;

    @OnClick(R.id.back)
    public void backClick() {
        onBackPressed();
    }

    /**
     * Handles a successful HTTP reply. The body's "success" flag decides between merging the data
     * and clearing the screen.
     */
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            super.onResponse(QuestionDetailActivity.this, response);
            // Stays 0 when "success" is missing or unparsable, so such replies take the failure
            // branch.
            Integer Success = 0;

            try {

                Log.i(TAG, response.toString(4));
                Success = response.getInt("success");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (Success == 1) {

                // Drops an earlier error row before merging. A fresh POPxoError is passed, so a
                // shown row goes only if that type's equality matches it.
                entityArrayList.remove(new POPxoError());
                // Ids are overwritten with the id this screen requested, so the list lookups below
                // and later tracking calls use that id.
                thisQuestion = CommunityQuestion.getQuestionDetailFromJsonObject(response);
                thisQuestion.setPopXoCommunityItemId(popXoCommunityItemId);
                thisQuestion.setRemoteEntityId(popXoCommunityItemId);
                thisQuestion.setEntityId(popXoCommunityItemId);
                thisQuestion.setDetail(true);
                headerFooterActionHandler.setSaveButtonData(QuestionDetailActivity.this, saveBtn, thisQuestion.getIsSaved() == 1);
                // When the question is already listed (seeded in onCreate or by an earlier load),
                // fresh fields are copied into the listed object, so no second row is added.
                // thisQuestion still points to the new parsed object.
                if (entityArrayList.contains(thisQuestion)) {
                    int indexToBeReplaced = entityArrayList.indexOf(thisQuestion);
                    CommunityQuestion community= (CommunityQuestion) entityArrayList.get(indexToBeReplaced);
                    CommunityQuestion updatedQuestion = thisQuestion;
                     CommunityQuestion.updateQuestionDeatailCard(community, updatedQuestion);
                }
                else
                {
                    entityArrayList.add(thisQuestion);
                }

                // For AMA questions, a banner entity with id "-1" goes to index 0. The contains
                // check keeps refreshes from adding it twice.
                if (thisQuestion.isAma()) {
                    GreetEntity g = new GreetEntity();
                    g.setImageUrl(thisQuestion.getAmaImageUrl());
                    g.setEntityId("-1");
                    if (!entityArrayList.contains(g)) {
                        entityArrayList.add(0, g);
                    }
                    typeYourAnswer.setText( getResources().getString(R.string.type_your_question));
                }else {
                    typeYourAnswer.setText( getResources().getString(R.string.type_your_answer));
                }
                // Logs a page view keyed by slug and title, plus a screen view, on every
                // successful load.
                Tracker.instance().track(PageView.builder().pageUrl("https://api.community-app.example/question/" + thisQuestion.getSlug()).pageTitle(thisQuestion.getItemMainText()).trueTimestamp(System.currentTimeMillis()).build());
                Tracker.instance().track(ScreenView.builder().name(feedName).build());
                tracker.logViewedContentEvent("Question View", popXoCommunityItemId, thisQuestion.getCategory());
                JSONArray jsonarr = null;
                try {
                    jsonarr = response.getJSONArray("answers");
                    ArrayList<CommunityAnswer> toBeAddedToFeed = new ArrayList<>();

                    // Each answer is parsed against thisQuestion and flagged as a detail row. It
                    // also records whether the viewer owns the question.
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject obj = jsonarr.getJSONObject(i);
                        thisQuestion.setNumberOfAnswers(jsonarr.length());
                        CommunityAnswer answer = CommunityAnswer.getAnswerDetailFromJSONObject(obj, thisQuestion);
                        answer.setDetail(true);
                        answer.setQuestionIsOwner(thisQuestion.isOwner());
                        toBeAddedToFeed.add(answer);
                    }
                    // Reversed because each new answer is inserted at the same index. Server order
                    // [A,B,C] becomes [C,B,A], and inserting each at 1 gives [Q,C], then [Q,B,C],
                    // then [Q,A,B,C], restoring the server order.
                    Collections.reverse(toBeAddedToFeed);

                    for (CommunityAnswer c : toBeAddedToFeed) {
                        if (entityArrayList.contains(c)) {
                            int indexToBeReplaced = entityArrayList.indexOf(c);
                            CommunityAnswer replaced = (CommunityAnswer) entityArrayList.get(indexToBeReplaced);
                            CommunityAnswer.updateAnswerDetail(replaced, c);
                        } else {
                            // new answers go right after the question (and the AMA banner, if shown)
                            entityArrayList.add(thisQuestion.isAma() ? 2 : 1, c);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the whole list is cleared, including the seeded question, and a toast
                // is shown.
                entityArrayList.clear();
                POPxoToast.makeText(getApplicationContext(), "CONTENT_MISSING", Toast.LENGTH_SHORT).show();
                if(getApplicationContext() instanceof POPxoBaseDetailActivity){
                    ((POPxoBaseDetailActivity) getApplicationContext()).updateEntity(thisQuestion,true);
                }
            }
            // Runs on both branches. After a failure thisQuestion is still the seeded or blank
            // question.
            CustomTracker.getInstance(QuestionDetailActivity.this).bigQueryDetailView(thisQuestion);
            srlContainer.setRefreshing(false);
            if(getApplicationContext() instanceof POPxoBaseDetailActivity) {
                ((POPxoBaseDetailActivity) getApplicationContext()).updateEntity(thisQuestion, false);
            }
            tracker.sendEventOnAllPlateforms("View Question", "Question Detail", thisQuestion.getEntityId(), thisQuestion.getCategory());
            // A full refresh is used because rows may have been removed, inserted at several
            // positions and updated in place.
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Shows the refresh spinner and fetches the question with the auth token as a query parameter.
     * The log line prints the URL without the token.
     */
    private void loadData() {
        srlContainer.setRefreshing(true);
        String auth_token = AuthenticationManager.getAuthenticationToken(this);
        final String url = "https://api.community-app.example/api/v7/questions/" + popXoCommunityItemId +
                "?auth_token=" + auth_token;
        Log.d(TAG, "https://api.community-app.example/api/v7/questions/" + popXoCommunityItemId);
        jsObjRequest = new POPxoJsonObjectRequest(this, com.android.volley.Request.Method.GET,
                url, null, responseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure path: the spinner stops and any earlier error row is replaced by one
                // carrying this error.
                super.onErrorResponse(error, url, QuestionDetailActivity.this);
                error.printStackTrace();
                Log.d(TAG, "We are getting network connection error");
                srlContainer.setRefreshing(false);
                entityArrayList.remove(new POPxoError());
                POPxoError e = new POPxoError();
                e.setError(error);
                e.setProgressVisibility(false);
                // Retry shows progress and re-queues the same request after 400 ms, then redraws
                // the error row's position.
                e.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e.setProgressVisibility(true);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
                            }
                        }, 400);
                        if (entityArrayList.size() != 0) {
                            adapter.notifyItemChanged(entityArrayList.indexOf(new POPxoError()));
                        }
                    }
                });
                e.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                // Report bug removes the error row before opening the report flow, so the row is
                // gone when the user returns.
                e.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entityArrayList.size() != 0) {
                            entityArrayList.remove(new POPxoError());
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                // The error row is appended after any rows already shown.
                entityArrayList.add(e);
                adapter.notifyDataSetChanged();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void actionDelete(CommunityAnswer answer) {
        entityArrayList.remove(answer);
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void postLoginSuccess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        if (resultCode == RESULT_CANCELED && (requestCode == REQUEST_ANSWER_FROM_FEEDS ||
                requestCode == REQUEST_LOGIN_FOR_DETAILS)) {
            finish();
        }
        if (RESULT_OK == resultCode) {
            loadData();
            if (data != null && data.getExtras()!=null && data.getExtras().containsKey("badge")) {
                Intent intent = new Intent(QuestionDetailActivity.this, BadgesDialogActivity.class);
                intent.putExtras(data.getExtras().getBundle("badge"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        setContentView(R.layout.activity_question_detail);
        ButterKnife.bind(this);
        entityArrayList = new ArrayList<>();
        data = getIntent().getExtras();
        ((TypefacedTextView) findViewById(R.id.normal_toolbar_title)).setText(getResources().getString(R.string.question));
        shareBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        // A parcelled question is shown at once. Otherwise a blank question is built from
        // "question_id", which may arrive as an Integer or a String; any other type leaves the id
        // null.
        thisQuestion = data.getParcelable("question");
        if (data.containsKey("badge")) {
            Intent intent = new Intent(QuestionDetailActivity.this, BadgesDialogActivity.class);
            intent.putExtras(data.getBundle("badge"));
            startActivity(intent);
        }
        if (thisQuestion != null) {
            popXoCommunityItemId = thisQuestion.getPopXoCommunityItemId();
            thisQuestion.setDetail(true);
            entityArrayList.add(thisQuestion);
        } else {
            thisQuestion = new CommunityQuestion();
            thisQuestion.setDetail(true);
            if (data.get("question_id") instanceof Integer) {
                popXoCommunityItemId = String.valueOf(data.getInt("question_id"));
            } else if (data.get("question_id") instanceof String) {
                popXoCommunityItemId = data.getString("question_id");
            }
            thisQuestion.setPopXoCommunityItemId(popXoCommunityItemId);
        }
        if(data.containsKey("asker_id")){
            thisQuestion.setUserId(data.getInt("asker_id"));
        }
        // The extra "open_answer_activity" equal to 1 opens the answer editor right away.
        // Cancelling it finishes this screen through onActivityResult.
        if (getIntent().getIntExtra("open_answer_activity", -1) == 1) {
            Intent openAnswerActivity = new Intent(QuestionDetailActivity.this, AnswerActivity.class);
            openAnswerActivity.putExtra("question_id", popXoCommunityItemId);
            startActivityForResult(openAnswerActivity, REQUEST_ANSWER_FROM_FEEDS);
        }
        // Push-origin tracking: a question-of-the-day notification and an "activity_pmid" extra
        // each send their own event.
        if ((getIntent().hasExtra("intent_type")) && getIntent().getExtras().getString("intent_type").equalsIgnoreCase("question_of_the_day_notification")) {
            tracker.sendMarketingPushQuestion();
        }
        if(getIntent().getExtras().containsKey("activity_pmid")){
            tracker.sendActivityPushCommunity();
        }

        // The adapter renders entityArrayList directly. Every list change in this class is
        // followed by a notify call.
        recyclerQuestionDetail.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(QuestionDetailActivity.this);
        recyclerQuestionDetail.setLayoutManager(layoutManager);
        adapter = new QuestionDetailAdapter(QuestionDetailActivity.this, entityArrayList, feedName);
        recyclerQuestionDetail.setAdapter(adapter);
        setUpLoadMore(entityArrayList, adapter, recyclerQuestionDetail);
        // Inherited field that labels this screen's content type for the base detail activity.
        postType = "question";
        final View answerFab = findViewById(R.id.answerbtn);
        answerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openAnswerActivity = new Intent(QuestionDetailActivity.this, AnswerActivity.class);
                openAnswerActivity.putExtra("question", thisQuestion);
                openAnswerActivity.putExtra("question_id", popXoCommunityItemId);
                // Request code 10 only matters on RESULT_OK, which reloads the question to show
                // the new answer.
                startActivityForResult(openAnswerActivity, 10);
            }
        });
        recyclerQuestionDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The answer button shows only while the top visible row is the question, an
                // answer or the banner. Any other top row, such as the error row, hides it.
                RecyclerView.ViewHolder firstVisibleItemPosition = recyclerView.findViewHolderForLayoutPosition(layoutManager.findFirstVisibleItemPosition());
                if (firstVisibleItemPosition instanceof QuestionHolder) {
                    answerFab.setVisibility(View.VISIBLE);
                } else if (firstVisibleItemPosition instanceof AnswerHolder) {
                    answerFab.setVisibility(View.VISIBLE);
                } else if (firstVisibleItemPosition instanceof QuestionBannerHolder) {
                    answerFab.setVisibility(View.VISIBLE);
                } else {
                    answerFab.setVisibility(View.GONE);
                }
            }
        });
        headerFooterActionHandler = new HeaderFooterActionHandler(this);
        // The save button is set here only when the seeded question carries a saved flag.
        // Otherwise the response listener sets it.
        if (thisQuestion != null) {
            if (thisQuestion.getIsSaved() != null) {
                headerFooterActionHandler.setSaveButtonData(this, saveBtn, thisQuestion.getIsSaved() == 1);
            }
        }
        srlContainer = findViewById(R.id.activity_question_detail_sr);
        // The refresh spinner starts visible because loadData runs right after setup.
        // Pull-to-refresh calls loadData again.
        srlContainer.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        srlContainer.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
        srlContainer.setRefreshing(true);
        srlContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // call refresh method.
                loadData();
            }
        });
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, feedName);
        // Every resume while logged out opens the login screen. Cancelling that screen closes this
        // activity.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("screen_type", "question_detail");

            startActivityForResult(intent, REQUEST_LOGIN_FOR_DETAILS);
        }
        Log.d(TAG, "We are on resume");
    }

    @OnClick(R.id.normal_toolbar_save)
    public void saveClick() {
        if (thisQuestion != null) {
            if (thisQuestion.getIsSaved() != null) {
                if (thisQuestion.getPopXoCommunityItemId() != null) {
                    saveBtn.setProgressbarVisibility(true);
                    headerFooterActionHandler.saveAction(QuestionDetailActivity.this,
                            thisQuestion,
                            thisQuestion.getIsSaved()==0?"https://api.community-app.example/api/v6/question/" + thisQuestion.getPopXoCommunityItemId() + "/save":
                            "https://api.community-app.example/api/v6/question/" + thisQuestion.getPopXoCommunityItemId() + "/unsave", saveBtn, new ActionListener() {
                                @Override
                                public void actionSuccess(boolean success) {
                                    CustomTracker.getInstance(QuestionDetailActivity.this)
                                            .sendEventOnAllPlateforms(thisQuestion.getPostWithImage().equals("yes")?"Save Image Question":"Save Question", "Question Detail", thisQuestion.getEntityId(), thisQuestion.getCategory());
                                }
                            });
                }
            }
        }
    }

    @OnClick(R.id.normal_toolbar_share)
    public void shareClick() {
        if (thisQuestion != null) {
            if (thisQuestion.getRemoteEntityId() != null) {
                if (thisQuestion.getItemMainText() != null) {
                    if (thisQuestion.getPopXoCommunityItemId() != null) {
                        CustomTracker.getInstance(this)
                                .sendEventOnAllPlateforms("Share Question", "Question Detail", thisQuestion.getEntityId(), thisQuestion.getCategory());
                        BranchUniversalObject buo = new BranchUniversalObject()
                                .setCanonicalIdentifier(thisQuestion.getRemoteEntityId())
                                .setTitle((thisQuestion.getItemMainText().length() > 35) ?
                                        thisQuestion.getItemMainText().substring(0, 35) + " ..." : thisQuestion.getItemMainText())
                                .setContentImageUrl("http://cdn.community-app.example/app_photos/images/4369/original/A.png?1472817551")
                                .setContentDescription(thisQuestion.getItemMainText());
                        // The deep link metadata uses the community item id, and the link stage
                        // comes from the user's role.
                        buo.addContentMetadata("deep_link_url", "https://www.community-app.example/question/" + thisQuestion.getPopXoCommunityItemId());

                        LinkProperties lp = new LinkProperties()
                                .setChannel("app")
                                .setFeature("question-share")
                                .setStage(AuthenticationManager.getUserRole(this))
                                .addTag("organic-installs");

                        // Link creation is asynchronous, so the share sheet opens from this
                        // callback rather than from the click.
                        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
                            @Override
                            public void onLinkCreate(String url, BranchError error) {
                                // Sharing opens only once the short link is created. If link
                                // creation fails, its error is shown.
                                if (error == null) {

                                    ShareBuilder shareBuilder = new ShareBuilder(QuestionDetailActivity.this);
                                    shareBuilder.setSharingText(getResources().getString(R.string.checkout_question_share) + " " + url);
                                    shareBuilder.share();

                                    Log.i("MyApp", "got my Branch link to share: " + url);
                                } else {
                                    Toast.makeText(QuestionDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

}
