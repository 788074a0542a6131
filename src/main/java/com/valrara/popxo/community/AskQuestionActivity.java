/*
 * Lets a logged-in user post a community question with a category, an anonymity flag and an
 * optional cropped, compressed image. onCreate wires the views and sends a logged-out user to
 * login first; the category bottom sheet reports the choice back through setCategory, and the
 * image flow runs picker, cropper, then async compression into imagePickerView. The submit click
 * checks the category and the text, then submitQuestion posts the form with the loader shown.
 * askQuestionResponseListener then either shows a help popup, opens the new question or toasts a
 * badge message. Dismissing the loader and onDestroy each cancel a pending request.
 */
package com.valrara.popxo.community;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.CustomSelectionButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.ImagePickerView;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.dialogs.CategoryBottomSheet;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoRetryPolicy;
import com.valrara.popxo.helper.POPxoStringRequest;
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

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity
        extends POPxoBaseActivity
        implements
        View.OnClickListener, getSelectedCategory {

    private static final String TAG = "Ask_Question_Activity";
    /**
     * Request code for the login screen; a cancelled result (resultCode 0) under this code closes
     * this screen.
     */
    private static final int REQUEST_LOGIN_FOR_ASK_QUESTION = 1;
    /**
     * Serves as the request code for both the gallery pick and the storage permission request, so
     * the permission callback and onActivityResult can each match it.
     */
    private static final int RESULT_PICK_IMAGE = 10;
    private static final int RESULT_PICK_CROP_IMAGE = 11;
    @BindView(R.id.askedittext)
    public EditTextWithDone enterQuestion;
    @BindView(R.id.submitBtn)
    public TypefacedTextView submitButton;
    @BindView(R.id.cross_toolbar_title)
    public TypefacedTextView title;
    @BindView(R.id.askQuestion_select_category)
    public CustomSelectionButton selectCategoryBtn;
    @BindView(R.id.usercheckbox_qa)
    public CheckBox userCheckbox;
    @BindView(R.id.askquestion_imgpick)
    public ImagePickerView imagePickerView;
    @BindView(R.id.select_text_ques_btn)
    public CustomSelectionButton typeQuestionText;
    @BindView(R.id.select_image_ques_btn)
    public CustomSelectionButton typeQuestionImage;
    @BindView(R.id.askQuestion_updateimg)
    public CustomSelectionButton uploadingImageBtn;
    private CustomTracker tracker;
    /**
     * Set only through setCategory; its slug must be non-empty before submit and is sent as
     * category_name.
     */
    private Topics selectCategory;
    private Activity activity;
    /**
     * Kept so onDestroy can cancel a compression still running when the screen goes away.
     */
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTask;
    private String screenName;
    /**
     * Kept so the loader's dismiss listener and onDestroy can cancel it while it is in flight.
     */
    private POPxoStringRequest askQuestionRequest;
    /**
     * Handles the server reply to submitQuestion, which passes this field into the request it
     * builds.
     */
    public POPxoResponseListener askQuestionResponseListener = new POPxoResponseListener<String>() {

        @Override
        public void onResponse(String response) {
            super.onResponse(activity, response);
            Log.d(TAG, response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A needs-help response code is checked before the success flag: the popup is
                // built from the returned question_id and this screen stays open.
                if (jsonObject.has("response_code") && jsonObject.getString("response_code")
                        .equalsIgnoreCase("ask_if_she_needs_help")) {
                    int qId = jsonObject.getInt("question_id");
                    String needsHelpUrl =
                            "https://api.qa-community.example/api/v3/questions/" + qId + "/needs_help_response";
                    new StopwordPopup().showpopup(activity, needsHelpUrl);

                } else {

                    // On success the new question's id feeds the tracker, a CommunityQuestion used
                    // only for tracking, and the detail screen, after which this screen finishes
                    // so back does not return to the filled form.
                    if (jsonObject.has("success")
                            && jsonObject.getInt("success") == 1) {
                        tracker.sendQuestionSubmittedSuccessfully();
                        if (userCheckbox.isChecked()) {
                            tracker.sendQuestionSubmittedAnonymously();
                        }
                        CommunityQuestion communityQuestion = new CommunityQuestion();
                        communityQuestion.setEntityId(String.valueOf(jsonObject.getInt("question_id")));
                        communityQuestion.setCategory(selectCategory.getSlug());
                        communityQuestion.setRemoteEntityId(String.valueOf(jsonObject.getInt("question_id")));
                        // "-" is recorded as the posted image only when the picker held an image,
                        // so the tracked question shows whether one was attached.
                        if (imagePickerView.isImageAvailable()) {
                            communityQuestion.setPostedOriginalImage("-");
                        }
                        tracker.sendAsked(
                                jsonObject.getInt("question_id"),
                                selectCategory.getSlug(),
                                userCheckbox.isChecked(),
                                communityQuestion,
                        screenName);

                        Intent intent =
                                new Intent(
                                        activity,
                                        QuestionDetailActivity.class);
                        intent.putExtra("question_id",
                                jsonObject.getInt("question_id"));
                        // JSONObject.getString renders a JSON null as the text "null", so this
                        // check skips a badge field that is present but null.
                        if (jsonObject.has("badge") && !jsonObject.getString("badge").equals("null")) {
                            intent.putExtra("badge", getBadgeIntent(jsonObject.getJSONObject("badge")));
                        }
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.has("badge")) {
                        // When the post did not succeed but the reply carries a badge, its
                        // description is toasted instead.
                        JSONObject object = jsonObject.getJSONObject("badge");
                        POPxoToast.showText(activity,
                                "" + object.getString("badge_description"));
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; execution still falls through to dismiss the
                // loader.
                e.printStackTrace();
            }
            // Dismissing the loader also fires the dismiss listener set in onCreate, which cancels
            // askQuestionRequest if it is not already cancelled.
            fullScreenLoaderDialog.dismiss();
        }
    };

    /**
     * Styles the first button as selected (pink outline and pink text) and the second as
     * unselected (gray), so the text/image toggle shows one active choice.
     */
    private void setButtionState(CustomSelectionButton select,
                                 CustomSelectionButton unselect) {
        select.setBtnBackground(getResources().getDrawable(
                R.drawable.circular_flat_outerline_pink_5));
        select.setTextColor(getResources().getColor(R.color.popxo_pink));
        unselect.setBtnBackground(getResources().getDrawable(
                R.drawable.circular_flat_outerline_gray_5));
        unselect.setTextColor(getResources().getColor(R.color.popxo_54_black));
    }

    private void submitQuestion() {

        VolleySingleton volleySingletonInstance = VolleySingleton.getInstance(activity);

        // The loader is shown before queuing; dismissing it before a reply arrives cancels this
        // request through the listener set in onCreate.
        fullScreenLoaderDialog.show();

        askQuestionRequest = new POPxoStringRequest(
                activity,
                Request.Method.POST,
                "https://api.qa-community.example/api/v7/questions",
                askQuestionResponseListener,
                new POPxoErrorResponseListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error, "https://api.qa-community.example/api/v7/questions",
                                AskQuestionActivity.this);
                        // Logs the error when present, hides the loader, then toasts a message
                        // derived from the Volley error.
                        if (error != null && error.toString() != null)
                            Log.e(TAG, error.toString());

                        fullScreenLoaderDialog.dismiss();

                        POPxoToast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error),
                                Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                String questionText = enterQuestion.getText().toString();

                Map<String, String> questionQueryParameters =
                        new HashMap<>();

                questionQueryParameters.put("question_text", questionText);
                questionQueryParameters.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                // The anonymity checkbox is sent as "1" when checked and "0" otherwise.
                questionQueryParameters.put("is_anonymous", String.valueOf(userCheckbox.isChecked() ? 1 : 0));
                questionQueryParameters.put("category_name", selectCategory.getSlug());
                // The image field is added only when the picker holds one; text-only questions
                // omit base64_image entirely.
                if (imagePickerView.isImageAvailable()) {
                    questionQueryParameters.put("base64_image",
                            imagePickerView.getBase64EncodedImage());
                }
                return questionQueryParameters;
            }

            @Override
            public Request<?> setRetryPolicy() {
                return setRetryPolicy(new POPxoRetryPolicy(12000, 2, 1f));
            }
        };

        // Image uploads get a longer timeout and no retries
        if (imagePickerView.isImageAvailable()){
            // Set before the request is queued, so the queued request already carries the image
            // policy.
            askQuestionRequest.setRetryPolicy(new POPxoRetryPolicy(120000 , 0 , 1f));
        }

        volleySingletonInstance.addToRequestQueue(askQuestionRequest);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventaction = MotionEventCompat.getActionMasked(ev);
        Rect outRect = new Rect();
        int[] array = new int[2];
        enterQuestion.getLocationOnScreen(array);
        outRect.left = array[0];
        outRect.top = array[1];
        outRect.right = array[0] + enterQuestion.getWidth();
        // Example: a box at screen (40, 300) sized 600 by 200 gives left 40, top 300, right 640,
        // bottom 500; a press at raw (100, 600) falls outside, so the keyboard is hidden.
        outRect.bottom = array[1] + enterQuestion.getHeight();
        // Raw coordinates are relative to the screen, as getLocationOnScreen is, so both sides of
        // the contains test share one frame.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        // Hide the keyboard when touching outside the question box
        switch (eventaction) {

            case MotionEvent.ACTION_DOWN: {
                // Only ACTION_DOWN is checked, so moves and releases outside the box never hide
                // the keyboard on their own.
                if (!outRect.contains(x, y)) {
                    Utils.hideKeybord(AskQuestionActivity.this);
                }
            }
            break;
        }

        return super.dispatchTouchEvent(ev);

    }

    @NotNull
    @Override
    public Topics getCategory() {
        return selectCategory;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        // resultCode 0 is Activity.RESULT_CANCELED, so backing out of login closes this screen
        // instead of leaving a logged-out user on the form.
        if (resultCode == 0 && requestCode == REQUEST_LOGIN_FOR_ASK_QUESTION) {
            finish();
        }
        // A picked gallery image goes straight to the crop screen with guidelines, rotation and
        // multi-touch enabled; its result comes back under CropImage's own request code.
        if (requestCode == RESULT_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(true)
                    .setAllowRotation(true)
                    .setMultiTouchEnabled(true)
                    .start(this);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity
                .RESULT_OK && data != null) {
            // The cropped file's Uri is handed to ImagePickerHelper for compression; only the
            // bitmap callback acts, placing the compressed image into imagePickerView, which later
            // supplies the base64 data for submit.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            imageCompressionAsyncTask = new ImagePickerHelper().setPickImage(activity, new GetCompressedBitmap() {
                @Override
                public void actionGetCompressedImageBitmap(Bitmap compressedImageBitmap) {
                    imagePickerView.setPickedImage(compressedImageBitmap);
                }

                @Override
                public void actionGetCompressedImage(String encodedImageData) {

                }
            }, result.getUri());

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // This branch matches the cropper's error result code without checking the request
            // code, and shows the cropper's error text in a long toast.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Toast.makeText(this, "Cropping failed: " + result.getError(), Toast
                    .LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // With any text typed, back builds a discard confirmation whose OK button finishes the
        // screen; an empty box closes at once.
        if (enterQuestion.getText().length() > 0) {
            CustomDialog dialog = new CustomDialog(activity, activity.getResources()
                    .getString(R.string.Discard_what_you_have_written), activity.getResources()
                    .getString(R.string.Discard));
            dialog.okBtn.setOnClickListener(new View.OnClickListener() {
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cross_toolbar_back:
                // The close icon goes through onBackPressed so it shares the discard confirmation
                // for typed text.
                tracker.sendCloseAskQuestionFromX();
                onBackPressed();
                break;
            case R.id.submitBtn:
                // Category is checked before text, so a missing category is reported even when the
                // box is also empty.
                if (selectCategory == null || selectCategory.getSlug().isEmpty()) {
                    POPxoToast.makeText(getApplicationContext(),
                            getResources().getString(
                                    R.string.Please_tell_us_what_the_question_is_about)
                                    + " \ud83d\ude00", Toast.LENGTH_SHORT).show();
                } else {
                    // Text is trimmed only for this check: "   " counts as blank and blocks
                    // submit, while getParams sends the untrimmed text.
                    if (enterQuestion.getText().toString().trim().isEmpty()) {

                        POPxoToast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.question_blank)
                                        + " \ud83d\ude1d",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        submitQuestion();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(
            @Nullable
                    Bundle savedInstanceState) {
        // Order matters: the tracker is needed by the first event below, activity must be set
        // before any listener uses it, and the layout must be set before ButterKnife.bind fills
        // the view fields.
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        activity = this;
        setContentView(R.layout.activity_ask_question);
        ButterKnife.bind(this);

        tracker.sendEventOnAllPlateforms("Create UGC", "Ask Question", "");

        // A logged-out user is sent to login for a result; onActivityResult closes this screen if
        // that login is cancelled.
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent goToLoginIntent = new Intent(this, LoginActivity.class);

            goToLoginIntent.putExtra("screen_type", "ask_question");
            startActivityForResult(goToLoginIntent, REQUEST_LOGIN_FOR_ASK_QUESTION);
        }
        selectCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity, which implements getSelectedCategory, is handed to the bottom
                // sheet along with the current selection.
                Topics selectedCategory = getCategory();

                new CategoryBottomSheet(AskQuestionActivity.this, AskQuestionActivity.this,
                        selectedCategory)
                        .show();
            }
        });
        title.setText(getResources().getString(R.string.ask_a_question));
        submitButton.setText(getResources().getString(R.string.submit));
        enterQuestion.setHint(getResources().getString(R.string.askQuestionHint));
        screenName="Q&A ask a question";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        submitButton.setOnClickListener(this);
        uploadingImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto =
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");

                // Without storage permission the picker is not opened here; the permission request
                // uses RESULT_PICK_IMAGE, and the callback registered below opens the picker once
                // access is granted.
                if (ContextCompat.checkSelfPermission(AskQuestionActivity.this, Manifest.permission
                        .READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AskQuestionActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            RESULT_PICK_IMAGE);
                } else {
                    startActivityForResult(pickPhoto, RESULT_PICK_IMAGE);
                }
            }
        });

        ((POPxoBaseActivity) activity).setOnPermissionGranted(new ActivityCompat
                .OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
                if (requestCode == RESULT_PICK_IMAGE) {
                    Intent pickPhoto =
                            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                                    .EXTERNAL_CONTENT_URI);
                    pickPhoto.setType("image/*");
                    // Opens the picker only when the first requested permission was granted; a
                    // denial or an empty result array does nothing.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager
                            .PERMISSION_GRANTED) {
                        startActivityForResult(pickPhoto, RESULT_PICK_IMAGE);
                    }
                }
            }
        });

        enterQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendEventOnAllPlateforms("Ask Question", "", "Description Box");

            }
        });

        findViewById(R.id.cross_toolbar_back).setOnClickListener(this);

        fullScreenLoaderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Closing the loader by any means cancels an unfinished submission, so Volley
                // delivers no reply for it afterwards.
                if (askQuestionRequest != null && !askQuestionRequest.isCanceled()) {
                    askQuestionRequest.cancel();
                }
            }
        });

        // The upload button starts hidden, matching the text mode selected just below; only the
        // image toggle reveals it.
        uploadingImageBtn.setVisibility(View.GONE);

        setButtionState(typeQuestionText, typeQuestionImage);
        typeQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadingImageBtn.setVisibility(View.GONE);

                setButtionState(typeQuestionText, typeQuestionImage);
            }
        });
        typeQuestionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadingImageBtn.setVisibility(View.VISIBLE);

                setButtionState(typeQuestionImage, typeQuestionText);
            }
        });

        // A "message" extra, when present, prefills the question box.
        if(getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("message")){
            enterQuestion.setText(""+getIntent().getExtras().getString("message"));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending compression and the network request so neither callback touches this
        // screen's views after it is destroyed.
        if (imageCompressionAsyncTask != null && !imageCompressionAsyncTask.isCancelled()) {
            imageCompressionAsyncTask.cancel(true);
        }
        if (askQuestionRequest != null && !askQuestionRequest.isCanceled()) {
            askQuestionRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the slide-in-up in onResume so the screen leaves by sliding down.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name set in onCreate each time the screen becomes visible.
        tracker.setScreen(this ,screenName);
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    @Override
    public void setCategory(@NotNull Topics category) {
        selectCategoryBtn.setText(category.getName());
        selectCategory = category;
    }
}
