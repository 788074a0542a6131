/*
 * Lets a logged-in user write an answer to an AMA topic and post it. onCreate sends the user to
 * login if needed, wires up the views, and fills in the topic either from a parcelled AmaEntity or
 * by fetching it by id through setDataFromAmaId. Tapping submit makes onClick post the answer.
 * replyResponseListener then does one of three things: shows a help popup; subscribes to a
 * messaging topic and closes with RESULT_OK, opening the detail screen if asked; or shows the
 * server's message. onActivityResult closes the screen when login was cancelled and otherwise
 * reloads the topic. amaEntity is read or updated on every path, so onCreate must assign it before
 * any other callback runs.
 */
package com.valrara.popxo.ama;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrara.popxo.ContentGuidelinesActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.stopword.StopwordPopup;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AskMeAnythingActivity extends POPxoBaseActivity implements View.OnClickListener {
    /**
     * Rendered through Html.fromHtml in onCreate; tapping the footer view opens
     * ContentGuidelinesActivity.
     */
    public String editFooter = "<font color=#8B000000>Want to get more appreciation (and likes!) for your answer?</font> <font color=#00BFA5><strong>Here's how you can ...</strong></font>";

    private final static String TAG = "AskMeAnythingActivity";

    private EditTextWithDone enterAmaText;
    private TypefacedTextView amaTextTv;
    private TypefacedTextView ttvQuestionCategory;
    private CircularFlatButton askButton;
    private CheckBox userCheckbox;
    /**
     * Set to this in onCreate and used as the Context for requests, toasts and the detail intent,
     * so it is null until onCreate runs.
     */
    private AskMeAnythingActivity activity;

    private AmaEntity amaEntity;

    /**
     * Topic id sent to the tracker on a successful post; it comes from the "ama_id" extra or from
     * the parcelled entity's entity id.
     */
    public String topicId = "";
    /**
     * True only when the "open_ama_detail" extra equals 1; a successful post then starts
     * AmaDetailActivity before finishing.
     */
    private boolean openAmaDetailActivity;
    private CustomTracker tracker;

    //AMA Header variables
    private AmaFeedsHeader header;

    /**
     * Passed to the header and the tracker; the fetched-topic path gives the header an empty
     * string instead.
     */
    private final String screenName = "AMA Ask";

    /**
     * GETs the topic by id and copies its fields into the existing amaEntity, then shows the text,
     * category and header, so amaEntity must already be non-null.
     */
    private void setDataFromAmaId(String ama_id) {

        String getAnswerUrl = "https://api.app.example/api/v12/ama_topics/" + ama_id + "/?auth_token=" + AuthenticationManager.getAuthenticationToken(activity);
        Log.d(TAG, "Loading AMA topic " + ama_id);

        POPxoJsonObjectRequest jsObjRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, getAnswerUrl, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(activity, response);

                try {
                    // toString(4) pretty-prints with a four-space indent; a failure here is only
                    // logged and parsing continues.
                    Log.d(TAG, response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    User user = new User();

                    amaEntity.setItemMainText(response.getString("topic_text"));
                    // Only the integer 1 marks the topic anonymous; any other value, such as 0 or
                    // 2, clears the flag.
                    if (response.getInt("is_anonymous") == 1)
                        amaEntity.setAnonymous(true);
                    else
                        amaEntity.setAnonymous(false);
                    amaEntity.setUserId(response.getInt("asker_id"));
                    amaEntity.setLikeCount(response.getInt("likes_count"));
                    amaEntity.setIsLiked(response.getInt("is_liked"));
                    // Only the first category is kept, so ["Love","Life"] yields "Love"; an empty
                    // array throws JSONException, which the catch below swallows, leaving the
                    // later fields and views unset.
                    amaEntity.setCategory(response.getJSONArray("category").getString(0));

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
                    // A timestamp that does not match the pattern throws ParseException, which
                    // skips the user, text, category and header updates that follow.
                    amaEntity.setItemCreatedDateTime(simpleDateFormat.parse(response.getString("published_at")));

                    user.setName(response.getString("asker_name"));
                    user.setProfileImageUrl(response.getString("profile_image_url"));
                    amaEntity.setPopXoCommunityItemMainUser(user);
                    amaTextTv.setText(amaEntity.getItemMainText());
                    MyLinkify.addLinks(amaTextTv, Linkify.WEB_URLS);
                    // Links are re-applied after setText because setting new text replaces the
                    // spans added in onCreate; tapped URLs go to Utils.openPopxoWebView.
                    amaTextTv.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
                        @Override
                        public void triggerOnUrlClick(String url) {
                            Utils.openPopxoWebView(AskMeAnythingActivity.this, url);
                        }


                    }));

                    ttvQuestionCategory.setText(amaEntity.getCategory());

                    //set header data
                    header.setData(activity, amaEntity, null, "");

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, getAnswerUrl, AskMeAnythingActivity.this);
                error.printStackTrace();
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the toast.
                POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();

            }
        });
        VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Handles the reply to the answer POST from onClick and branches on response_code and success.
     * Every branch, including a caught JSONException, reaches the final line that stops the submit
     * button's spinner.
     */
    public POPxoResponseListener replyResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(activity, response);
            super.onResponse(activity, response);
            Log.d(TAG, response.toString());
            try {
                if(response.has("response_code") && response.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")){
                    // The answer id is placed in the path the popup uses, so answer_id 42 gives
                    // .../answers/42/needs_help_response.
                    String ama_url = "https://api.app.example/api/v3/answers/"+ response.getInt("answer_id") + "/needs_help_response";
                    StopwordPopup spp = new StopwordPopup();

                    spp.showpopup(AskMeAnythingActivity.this, ama_url);

                } else {

                    if (response.getInt("success") == 1) {

                    String topic_id = response.getString("answer_id");
                    // Reports the new answer id together with topicId under this screen's name.
                    tracker.sendAmaCleverTap("Ask - AMA", topicId, topic_id, screenName);

                        //subscribe to any channel or topic you like
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> topics = new ArrayList<String>();
                                try {
                                    topics.add(response.getString("channel_name"));
                                    for (String topic : topics) {
                                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                        // A user_id in the reply replaces the entity's user id, so the detail
                        // screen receives the server's value.
                        if (response.has("user_id")) {
                            amaEntity.setUserId(response.getInt("user_id"));

                        }

                        if (amaEntity.getUserId() != null) {
                            int id = amaEntity.getUserId();
                        }
                        // RESULT_OK is set before finish so the caller can tell an answer was
                        // posted; back navigation sets RESULT_CANCELED instead.
                        setResult(RESULT_OK);

                        if (openAmaDetailActivity) {
                            Intent intent = new Intent(activity, AmaDetailActivity.class);
                            intent.putExtra("ama_entity", amaEntity);
                            activity.startActivity(intent);
                        }
                        finish();


                    } else if (activity != null && response.getInt("success") == 0 && response.has("message")) {

                        // Shown only when success is 0 and a message is present; other replies
                        // fall through to the log line below.
                        POPxoToast.makeText(activity, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else
                        Log.d(TAG, "onResponse: " + response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clears the spinner for every outcome, so the button works again if the screen stays
            // open.
            askButton.setProgressbarVisibility(false);
        }
    };

    /**
     * Hides the keyboard when a touch starts outside the topic text view, then dispatches the
     * event normally. The bounds come from the view's on-screen location plus its size and are
     * compared with raw screen coordinates, so both use the same space. For example, a view at
     * (0,200) that is 1080×300 covers y 200–500; a tap at raw y 700 hides the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        Rect outRect = new Rect();
        int[] location = new int[2];
        amaTextTv.getLocationOnScreen(location);
        outRect.left = location[0];
        outRect.top = location[1];
        outRect.right = location[0] + amaTextTv.getWidth();
        outRect.bottom = location[1] + amaTextTv.getHeight();

        int touchX = (int) ev.getRawX();
        int touchY = (int) ev.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!outRect.contains(touchX, touchY)) {
                Utils.hideKeybord(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A cancelled login started from onCreate closes the screen; any other result reloads the
     * topic by the entity's id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_CANCELED && requestCode == QuestionDetailActivity.REQUEST_LOGIN_FOR_ANSWER){
            finish();
        } else {
            setDataFromAmaId(amaEntity.getPopXoCommunityItemId());
        }
    }

    /**
     * Non-empty text shows a discard dialog, and only its OK button cancels and finishes;
     * otherwise the screen cancels at once.
     */
    @Override
    public void onBackPressed() {
        if (enterAmaText.getText().length() > 0) {
            final CustomDialog dialog = new CustomDialog(AskMeAnythingActivity.this, getResources().getString(R.string.Discard_what_you_have_written), getResources().getString(R.string.Discard));
            dialog.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.ama_submitBtn:
                // Trimming rejects whitespace-only answers before any request is made.
                if (enterAmaText.getText().toString().trim().isEmpty()) {
                    POPxoToast.makeText(getApplicationContext(), "Uh-oh, looks like your answer is blank! Please try again \uD83D\uDE1D", Toast.LENGTH_SHORT).show();
                } else {

                    // The spinner stays on until replyResponseListener or the error listener below
                    // turns it off.
                    askButton.setProgressbarVisibility(true);

                    VolleySingleton instance = VolleySingleton.getInstance(activity);

                    JSONObject postParams = new JSONObject();
                    try {
                        postParams.put("entity_id", String.valueOf(amaEntity.getPopXoCommunityItemId()));
                        postParams.put("entity_type", "topic");
                        postParams.put("answer_text", enterAmaText.getText());
                        // The anonymous choice is sent as the string "1" or "0" from the checkbox
                        // state.
                        postParams.put("is_anonymous", String.valueOf(userCheckbox.isChecked() ? 1 : 0));
                        postParams.put("auth_token", AuthenticationManager.getAuthenticationToken(this));
                        postParams.put("app_name", "popxo");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String askAmaUrl = "https://ama.app.example/api/v1/answers";
                    POPxoJsonObjectRequest jsonObjReq = new POPxoJsonObjectRequest(activity, Request.Method.POST, askAmaUrl, postParams, replyResponseListener, new POPxoErrorResponseListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error, askAmaUrl, AskMeAnythingActivity.this);

                            if (error != null && error.toString() != null)
                                Log.e(TAG, error.toString());
                            // Turning the spinner off on error lets the user retry.
                            askButton.setProgressbarVisibility(false);
                            POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    });

                    instance.addToRequestQueue(jsonObjReq);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login is launched for a result, but setup below still runs so the screen is ready when
        // onActivityResult reloads the topic.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("screen_type", "ask_answer");
            startActivityForResult(i,QuestionDetailActivity.REQUEST_LOGIN_FOR_ANSWER);
        }
        setContentView(R.layout.activity_ask_anything);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The tracker must be set here because onResume and replyResponseListener both use it.
        tracker = ((PopXoApplication) getApplication()).getTracker();

        TypefacedTextView custom_action_bar_title = (TypefacedTextView) findViewById(R.id.question_title);
        custom_action_bar_title.setText("Agony Aunt");
        activity = this;

        //AMA header data
        header = (AmaFeedsHeader) findViewById(R.id.ama_ask_header);

        LinearLayout postAnonymously = (LinearLayout) findViewById(R.id.postAnonymouslyLayout);
        ttvQuestionCategory = (TypefacedTextView) findViewById(R.id.ama_ask_category);
        userCheckbox = (CheckBox) findViewById(R.id.usercheckbox_qa);
        amaTextTv = (TypefacedTextView) findViewById(R.id.ama_ask_text);

        enterAmaText = (EditTextWithDone) findViewById(R.id.edittext);
        enterAmaText.setHint("Your answer");


        ImageView backButton = (ImageView) findViewById(R.id.question_back_button);
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.cross_closed);
        askButton = (CircularFlatButton) findViewById(R.id.ama_submitBtn);

        TypefacedTextView ama_footerText = (TypefacedTextView) findViewById(R.id.ama_footerText);
        ama_footerText.setText(Html.fromHtml(editFooter));

        ama_footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AskMeAnythingActivity.this, ContentGuidelinesActivity.class));
            }
        });

        askButton.setOnClickListener(this);
        askButton.setButtonText(getResources().getString(R.string.submit));
        // An "ama_id" extra means the topic is fetched from the server; otherwise an "ama_entity"
        // parcel is expected. Only the parcel path upper-cases the category.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("ama_id")) {
            amaEntity = new AmaEntity();
            amaEntity.setPopXoCommunityItemId(bundle.getString("ama_id"));
            setDataFromAmaId(amaEntity.getPopXoCommunityItemId());
            topicId = bundle.getString("ama_id");

        } else {
            amaEntity = bundle.getParcelable("ama_entity");
            topicId = amaEntity.getEntityId();

            header.setData(this, amaEntity, null, screenName);
            amaTextTv.setText(amaEntity.getItemMainText());
            ttvQuestionCategory.setText(amaEntity.getCategory().toUpperCase());
        }
        //Linkify URL Clicked
        MyLinkify.addLinks(amaTextTv, Linkify.WEB_URLS);
        // Tapped links in the topic text are passed to Utils.openPopxoWebView instead of the
        // default link handling.
        amaTextTv.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
            @Override
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(AskMeAnythingActivity.this, url);
            }

        }));

        // Tapping anywhere in the row toggles the checkbox, not just on the box itself.
        postAnonymously.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userCheckbox.setChecked(!userCheckbox.isChecked());
            }
        });

        // Read only when the extra is present, so the flag stays false by default.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("open_ama_detail")) {
            openAmaDetailActivity = getIntent().getExtras().getInt("open_ama_detail") == 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to the tracker each time the activity resumes.
        tracker.setScreen(this, "AMA Ask");
    }

}
