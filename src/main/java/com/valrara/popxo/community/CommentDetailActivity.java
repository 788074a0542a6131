/*
 * Shows one community answer followed by its replies in a swipe-to-refresh list, loaded from the
 * community API with the signed-in user's auth token. onCreate sets up the list, adapter and
 * refresh control, may open the reply composer or a badge dialog straight from intent extras, and
 * then calls loadData. loadData queues a GET request. Its success listener rebuilds the shared
 * item list with the answer first and its replies after it. Its error listener appends an error
 * row offering retry, back and bug report. Coming back from the composer with RESULT_OK reloads
 * the list.
 */
package com.valrara.popxo.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.BadgesDialogActivity;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends POPxoBaseDetailActivity {

    /**
     * Request code for the reply composer; onActivityResult reloads only when this code comes back
     * together with RESULT_OK.
     */
    private static final int REQUEST_FOR_COMMENT = 3;
    private static final String TAG = "CommentDetailActivity";
    @BindView(R.id.activity_question_detail_rc)
    public RecyclerView recyclerComments;
    /**
     * Stays false unless the intent has an "answer_id" extra and an "isqdscreen" extra that is
     * true.
     */
    public boolean isFromQuestionDetailScreen;
    private LinearLayoutManager layoutManagerComments;
    private Bundle data;
    /**
     * Answer id from the "answer_id" extra; loadData uses it as the last path segment of the
     * request URL and as the tracked content id.
     */
    private String id;
    private CommentsAdapter adapter;
    /**
     * Backing list shared with the adapter: the answer at index 0, then the replies in response
     * order, and after a failed load one trailing POPxoError row. Every edit is followed by an
     * adapter notify so the view stays in step.
     */
    private ArrayList<Entity> popXoCommunityCommentsItems;
    /**
     * Kept in a field so the retry button can re-queue the request built by the latest loadData
     * call.
     */
    private POPxoJsonObjectRequest jsObjRequest;
    private SwipeRefreshLayout srlContainer;
    /**
     * Null until the first successful response; the reply button falls back to it when the intent
     * has no "answer" parcelable.
     */
    private CommunityAnswer communityAnswer;
    /**
     * A field rather than a local so the error listener can hand the requested URL to the base
     * error handler.
     */
    private String uri;
    public POPxoResponseListener responseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(CommentDetailActivity.this, response);

            try {
                Log.i(TAG, response.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The list is cleared before parsing. A malformed response therefore leaves only
                // the items added before the exception: if the third reply lacks "reply_text", the
                // answer and the first two replies stay and the rest are dropped.
                popXoCommunityCommentsItems.clear();
                adapter.notifyDataSetChanged();
                communityAnswer = new CommunityAnswer();
                communityAnswer.setUserId(response.getInt("answerer_id"));
                communityAnswer.setEntityId(response.getString("answer_id"));
                // The server sends flags as integers, and only 1 counts as true.
                communityAnswer.setAnonymous(response.getInt("is_anonymous") == 1);
                communityAnswer.setIsOwner(response.getInt("is_owner") == 1);
                communityAnswer.setItemMainText(response.getString("answer_text"));
                User popxoCommunityUser = new User();
                popxoCommunityUser.setName(response.getString("answerer_name"));
                popxoCommunityUser.setProfileImageUrl(response.getString("profile_image_url"));
                communityAnswer.setPopXoCommunityItemMainUser(popxoCommunityUser);
                // The answer's parent id is stored as the answer's remote entity id and is also
                // given to every reply as its parent id.
                Integer parentId = response.getInt("parent_id");
                communityAnswer.setRemoteEntityId(String.valueOf(parentId));
                communityAnswer.setLikeCount(response.getInt("likes"));
                communityAnswer.setIsLiked(response.getInt("is_liked"));
                boolean isFollowing = false;
                // "following" is optional; when it is absent the user is treated as not following.
                if (response.has("following")) {
                    isFollowing = response.getBoolean("following");
                }

                communityAnswer.setFollowing(isFollowing);
                // If the timestamp fails to parse, the answer gets the current time instead of
                // aborting the whole response.
                SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    communityAnswer.setEntityCreatedDatetime(sdfTime.parse(response.getString("published_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                    communityAnswer.setEntityCreatedDatetime(new Date());
                }

                communityAnswer.setDetail(true);

                // This local shadows the intent-extras field of the same name inside this
                // callback.
                JSONArray data = response.getJSONArray("replies");
                // The answer is added before any reply, so it always sits at position 0. Its
                // answer count is the reply count; for example, three entries in "replies" give 3.
                popXoCommunityCommentsItems.add(communityAnswer);
                communityAnswer.setNumberOfAnswers(data.length());
                for (int i = 0; i < data.length(); i++) {
                    Log.d("reply_data", data.getString(i));

                    JSONObject questionData = data.getJSONObject(i);

                    CommunityComment communityComment = new CommunityComment();
                    communityComment.setUserId(questionData.getInt("answerer_id"));
                    if (questionData.getInt("is_anonymous") == 1) {
                        communityComment.setAnonymous(true);
                    } else {
                        communityComment.setAnonymous(false);
                    }
                    communityComment.setParentId(parentId);
                    boolean isParentOwner = false;
                    // Read from the top-level response rather than from the reply object, so every
                    // reply gets the same value.
                    if (response.has("is_parent_owner")) {
                        isParentOwner = response.getBoolean("is_parent_owner");
                    }
                    communityComment.setQuestionIsOwner(isParentOwner);
                    communityComment.setPopXoCommunityItemId(questionData.getInt("reply_id") + "");
                    communityComment.setItemMainText(questionData.getString("reply_text"));
                    communityComment.setUserId(questionData.getInt("answerer_id"));
                    isFollowing = false;
                    if (questionData.has("following")) {
                        isFollowing = questionData.getBoolean("following");
                    }
                    communityComment.setFollowing(isFollowing);
                    if (questionData.getInt("is_anonymous") == 1) {
                        communityComment.setAnonymous(true);
                    } else {
                        communityComment.setAnonymous(false);
                    }

                    if (questionData.getInt("is_owner") == 1) {
                        communityComment.setIsOwner(true);
                    } else {
                        communityComment.setIsOwner(false);
                    }
                    // Unlike the answer's date, a parse failure here is not caught inside the
                    // loop. It jumps to the outer catch and skips the remaining replies.
                    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
                    communityComment.setItemCreatedDateTime(sdf.parse(questionData.getString("created_at")));
                    User user = new User();
                    user.setName(questionData.getString("replier_name"));
                    user.setProfileImageUrl(questionData.getString("profile_image_url"));
                    communityComment.setPopXoCommunityItemMainUser(user);
                    popXoCommunityCommentsItems.add(communityComment);
                }

            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }

            // Runs whether or not parsing succeeded, so the refresh spinner stops after every
            // response.
            srlContainer.setRefreshing(false);
            // drop a trailing error item
            if (popXoCommunityCommentsItems.size() > 0
                    && popXoCommunityCommentsItems.get(popXoCommunityCommentsItems.size() - 1) instanceof POPxoError) {
                popXoCommunityCommentsItems.remove(popXoCommunityCommentsItems.size() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    };

    private CustomTracker tracker;

    /**
     * Builds and queues a new GET request for the current id and sends the result to
     * responseListener or to the error listener defined here. srlContainer and tracker must
     * already be set, which onCreate does before its first call.
     */
    private void loadData() {

        srlContainer.setRefreshing(true);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        String userID = AuthenticationManager.getAuthenticationToken(CommentDetailActivity.this);

        uri = "https://api.community-app.example/api/v12/answers/" + id + "?auth_token=" + userID;
        // the auth token is kept out of the log
        Log.d(TAG, uri.substring(0, uri.indexOf("?auth_token=")));

        // Logged on every load, including pull-to-refresh and reloads after a reply.
        tracker.logViewedContentEvent("Comment View", id);

        POPxoErrorResponseListener officeErrorResponseListener = new POPxoErrorResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener handles the failure first; the code below only updates this
                // screen's list.
                super.onErrorResponse(error, uri, CommentDetailActivity.this);
                error.printStackTrace();
                srlContainer.setRefreshing(false);
                // Any existing trailing error row is removed first, so repeated failures still
                // leave at most one error row at the end.
                if (popXoCommunityCommentsItems.size() > 0
                        && popXoCommunityCommentsItems.get(popXoCommunityCommentsItems.size() - 1) instanceof POPxoError) {
                    popXoCommunityCommentsItems.remove(popXoCommunityCommentsItems.size() - 1);
                }

                final POPxoError popoxError = new POPxoError();
                popoxError.setError(error);
                popoxError.setProgressVisibility(false);
                popoxError.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows progress on the error row and re-queues the stored request 400 ms
                        // later on a handler bound to the current thread. The error row stays in
                        // the list until a response replaces the contents.
                        popoxError.setProgressVisibility(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
                            }
                        }, 400);
                        if (popXoCommunityCommentsItems.size() > 0
                                && popXoCommunityCommentsItems.get(popXoCommunityCommentsItems.size() - 1) instanceof POPxoError)
                            adapter.notifyItemChanged(popXoCommunityCommentsItems.indexOf(new POPxoError()));
                    }
                });

                // The error row is removed before going back, so the list does not keep it.
                popoxError.setBackHomeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popXoCommunityCommentsItems.size() > 0
                                && popXoCommunityCommentsItems.get(popXoCommunityCommentsItems.size() - 1) instanceof POPxoError) {
                            popXoCommunityCommentsItems.remove(popXoCommunityCommentsItems.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        onBackPressed();
                    }
                });

                // The error row is removed in the same way before the bug report starts.
                popoxError.setReportBugListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popXoCommunityCommentsItems.size() > 0
                                && popXoCommunityCommentsItems.get(popXoCommunityCommentsItems.size() - 1) instanceof POPxoError) {
                            popXoCommunityCommentsItems.remove(popXoCommunityCommentsItems.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        reportBug();
                    }
                });
                popXoCommunityCommentsItems.add(popoxError);

                adapter.notifyDataSetChanged();
            }
        };

        // A GET request with no body; the auth token travels only as a query parameter in the URI.
        jsObjRequest = new POPxoJsonObjectRequest(
                CommentDetailActivity.this,
                Request.Method.GET,
                uri,
                null,
                responseListener,
                officeErrorResponseListener);

        volleySingleton.addToRequestQueue(jsObjRequest);

    }

    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reply reloads the thread. If the result also carries a "badge" bundle, that
        // bundle is passed on to the badge dialog.
        if (requestCode == REQUEST_FOR_COMMENT && resultCode == RESULT_OK) {
            loadData();
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("badge")) {
                Intent badgeIntent = new Intent(this, BadgesDialogActivity.class);
                badgeIntent.putExtras(data.getExtras().getBundle("badge"));
                startActivity(badgeIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        setContentView(R.layout.activity_question_detail);
        ButterKnife.bind(this);
        TypefacedTextView tv = findViewById(R.id.normal_toolbar_title);
        tv.setText(getResources().getString(R.string.replies));

        popXoCommunityCommentsItems = new ArrayList<>();
        recyclerComments.setHasFixedSize(true);
        // An empty Bundle stands in when there are no extras, so the later lookups need no null
        // checks. getInt returns 0 for a missing key, so the composer opens only when
        // "open_comment_screen" is exactly 1.
        data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (data != null && data.containsKey("answer_id")) {
            id = data.getString("answer_id");
            isFromQuestionDetailScreen = data.containsKey("isqdscreen") && data.getBoolean("isqdscreen");
        }
        if (data.getInt("open_comment_screen") == 1) {
            Intent intent = new Intent(CommentDetailActivity.this, CommentActivity.class);
            // The "answer" parcelable is forwarded as a CommunityQuestion, the same extra name the
            // reply button uses.
            intent.putExtra("answer", (CommunityQuestion) data.getParcelable("answer"));
            startActivityForResult(intent, REQUEST_FOR_COMMENT);
        }

        if (data.containsKey("badge")) {
            Intent intent = new Intent(CommentDetailActivity.this, BadgesDialogActivity.class);
            intent.putExtras(data.getBundle("badge"));
            startActivity(intent);
        }
        layoutManagerComments = new LinearLayoutManager(this);
        recyclerComments.setLayoutManager(layoutManagerComments);
        // The adapter wraps the same list instance, so each later change to the list needs a
        // notify call.
        adapter = new CommentsAdapter(this, popXoCommunityCommentsItems);
        loadAds(recyclerComments);
        recyclerComments.setAdapter(adapter);
        findViewById(R.id.answerbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentDetailActivity.this, CommentActivity.class);
                CommunityQuestion cq = data.getParcelable("answer");
                // An "answer" parcelable from the intent takes precedence. Without one, the answer
                // parsed from the last response is sent, and that is null before the first load
                // succeeds.
                intent.putExtra("answer", cq == null ? communityAnswer : cq);
                startActivityForResult(intent, REQUEST_FOR_COMMENT);
            }
        });
        // Assigned before the loadData call at the end of onCreate, because loadData and both
        // listeners use it.
        srlContainer = findViewById(R.id.activity_question_detail_sr);
        srlContainer.measure(View.MEASURED_SIZE_MASK, 16);
        srlContainer.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
        // The spinner shows at once; loadData sets it again, and the listeners clear it.
        srlContainer.setRefreshing(true);
        srlContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh builds a new request and replaces the list contents when the
                // response arrives.
                loadData();
            }
        });

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Q&A comment detail");
    }

    /**
     * Empties the list immediately and reloads it, so the screen shows no rows until the response
     * arrives.
     */
    public void updatecommentScreen() {
        popXoCommunityCommentsItems.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }
}
