/*
 * Drives the account settings screen, where a signed-in user changes their profile picture,
 * birthday, notification-sound preference and language, and can sign out, make all their posts
 * anonymous or delete their account. onCreate fills the views from AuthenticationManager and
 * PopXoPreference, then loadData wires the click handlers. Each server action queues a Volley
 * request through VolleySingleton, shows a progress dialog, and handles the reply in a response
 * listener that updates local state or finishes the screen. The request fields are kept so
 * onDetachedFromWindow can cancel them, and onDestroy cancels the image compression task. A
 * gallery pick runs in order through a permission check, the picker, a square crop, compression
 * and then upload.
 */
package com.valrara.popxo.user;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.POPxoBottomSheetDialog;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.POPxoDatePicker;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoRetryPolicy;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ChangeUserProfileImageListener;
import com.valrara.popxo.interfaces.GetCompressedBitmap;
import com.valrara.popxo.tracker.CustomTracker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageYourAccountActivity extends POPxoBaseDetailActivity {

    /**
     * Stores no value of its own while the screen is open; its checked state is written to the
     * "notification_sounds" preference only in onDetachedFromWindow.
     */
    @BindView(R.id.notificationSwitch)
    public SwitchCompat notificationSwitch;

    @BindView(R.id.setting_logout)
    public TypefacedTextView llSignOut;

    @BindView(R.id.setting_editprofileimage)
    public ImageView llUpdatePicture;

    @BindView(R.id.setting_profileimage)
    public CircleImageView profileImg;

    @BindView(R.id.setting_change_language)
    public LinearLayout changeLanguageBtn;

    @BindView(R.id.setting_dob)
    public TypefacedTextView dobTv;

    /**
     * Taken from the application object in onCreate before anything else, because every click
     * handler and onResume report through it.
     */
    private CustomTracker tracker;
    private static final String TAG = "ManageAccountActivity";
    /**
     * Shared loading dialog used by the anonymous, delete and profile-picture flows; created
     * lazily in showProgressDialog and reused after that.
     */
    private Dialog progressDialog;
    /**
     * Kept, like the other request fields, so onDetachedFromWindow can cancel it if the screen
     * goes away mid-upload.
     */
    private POPxoStringRequest updateProfileImageFromGallery;
    /**
     * Serves both as the gallery activity request code and as the permission request code, so the
     * permission callback and onActivityResult can each recognise the gallery flow.
     */
    private static final int RESULT_PICK_IMAGE = 21;
    private static final int RESULT_PICK_CROP_IMAGE=22;
    private POPxoStringRequest postAnonymousRequest;
    private POPxoStringRequest postDeleteRequest;
    /**
     * Holds the birthday update request from turnOnHoroscopeNotifications, despite the name.
     */
    private POPxoJsonObjectRequest turnOnNotificationsRequest;
    private POPxoJsonObjectRequest postProfileRequest;
    /**
     * Kept so onDestroy can cancel compression that is still running when the screen is torn down.
     */
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fetched before setContentView and super.onCreate so the tracker is ready before any view
        // or base class code can use it.
        tracker = ((PopXoApplication) getApplication()).getTracker();
        setContentView(R.layout.activity_manage_your_account);
        // Binds the @BindView fields and @OnClick handlers; the fields stay null until this runs,
        // so no code above this line may touch them.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // The toolbar back arrow goes through onBackPressed, so it also sets RESULT_OK before
        // finishing.
        findViewById(R.id.normal_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TypefacedTextView title = findViewById(R.id.normal_toolbar_title);
        title.setText(getResources().getString(R.string.settings));

        // Maps each stored language code to its own-script name for the current-language label; a
        // code missing from this map gives a null label.
        Map<String, String> languages = new HashMap<String, String>();
        languages.put("en", "English");
        languages.put("hi", "हिन्दी");
        languages.put("ta","தமிழ்");
        languages.put("te","తెలుగు");
        languages.put("mr","मराठी");
        languages.put("bn","বাংলা");

        // Falls back to "en" when no language has been saved yet.
        String currentLanguage =  PopXoPreference.getString(this, "app_language", "en");
        TypefacedTextView currentTv = findViewById(R.id.current_lang);
        currentTv.setText(languages.get(currentLanguage));

        // Sounds default to on when the preference has never been saved.
        this.notificationSwitch.setChecked(PopXoPreference.getBoolean(this, "notification_sounds", true));

        // Birthday is stored as yyyy-MM-dd and shown with an English ordinal suffix, for example
        // "2001-03-22" becomes "22nd Mar, 2001" in an English locale.
        if (AuthenticationManager.getUserBirthDay(this) != null) {
            String inputPattern = "yyyy-MM-dd";
            SimpleDateFormat inputFormat     = new SimpleDateFormat(inputPattern, Locale.getDefault());

            try {
                Date date = inputFormat.parse(AuthenticationManager.getUserBirthDay(this));
                String datePart = new SimpleDateFormat("d", Locale.getDefault()).format(date);
                SimpleDateFormat sdf;
                // The endsWith checks keep 11, 12 and 13 on "th": 21 gives "st", 22 gives "nd", 23
                // gives "rd", but 11 fails the first test because it ends with "11" and falls
                // through to "th".
                if (datePart.endsWith("1") && !datePart.endsWith("11"))
                    sdf =new SimpleDateFormat("d'st' MMM, yyyy", Locale.getDefault());
                else if (datePart.endsWith("2") && !datePart.endsWith("12"))
                    sdf=new SimpleDateFormat("d'nd' MMM, yyyy", Locale.getDefault());
                else if (datePart.endsWith("3") && !datePart.endsWith("13"))
                    sdf=new SimpleDateFormat("d'rd' MMM, yyyy", Locale.getDefault());
                else
                    sdf=new SimpleDateFormat("d'th' MMM, yyyy", Locale.getDefault());
                dobTv.setText(String.format("%s", sdf.format(date)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Runs after ButterKnife.bind because it uses the bound views profileImg, llUpdatePicture
        // and llSignOut.
        loadData();

        changeLanguageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent change_lang= new Intent(ManageYourAccountActivity.this, ChangeLanguageActivity.class);
                startActivity(change_lang);
            }
        });

    }

    /**
     * Confirmation comes first because the change cannot be undone; the request is only sent from
     * the dialog's ok button.
     */
    @OnClick(R.id.setting_anonymous)
    public void allAnonyoumsBtn() {
        tracker.sendTurnEverythingAnonymousOpen();
        final CustomDialog dialog = new CustomDialog(ManageYourAccountActivity.this, "Make everything you've written anonymous?", "You won't be able to undo this later.", "Make everything anonymous", getResources().getString(R.string.cancel));
        dialog.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendConfirmedEverythingAnonymous();
                dialog.dismiss();
                makeAnonymousRequest();
            }
        });
    }

    @OnClick(R.id.setting_blockuser)
    public void blockedUser() {
        Intent intent = new Intent(ManageYourAccountActivity.this, BlockedUserActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.getintouch)
    public void getInTouch() {
        Intent intent = new Intent(ManageYourAccountActivity.this, GetInTouchActivity.class);
        startActivity(intent);
    }

    /**
     * The settingCommunity, privacy, termsofuse and helpFeedback handlers share one pattern: track
     * the menu click, then open POPxoWebView with the page address in the "url" extra.
     */
    @OnClick(R.id.setting_community)
    public void settingCommunity() {
        tracker.sendAppOptionsMenuClicked();
        Intent intent = new Intent(ManageYourAccountActivity.this, POPxoWebView.class);
        intent.putExtra("url", "https://www.lifestyle-app.example/faqs#community");
        startActivity(intent);
    }

    @OnClick(R.id.setting_privacy)
    public void privacy() {
        tracker.sendAppOptionsMenuClicked();
        Intent intent = new Intent(ManageYourAccountActivity.this, POPxoWebView.class);
        intent.putExtra("url", "https://www.lifestyle-app.example/privacy?platform=android&app_version=387");
        startActivity(intent);
    }

    @OnClick(R.id.setting_termsofUse)
    public void termsofuse() {
        tracker.sendAppOptionsMenuClicked();
        Intent intent = new Intent(ManageYourAccountActivity.this, POPxoWebView.class);
        intent.putExtra("url", "https://www.lifestyle-app.example/terms?platform=android&app_version=387");
        startActivity(intent);
    }

    @OnClick(R.id.setting_helpFeedback)
    public void helpFeedback() {
        tracker.sendAppOptionsMenuClicked();
        Intent intent = new Intent(ManageYourAccountActivity.this, POPxoWebView.class);
        intent.putExtra("url", "https://www.lifestyle-app.example/faqs?platform=android&app_version=387");
        startActivity(intent);
    }
    /**
     * Tries the store app's market scheme first; if starting it throws, for example when no app
     * handles that scheme, the catch opens the same listing as a web page.
     */
    @OnClick(R.id.setting_rate)
    public void rateBtn() {
        try {
            tracker.sendRateClickedHamburger();
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception | Error e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Loads the avatar and sets which options are visible, then attaches the sign-out, delete,
     * picture and permission handlers; it reads everything again from AuthenticationManager each
     * time it is called.
     */
    public void loadData() {
        ImageLoader imageLoader = VolleySingleton.getInstance(this).getImageLoader();

        // The white drawable is used both while loading and on error, so a failed download leaves
        // a blank circle.
        if (AuthenticationManager.getUserImageUrl(this) != null)
            imageLoader.get(AuthenticationManager.getUserImageUrl(this),
                    ImageLoader.getImageListener(this.profileImg, R.drawable.white, R.drawable.white));

        // When isMaleLoggedIn is true, the picture edit button and the block, contact, anonymous
        // and language options are hidden; otherwise they are shown explicitly.
        if (AuthenticationManager.isMaleLoggedIn(this)) {
            this.llUpdatePicture.setVisibility(View.GONE);
            findViewById(R.id.setting_blockuser).setVisibility(View.GONE);
            findViewById(R.id.getintouch).setVisibility(View.GONE);
            findViewById(R.id.setting_anonymous).setVisibility(View.GONE);
            findViewById(R.id.setting_change_language).setVisibility(View.GONE);
        } else {
            this.llUpdatePicture.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_blockuser).setVisibility(View.VISIBLE);
            findViewById(R.id.getintouch).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_anonymous).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_change_language).setVisibility(View.VISIBLE);
        }

        // Account deletion starts with Firebase; the backend is only called from
        // deleteSuccessListener.
        findViewById(R.id.setting_delete_account).setOnClickListener(v -> deleteRequest());
        // Sign-out queues a logout request and then clears the local session and closes the screen
        // straight away, without waiting for the reply; the empty error listener means a failed
        // logout call gets no response.
        this.llSignOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tracker.sendUserSignsOut();
                VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());
                JSONObject postParams = new JSONObject();

                try {
                    postParams.put("auth_token", AuthenticationManager.getAuthenticationToken(ManageYourAccountActivity.this));
                    // device_id is kept as a string preference but sent as an integer; with no
                    // stored id the default "0" sends 0.
                    postParams.put("device_id", Integer.valueOf(PopXoPreference.getString(ManageYourAccountActivity.this, "device_id", "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String post_url = "https://api.lifestyle-app.example/api/v3/users/logout/";
                POPxoJsonObjectRequest postRequest = new POPxoJsonObjectRequest(ManageYourAccountActivity.this, Request.Method.POST, post_url, postParams, new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        onResponse(ManageYourAccountActivity.this, response);
                    }
                }, new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                singleton.addToRequestQueue(postRequest);
                AuthenticationManager.logout(ManageYourAccountActivity.this);
                finish();
            }
        });

        this.llUpdatePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Google sign-ins go straight to the gallery; any other sign-in gets a bottom
                // sheet offering either the gallery or a refresh from Facebook.
                if (AuthenticationManager.getSigninBy(ManageYourAccountActivity.this).equalsIgnoreCase("Google")) {
                    pickImageFromGallery();
                } else {
                    POPxoBottomSheetDialog popxoBottomSheetDialog = new POPxoBottomSheetDialog(ManageYourAccountActivity.this, new ChangeUserProfileImageListener() {
                        @Override
                        public void actionPickImageFromGallery() {
                            pickImageFromGallery();
                        }

                        @Override
                        public void actionUpdateImageFromFacebook() {
                            updateProfileImage();
                        }
                    });
                    popxoBottomSheetDialog.show();
                }
            }
        });
        // Runs when the permission request made in pickImageFromGallery returns; it matches on the
        // same RESULT_PICK_IMAGE code used there.
        this.setOnPermissionGranted(new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (requestCode == RESULT_PICK_IMAGE) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");

                    // Open the gallery only when both storage permissions were granted
                    if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(galleryIntent, RESULT_PICK_IMAGE);
                    }
                }

            }
        });

    }

    /**
     * Handles three steps of the picture flow in turn: a gallery result starts the cropper, a crop
     * result starts compression, and a crop error shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code is " + resultCode + " and requestCode is " + requestCode);
        if (requestCode == RESULT_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Crops to a 1:1 square with guidelines and rotation turned off; the later
            // setMultiTouchEnabled(false) replaces the earlier true, so multi-touch ends up off.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).setAllowRotation(false).setAspectRatio(1, 1).setMultiTouchEnabled(false)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            CropImage.ActivityResult imageResult = CropImage.getActivityResult(data);
            // Compression runs asynchronously, and only actionGetCompressedImage is acted on; it
            // passes the encoded string to the upload, while the bitmap callback is left empty.
            imageCompressionAsyncTask = new ImagePickerHelper()
                    .setPickImageForUpdate(this, new GetCompressedBitmap() {
                        @Override
                        public void actionGetCompressedImageBitmap(Bitmap compressedBitmap) {

                        }

                        @Override
                        public void actionGetCompressedImage(String imageEncoding) {
                            updateProfileImageFromGallery(imageEncoding);
                        }
                    }, imageResult.getUri());

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(this, "Cropping failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the gallery straight away only when both read and write storage permissions are
     * already granted; otherwise it asks for both, and the callback set in loadData opens the
     * gallery after the grant.
     */
    private void pickImageFromGallery() {
        // Create the Intent for Image Gallery.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");

        // Check if the storage permissions have been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

            // Start the Image Gallery.
            startActivityForResult(galleryIntent, RESULT_PICK_IMAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RESULT_PICK_IMAGE);
        }
    }

    /**
     * Sends the make-anonymous call with the auth token both in the query string and as a form
     * parameter from getParams, and shows the shared progress dialog until a reply or an error
     * arrives.
     */
    private void makeAnonymousRequest() {
        VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());

        final String base_url = "https://api.lifestyle-app.example/api/v3/users/make_anonymous";
        final String post_url = base_url + "?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
        // Logs only the base address, so the token in post_url is not written to the log.
        Log.d("report_url", base_url);

        // Loader
        showProgressDialog();
        postAnonymousRequest = new POPxoStringRequest(this, Request.Method.POST, post_url, postAnonymousResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error, post_url, ManageYourAccountActivity.this);
                dismissProgressDialog();
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                }
                // If the session has ended, the user is asked to sign in; otherwise the Volley
                // error is turned into a readable message.
                if (!AuthenticationManager.isLoggedIn(ManageYourAccountActivity.this)) {
                    POPxoToast.makeText(getApplicationContext(), getResources().getString(R.string.please_sign_in_to_complete_this_action), POPxoToast.LENGTH_SHORT).show();
                } else {
                    POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), POPxoToast.LENGTH_SHORT).show();
                }            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(ManageYourAccountActivity.this));
                return params;
            }
        };

        singleton.addToRequestQueue(postAnonymousRequest);
    }

    /**
     * Asks the server to replace the profile picture with the one from the user's Facebook login,
     * sending only the auth token in the JSON body; the reply is handled by
     * postProfileResponseListener.
     */
    private void updateProfileImage() {
        tracker.sendUserUpdatesFacebookPic();
        showProgressDialog();
        String post_url = "https://api.lifestyle-app.example/api/v3/users/update_image_from_facebook";

        VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());
        Log.d("update_profile", post_url);
        JSONObject postParams = new JSONObject();

        try {
            postParams.put("auth_token", AuthenticationManager.getAuthenticationToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postProfileRequest = new POPxoJsonObjectRequest(this, Request.Method.POST, post_url, postParams,
                postProfileResponseListener, new POPxoErrorResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, post_url, ManageYourAccountActivity.this);
                dismissProgressDialog();
                POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), POPxoToast.LENGTH_SHORT).show();
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                }

            }
        });

        singleton.addToRequestQueue(postProfileRequest);
    }

    /**
     * Refreshes the stored session from the server's "user" object by calling loginWithFacebook
     * with the provider "facebook", so later screens see the new image address.
     */
    public POPxoResponseListener<JSONObject> postProfileResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            onResponse(ManageYourAccountActivity.this, response);
            Log.d(TAG, response.toString());
            JSONObject userObject = null;
            try {
                // A reply without a "user" object only logs the exception, and the dialog is still
                // dismissed at the end.
                userObject = response.getJSONObject("user");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (userObject != null) {
                try {
                    // id, auth_token, name, email, role, full_name, first_name, image and gender
                    // are required; a missing one throws and skips the session update. zodiac_sign
                    // and referral_link default to "" when absent.
                    String user_id = userObject.getString("id");
                    String auth_token = userObject.getString("auth_token");
                    String user_name = userObject.getString("name");
                    String email = userObject.getString("email");
                    String role = userObject.getString("role");
                    String full_name = userObject.getString("full_name");
                    String first_name = userObject.getString("first_name");
                    String image_url = userObject.getString("image");
                    String zodiac_sign = userObject.has("zodiac_sign")?userObject.getString("zodiac_sign"):"";
                    String gender = userObject.getString("gender");
                    String referral_link = userObject.has("referral_link")?userObject.getString("referral_link"):"";
                    AuthenticationManager.loginWithFacebook(ManageYourAccountActivity.this, user_id, auth_token, user_name, full_name, first_name, email, role, image_url, "facebook", referral_link, "", "", zodiac_sign, gender);
                    POPxoToast.makeText(getApplicationContext(), "Your pic has been updated. Looking good! \uD83D\uDE09", POPxoToast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the user object is incomplete, the Facebook SDK session is also logged
                    // out, so no stale login remains from the refresh attempt.
                    LoginManager.getInstance().logOut();

                    Log.e(TAG, "Server sending weird information. userobject does not contain necessary parameters. ");
                }

            }

            // Runs on every path through this listener, so the loader never stays up after a
            // reply.
            dismissProgressDialog();
        }
    };

    /**
     * The reply is a JSON string; only "success" equal to 1 counts as done, and then the screen
     * closes with RESULT_OK and a toast.
     */
    public POPxoResponseListener<String> postAnonymousResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            onResponse(ManageYourAccountActivity.this,response);
            Log.d(TAG, response);
            dismissProgressDialog();
            try {
                JSONObject resObject = new JSONObject(response);
                // getString("message") runs before the success flag is read, so a reply without
                // "message" goes to the catch and the screen stays open.
                Log.d(TAG, "onResponse: " + resObject.getString("message"));

                boolean isSuccess = resObject.getInt("success") == 1;
                if (isSuccess) {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                    POPxoToast.makeText(getApplicationContext(), "All of your posts have been turned anonymous", POPxoToast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves the notification switch and cancels every request that is still pending, so no
     * response handler runs against a screen that has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PopXoPreference.saveBoolean(this, "notification_sounds", this.notificationSwitch.isChecked(), true);
        if (this.turnOnNotificationsRequest != null && !this.turnOnNotificationsRequest.isCanceled()) {
            this.turnOnNotificationsRequest.cancel();
        }
        if (postAnonymousRequest != null && !postAnonymousRequest.isCanceled()) {
            postAnonymousRequest.cancel();
        }
        if (postDeleteRequest != null && !postDeleteRequest.isCanceled()) {
            postDeleteRequest.cancel();
        }
        if (postProfileRequest != null && (!postProfileRequest.isCanceled())) {
            postProfileRequest.cancel();
        }
        if (updateProfileImageFromGallery != null && !updateProfileImageFromGallery.isCanceled())
            updateProfileImageFromGallery.cancel();

    }

    /**
     * The picker only opens for a signed-in user; otherwise the tap does nothing.
     */
    @OnClick(R.id.setting_dob)
    public void changeDob() {

        if (AuthenticationManager.isLoggedIn(this)) {
            POPxoDatePicker.Show(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months start at 0, hence the +1. For year 1995, month 2 and day
                    // 7, dob is "1995/3/7" for the server and db_dob is "1995-3-7" for local
                    // storage; neither is zero-padded.
                    String dob = "" + year + "/" + (month + 1) + "/" + dayOfMonth;
                    String db_dob = "" + year + "-" + (month + 1) + "-" + dayOfMonth;
                    turnOnHoroscopeNotifications(dob, db_dob);
                }
            });
        }

    }

    /**
     * Posts the new birthday as {"user":{"date_of_birth":dob}} to update_info and, on success,
     * stores it locally and refreshes the label; it uses its own dialog, not the shared
     * progressDialog.
     */
    private void turnOnHoroscopeNotifications(String dob, final String db_dob) {
        final Dialog dialog = LoginProgressDialog.show(this);
        dialog.show();
        String base_url = "https://api.lifestyle-app.example/api/v10/users/update_info";
        String post_url = base_url + "?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
        VolleySingleton singleton;
        singleton = VolleySingleton.getInstance(this);
        Log.d(TAG, base_url);

        JSONObject parameters = new JSONObject();

        try {
            JSONObject userObject = new JSONObject();
            userObject.put("date_of_birth", dob);

            parameters.put("user", userObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        turnOnNotificationsRequest = new POPxoJsonObjectRequest(this, Request.Method.POST, post_url, parameters, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onResponse(ManageYourAccountActivity.this, response);
                Log.d(TAG, "" + response);

                dialog.dismiss();

                // The zodiac sign is optional in the reply and is only sent to the tracker when
                // present.
                if (response.has("zodiac_sign")) {
                    try {
                        tracker.sendCleverTapZodiacSign(response.getString("zodiac_sign"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The birthday is saved locally only after the server accepts it, so a failed
                // request leaves the old value in place.
                AuthenticationManager.setUserBirthDay(ManageYourAccountActivity.this, db_dob);

                String inputPattern = "yyyy/MM/dd";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
                // Defaults to now, so if dob fails to parse the label shows today's date rather
                // than crashing.
                Date date = new Date();
                try {
                    // "1995/3/7" parses against yyyy/MM/dd to 7 March 1995; the day part "7" takes
                    // the "th" branch, giving "7th Mar, 1995".
                    date = inputFormat.parse(dob);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String datePart = new SimpleDateFormat("d", Locale.getDefault()).format(date);
                SimpleDateFormat sdf;
                if (datePart.endsWith("1") && !datePart.endsWith("11"))
                    sdf =new SimpleDateFormat("d'st' MMM, yyyy", Locale.getDefault());
                else if (datePart.endsWith("2") && !datePart.endsWith("12"))
                    sdf=new SimpleDateFormat("d'nd' MMM, yyyy", Locale.getDefault());
                else if (datePart.endsWith("3") && !datePart.endsWith("13"))
                    sdf=new SimpleDateFormat("d'rd' MMM, yyyy", Locale.getDefault());
                else
                    sdf=new SimpleDateFormat("d'th' MMM, yyyy", Locale.getDefault());

                dobTv.setText(String.format("%s", sdf.format(date)));
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the dialog is closed and the error printed; the user sees no
                // message and the label keeps its old date.
                super.onErrorResponse(error, post_url, ManageYourAccountActivity.this);
                dialog.dismiss();
                error.printStackTrace();
            }
        });

        singleton.addToRequestQueue(turnOnNotificationsRequest);
    }

    /**
     * Reports the "Settings" screen to the tracker each time the screen comes to the front, not
     * only on first creation.
     */
    public void onResume() {
        super.onResume();
        this.tracker.setScreen(this, "Settings");
    }

    /**
     * Builds the dialog once on first use and shows the same instance on later calls.
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = LoginProgressDialog.show(this);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The isDestroyed check matters because Volley and Firebase callbacks can arrive after the
        // activity has been destroyed, when dismissing its dialog is no longer allowed.
        if (!isDestroyed() && (progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) allows the compression thread to be interrupted, so
        // actionGetCompressedImage should not start an upload for a destroyed screen.
        if (imageCompressionAsyncTask != null && !imageCompressionAsyncTask.isCancelled())
            imageCompressionAsyncTask.cancel(true);
        // Dismisses the shared dialog before super.onDestroy so it does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Uploads the cropped, compressed picture as a base64 form field together with the auth token;
     * on success it saves the returned profile_image address under the "photo" preference but does
     * not reload profileImg.
     */
    private void updateProfileImageFromGallery(String imageEncoding) {
        showProgressDialog();

        VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());
        Log.d("update_profile for gallery", "https://api.lifestyle-app.example/api/v9/users/upload_profile_picture");

        updateProfileImageFromGallery = new POPxoStringRequest(this, Request.Method.POST,
                "https://api.lifestyle-app.example/api/v9/users/upload_profile_picture", new POPxoResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // has("success") is checked first, so a reply without that key is ignored
                    // quietly instead of throwing.
                    if (jsonObject.has("success") && jsonObject.getInt("success") == 1) {
                        POPxoToast.makeText(getApplicationContext(), "Your pic has been updated. Looking good! \uD83D\uDE09", POPxoToast.LENGTH_SHORT).show();
                        PopXoPreference.saveString(ManageYourAccountActivity.this, "photo", jsonObject.getString("profile_image"), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, "https://api.lifestyle-app.example/api/v9/users/upload_profile_picture", ManageYourAccountActivity.this);
                dismissProgressDialog();
                POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), POPxoToast.LENGTH_SHORT).show();
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(ManageYourAccountActivity.this));
                params.put("base64_image", imageEncoding);
                return params;
            }

            // Replaces the request's default retry behaviour with a POPxoRetryPolicy built from
            // 12000, 2 and 1f for this upload only.
            @Override
            public Request<?> setRetryPolicy() {
                return setRetryPolicy(new POPxoRetryPolicy(12000, 2, 1f));
            }
        };
        singleton.addToRequestQueue(updateProfileImageFromGallery);
    }

    /**
     * Deletes the Firebase user first. If that fails, it re-authenticates with the saved email and
     * "firebase_password" and tries the deletion once more. Both paths end in
     * deleteSuccessListener, which is the only place the backend delete is sent from.
     */
    private void deleteRequest() {

        // Get the currently signed-in user
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            user.delete()
                    .addOnSuccessListener(deleteSuccessListener)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception firebaseException) {
                            String email = AuthenticationManager.getUserEmail(getApplicationContext());
                            String old_pwd = PopXoPreference.getString(ManageYourAccountActivity.this, "firebase_password", "");
                            // Without a stored email no re-authentication is attempted, and the
                            // first failure goes unreported.
                            if (email != null && old_pwd != null) {
                                AuthCredential credential = EmailAuthProvider
                                        .getCredential(email, old_pwd);

                                // Re-authenticate with the stored credentials, then retry the deletion
                                user.reauthenticate(credential)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.d(TAG, "User re-authenticated.");
                                                // The retry reuses deleteSuccessListener, so a
                                                // successful second attempt continues exactly like a
                                                // first-time success.
                                                user.delete().addOnSuccessListener(deleteSuccessListener)
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception deleteException) {
                                                                POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.serverError, POPxoToast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception firebaseException) {
                                                POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.serverError, POPxoToast.LENGTH_SHORT).show();

                                            }
                                        });
                            }
                        }
                    });
        } else {
            // No Firebase user means deletion cannot start, so only a generic server-error toast
            // is shown.
            POPxoToast.makeText(getApplicationContext(), VolleyErrorHelper.serverError, POPxoToast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runs only after the Firebase account is gone; it asks the backend to delete the account and
     * shows the shared loader until the reply.
     */
    private void sendDeleteRequestToActualBackend() {
        VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());

        final String base_url = "https://api.lifestyle-app.example/api/v3/users/delete";
        final String post_url = base_url + "?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
        Log.d("report_url", base_url);

        // Loader
        showProgressDialog();
        postDeleteRequest = new POPxoStringRequest(this, Request.Method.POST, post_url, postDeleteResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error, post_url, ManageYourAccountActivity.this);

                dismissProgressDialog();
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                }

                // When still signed in, the error is shown and the local session is cleared
                // anyway, since the Firebase account has already been deleted at this point.
                if (!AuthenticationManager.isLoggedIn(ManageYourAccountActivity.this)) {
                    POPxoToast.makeText(getApplicationContext(), getResources().getString(R.string.please_sign_in_to_complete_this_action), POPxoToast.LENGTH_SHORT).show();
                } else {

                    POPxoToast.makeText(getApplicationContext(), "" + VolleyErrorHelper.getMessage(error), POPxoToast.LENGTH_SHORT).show();

                    AuthenticationManager.logout(ManageYourAccountActivity.this);

                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(ManageYourAccountActivity.this));
                return params;
            }
        };

        singleton.addToRequestQueue(postDeleteRequest);
    }

    /**
     * A shared field so the first delete attempt and the retry after re-authentication go through
     * the same next step.
     */
    public OnSuccessListener<Void> deleteSuccessListener = new OnSuccessListener<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            sendDeleteRequestToActualBackend();
        }
    };

    /**
     * The local session is cleared in every outcome: on success it is done before finishing with
     * RESULT_CANCELED, then once more after the if, and also in the catch when the reply is not
     * valid JSON.
     */
    public POPxoResponseListener<String> postDeleteResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            onResponse(ManageYourAccountActivity.this,response);
            Log.d(TAG, response);
            try {
                JSONObject resObject = new JSONObject(response);
                // As in the anonymous reply, a missing "message" key throws before success is
                // read, which sends control to the catch and its logout.
                Log.d(TAG, "onResponse: " + resObject.getString("message"));

                boolean isSuccess = resObject.getInt("success") == 1;
                if (isSuccess) {
                    tracker.sendDeleteAccount();
                    dismissProgressDialog();

                    AuthenticationManager.logout(ManageYourAccountActivity.this);
                    // RESULT_CANCELED tells the calling screen the account is gone, unlike the
                    // RESULT_OK set by a normal back press.
                    setResult(RESULT_CANCELED);
                    finish();
                    POPxoToast.makeText(getApplicationContext(), "Your account has been deleted \uD83D\uDE14", POPxoToast.LENGTH_SHORT).show();
                }

                AuthenticationManager.logout(ManageYourAccountActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
                AuthenticationManager.logout(ManageYourAccountActivity.this);
            }
        }
    };

    /**
     * Every ordinary exit, both the system back key and the toolbar arrow, returns RESULT_OK to
     * the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

}
