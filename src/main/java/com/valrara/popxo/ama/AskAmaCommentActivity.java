/*
 * Screen for writing and posting an answer to an AMA. onCreate sends a logged-out user to
 * LoginActivity, and a cancelled login finishes this screen through onActivityResult. onCreate
 * then reads the AMA id from the ama_id extra. Submitting posts JSON to the answers endpoint
 * through the shared Volley queue. replyResponseListener then shows a help popup, reports
 * RESULT_OK and subscribes to the returned push channel, or shows the server's message; the error
 * listener stops the spinner and toasts the Volley error.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.stopword.StopwordPopup;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAmaCommentActivity extends POPxoBaseActivity implements View.OnClickListener {
    private static final String TAG = "AskAmaCommentActivity";
    private EditTextWithDone replyEditText;
    private CircularFlatButton replyButton;
    private CommunityComment communityItem;
    /**
     * Public; tapping the layout row flips the checkbox, whose state is sent as is_anonymous.
     */
    public LinearLayout postAnonymouslyLayout;
    public CheckBox userCheckbox;
    private TypefacedTextView editFooter;
    /**
     * Fixed text shown under the input field.
     */
    private final String edittextfooter = "Show your appreciation if you've found the answer helpful!";
    /**
     * Used both as the screen name in onResume and as the feed label of the answer event.
     */
    private final String feedName="AMA Answer";
    private CustomTracker tracker;
    /**
     * Set from the ama_id extra and sent with the success event as the AMA id.
     */
    private String topicId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PopXoApplication application = (PopXoApplication) getApplication();
        tracker = application.getTracker();
        // The login screen opens for a result, but the setup below still runs, so the form exists
        // when the user comes back.
        if (!AuthenticationManager.isLoggedIn(AskAmaCommentActivity.this)) {
            Intent intent = new Intent(AskAmaCommentActivity.this, LoginActivity.class);
            startActivityForResult(intent, QuestionDetailActivity.REQUEST_LOGIN_FOR_REPLY);
        }
        setContentView(R.layout.activity_write_comment);
        // Extras must be present and carry ama_id as a String; with no extras the getString call
        // below throws.
        Bundle bundle = getIntent().getExtras();
        postAnonymouslyLayout = (LinearLayout) findViewById(R.id.postAnonymouslyLayout);
        userCheckbox = (CheckBox) findViewById(R.id.usercheckbox_qa);
        communityItem = new CommunityComment();
        communityItem.setPopXoCommunityItemId(bundle.getString("ama_id"));
        topicId = bundle.getString("ama_id");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ImageView questionBack = (ImageView) findViewById(R.id.question_back_button);
        TypefacedTextView title = (TypefacedTextView) findViewById(R.id.question_title);
        replyButton = (CircularFlatButton) findViewById(R.id.submitBtn);
        questionBack.setImageResource(R.drawable.cross_closed);
        questionBack.setOnClickListener(this);
        title.setText("Write a comment");
        replyButton.setButtonText(getResources().getString(R.string.submit));
        replyButton.setOnClickListener(this);

        // Closing goes through onBackPressed so typed text gets the discard check.
        questionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Tapping anywhere on the row flips the checkbox, not only the box itself.
        postAnonymouslyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userCheckbox.setChecked(!userCheckbox.isChecked());

            }
        });


        replyEditText = (EditTextWithDone) findViewById(R.id.edittext);
        editFooter = (TypefacedTextView) findViewById(R.id.footerText);
        editFooter.setText(edittextfooter);
        replyEditText.setHint("Your comment");


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger reports ACTION_POINTER_DOWN
        // and never hides the keyboard here.
        final int action = MotionEventCompat.getActionMasked(event);

        // Bounds are rebuilt on every event in screen coordinates to match getRawX and getRawY;
        // for example a 600x120 field at (40, 300) covers x from 40 up to 640 and y from 300 up to
        // 420.
        Rect rect = new Rect();
        int[] location = new int[2];
        replyEditText.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + replyEditText.getWidth();
        rect.bottom = location[1] + replyEditText.getHeight();

        int touchEventX = (int) event.getRawX();
        int touchEventY = (int) event.getRawY();
        // Hide the keyboard when a touch starts outside the edit text
        if (action == MotionEvent.ACTION_DOWN) {
            if (rect.contains(touchEventX, touchEventY)) {
            } else {
                Utils.hideKeybord(this);
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Public field handed to the POST request built in onClick.
     */
    public POPxoResponseListener replyResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The base listener sees the activity and response before the local handling.
            super.onResponse(AskAmaCommentActivity.this, response);

            try {
                String TAG = "AskAmaCommentActivity";
                Log.d(TAG, response.toString());
                if (response.has("response_code")
                        && response.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")) {
                    // The server asks whether the user needs help; show the popup
                    String url = "https://api.site.example/api/v3/answers/" + response.getInt("answer_id") + "/needs_help_response";
                    // answer_id must be readable as an int here, or the read throws into the catch
                    // below.
                    new StopwordPopup().showpopup(AskAmaCommentActivity.this, url);

                } else if (response.getInt("success") == 1) {
                    String result = response.getString("answer_id");
                    // The server's answer id goes to the tracker together with the AMA id and feed
                    // name.
                    tracker.sendAmaCleverTap("Respond - AMA", topicId, result, feedName);
                    // The subscription runs on its own thread, and finish() does not wait for it.
                    // The comment is posted, so a reply without channel_name still closes the screen.
                    if (response.has("channel_name")) subscribeChannel(response.getString("channel_name"));
                    // RESULT_OK tells the caller that an answer was posted.
                    setResult(Activity.RESULT_OK);
                    Log.d(TAG, "onResponse: " + response);
                    finish();
                    replyButton.setProgressbarVisibility(false);
                } else if (response.getInt("success") == 0 && response.has("message")) {
                    POPxoToast.makeText(AskAmaCommentActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // If "message" is absent this throws, and the catch below stops the spinner
                    // and asks the user to try again.
                    Log.d(TAG, "onResponse: " + response.getString("message"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                replyButton.setProgressbarVisibility(false);
                POPxoToast.makeText(AskAmaCommentActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Subscribes the device to the Firebase Messaging topic on a background thread; the list only
     * ever holds channelName, and any exception is printed rather than thrown.
     */
    private void subscribeChannel(final String channelName) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> myTopicList = new ArrayList<String>();
                try {
                    myTopicList.add(channelName);
                    for (String topic : myTopicList) {
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Length counts whitespace, so a field holding only spaces still takes the dialog branch,
        // unlike submit, which trims.
        if (replyEditText.getText().length() > 0) {
            // The OK button of this dialog sets RESULT_CANCELED, dismisses it and finishes.
            final CustomDialog dialog = new CustomDialog(this, getResources().getString(R.string.Discard_what_you_have_written),
                    getResources().getString(R.string.Discard));
            dialog.okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_CANCELED);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a cancelled login closes the screen; after a successful login the already built
        // form stays in place.
        if (requestCode == QuestionDetailActivity.REQUEST_LOGIN_FOR_REPLY && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.submitBtn:
                // Trimmed check: a comment of only spaces or newlines counts as blank and is not
                // sent.
                boolean replyTextFieldIsEmpty = replyEditText.getText().toString().trim().isEmpty();
                if (replyTextFieldIsEmpty) {
                    POPxoToast.makeText(getApplicationContext(), "Uh-oh, looks like your comment is blank! Please try again \uD83D\uDE1D", Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner is turned off again in the error listener, in the catch of
                    // replyResponseListener, or after a successful post.
                    replyButton.setProgressbarVisibility(true);

                    VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
                    String replyUrl = "https://ama-lb.site.example/api/v1/answers";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // entity_id and is_anonymous go out as strings, so an anonymous post sends
                        // "1"; answer_text is taken from the field untrimmed.
                        jsonObject.put("entity_id", String.valueOf(communityItem.getPopXoCommunityItemId()));
                        jsonObject.put("entity_type", "answer");
                        jsonObject.put("answer_text", replyEditText.getText());
                        jsonObject.put("is_anonymous", String.valueOf(userCheckbox.isChecked() ? 1 : 0));
                        jsonObject.put("auth_token", AuthenticationManager.getAuthenticationToken(AskAmaCommentActivity.this));
                        jsonObject.put("app_name", "popxo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success goes to replyResponseListener and failure to the inline error
                    // listener below.
                    POPxoJsonObjectRequest reverseJsonRequest = new POPxoJsonObjectRequest(AskAmaCommentActivity.this, Method.POST, replyUrl, jsonObject, replyResponseListener,
                            new POPxoErrorResponseListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The base error handler gets the error, URL and activity
                                    // before the local handling.
                                    super.onErrorResponse(volleyError, replyUrl, AskAmaCommentActivity.this);
                                    if (volleyError != null && volleyError.toString() != null) {
                                        Log.e(TAG, volleyError.toString());
                                    }

                                    replyButton.setProgressbarVisibility(false);
                                    Context context = getApplicationContext();
                                    // The toast text is the helper's message for this error
                                    // appended to an empty builder.
                                    VolleyErrorToast.show(
                                            volleyError,
                                            new StringBuilder(""),
                                            context,
                                            Toast.LENGTH_SHORT);
                                }
                            });

                    // Queued on the app-wide Volley queue; the result arrives later through the
                    // listeners, so onClick returns at once.
                    volleySingleton.addToRequestQueue(reverseJsonRequest);
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, feedName);
    }
}
