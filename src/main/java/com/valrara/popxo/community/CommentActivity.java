/*
 * Lets a logged-in user write and post a comment on a community answer, then hands the outcome
 * back to the calling screen. onCreate sends a logged-out user to login, builds the sheet, and
 * gets the target answer in one of two ways: it fetches it from the server by the ANSWER_ID extra,
 * or it reads a parcelable "answer" extra. The answer is kept in popXoCommunityAnswer, and posting
 * is refused until it is set. The post button sends a form POST whose reply goes to
 * replyResponseListener, which may show a help popup, record the comment with the tracker and
 * return RESULT_OK, or show the server's message. Back, the close cross and taps on the parent
 * view all use the same discard check.
 */
package com.valrara.popxo.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.stopword.StopwordPopup;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends POPxoBaseActivity implements View.OnClickListener {


    /**
     * REQUEST_COMMENT is a request code for callers that start this screen for a result. ANSWER_ID
     * is the extras key that onCreate reads as an int.
     */
    public static final int REQUEST_COMMENT = 1;
    public static final String ANSWER_ID = "answer_id";
    private static final String TAG = "CommentActivity";

    /**
     * Used as the screen name in onResume and as the feed label passed to sendCommented.
     */
    private final String feedName = "Q&A write a comment";
    /**
     * The answer being commented on. It stays null until the server fetch in onCreate returns or
     * the parcelable extra is read, and a null value blocks posting in onClick.
     */
    private CommunityQuestion popXoCommunityAnswer;
    private View replyBtn;
    private EditText replyEt;
    private CheckBox anonymousBtn;
    private CustomTracker tracker;

    /**
     * Hides the keyboard when a touch starts outside the input field. The field's bounds are built
     * in screen coordinates so they can be compared with getRawX/getRawY, which are also
     * screen-relative. For example, a field at (0,1500) sized 1080x150 covers y 1500 to 1650, so a
     * down press at y=800 hides the keyboard. Every event still goes to super, so clicks reach
     * their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        Rect viewRect = new Rect();
        int[] location = new int[2];
        replyEt.getLocationOnScreen(location);
        viewRect.left = location[0];
        viewRect.top = location[1];
        viewRect.right = location[0] + replyEt.getWidth();
        viewRect.bottom = location[1] + replyEt.getHeight();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Hide the keyboard when a touch starts outside the input field
        if (action == MotionEvent.ACTION_DOWN) {
            if (!viewRect.contains(x, y)) {
                Utils.hideKeybord(CommentActivity.this);
            }

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only the login screen launched from onCreate uses this request code. If the user backs out
     * of login, this screen closes, because posting needs an auth token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == QuestionDetailActivity.REQUEST_LOGIN_FOR_REPLY) {
            if(resultCode==RESULT_CANCELED){
                finish();
            }
        }

    }

    /**
     * When text has been typed, back only opens the discard dialog and the activity stays open.
     * Only the dialog's OK button sets RESULT_CANCELED and finishes. With an empty field, the
     * default back handling runs and the result is set to cancelled.
     */
    @Override
    public void onBackPressed() {
        if (replyEt.getText().length() > 0) {
            CustomDialog customDialog
                    = new CustomDialog(this, getResources().getString(R.string.Discard_what_you_have_written), getResources().getString(R.string.Discard));

            customDialog.okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

        } else {

            super.onBackPressed();
            setResult(RESULT_CANCELED);

        }
    }

    /**
     * Handles the post button and the close cross, which are both registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ans_bottom_postbtn: {

                // The text is trimmed, so input made only of spaces or newlines counts as blank.
                if (replyEt.getText().toString().trim().isEmpty()) {

                    POPxoToast.makeText(getApplicationContext(), "Uh-oh, looks like your comment is blank! Please try again 😝", Toast.LENGTH_SHORT).show();

                } else if (popXoCommunityAnswer == null) {

                    // Reached while the GET from onCreate is still pending or has failed, or when
                    // no "answer" parcelable was supplied.
                    POPxoToast.makeText(getApplicationContext(), "Please wait a moment and try again", Toast.LENGTH_SHORT).show();

                } else {

                    // The loader is dismissed in this request's error listener, and in
                    // replyResponseListener on success or on a JSON parse error.
                    fullScreenLoaderDialog.show();
                    String url = "https://api.qa-community.example/api/v3/answers";
                    POPxoStringRequest answerPost = new POPxoStringRequest(this, Request.Method.POST, url, replyResponseListener, new POPxoErrorResponseListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Runs the base listener's shared error handling first, then logs the
                            // error, hides the loader and toasts its message.
                            this.onErrorResponse(volleyError, url, CommentActivity.this);

                            if (volleyError != null && volleyError.toString() != null) {
                                Log.e(TAG, volleyError.toString());
                            }
                            fullScreenLoaderDialog.dismiss();

                            Context context = getApplicationContext();
                            POPxoToast.makeText(context, "" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        // Volley calls this when it builds the request body. The text, the
                        // checkbox state and the token are therefore read at send time, not when
                        // the request object is created. is_anonymous is "1" when the box is
                        // checked and "0" otherwise.
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("answer_text", replyEt.getText().toString());
                            params.put("auth_token", AuthenticationManager.getAuthenticationToken(CommentActivity.this));
                            int isAnonymous = anonymousBtn.isChecked() ? 1 : 0;
                            params.put("is_anonymous", String.valueOf(isAnonymous));
                            params.put("entity_id", String.valueOf(popXoCommunityAnswer.getEntityId()));
                            params.put("entity_type", "answer");

                            return params;
                        }
                    };
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(answerPost);

                }

                break;
            }

            // The cross goes through onBackPressed, so typed text still triggers the discard
            // prompt.
            case R.id.ans_bottom_replycross:{
                onBackPressed();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = ((PopXoApplication)getApplication()).getTracker();

        // The layout is still set up while login runs, so the screen is ready if login succeeds. A
        // cancelled login is handled in onActivityResult.
        if(!AuthenticationManager.isLoggedIn(this)){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, QuestionDetailActivity.REQUEST_LOGIN_FOR_REPLY);
        }

        setContentView(R.layout.answer_bottomsheet);

        final View replyheader = findViewById(R.id.ans_bottom_replyheader);

        replyheader.setVisibility(View.VISIBLE);

        final TypefacedTextView replyHeaderName = (TypefacedTextView) findViewById(R.id.ans_bottom_replyName);

        findViewById(R.id.ans_bottom_replycross).setOnClickListener(this);

        replyEt = (EditText) findViewById(R.id.ans_bottom_et);
        replyBtn = findViewById(R.id.ans_bottom_postbtn);
        replyBtn.setOnClickListener(this);

        anonymousBtn = (CheckBox) findViewById(R.id.usercheckbox_qa);

        Bundle answerData = getIntent().getExtras();

        // A "pmid" extra marks a launch from a push message, which the tracker records separately.
        if(answerData.containsKey("pmid")){
            tracker.sendCommentClickedFromPush();
        }

        // When an id is given, the answer is fetched from the server and the token goes in the
        // query string. Otherwise the caller must pass the answer as a parcelable.
        if(answerData.containsKey(ANSWER_ID)) {
            final String getAnswerUrl = "https://api.qa-community.example/api/v3/answers/" + answerData.getInt(ANSWER_ID) + "/?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
            POPxoJsonObjectRequest getSelectedAnswerRequest = new POPxoJsonObjectRequest(CommentActivity.this, Request.Method.GET, getAnswerUrl,
                    null, new POPxoResponseListener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The object is assigned before parsing, so a missing JSON key or a bad date
                    // leaves popXoCommunityAnswer non-null but only partly filled. Posting is then
                    // allowed with whatever fields were set before the failure.
                    popXoCommunityAnswer = new CommunityQuestion();
                    try {
                        popXoCommunityAnswer.setPopXoCommunityItemId(response.getInt("answer_id") + "");
                        popXoCommunityAnswer.setItemMainText(response.getString("answer_text"));
                        popXoCommunityAnswer.setUserId(response.getInt("answerer_id"));
                        popXoCommunityAnswer.setLikeCount(response.getInt("likes"));
                        popXoCommunityAnswer.setIsLiked(response.getInt("is_liked"));
                        popXoCommunityAnswer.setNumberOfAnswers(response.getInt("comments_count"));
                        // A value of 1 means anonymous, and any other integer is treated as not
                        // anonymous.
                        if (response.getInt("is_anonymous") == 1) {
                            popXoCommunityAnswer.setAnonymous(true);
                        } else {
                            popXoCommunityAnswer.setAnonymous(false);
                        }
                        User user = new User();
                        user.setName(response.getString("answerer_name"));
                        // The header shows the answerer's name as soon as it is parsed, before the
                        // remaining fields are read.
                        replyHeaderName.setText(user.getName() + "");
                        user.setProfileImageUrl(response.getString("profile_image_url"));
                        popXoCommunityAnswer.setPopXoCommunityItemMainUser(user);

                        // The pattern uses a two-digit year. If parsing fails, the creation date
                        // stays unset and the other fields are kept.
                        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date d = sdf.parse(response.getString("created_at"));
                        popXoCommunityAnswer.setItemCreatedDateTime(d);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }, new POPxoErrorResponseListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a failed fetch popXoCommunityAnswer stays null, so a later tap on post
                    // shows the "Please wait" toast instead of sending.
                    this.onErrorResponse(error, getAnswerUrl, CommentActivity.this);
                    error.printStackTrace();

                    Context context = getApplicationContext();
                    POPxoToast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            );
            VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(getSelectedAnswerRequest);
        }
        else {
            // The "user_id" extra overrides the user id carried inside the parcelable answer.
            popXoCommunityAnswer = answerData.getParcelable("answer");
            if(popXoCommunityAnswer!=null) {
                popXoCommunityAnswer.setUserId(answerData.getInt("user_id"));
                replyHeaderName.setText(popXoCommunityAnswer.getPopXoCommunityItemMainUser().getName());

            }
        }

        // A tap on the parent container, outside the sheet's own clickable views, acts like back.
        findViewById(R.id.parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Parses the POST reply. A missing "response_code" or "success" key throws JSONException, and
     * the catch then only dismisses the loader and leaves the screen open.
     */
    public POPxoResponseListener replyResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            // The shared base response handling runs before this screen parses the reply.
            this.onResponse(CommentActivity.this, response);
            try {

                JSONObject jsonObject = new JSONObject(response);

                Log.d(TAG, response);
                // "response_code" is checked before "success". In this branch the popup receives a
                // URL built from the returned answer_id, and the activity stays open.
                if(jsonObject.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")){
                    // The server asks whether the user needs help; show the stopword popup
                    String needsContentUrl = "https://api.qa-community.example/api/v3/answers/"+jsonObject.getInt("answer_id")+"/needs_help_response";
                    StopwordPopup stopwordPopup = new StopwordPopup();
                    stopwordPopup.showpopup(CommentActivity.this,needsContentUrl);

                }
                else if (jsonObject.getInt("success") == 1) {

                    tracker.sendCommentSubmittedSuccessfully();
                    if(anonymousBtn.isChecked()){
                        tracker.sendCommentSubmittedAnonymously();
                    }

                    // Builds a CommunityComment that describes the new comment for the tracker.
                    // The returned answer_id is used as both the entity id and the remote id, and
                    // the category is copied from the parent answer.
                    Entity answer = new CommunityComment();
                    answer.setEntityId(String.valueOf(jsonObject.getInt("answer_id")));
                    answer.setCategory(popXoCommunityAnswer.getCategory());
                    answer.setRemoteEntityId(String.valueOf(jsonObject.getInt("answer_id")));

                    // The arguments are the new comment's id, the parent's category, the parent's
                    // entity id parsed to int, and the current user id. They are followed by
                    // whether this comment is anonymous, whether the parent answer is anonymous,
                    // the built entity and the feed name.
                    tracker.sendCommented(jsonObject.getInt("answer_id"),
                            popXoCommunityAnswer.getCategory(),
                            Integer.parseInt(popXoCommunityAnswer.getEntityId()),
                            Integer.valueOf(AuthenticationManager.getUserId(getApplicationContext())),
                            anonymousBtn.isChecked(),
                            popXoCommunityAnswer.isAnonymous(),
                            answer,
                            feedName
                    );

                    // A JSON null badge reads back as the string "null", so both checks are needed
                    // before the badge object is converted into a Bundle under the "badge" extra.
                    if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                        Bundle badgeInfo = getBadgeIntent(jsonObject.getJSONObject("badge"));

                        setResult(RESULT_OK, new Intent().putExtra("badge", badgeInfo));

                    } else {
                        setResult(RESULT_OK);
                    }

                    Log.d(TAG,"onResponse: "+jsonObject);

                    finish();
                    fullScreenLoaderDialog.dismiss();
                }
                else {
                    POPxoToast.makeText(CommentActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    Log.d(TAG,"onResponse: "+jsonObject.getString("message"));

                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                fullScreenLoaderDialog.dismiss();
            }
        }
    };

    /**
     * The screen view is reported on every resume, not only on the first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, feedName);
    }
}
