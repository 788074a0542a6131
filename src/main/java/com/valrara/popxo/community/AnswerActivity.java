/*
 * Screen where a user types an answer to a community question and posts it. onCreate sends
 * logged-out users to LoginActivity. It then reads the question either as a parcel or as a bare
 * id; with a bare id, setDataFromQuestionId fetches the details over Volley. Posting sends a form
 * POST to the answers endpoint. replyResponseListener then either shows a StopwordPopup, or on
 * success reports analytics, returns RESULT_OK with an optional badge bundle, may open
 * QuestionDetailActivity, and finishes. Leaving with typed text asks for confirmation first.
 */
package com.valrara.popxo.community;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.stopword.StopwordPopup;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends POPxoBaseActivity implements View.OnClickListener {

    private static final String TAG = "AnswerActivity";
    private Context context;
    private ImageView replyButton;
    private EditText replyEditText;
    private CheckBox anonymousBtn;
    private boolean openQuestionDetailActivity;
    private NotificationManager nManager;
    private CommunityQuestion popXoCommunityQuestion;
    private CustomTracker tracker;
    public static final int REQUEST_ANSWER_FROM_QOTD_NOTIFICATION = 0x001;
    public static final String QUESTION_ID = "question_id";
    public static final String IS_FROM_NOTIFICATION = "is_from_notification";

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        // Both analytics events are sent on every creation, including recreation after a
        // configuration change.
        tracker.sendEventOnAllPlateforms("Interaction", "Answer", "");
        tracker.sendEventOnAllPlateforms("UGC", "", "Answer Page View");

        // Login is started for a result, but the layout below is still set up. onActivityResult
        // then either finishes this screen or reloads the question.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("screen_type", "ask_answer");
            startActivityForResult(intent, QuestionDetailActivity.REQUEST_LOGIN_FOR_ANSWER);
        }
        setContentView(R.layout.answer_bottomsheet);
        findViewById(R.id.ans_bottom_replyheader).setVisibility(View.GONE);
        TypefacedTextView replytextView = findViewById(R.id.ans_bottom_replyName);
        findViewById(R.id.ans_bottom_replycross).setOnClickListener(this);
        replyEditText = findViewById(R.id.ans_bottom_et);
        replyButton = findViewById(R.id.ans_bottom_postbtn);
        replyButton.setOnClickListener(this);
        anonymousBtn = findViewById(R.id.usercheckbox_qa);

        context = this;
        // The extra "open_qda" equal to 1 makes a successful post open QuestionDetailActivity
        // before this screen finishes.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("open_qda"))
            openQuestionDetailActivity = getIntent().getExtras().getInt("open_qda") == 1;

        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From here on the launching Intent is assumed to carry extras; bundle is used without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        // Cancels the notification that launched this screen, when its id was passed as
        // "notifyId".
        if (bundle.containsKey("notifyId")) {
            nManager.cancel(bundle.getInt("notifyId"));
        }
        if (bundle.containsKey("question")) {
            popXoCommunityQuestion = bundle.getParcelable("question");
            // AMA questions show a question hint instead of an answer hint, because the reply
            // there is a question.
            if (popXoCommunityQuestion.isAma()) {
                replyEditText.setHint(getResources().getString(R.string.type_your_question));
            } else {
                replyEditText.setHint(getResources().getString(R.string.type_your_answer));
            }
        } else if (bundle.containsKey(QUESTION_ID)) {
            // only the id is known, so the question details are fetched from the server
            popXoCommunityQuestion = new CommunityQuestion();
            // String.valueOf accepts the id whether it was put as a number or a string, but
            // parseInt below requires it to be numeric text.
            popXoCommunityQuestion.setPopXoCommunityItemId(String.valueOf(bundle.get(QUESTION_ID)));
            setDataFromQuestionId(Integer.parseInt(popXoCommunityQuestion.getPopXoCommunityItemId()));
        }

        // A tap on the outer parent view acts like Back, so the discard confirmation still
        // applies.
        findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The parameter answerId holds the question id here; it is placed in the questions/ path.
     */
    private void setDataFromQuestionId(int answerId) {
        // The auth token goes in the query string, and the logged URL leaves it out.
        String url = "https://api.example/api/v3/" + "questions/" + answerId + "/?auth_token=" + AuthenticationManager.getAuthenticationToken(context);
        Log.d("AnswerActivity", "https://api.example/api/v3/" + "questions/" + answerId);

        final String finalUrl = url;
        // The reply fills fields of popXoCommunityQuestion in place. Parsing stops at the first
        // missing key or bad value, and fields set before that point stay set.
        POPxoJsonObjectRequest jsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(AnswerActivity.this.context, response);
                        try {
                            Log.d(TAG, response.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            User user = new User();
                            popXoCommunityQuestion.setItemMainText(response.getString("question_text"));
                            if (response.getInt("is_anonymous") == 1)
                                popXoCommunityQuestion.setAnonymous(true);
                            else
                                popXoCommunityQuestion.setAnonymous(false);
                            popXoCommunityQuestion.setUserId(response.getInt("asker_id"));
                            popXoCommunityQuestion.setLikeCount(response.getInt("favorites_count"));
                            popXoCommunityQuestion.setIsLiked(response.getInt("is_liked"));
                            // Takes the first category name; an empty array throws a
                            // JSONException, which the catch below handles.
                            popXoCommunityQuestion.setCategory(response.getJSONArray("category_names").getString(0));
                            // Expects a two-digit year pattern parsed in the default locale and
                            // time zone; text that does not match raises ParseException, which is
                            // caught below.
                            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
                            popXoCommunityQuestion.setItemCreatedDateTime(sdf.parse(response.getString("published_at")));
                            user.setName(response.getString("asker_name"));
                            user.setProfileImageUrl(response.getString("profile_image_url"));
                            popXoCommunityQuestion.setPopXoCommunityItemMainUser(user);
                            JSONArray categoryArray = response.getJSONArray("category_names");
                            popXoCommunityQuestion.setCategory(categoryArray.getString(0));
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The shared base handler gets the URL and activity first, then a short toast
                // shows the message from VolleyErrorHelper.
                super.onErrorResponse(error, finalUrl, AnswerActivity.this);
                error.printStackTrace();
                Context context = getApplicationContext();
                CharSequence text = "" + VolleyErrorHelper.getMessage(error);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });

        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ans_bottom_replycross:
                tracker.sendCloseAnswerFromX();
                onBackPressed();
                break;
            case R.id.ans_bottom_postbtn:
                // The text is trimmed only for this blank check; getParams sends the untrimmed
                // text.
                String answerText = replyEditText.getText().toString().trim();
                if (answerText.isEmpty()) {
                    String text = "Uh-oh, looks like your answer is blank! Please try again \ud83d\ude1d";
                    POPxoToast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loader is dismissed either in the error listener below or at the end of
                // replyResponseListener.
                fullScreenLoaderDialog.show();
                String url = "https://api.example/api/v3/" + "answers";

                POPxoStringRequest stringRequest = new POPxoStringRequest(context, Request.Method.POST, url,
                        replyResponseListener,
                        new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error, url, AnswerActivity.this);
                                if (error != null && error.toString() != null) {
                                    Log.e(TAG, error.toString());
                                }
                                fullScreenLoaderDialog.dismiss();

                                Context context = getApplicationContext();
                                CharSequence text = "" + VolleyErrorHelper.getMessage(error);
                                int duration = Toast.LENGTH_SHORT;

                                Toast toast = Toast.makeText(context, text, duration);
                                toast.show();
                            }
                        }
                ) {

                    @Override
                    public Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();
                        params.put("answer_text", replyEditText.getText().toString());
                        params.put("auth_token", AuthenticationManager.getAuthenticationToken(AnswerActivity.this));
                        params.put("is_anonymous", String.valueOf(anonymousBtn.isChecked() ? 1 : 0));
                        params.put("entity_id", String.valueOf(popXoCommunityQuestion.getPopXoCommunityItemId()));
                        params.put("entity_type", "question");

                        return params;
                    }
                };

                VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Q&A write an answer");
    }

    @Override
    public void onBackPressed() {
        // With any typed text, a CustomDialog is built whose OK button cancels and finishes; with
        // none, the default Back runs with RESULT_CANCELED.
        if (replyEditText.getText().length() > 0) {
            final CustomDialog d = new CustomDialog(this, getResources().getString(R.string.Discard_what_you_have_written), getResources().getString(R.string.Discard));
            d.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED);
                    finish();

                }
            });
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled login closes the screen. Every other result refetches the question, so
        // popXoCommunityQuestion must already hold a numeric id.
        if (resultCode == RESULT_CANCELED && requestCode == QuestionDetailActivity.REQUEST_LOGIN_FOR_ANSWER) {
            finish();
        } else {
            setDataFromQuestionId(Integer.valueOf(popXoCommunityQuestion.getPopXoCommunityItemId()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard on a touch-down outside the answer field. The event is still passed
        // on to the normal dispatch.
        final int action = MotionEventCompat.getActionMasked(event);

        Rect rect = new Rect();
        int[] sl = new int[2];
        // The rectangle is built in screen coordinates so it can be compared with getRawX and
        // getRawY. For example, a field at (0, 1500) sized 1080 by 200 gives x 0 to 1080 and y
        // 1500 to 1700; a tap at y 900 hides the keyboard.
        replyEditText.getLocationOnScreen(sl);
        rect.left = sl[0];
        rect.top = sl[1];
        rect.right = sl[0] + replyEditText.getWidth();
        rect.bottom = sl[1] + replyEditText.getHeight();

        if (action == MotionEvent.ACTION_DOWN
                && (!rect.contains((int) event.getRawX(), (int) event.getRawY()))) {
            Utils.hideKeybord(this);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles the reply to the answer POST. It runs either the needs-help branch or the success
     * and failure branches, and always ends by dismissing the loader.
     */
    public POPxoResponseListener replyResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            super.onResponse(AnswerActivity.this.context, response);
            Log.d(TAG, response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // the server may ask whether the asker needs help
                if (jsonObject.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")) {

                    int answerId = jsonObject.getInt("answer_id");

                    String url = "https://api.example/api/v3/" + "answers/" + answerId + "/needs_help_response";

                    StopwordPopup stopwordPopup = new StopwordPopup();
                    // The popup is given the needs_help_response URL for this answer id; the
                    // screen stays open.
                    stopwordPopup.showpopup(AnswerActivity.this, url);

                } else {

                    if (jsonObject.getInt("success") == 1) {

                        if (anonymousBtn.isChecked()) {
                            tracker.sendAnswerSubmittedAnonymously();
                        }
                        tracker.sendAnswerSubmittedSuccessfully();
                        if (jsonObject.has("user_id")) {
                            // A user_id in the reply replaces the one on the question before it is
                            // reported to analytics.
                            popXoCommunityQuestion.setUserId(jsonObject.getInt("user_id"));
                        }
                        // Falls back to 0 when the question has no user id, because sendAnswered
                        // takes an int.
                        int userId = 0;
                        if (popXoCommunityQuestion.getUserId() != null) {
                            userId = popXoCommunityQuestion.getUserId();
                        }
                        tracker.sendAnswered(
                                jsonObject.getInt("answer_id"),
                                popXoCommunityQuestion.getCategory(),
                                Integer.parseInt(popXoCommunityQuestion.getPopXoCommunityItemId()),
                                userId,
                                anonymousBtn.isChecked(),
                                popXoCommunityQuestion.isAnonymous(), popXoCommunityQuestion, "Q&A write an answer");

                        /** finish activity with result ok **/
                        if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                            // The extra check against the text "null" is needed because getString
                            // on a JSON null value returns "null".
                            JSONObject badgeJson = jsonObject.getJSONObject("badge");
                            Bundle badgeBundle = getBadgeIntent(badgeJson);
                            Intent intent = new Intent().putExtra("badge", badgeBundle);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK);

                        }
                        // The question passed on carries any user_id updated above, and the badge
                        // bundle is added again for that screen.
                        if (openQuestionDetailActivity) {
                            Intent intent = new Intent(AnswerActivity.this, QuestionDetailActivity.class);
                            intent.putExtra("question", popXoCommunityQuestion);
                            if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                                Bundle badgeBundle = getBadgeIntent(jsonObject.getJSONObject("badge"));
                                intent.putExtra("badge", badgeBundle);
                            }
                            startActivityForResult(intent, 10);
                        }
                        finish();

                    } else {

                        // On failure the server's message is shown and the screen closes without
                        // setting a result here.
                        String text = "" + jsonObject.getString("message");
                        int duration = Toast.LENGTH_SHORT;
                        POPxoToast.makeText(AnswerActivity.this, text, duration).show();
                        Log.d(TAG, "onResponse: " + jsonObject.getString("message"));

                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every branch, including after finish, so the loader never stays on
            // screen.
            fullScreenLoaderDialog.dismiss();
        }
    };
}
