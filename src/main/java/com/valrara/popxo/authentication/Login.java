/*
 * Signs a user in through Facebook or Google and then against the app's own server, with a
 * follow-up sign-in to Firebase. A Facebook login result passes through facebookCallback, which
 * fetches the profile with a Graph "me" request. A Google result passes through handleSignInResult
 * and a background task that fetches an OAuth token. Both build an "omniauth" JSON payload and
 * hand it to authenticateWithServer. That method either reacts to a denial code, which may mean
 * asking a question and resubmitting the same payload, or stores the returned user and then
 * updates or finishes the host activity. The static helpers sign into Firebase with a
 * server-issued password, create the Firebase account when it does not exist yet, and report the
 * Firebase user id back to the server.
 */
package com.valrara.popxo.authentication;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.community.SignIntoFirebase;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.onboarding.OnBoardingActivity;
import com.valrara.popxo.shop.CheckoutActivity;
import com.valrara.popxo.tracker.CustomTracker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one host activity. The callbacks read the activity, dialog and
 * actionListener fields at the moment they run, not when the request was made.
 */
public class Login {
    private static final String TAG = "LoginClass";
    /**
     * Public so the host activity can start and match its own Google sign-in request. Nothing in
     * this class reads it.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 200;
    /**
     * Request code for the consent screen that Google launches when the token request needs the
     * user's approval. The result goes back to the host activity, not to this class.
     */
    private static final int REQUEST_AUTHORIZATION = 201;

    /**
     * Static, so each getFirebasePassord call replaces it. The error listener reads whichever
     * request is stored when the error arrives.
     */
    private static POPxoJsonObjectRequest firebasePasswordRequest;

    /**
     * Facebook read permissions exposed for whoever starts the Facebook login; this class never
     * passes them anywhere itself.
     */
    public static final Collection<String> LIST_OF_PERMISSIONS = Arrays.asList("email",
            "public_profile", "user_birthday", "user_gender", "user_age_range");
    /**
     * Both the Facebook and Google paths POST their omniauth payload here, and every dialog-driven
     * resubmission also goes here.
     */
    public static final String AUTHENTICATION_URL = "https://api.service.example/api/v13/users/authentication";
    /**
     * Shown by checkAndRefreshAccessToken as soon as it finds an expired Facebook token, before
     * the refresh result is known.
     */
    public static final String FACEBOOK_INVALID_ACCESS_TOKEN_RETRY_TEXT =
            "Uh-oh! The connection failed. Please press \"Sign in\" again. " +
                    "(If you still can't sign in, shake your phone and report a bug \uD83D\uDE14)";

    /**
     * Starts as the caller's dialog, but every authenticateWithServer attempt replaces it with a
     * fresh LoginProgressDialog. The listeners dismiss whichever dialog is current when they run.
     */
    private Dialog dialog;
    /**
     * Optional. When it is non-null, it is told the logged-in state after a successful server
     * login.
     */
    public ActionListener actionListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Public and used by every callback. It must stay a live activity while requests are in
     * flight, because toasts, dialogs and intents are all built from it.
     */
    public AppCompatActivity activity;

    /**
     * The expired-token check runs first, so the user is told to retry before any Google setup
     * happens. enableAutoManage ties the client's connect and disconnect to the activity's
     * lifecycle. Play services allows one auto-managed client per id per activity, so a host
     * should create a single Login.
     */
    public Login(final AppCompatActivity activity, Dialog dialog, ActionListener actionListener) {
        this.activity = activity;
        this.dialog = dialog;
        this.actionListener = actionListener;

        checkAndRefreshAccessToken();

        if (mGoogleApiClient == null) {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestScopes(new Scope("profile"),
                            new Scope("https://www.googleapis.com/auth/plus.me"),
                            new Scope("https://www.googleapis.com/auth/plus.login"))
                    .build();

            // The null listener means an unresolved connection failure produces no callback here.
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, null)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } else if (mGoogleApiClient.isConnected()) {
            // Disconnect happens before stopAutoManage so the lifecycle manager does not reconnect
            // the client afterwards.
            mGoogleApiClient.disconnect();
            mGoogleApiClient.stopAutoManage(activity);
        }
    }

    /**
     * onSuccess turns the Facebook login into a Graph profile request. onCancel only informs the
     * user. onError informs the user, clears an unauthorized token and re-checks token expiry.
     */
    public FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG, "Starting facebookCallBack");
            // The Facebook access token from this login is reused twice: to authorize the Graph
            // request and as the "token" field sent to the server.
            makeGraphRequest(loginResult.getAccessToken());
        }

        private void makeGraphRequest(final AccessToken token) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(
                    token,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A Graph error skips all parsing, shows the privacy-settings toast
                            // and logs out of Facebook, so the next attempt starts a fresh login.
                            if (response.getError() == null)  {
                                Log.d(TAG, "Facebook graphRequest Completed");
                                try {
                                    JSONObject jsonObject = response.getJSONObject();
                                    Log.d(TAG, jsonObject.toString(4));

                                    // getString throws when name or id is missing. The
                                    // JSONException handler then logs out of Facebook instead of
                                    // sending an incomplete payload.
                                    String display_name = jsonObject.getString("name");
                                    String id = jsonObject.getString("id");
                                    String email = id + "@facebook.com";
                                    // Falls back to an id based address when no email is shared
                                    if (jsonObject.has("email")) {
                                        email = jsonObject.getString("email");
                                    }

                                    // Converts MM/dd/yyyy to yyyy/MM/dd, for example "07/21/1995"
                                    // becomes "1995/07/21". A value such as "07/21" fails to parse
                                    // and is stored unchanged.
                                    String birthDay = "";
                                    if (jsonObject.has("birthday")) {
                                        birthDay = jsonObject.getString("birthday");

                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                                        SimpleDateFormat finalDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

                                        try {
                                            final Date date = dateFormat.parse(birthDay);
                                            birthDay = finalDateFormat.format(date);
                                        } catch (final ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // The birthday is saved locally before the server has
                                        // accepted the login, so it stays saved even if the server
                                        // later denies access.
                                        AuthenticationManager.setUserBirthDay(activity, birthDay);
                                    }

                                    Log.d(TAG, "birthday " + birthDay);
                                    String accessToken = token.getToken();

                                    JSONObject omniauthObject = new JSONObject();
                                    omniauthObject.put("name", display_name);
                                    omniauthObject.put("uid", id);
                                    omniauthObject.put("email", email);
                                    omniauthObject.put("provider", "facebook");
                                    omniauthObject.put("token", accessToken);

                                    JSONObject postJSONObject = new JSONObject();
                                    try {
                                        // If the package lookup fails, "app_version" is simply
                                        // left out of the payload and the request still goes
                                        // ahead.
                                        postJSONObject.put("app_version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Only a name, id or email that is present but empty can fail
                                    // this check. When it fails, nothing is sent, and logging out
                                    // lets the user retry with different privacy choices.
                                    if (display_name == null || display_name.isEmpty() || email == null || email.isEmpty()
                                            || id == null || id.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                                        POPxoToast.makeText(activity.getApplicationContext(), "We weren't able to " +
                                                "fetch your details \uD83D\uDE15 Please check your account's privacy settings and try again ...", Toast.LENGTH_SHORT).show();
                                        LoginManager.getInstance().logOut();
                                        return;
                                    }

                                    // above_18_confirmed starts false. The server's "age_dts"
                                    // reply leads to a dialog that sets it true and resubmits this
                                    // same object.
                                    omniauthObject.put("date_of_birth", birthDay);
                                    postJSONObject.put("above_18_confirmed", false);
                                    postJSONObject.put("omniauth", omniauthObject);

                                    // Gender is sent only when Facebook shares it. Without it, the
                                    // server may answer "gender_dts", which makes the user pick
                                    // one.
                                    if (jsonObject.has("gender"))
                                        postJSONObject.put("gender", jsonObject.getString("gender"));

                                    try {
                                        // Any throwable from starting the server request is only
                                        // printed, and the user sees no message.
                                        authenticateWithServer(postJSONObject, "Facebook", id);
                                    } catch (final Exception | Error e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "response parse error " + e);
                                    e.printStackTrace();
                                    LoginManager.getInstance().logOut();
                                }
                            } else {
                                POPxoToast.makeText(activity.getApplicationContext(), "We weren't able to " +
                                        "fetch your details \uD83D\uDE15 Please check your account's privacy settings and try again ...", Toast.LENGTH_SHORT).show();
                                LoginManager.getInstance().logOut();
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // age_range is requested, but only id, name, email, gender and birthday are read from
            // the reply.
            parameters.putString("fields", "id,name,email,gender,age_range,birthday");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancelling keeps the current Facebook session; it only shows the access-denied text.
            POPxoToast.makeText(activity.getApplicationContext(), "" + activity.getResources().getString(R.string.facebook_login_access_denied) + "\uD83D\uDE1E", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();

            // Connection failures are recognised only by the text of the exception message. An
            // authorization error clears any current token so the next attempt asks again.
            if (error.getMessage().contains("CONNECTION_FAILURE")) {
                POPxoToast.makeText(activity, VolleyErrorHelper.internetError, Toast.LENGTH_SHORT).show();
            } else {
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
            Log.d(TAG, error.toString());
            checkAndRefreshAccessToken();
        }
    };

    /**
     * Posts the payload and branches on the reply. success=false with a known error_type_code
     * either opens DenyLoginActivity or shows a dialog whose answer edits postJSONObject and calls
     * this method again. Every other reply is treated as a login and parsed. signinBy and
     * facebook_google_uid are passed only for tracking events and the stored session.
     */
    private void authenticateWithServer(final JSONObject postJSONObject, final String signinBy,
                                        final String facebook_google_uid) throws Exception, Error {
        try {
            Log.d(TAG, postJSONObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A finishing activity cannot host the progress dialog, so the attempt is dropped
        // silently.
        if (activity.isFinishing()) return;

        // A new dialog is created for each attempt, including the resubmissions triggered from the
        // gender and age dialogs.
        dialog = LoginProgressDialog.show(activity);
        dialog.show();

        final CustomTracker customTracker = CustomTracker.getInstance(activity);

        POPxoJsonObjectRequest jsonRequest = new POPxoJsonObjectRequest(
                activity,
                Request.Method.POST,
                AUTHENTICATION_URL,
                postJSONObject,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The POPxoResponseListener base gets the reply before this class inspects
                        // it.
                        onResponse(activity, response);

                        Log.d(TAG, response.toString());
                        try {
                            // A reply without "success" counts as a success. If error_type_code is
                            // missing, getString throws, and the outer catch falls through to
                            // dismissing the progress dialog.
                            if (response.has("success") && !response.getBoolean("success")) {
                                if (activity != null) {
                                    // Four codes are handled. Any other code skips every branch,
                                    // still logs out of Facebook and returns without telling the
                                    // user anything.
                                    if (response.getString("error_type_code").equalsIgnoreCase("under_18")) {
                                        customTracker.sendEventOnAllPlateforms(signinBy, "under_18", facebook_google_uid);
                                        Intent denyLoginIntent = new Intent(activity, DenyLoginActivity.class);
                                        denyLoginIntent.putExtra("denial_type", DenyLoginActivity.DENIAL_REASON_UNDERAGE);
                                        activity.startActivity(denyLoginIntent);
                                    } else if (response.getString("error_type_code").equalsIgnoreCase("not_female")) {
                                        customTracker.sendEventOnAllPlateforms(signinBy, "not_female", facebook_google_uid);
                                        Intent denyLoginIntent = new Intent(activity, DenyLoginActivity.class);
                                        denyLoginIntent.putExtra("denial_type", DenyLoginActivity.DENIAL_REASON_MALE);
                                        activity.startActivity(denyLoginIntent);
                                    } else if (response.getString("error_type_code").equalsIgnoreCase("gender_dts")) {
                                        customTracker.sendEventOnAllPlateforms(signinBy, "gender_dts", facebook_google_uid);
                                        // Male and Female both resubmit the same payload object
                                        // with "gender" set. Facebook is logged out just below
                                        // while this dialog is still open, which does not matter
                                        // because the payload already holds the token.
                                        new AlertDialog.Builder(activity)
                                                .setMessage("Choose gender")
                                                .setPositiveButton("Male", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        try {
                                                            postJSONObject.put("gender", "male");
                                                            authenticateWithServer(postJSONObject, signinBy, facebook_google_uid);
                                                        }catch (final Exception | Error e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("Female", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        try {
                                                            postJSONObject.put("gender", "female");
                                                            authenticateWithServer(postJSONObject, signinBy, facebook_google_uid);
                                                        } catch (final Exception | Error e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else if (response.getString("error_type_code").equalsIgnoreCase("age_dts")) {
                                        customTracker.sendEventOnAllPlateforms(signinBy, "age_dts", facebook_google_uid);
                                        // Checked here because this dialog is shown on the
                                        // activity itself, while the earlier branches only start
                                        // activities.
                                        if (!activity.isFinishing()) {
                                            // Yes sets above_18_confirmed to true and resubmits.
                                            // No opens the underage denial screen.
                                            final CustomDialog customDialog = new CustomDialog(activity, "Are you over 18?", "Yes");
                                            customDialog.cancelBtn.setButtonText("No");
                                            customDialog.setCanceledOnTouchOutside(false);
                                            customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        postJSONObject.put("above_18_confirmed", true);
                                                        authenticateWithServer(postJSONObject, signinBy, facebook_google_uid);
                                                    } catch (final Exception | Error e) {
                                                        e.printStackTrace();
                                                    }
                                                    customDialog.dismiss();
                                                }
                                            });
                                            customDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent denyLoginIntent = new Intent(activity, DenyLoginActivity.class);
                                                    denyLoginIntent.putExtra("denial_type", DenyLoginActivity.DENIAL_REASON_UNDERAGE);
                                                    activity.startActivity(denyLoginIntent);
                                                }
                                            });
                                            customDialog.show();
                                        }
                                    }

                                    // Every denial ends the Facebook session and dismisses the
                                    // progress dialog. The early return skips the success parsing.
                                    LoginManager.getInstance().logOut();

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                            }

                            // A missing "user" object is only logged. The shop password below is
                            // still saved, and the login state is left unchanged.
                            JSONObject user = null;
                            try {
                                user = response.getJSONObject("user");
                                Log.d(TAG, user.toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, "Server sending weird information. User jsonObject not detected. ");
                            }

                            try {
                                // The shop password is independent of the user object: if it is
                                // missing, that is only logged.
                                String shopPassword = response.getString("shop");
                                AuthenticationManager.saveShopPassword(activity, shopPassword);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (user != null) {
                                try {
                                    // Required keys are read with getString, so any one of them
                                    // missing aborts the save through the JSONException handler.
                                    // Only name, date_of_birth and zodiac_sign are optional.
                                    String id = user.getString("id");
                                    String authentication_token = user.getString("auth_token");
                                    String display_name = "";
                                    if (user.has("name")) {
                                        display_name = user.getString("name");
                                    }
                                    String full_name = user.getString("full_name");
                                    String first_name = user.getString("first_name");
                                    String email = user.getString("email");
                                    String role = user.getString("role");
                                    String referral_link = user.getString("referral_link");
                                    String image = user.getString("image");
                                    // Fails when the user categories are missing
                                    user.getJSONArray("user_categories");
                                    AuthenticationManager.setUserBirthDay(activity, user.has("date_of_birth") ? user.getString("date_of_birth") : "");
                                    String username = user.getString("username");

                                    // Stored under the same key that getFirebasePassord writes, so
                                    // both paths leave the latest Firebase password in
                                    // preferences.
                                    String firebasePassword = user.getString("firebase_password");
                                    PopXoPreference.saveString(activity, "firebase_password", firebasePassword, true);

                                    // A missing or false is_new_user sends the regular sign-in
                                    // success event tagged with the provider. A true value sends
                                    // the new-user event instead.
                                    if (!user.has("is_new_user") || user.getBoolean("is_new_user") != true) {
                                        customTracker.sendEventOnAllPlateforms("Sign in", "Success", signinBy + "");
                                    } else {
                                        // Event for a new user's sign in
                                        customTracker.sendNewUserSigninEvent();
                                    }

                                    // Fire and forget: the result is ignored, and the login
                                    // continues without waiting for Firebase.
                                    signInToFirebase(activity, email, firebasePassword, new SignIntoFirebase() {
                                        @Override
                                        public void onSign(boolean success) {

                                        }
                                    });

                                    String zodiacSign = "";
                                    if (user.has("zodiac_sign")) {
                                        zodiacSign = user.getString("zodiac_sign");
                                    }
                                    String gender = user.getString("gender");

                                    // facebook_google_uid holds the provider account id from
                                    // whichever path started the login.
                                    AuthenticationManager.loginWithFacebook(activity, id, authentication_token, display_name,
                                            full_name, first_name, email, role, image,
                                            "facebook", referral_link, facebook_google_uid,
                                            username, zodiacSign, gender);
                                    //Update the Trending Page
                                    TrendingInnerFragment.UPDATE_TRENDING = true;

                                    // Male users are reported to the caller as RESULT_CANCELED,
                                    // and every other gender as RESULT_OK.
                                    if (gender.equalsIgnoreCase("male")) {
                                        activity.setResult(Activity.RESULT_CANCELED);
                                    } else {
                                        activity.setResult(Activity.RESULT_OK);
                                    }

                                    // As this is being called from the child activities of
                                    // POPxoBaseDetailActivity we need to call this manually to refresh the page.
                                    if (activity instanceof POPxoBaseDetailActivity) {
                                        try {
                                            ((POPxoBaseDetailActivity) activity).postLoginSuccess();
                                        } catch (final Exception | Error e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The male success screen opens only when a listener is set
                                    // and the host is not the checkout.
                                    if (actionListener != null) {
                                        actionListener.actionSuccess(AuthenticationManager.isLoggedIn(activity));
                                        if (AuthenticationManager.isMaleLoggedIn(activity)) {
                                            if (!(activity instanceof CheckoutActivity))
                                                activity.startActivity(new Intent(activity, MaleUserLoginSuccessActivity.class));
                                        }
                                    }

                                    // These hosts stay open and refresh themselves. Any other
                                    // host, usually a dedicated login screen, is finished.
                                    if (!(activity instanceof StoryCardDetailActivity) && !(activity instanceof MainActivity) && !(activity instanceof PeriodTrackerDetailActivity) && !(activity instanceof OnBoardingLoginActivity) && !(activity instanceof CheckoutActivity))
                                        activity.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LoginManager.getInstance().logOut();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached by every non-denial outcome, including parse failures, so the
                        // progress dialog never outlives the reply.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The POPxoErrorResponseListener base handles the error first, and this class then
                // adds its own tracking and cleanup.
                onErrorResponse(error, AUTHENTICATION_URL, activity);

                // For a 401, the body's "state" value is sent as a tracking event. A body that is
                // not JSON is only printed.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    try {
                        JSONObject object = new JSONObject(new String(error.networkResponse.data));
                        if (object.has("state")) {
                            customTracker.sendEventOnAllPlateforms(signinBy, object.getString("state") + "", facebook_google_uid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                error.printStackTrace();
                LoginManager.getInstance().logOut();
                Context context = activity.getApplicationContext();
                // Concatenating with "" means a null message is shown as the text "null".
                POPxoToast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            // The JSON content type is set explicitly so the server parses the payload body as
            // JSON.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the Firebase password using the stored auth token, saves it, then calls
     * signInToFirebase with the same callback. Any failure reports false to the callback. A toast
     * also appears unless the host is OnBoardingActivity.
     */
    public static void getFirebasePassord(final AppCompatActivity activity, final String email, final SignIntoFirebase signIntoFirebase) {
        final String URL = "https://api.service.example/api/v6/users/get_firebase_password_for_dm?"
                + "auth_token" + "=" + AuthenticationManager.getAuthenticationToken(activity) + "&"
                + "app_version" + "=" + 387;

        Log.d(TAG, "Requesting firebase password");

        firebasePasswordRequest = new POPxoJsonObjectRequest(activity, Request.Method.GET, URL, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onResponse(activity, response);
                Log.d(TAG, response.toString());
                try {
                    // A reply without firebase_password throws, and is handled like any other
                    // failure in the catch below.
                    String fbPass = response.getString("firebase_password");

                    PopXoPreference.saveString(activity, "firebase_password", fbPass, true);

                    signInToFirebase(activity, email, fbPass, signIntoFirebase);
                }catch (final Exception | Error e) {
                    e.printStackTrace();
                    signIntoFirebase.onSign(false);
                    if (!(activity instanceof OnBoardingActivity))
                        POPxoToast.makeText(activity.getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // This passes the shared static request, which lets the error handler act on the
                // latest password request.
                onErrorResponse(error, URL, activity, firebasePasswordRequest);

                signIntoFirebase.onSign(false);

                if (!(activity instanceof OnBoardingActivity)) {
                    Context context = activity.getApplicationContext();
                    POPxoToast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }
        });

        // The queue is obtained through the Facebook SDK's application context, so the SDK must be
        // initialized before this is called.
        VolleySingleton.getInstance(FacebookSdk.getApplicationContext()).addToRequestQueue(firebasePasswordRequest);
    }

    /**
     * Returns without calling the callback if any argument is null, so callers waiting on it get
     * no answer in that case. On success, the Firebase uid is sent to the server. For an unknown
     * user, the callback can fire twice: false from the failed sign-in, then the result of
     * creating the account.
     */
    public static void signInToFirebase(AppCompatActivity activity, String email, String fbPass, SignIntoFirebase signIntoFirebase) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (activity == null) return;
        if (email == null) return;
        if (fbPass == null) return;
        if (signIntoFirebase == null) return;

        mAuth.signInWithEmailAndPassword(email, fbPass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull final Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCustomToken:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            signIntoFirebase.onSign(false);
                        } else {
                            signIntoFirebase.onSign(true);
                            updateFirebaseId(activity, mAuth);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, e.toString());
                        // Only the invalid-user failure leads to creating the account with the
                        // same email and password. Other failures end with the false already
                        // reported.
                        if (e instanceof FirebaseAuthInvalidUserException) {
                            mAuth.createUserWithEmailAndPassword(email, fbPass)
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());

                                            if (!task.isSuccessful()) {
                                                signIntoFirebase.onSign(false);
                                            } else {
                                                signIntoFirebase.onSign(true);
                                                updateFirebaseId(activity, mAuth);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * POSTs the signed-in Firebase uid together with the auth token, which appears both in the
     * query and in the form body. Its result is only handed to the base listeners.
     */
    private static void updateFirebaseId(final AppCompatActivity activity, final FirebaseAuth mAuth) {
        String url = "https://api.service.example/api/v6/users/update_firebase_user_id?"
                + "auth_token" + "=" + AuthenticationManager.getAuthenticationToken(activity) + "&"
                + "app_version" + "=" + 387;
        Log.d(TAG, "Updating firebase user id");
        VolleySingleton.getInstance(FacebookSdk.getApplicationContext()).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, url, new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onResponse(activity, response);
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorResponse(error, url, activity, null);
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley builds the body, after a successful sign-in, so
                // getCurrentUser is expected to be non-null.
                params.put("firebase_user_id", mAuth.getCurrentUser().getUid());
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                Log.d(TAG, "getParams");
                return params;
            }
        });
    }

    /**
     * Checks if the token being used by the app has expired. If yes, tries to refresh it.
     */
    private void checkAndRefreshAccessToken() {
        // A missing token or a still-valid one does nothing. When the token is expired, the
        // refreshed token is installed as current, and the retry toast is shown right away
        // whatever the refresh outcome.
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().isExpired()) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    AccessToken.setCurrentAccessToken(accessToken);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    exception.printStackTrace();
                    Log.d(TAG, exception.getLocalizedMessage());
                }
            });
            POPxoToast.makeText(activity.getApplicationContext(), FACEBOOK_INVALID_ACCESS_TOKEN_RETRY_TEXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the client is connected, it clears the default account and reconnects, so the next
     * Google sign-in asks for an account instead of reusing the last one.
     */
    public GoogleApiClient getmGoogleApiClient() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        }
        return mGoogleApiClient;
    }

    /**
     * Every unsuccessful result, including a user cancel, shows the generic internet error. On
     * success, the account details are copied into the task before execute, and the task obtains
     * the token off the main thread.
     */
    public void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // The signinBy argument is ignored, and the login is always tagged "Google".
            GoogleSignInAsyncTask mWebServerAuthCodeRetrievalTask = getGoogleSignInAsyncTask(activity, new LoginToServer() {
                @Override
                public void updateLoginAgain(JSONObject postParams, String signinBy, String uid) {
                    try {
                        authenticateWithServer(postParams, "Google", uid);
                    } catch (final Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            mWebServerAuthCodeRetrievalTask.setName(acct.getDisplayName());

            // When a value is absent, the field stays null, and JSONObject.put with a null value
            // leaves that key out of the payload.
            if (acct.getServerAuthCode() != null) {
                mWebServerAuthCodeRetrievalTask.authCode = acct.getServerAuthCode();
            }
            if (acct.getIdToken() != null) {
                mWebServerAuthCodeRetrievalTask.idToken = acct.getIdToken();
            }
            mWebServerAuthCodeRetrievalTask.setId(acct.getId());
            mWebServerAuthCodeRetrievalTask.setEmail(acct.getEmail());
            // setAccount must come before execute, because doInBackground builds the Account from
            // googleSignInAccount.
            mWebServerAuthCodeRetrievalTask.setAccount(acct);
            mWebServerAuthCodeRetrievalTask.execute();
        } else {
            POPxoToast.makeText(activity, VolleyErrorHelper.internetError, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground returns an OAuth access token, or null on any auth failure. onPostExecute
     * runs on the main thread, builds the Google omniauth payload and passes it to loginToServer.
     */
    private static GoogleSignInAsyncTask getGoogleSignInAsyncTask(final Activity activity, final LoginToServer loginToServer) {
        return new GoogleSignInAsyncTask() {
            @Override
            protected String doInBackground(Void... voids) {
                Account account = new Account(googleSignInAccount.getEmail(), GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                try {
                    return GoogleAuthUtil.getToken(activity, account, "oauth2:profile https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/plus.login");
                } catch (final IOException e) {
                    Log.e(TAG, e.toString());
                } catch (final UserRecoverableAuthException e) {
                    Log.e(TAG, e.toString());
                    Intent intentAuthorize = e.getIntent();
                    // The consent screen is launched while null is returned, so this attempt ends
                    // with the failure toast. The user has to sign in again after approving.
                    activity.startActivityForResult(intentAuthorize, REQUEST_AUTHORIZATION);
                } catch (final GoogleAuthException e) {
                    Log.e(TAG, e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String token) {
                Log.i(TAG, "Access token retrieved:" + (token != null));
                try {
                    JSONObject omniauthObject = new JSONObject();
                    omniauthObject.put("name", this.name);
                    omniauthObject.put("uid", this.id);
                    omniauthObject.put("email", this.email);
                    omniauthObject.put("provider", "google");
                    omniauthObject.put("token", token);
                    omniauthObject.put("id_token", this.idToken);
                    omniauthObject.put("auth_code", this.authCode);

                    JSONObject postParams = new JSONObject();
                    try {
                        postParams.put("app_version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    postParams.put("omniauth", omniauthObject);

                    // The same completeness check as the Facebook path. A null token, which comes
                    // from any failure in doInBackground, always ends here with the toast.
                    if (this.name == null || this.name.isEmpty() || this.email == null || this.email.isEmpty()
                            || this.id == null || this.id.isEmpty() || token == null || token.isEmpty()) {
                        POPxoToast.makeText(activity.getApplicationContext(), "We weren't able to " +
                                "fetch your details from Google \uD83D\uDE15 Please check your Google account's privacy settings and try again ...", Toast.LENGTH_SHORT).show();

                        LoginManager.getInstance().logOut();

                        return;
                    }

                    // Starts unconfirmed, just like the Facebook payload, so the server's age
                    // question can set it later.
                    postParams.put("above_18_confirmed", false);
                    loginToServer.updateLoginAgain(postParams, "Google", this.id);
                } catch (JSONException exc) {
                    exc.printStackTrace();
                }
            }
        };
    }

    /**
     * Holds the Google account details for one token request. Its private constructor means only
     * anonymous subclasses created inside Login exist. Like any AsyncTask, an instance can be
     * executed only once.
     */
    public static abstract class GoogleSignInAsyncTask extends AsyncTask<Void, Void, String> {
        public String name;
        public String id;
        public String email;
        public String authCode;
        public GoogleSignInAccount googleSignInAccount;
        public String idToken;

        private GoogleSignInAsyncTask() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setAccount(GoogleSignInAccount acc) {
            this.googleSignInAccount = acc;
        }
    }
}
