/*
 * Screen where a logged-in user writes a text poll or an image poll, picks a topic and posts it as
 * JSON to the polls endpoint. onCreate wires up the views: adding and removing options, switching
 * between poll types, and picking images. An image goes through a storage-permission check, a
 * gallery pick, a 9:16 crop and a compression step, and isFirstImageClicked decides which image
 * slot gets the result. submit validates the inputs in a fixed order and then calls submitPoll or
 * submitImagePoll. Both share startPollRequest and the full-screen loader, and their listeners
 * open the matching detail screen on success. onDestroy cancels pending compression tasks and the
 * request.
 */
package com.valrara.popxo.polling;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.CreatePollOptionView;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.CustomSelectionButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.PollImagePicker;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.dialogs.CategoryBottomSheet;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoRetryPolicy;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.GetCompressedBitmap;
import com.valrara.popxo.interfaces.getSelectedCategory;
import com.valrara.popxo.stopword.StopwordPopup;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.Topics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPollActivity extends POPxoBaseActivity implements getSelectedCategory {
    private static final String TAG = "StartPollActivity";
    /**
     * The pick codes also serve as permission request codes in pickimagebtnclick, so the
     * permission callback in onCreate can tell which slot asked for access.
     */
    private static final int RESULT_PICK_IMAGE_ONE = 11;
    private static final int RESULT_PICK_IMAGE_TWO = 12;
    private static final int RESULT_CROP_IMAGE_ONE = 13;
    private static final int RESULT_CROP_IMAGE_TWO = 14;
    /**
     * Login request code; onActivityResult closes this screen when the login screen returns
     * RESULT_CANCELED under this code.
     */
    private static final int REQUEST_LOGIN_FOR_ASK_START_POLL = 1;
    private CustomTracker tracker;
    @BindView(R.id.poll_question)
    public EditTextWithDone pollQuestion;
    @BindView(R.id.poll_answerOne)
    public CreatePollOptionView pollAnswerOne;
    @BindView(R.id.poll_answerTwo)
    public CreatePollOptionView pollAnswerTwo;
    @BindView(R.id.poll_answerThree)
    public CreatePollOptionView pollAnswerThree;
    @BindView(R.id.poll_answerFour)
    public CreatePollOptionView pollAnswerFour;
    @BindView(R.id.submitBtn)
    public TypefacedTextView submitButton;
    @BindView(R.id.cross_toolbar_back)
    public ImageView backBtn;
    @BindView(R.id.cross_toolbar_title)
    public TypefacedTextView title;
    @BindView(R.id.postAnonymously_sp)
    public CheckBox userCheckbox;
    /**
     * Poll type values compared against TYPE_SELECTED_POLL; 0 means no type is chosen, and submit
     * rejects that. onCreate starts in text mode.
     */
    private int TYPE_TEXT_POLL = 1;
    private int TYPE_IMAGE_POLL = 2;
    private int TYPE_SELECTED_POLL = 0;
    private StartPollActivity activity;
    private CustomSelectionButton typeTextPoll;
    private CustomSelectionButton typeImagePoll;
    private PollImagePicker imageOptionOne;
    private PollImagePicker imageOptionTwo;
    /**
     * Kept so onDestroy can cancel a compression that is still running when the screen closes.
     */
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTaskOne;
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTaskTwo;
    /**
     * The one create request in flight, set by either submit path; it is cancelled when the loader
     * is dismissed or the activity is destroyed.
     */
    private POPxoJsonObjectRequest startPollRequest;
    /**
     * Routes crop results, because the crop screen always answers with its own request code. True
     * sends the cropped image to slot one, false to slot two. It is set on the tap and again when
     * the pick result arrives.
     */
    private boolean isFirstImageClicked = true; // initialize it with first imageview
    private CustomSelectionButton selectCategoryBtn;
    /**
     * Stays null until setCategory is called from the bottom sheet; submit refuses while it is
     * null, and both response listeners read its slug.
     */
    private Topics selectCategory;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpoll);
        // Binding has to happen before any @BindView field is touched below, or those fields would
        // still be null.
        ButterKnife.bind(this);
        activity = this;
        // The tracker is fetched first because nearly every listener set up below sends events
        // through it.
        tracker = ((PopXoApplication) getApplication()).getTracker();
        tracker.sendEventOnAllPlateforms("Create UGC", "Start Poll", "");

        title.setText(getResources().getString(R.string.create_a_poll));
        backBtn.setImageResource(R.drawable.cross_closed);


        typeTextPoll = findViewById(R.id.select_text_poll_btn);
        typeImagePoll = findViewById(R.id.select_image_poll_btn);
        View textpoll_layout = findViewById(R.id.textpoll_layout);
        View imagepoll_layout = findViewById(R.id.imagepoll_layout);

        selectCategoryBtn = findViewById(R.id.askpolll_select_category);

        // Opens the topic sheet with this activity as its callback; the current selection, null
        // before the first choice, is handed in as well.
        selectCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Topics topics = getCategory();
                CategoryBottomSheet categoryBottomSheet = new CategoryBottomSheet(StartPollActivity.this, StartPollActivity.this, topics);
                categoryBottomSheet.show();
            }
        });
        imageOptionOne = findViewById(R.id.pollimageoption_one);
        imageOptionTwo = findViewById(R.id.pollimageoption_two);
        // Labels read as the option string resource followed by the slot number, for example
        // "Option 1".
        imageOptionOne.setOptionText(getResources().getString(R.string.option) + " 1");
        imageOptionTwo.setOptionText(getResources().getString(R.string.option) + " 2");

        //find the views here
        ImageView addmoreOption = findViewById(R.id.addmoreoptionBtn_layout);
        TypefacedTextView addOptionText = findViewById(R.id.addmoreoptionBtn_hint);

        pollQuestion.setHint(getResources().getString(R.string.askQuestionHint));
        pollAnswerOne.setHint(getResources().getString(R.string.enter_option) + " 1");
        pollAnswerTwo.setHint(getResources().getString(R.string.enter_option) + " 2");
        pollAnswerThree.setHint(getResources().getString(R.string.enter_option) + " 3");
        pollAnswerFour.setHint(getResources().getString(R.string.enter_option) + " 4");

        // Login is started for a result so onActivityResult can close this screen if the user
        // backs out; the rest of the setup still runs meanwhile.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("screen_type", "ask_poll");
            startActivityForResult(intent, REQUEST_LOGIN_FOR_ASK_START_POLL);
        }


        // Options appear in order: the first tap reveals option three, the second reveals option
        // four and hides the add button and its hint, which caps a poll at four options.
        addmoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Add option");

                if (pollAnswerThree.getVisibility() == View.GONE) {

                    pollAnswerThree.setVisibility(View.VISIBLE);
                    pollAnswerThree.pollRemoveBtn.setVisibility(View.VISIBLE);
                    pollAnswerThree.requestFocus();

                } else if (pollAnswerFour.getVisibility() == View.GONE) {

                    pollAnswerFour.setVisibility(View.VISIBLE);
                    pollAnswerFour.requestFocus();
                    addmoreOption.setVisibility(View.GONE);
                    addOptionText.setVisibility(View.GONE);
                    pollAnswerFour.pollRemoveBtn.setVisibility(View.VISIBLE);
                }
            }
        });


        // Keeps visible options contiguous. With three = "Tea" and four = "Coffee", removing three
        // gives three = "Coffee" with four hidden. Either way the add control comes back because a
        // slot is free again.
        pollAnswerThree.pollRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // shift option four up into option three if it is shown, otherwise hide option three
                if (pollAnswerFour.getVisibility() == View.VISIBLE) {

                    pollAnswerThree.setText(pollAnswerFour.getText());
                    pollAnswerFour.setText("");
                    pollAnswerFour.setVisibility(View.GONE);

                } else {
                    pollAnswerThree.setText("");
                    pollAnswerThree.setVisibility(View.GONE);

                }
                clearFocus();
                addmoreOption.setVisibility(View.VISIBLE);
                addOptionText.setVisibility(View.VISIBLE);

            }
        });


        // The text is cleared as well as hidden, so submitPoll, which skips only empty options,
        // cannot send stale text from a hidden row.
        pollAnswerFour.pollRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pollAnswerFour.setText("");
                pollAnswerFour.setVisibility(View.GONE);
                clearFocus();
                addmoreOption.setVisibility(View.VISIBLE);
                addOptionText.setVisibility(View.VISIBLE);

            }
        });




        /*
            This imageClick take the first image for to select image option -1
         */
        imageOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isFirstImageClicked = true;    // this is used for just choose the first image or second image for crop
                tracker.sendEventOnAllPlateforms("Image Poll", "", "Image one");
                pickimagebtnclick(RESULT_PICK_IMAGE_ONE);
            }
        });

        /*
            This imageClick take the second image for to select image option -2

         */
        imageOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstImageClicked = false; // this is used for just choose the first image or second image for crop
                tracker.sendEventOnAllPlateforms("Image Poll", "", "Image two");
                pickimagebtnclick(RESULT_PICK_IMAGE_TWO);
            }
        });

        // Registered with the base activity for permission results. The requestCode is the pick
        // code passed to requestPermissions, so a grant opens the gallery for that same slot. A
        // denial, or empty result arrays after a cancelled request, does nothing.
        activity.setOnPermissionGranted(new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {


                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");

                switch (requestCode) {
                    case RESULT_PICK_IMAGE_ONE: {
                        // If request is cancelled, the result arrays are empty.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            startActivityForResult(intent, RESULT_PICK_IMAGE_ONE);

                        }
                        break;
                    }
                    case RESULT_PICK_IMAGE_TWO: {
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            startActivityForResult(intent, RESULT_PICK_IMAGE_TWO);

                        }
                        break;
                    }
                }
            }
        });
        //set up the view on text_poll_ selection
        TYPE_SELECTED_POLL = TYPE_TEXT_POLL;
        // Text mode is the default, so the text layout shows and the text button gets the pink
        // highlight.
        textpoll_layout.setVisibility(View.VISIBLE);
        imagepoll_layout.setVisibility(View.GONE);
        setButtionState(typeTextPoll, typeImagePoll);

        // Switching modes only swaps layouts and highlights and keeps the other mode's input;
        // submit reads only the fields of the selected mode.
        typeTextPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYPE_SELECTED_POLL = TYPE_TEXT_POLL;
                textpoll_layout.setVisibility(View.VISIBLE);
                imagepoll_layout.setVisibility(View.GONE);

                setButtionState(typeTextPoll, typeImagePoll);

            }
        });

        typeImagePoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYPE_SELECTED_POLL = TYPE_IMAGE_POLL;
                textpoll_layout.setVisibility(View.GONE);
                imagepoll_layout.setVisibility(View.VISIBLE);
                setButtionState(typeImagePoll, typeTextPoll);
            }
        });


        // These click listeners only record analytics and leave the input itself alone.
        pollQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Description Box");
            }
        });

        pollAnswerOne.ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Option 1");
            }
        });
        pollAnswerTwo.ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Option 2");
            }
        });
        pollAnswerThree.ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Option 3");
            }
        });
        pollAnswerFour.ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendEventOnAllPlateforms("Ask Poll", "", "Option 4");
            }
        });

        // Fires whenever the loader closes, including when the response listeners dismiss it
        // themselves; the isCanceled check avoids cancelling twice.
        fullScreenLoaderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (startPollRequest != null) {
                    if (!startPollRequest.isCanceled()) {
                        startPollRequest.cancel();
                    }
                }
            }
        });

    }



    /**
     * Called after a row is removed, so no hidden or shifted option field keeps input focus.
     */
    private void clearFocus() {
        pollAnswerOne.clearFocus();
        pollAnswerTwo.clearFocus();
        pollAnswerThree.clearFocus();
        pollAnswerFour.clearFocus();
    }



    //Pick an image with the given request code, asking for the storage permission first if needed
    private void pickimagebtnclick(int result_pick) {

        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        // Without the read-storage permission, the pick is deferred. The permission result, keyed
        // by the same pick code, starts the gallery from the callback set in onCreate.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    result_pick);

        } else {
            // Permission has already been granted
            startActivityForResult(intent, result_pick);
        }
    }

    /**
     * Goes through onBackPressed rather than finish so the discard prompt still protects typed
     * text.
     */
    @OnClick(R.id.cross_toolbar_back)
    public void backclick() {
        tracker.sendCloseStartPoll();
        onBackPressed();
    }


    /**
     * Argument order decides the selection: the first button gets the pink outline and text, the
     * second the gray ones.
     */
    private void setButtionState(CustomSelectionButton sb1, CustomSelectionButton sb2) {


        sb1.setBtnBackground(getResources().getDrawable(R.drawable.circular_flat_outerline_pink_5));
        sb1.setTextColor(getResources().getColor(R.color.popxo_pink));
        sb2.setBtnBackground(getResources().getDrawable(R.drawable.circular_flat_outerline_gray_5));
        sb2.setTextColor(getResources().getColor(R.color.popxo_54_black));
    }


    /**
     * Text-poll response handling: run the shared base handling, then branch on the body. A
     * help-check response code shows the stop-word popup for the returned poll id. success == 1
     * records the poll and opens its detail screen. Anything else shows the server message if
     * there is one. A missing key throws JSONException, which skips the remaining branches. The
     * loader is dismissed on every path.
     */
    public POPxoResponseListener<JSONObject> startPollResponseListener = new POPxoResponseListener<JSONObject>() {


        @Override
        public void onResponse(JSONObject jsonObject) {

            onResponse(StartPollActivity.this, jsonObject);
            Log.d(TAG, jsonObject.toString());

            try {

                Log.d(TAG, "onResponse: " + jsonObject.getString("message"));
                // The response code is checked before success, so a help-check response never
                // opens the detail screen. The popup URL embeds the returned poll_id, for example
                // poll 42 gives a path ending "/polls/42/needs_help_response".
                if (jsonObject.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")) {
                    String url = "https://api.pollapp.example/api/v4/polls/" + jsonObject.getInt("poll_id") + "/needs_help_response";
                    new StopwordPopup().showpopup(StartPollActivity.this, url);


                } else if (jsonObject.getInt("success") == 1) {

                    if (userCheckbox.isChecked()) {
                        tracker.sendSubmitAnonymousStartPoll();
                    }

                    // The CommunityPoll is built only to pass poll id and topic to the tracker;
                    // the last sendPoll argument "no" marks a text poll.
                    Entity askQuestionModelClass = new CommunityPoll();

                    askQuestionModelClass.setCategory(selectCategory.getSlug());
                    askQuestionModelClass.setEntityId(String.valueOf(jsonObject.getInt("poll_id")));
                    askQuestionModelClass.setRemoteEntityId(String.valueOf(jsonObject.getInt("poll_id")));

                    tracker.sendPoll(String.valueOf(jsonObject.getInt("poll_id")), userCheckbox.isChecked(), selectCategory.getSlug(), askQuestionModelClass, "Start a poll", "no");


                    Intent intent = new Intent(StartPollActivity.this, PollDetailActivity.class);
                    // The poll id goes in as an int here; the image path passes it as a string.
                    intent.putExtra("poll_id", jsonObject.getInt("poll_id"));

                    // A badge is attached only when the key exists and is not the literal text
                    // "null"; the JSON object is converted by getBadgeIntent.
                    if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                        intent.putExtra("badge", getBadgeIntent(jsonObject.getJSONObject("badge")));
                    }
                    startActivity(intent);
                    // Finishing means back from the detail screen does not return to the filled-in
                    // form.
                    finish();
                } else if (jsonObject.has("message"))
                    POPxoToast.showText(StartPollActivity.this, jsonObject.getString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            fullScreenLoaderDialog.dismiss();

        }


    };

    /**
     * Image-poll response handling, shaped like the text-poll listener, but sendPoll gets "yes"
     * and ImagePollDetailActivity opens with poll_id read as a string. A response that is neither
     * a help check nor a success only dismisses the loader.
     */
    public POPxoResponseListener<JSONObject> startImagePollResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {


            onResponse(StartPollActivity.this, jsonObject);
            Log.d(TAG, jsonObject.toString());
            try {

                Log.d(TAG, "onResponse: " + jsonObject.getString("message"));
                if (jsonObject.getString("response_code").equalsIgnoreCase("ask_if_she_needs_help")) {
                    String url = "https://api.pollapp.example/api/v4/polls/" + jsonObject.getInt("poll_id") + "/needs_help_response";
                    new StopwordPopup().showpopup(StartPollActivity.this, url);


                } else if (jsonObject.getInt("success") == 1) {


                    if (userCheckbox.isChecked()) {
                        tracker.sendSubmitAnonymousStartPoll();
                    }

                    Entity askQuestionModelClass = new CommunityPoll();

                    askQuestionModelClass.setCategory(selectCategory.getSlug());
                    askQuestionModelClass.setEntityId(String.valueOf(jsonObject.getInt("poll_id")));
                    askQuestionModelClass.setRemoteEntityId(String.valueOf(jsonObject.getInt("poll_id")));

                    tracker.sendPoll(String.valueOf(jsonObject.getInt("poll_id")), userCheckbox.isChecked(), selectCategory.getSlug(), askQuestionModelClass, "Start a poll", "yes");

                    Intent intent = new Intent(StartPollActivity.this, ImagePollDetailActivity.class);
                    intent.putExtra("poll_id", jsonObject.getString("poll_id"));


                    if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                        intent.putExtra("badge", getBadgeIntent(jsonObject.getJSONObject("badge")));
                    }
                    startActivity(intent);
                    finish();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            fullScreenLoaderDialog.dismiss();


        }

    };

    /**
     * Checks run in order and stop at the first failure: topic chosen, poll type set, question not
     * blank after trimming, then the mode-specific rules. Only when these pass is a request sent.
     */
    @OnClick(R.id.submitBtn)
    public void submit() {


        if (selectCategory == null) {
            POPxoToast.makeText(getApplicationContext(),
                    "Please choose a topic for this poll! \uD83D\uDE00", Toast.LENGTH_SHORT).show();


        } else if (TYPE_SELECTED_POLL == 0) {

            POPxoToast.makeText(getApplicationContext(),
                    "Please choose a poll type for this poll! \uD83D\uDE00", Toast.LENGTH_SHORT).show();

        } else if (pollQuestion.getText().toString().trim().isEmpty()) {
            POPxoToast.makeText(getApplicationContext(),
                    "Uh-oh, looks like your question is blank! " +
                            "Please try again \uD83D\uDE1D", Toast.LENGTH_SHORT).show();

        } else if (TYPE_SELECTED_POLL == TYPE_TEXT_POLL) {  //for sending text poll

            // Options one and two must hold text after trimming; three and four are optional.
            if (pollAnswerOne.getText().trim().isEmpty() || pollAnswerTwo.getText().trim().isEmpty()) {
                POPxoToast.makeText(getApplicationContext(),
                        "Please add at least two possible answers!",
                        Toast.LENGTH_SHORT).show();
            }
            else if (pollAnswerOne.getText().length() > 30
                    || pollAnswerTwo.getText().length() > 30
                    || pollAnswerThree.getText().length() > 30
                    || pollAnswerFour.getText().length() > 30) {
                POPxoToast.makeText(getApplicationContext(),
                        "Uh-oh, looks like you have options that are too long! " +
                                "Please try again \uD83D\uDE1D", Toast.LENGTH_SHORT).show();

            } else if (pollAnswerOne.getText().length() > 30
                    || pollAnswerTwo.getText().length() > 30
                    || pollAnswerThree.getText().length() > 30
                    || pollAnswerFour.getText().length() > 30) {

            } else {
                //now we make response
                submitPoll();
            }
        } else if (TYPE_SELECTED_POLL == TYPE_IMAGE_POLL) {  //for sending image poll

            // Both image slots must hold a picked image; an image poll always has exactly two
            // options.
            if (imageOptionOne.isImageAvailable() && imageOptionTwo.isImageAvailable()) {

                submitImagePoll();

            } else {
                POPxoToast.makeText(getApplicationContext(), "Choose image first !").show();

            }

        }

    }

    // Request body as text for logging, without the auth token
    private static String withoutAuthToken(JSONObject jsonObject) {
        try {
            JSONObject copy = new JSONObject(jsonObject.toString());
            copy.remove("auth_token");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Sends the image poll. The body holds the token, the trimmed question, two option objects
     * with base64 images, the topic slug and the anonymity flag. A JSONException stops filling
     * later keys, but the request is still sent. The loader is shown before queueing, and the
     * error listener dismisses it.
     */
    private void submitImagePoll() {

        tracker.sendSubmitStartPoll();
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("auth_token", AuthenticationManager.getAuthenticationToken(this));
            jsonObject.put("poll_text", pollQuestion.getText().toString().trim());
            JSONArray jsonArray = new JSONArray();
            // Option order is fixed: slot one first, then slot two.
            jsonArray.put(new JSONObject().put("base64_image", imageOptionOne.getBase64EncodedImage()));
            jsonArray.put(new JSONObject().put("base64_image", imageOptionTwo.getBase64EncodedImage()));
            jsonObject.put("options", jsonArray);
            jsonObject.put("category", selectCategory.getSlug());
            jsonObject.put("is_anonymous", userCheckbox.isChecked());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, withoutAuthToken(jsonObject));

        fullScreenLoaderDialog.show();

        // Stored in the field so dismissing the loader or destroying the activity can cancel it.
        startPollRequest = new POPxoJsonObjectRequest(this, POPxoJsonObjectRequest.Method.POST,
                "https://api.pollapp.example/api/v4/polls", jsonObject, startImagePollResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Shared base error handling runs first; a toast with the readable Volley message
                // follows only for a non-null error.
                onErrorResponse(error, "https://api.pollapp.example/api/v4/polls", StartPollActivity.this);

                if (error != null && error.toString() != null) {

                    Log.e(TAG, error.toString());
                    POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
                }
                fullScreenLoaderDialog.dismiss();
            }
        }) {
            // Both headers are set explicitly because the body is a JSON object.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public Request<?> setRetryPolicy() {
                return setRetryPolicy(new POPxoRetryPolicy(12000, 2, 1.0f));
            }
        };

        volleySingleton.addToRequestQueue(startPollRequest);

    }

    /**
     * Sends the text poll. The options list always starts with options one and two, and three and
     * four are added only if non-empty after trimming. For example, "A", "B", "", "D" becomes
     * ["A", "B", "D"]. The request setup, headers and retry policy match the image path.
     */
    private void submitPoll() {

        tracker.sendSubmitStartPoll();
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_token", AuthenticationManager.getAuthenticationToken(this));
            jsonObject.put("poll_text", pollQuestion.getText().toString().trim());
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(pollAnswerOne.getText().trim());
            arrayList.add(pollAnswerTwo.getText().trim());


            if (!pollAnswerThree.getText().trim().isEmpty()) {
                arrayList.add(pollAnswerThree.getText().trim());
            }

            if (!pollAnswerFour.getText().trim().isEmpty()) {
                arrayList.add(pollAnswerFour.getText().trim());
            }

            //insert arraylist
            jsonObject.put("options", new JSONArray(arrayList));
            jsonObject.put("category", selectCategory.getSlug());

            jsonObject.put("is_anonymous", userCheckbox.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, withoutAuthToken(jsonObject));
        fullScreenLoaderDialog.show();
        startPollRequest = new POPxoJsonObjectRequest(this, POPxoJsonObjectRequest.Method.POST,
                "https://api.pollapp.example/api/v4/polls", jsonObject, startPollResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorResponse(error, "https://api.pollapp.example/api/v4/polls", StartPollActivity.this);
                if (error != null && error.toString() != null) {

                    Log.e(TAG, error.toString());
                    POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
                }
                fullScreenLoaderDialog.dismiss();

            }


        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public Request<?> setRetryPolicy() {
                return setRetryPolicy(new POPxoRetryPolicy(12000, 2, 1.0f));
            }
        };

        volleySingleton.addToRequestQueue(startPollRequest);
    }

    /**
     * Shows a discard prompt when the question or any option field holds text; its OK button
     * finishes the screen. Image choices alone do not trigger the prompt, and with nothing typed,
     * normal back navigation runs.
     */
    @Override
    public void onBackPressed() {

        if (!pollQuestion.getText().toString().trim().isEmpty()) {
            //discard question dialog here
            CustomDialog customDialog = new CustomDialog(this, getResources().getString(R.string.Discard_what_you_have_written), getResources().getString(R.string.Discard));
            customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if ((TYPE_SELECTED_POLL == TYPE_TEXT_POLL && pollQuestion.getText().length() > 0) ||
                pollAnswerOne.getText().length() > 0 ||
                pollAnswerTwo.getText().length() > 0 ||
                pollAnswerThree.getText().length() > 0 ||
                pollAnswerFour.getText().length() > 0) {
            CustomDialog customDialog = new CustomDialog(this, getResources().getString(R.string.Discard_what_you_have_written), getResources().getString(R.string.Discard));
            customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);

        // Only a cancelled login closes the screen; a successful login matches none of the
        // branches and the form stays open.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_LOGIN_FOR_ASK_START_POLL) {
            finish();
        } else if (requestCode == RESULT_PICK_IMAGE_ONE && resultCode == RESULT_OK && data != null) {

            // set a flag  and call  the image crop here
            isFirstImageClicked = true;

            // Starts the crop screen with guidelines, a 9:16 aspect ratio and rotation off. Its
            // result comes back under the crop library's request code, not the pick code, which is
            // why the slot flag is set just above.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(true)
                    .setAspectRatio(9, 16)
                    .setAllowRotation(false)
                    .setMultiTouchEnabled(false)
                    .start(this)
            ;


        } else if (requestCode == RESULT_PICK_IMAGE_TWO && resultCode == RESULT_OK && data != null) {


            //call image crop here
            isFirstImageClicked = false;


            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(true)
                    .setAspectRatio(9, 16)
                    .setAllowRotation(false)
                    .setMultiTouchEnabled(false)
                    .start(this)
            ;


        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null && isFirstImageClicked) {
            // Compression runs as an AsyncTask on the cropped file's Uri. The bitmap callback
            // fills slot one, and the task is kept so onDestroy can cancel it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);


            //and call the imageCompression activity here
            imageCompressionAsyncTaskOne = new ImagePickerHelper().setPickImage(activity, new GetCompressedBitmap() {
                @Override
                public void actionGetCompressedImageBitmap(Bitmap bitmap) {
                    imageOptionOne.setPickedImage(bitmap);
                }

                @Override
                public void actionGetCompressedImage(String compressImagePath) {

                }
            }, result.getUri());


        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Any RESULT_OK crop result that is not routed to slot one ends up here and fills
            // slot two.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                //and call the imageCompression activity here

                imageCompressionAsyncTaskTwo = new ImagePickerHelper().setPickImage(activity, new GetCompressedBitmap() {
                    @Override
                    public void actionGetCompressedImageBitmap(Bitmap bitmap) {

                        imageOptionTwo.setPickedImage(bitmap);
                    }

                    @Override
                    public void actionGetCompressedImage(String compressImagePath) {

                    }
                }, result.getUri());

            }
        }


        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // This branch is chosen by result code alone; the crop error text is appended to the
            // toast shown to the user.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Toast.makeText(this, new StringBuilder().append("Cropping failed: ").append(result.getError()).toString(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Records the screen view and plays the slide-up entry animation each time the screen comes to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Start a poll");
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The matching slide-down exit animation plays when the screen is left.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    /**
     * Pending compression tasks are cancelled with interruption, and the request is cancelled,
     * before super runs, so their callbacks do not reach the views of a destroyed screen.
     */
    @Override
    public void onDestroy() {

        if (imageCompressionAsyncTaskOne != null && !imageCompressionAsyncTaskOne.isCancelled()) {
            imageCompressionAsyncTaskOne.cancel(true);

        }
        if (imageCompressionAsyncTaskTwo != null && !imageCompressionAsyncTaskTwo.isCancelled()) {
            imageCompressionAsyncTaskTwo.cancel(true);

        }
        if (startPollRequest != null) {
            if (!startPollRequest.isCanceled()) {
                startPollRequest.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Builds the question field's rectangle in screen coordinates, matching the raw touch
        // coordinates. For example, a field at (0, 200) sized 1080×300 spans y 200 to 500, and a
        // touch at y = 600 hides the keyboard.
        final int action = MotionEventCompat.getActionMasked(ev);
        Rect outRect = new Rect();
        int[] location = new int[2];
        pollQuestion.getLocationOnScreen(location);
        outRect.left = location[0];
        outRect.top = location[1];
        outRect.right = location[0] + pollQuestion.getWidth();
        outRect.bottom = location[1] + pollQuestion.getHeight();

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        // Only the first touch of a gesture outside the question hides the keyboard; the event is
        // still dispatched, so the tapped view works normally.
        if (action == MotionEvent.ACTION_DOWN && !outRect.contains(x, y)) {
            Utils.hideKeybord(this);
        }

        return super.dispatchTouchEvent(ev);
    }

    @NotNull
    @Override
    public Topics getCategory() {
        // Returns the current topic, which is null until setCategory first runs; the category
        // sheet reads it when it opens.
        return selectCategory;
    }

    @Override
    public void setCategory(@NotNull Topics topics) {

        selectCategoryBtn.setText(topics.getName());
        selectCategory = topics;
    }
}
