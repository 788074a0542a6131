/*
 * Keeps the signed-in user's session and profile in the app's preference store and exposes static
 * getters and setters over fixed keys. loginWithFacebook writes the profile and reports the
 * sign-in to analytics, attribution and push registration. It checks once per device for a Branch
 * referral install, then calls setShopAuthToken. That request's response saves a shop token and,
 * when the local cart has items, queues a request that merges the guest cart into the customer's
 * cart. The two shop cart ids are created on demand by POST requests, cached in preferences and
 * handed to a ShopProductListener. logout removes the session, profile and shop keys and restarts
 * the onboarding screen in a new task.
 */
package com.valrara.popxo.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.gcmhandler.GcmRegistrationHelper;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoRetryPolicy;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.shop.helper.ShopHelper;
import com.valrara.popxo.shop.interfaces.ShopProductListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.tracker.POPxoTracker;
import com.snowplowanalytics.snowplow.tracker.Tracker;

import io.branch.referral.Branch;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and nearly all state lives in the preference store under the keys below.
 * The one exception is the Branch invite request held in stringRequest.
 */
public class AuthenticationManager {
    private static final String TAG = "Authentication_manager";

    /**
     * Holds the Branch invite request built in checkForBranchInstall so that its error listener
     * can hand that same request to the shared error handler. Each call that qualifies replaces
     * it.
     */
    public static POPxoStringRequest stringRequest;


    /**
     * Key for the sign-in token of users whose gender isn't "male". isLoggedIn checks only this
     * key, so a male sign-in alone leaves it false.
     */
    private static final String PREF_REMEMBER_AUTH_TOKEN = "auth_token_new";
    /**
     * Used instead of the key above when loginWithFacebook receives gender "male" in any letter
     * case. Read by isMaleLoggedIn.
     */
    private static final String PREF_REMEMBER_MALE_AUTH_TOKEN = "male_auth_token";
    private static final String PREF_REMEMBER_REFERRAL_LINK = "referral_link";

    private static final String PREF_REMEMBER_ACTUAL_USERNAME = "actual_username";

    private static final String PREF_REMEMBER_SHOP_AUTH = "shop_auth";
    private static final String PREF_REMEMBER_SHOP_PASSWORD = "shop_password";
    private static final String PREF_REMEMBER_SHOP_TIMESTAMP = "shop_timestamp";
    public static final String PREF_REMEMBER_ID = "id";

    public static final String PREF_REMEMBER_ID_PUT = "users_id";
    private static final String PREF_REMEMBER_USERNAME = "username";

    public static final String PREF_REMEMBER_PHOTO = "photo";
    private static final String PREF_REMEMBER_ROLE = "role";

    private static final String PREF_REMEMBER_USERFULLNAME = "userfullname";
    private static final String PREF_REMEMBER_USERFIRSTNAME = "userfirstname";
    private static final String PREF_REMEMBER_EMAIL = "email";

    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_EMAIL = "email";

    private static final String PREF_REMEMBER_PUSH_TOKEN = "push_token";
    private static final String PREF_REMEMBER_ACTUAL_GENDER = "gender";

    /**
     * Written only when a non-empty sign-in method is given, and not removed by logout, so
     * getSigninBy keeps returning the last method after sign-out.
     */
    private static final String KEY_SIGNIN_BY = "signin_by";

    /**
     * True when any non-null value is stored under the non-male token key. A stored empty string
     * still counts, because only null is tested.
     */
    public static Boolean isLoggedIn(Context context) {
        return null != AuthenticationManager.getAuthenticationToken(context);
    }

    public static Boolean isMaleLoggedIn(Context context) {
        return null != AuthenticationManager.getAuthenticationMaleToken(context);
    }


    /**
     * Returns true only if every listed key was removed. The toast and the jump to the onboarding
     * screen happen either way, while the Facebook SDK session is ended only on full success. The
     * sign-in method, gender, referral link, birthday and video-service values are not in the list
     * and stay stored.
     */
    public static Boolean logout(Context context) {
        // Stops clearing at the first key that could not be removed
        boolean Status = PopXoPreference.removeKey(context, PREF_REMEMBER_ID);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_AUTH_TOKEN);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_MALE_AUTH_TOKEN);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_USERNAME);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_ACTUAL_USERNAME);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_USERFULLNAME);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_USERFIRSTNAME);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_EMAIL);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_ROLE);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_PHOTO);
        Status = Status && PopXoPreference.removeKey(context, "following_category");
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_SHOP_AUTH);
        Status = Status && PopXoPreference.removeKey(context, PREF_REMEMBER_SHOP_PASSWORD);
        Status = Status && PopXoPreference.removeKey(context, "shop_guest_cart_token");
        Status = Status && PopXoPreference.removeKey(context, "shop_customer_cart_token");
        Status = Status && PopXoPreference.removeKey(context, "key_cart_item_count");
        Status = Status && PopXoPreference.removeKey(context, "key_wishlist_item_count");
        Status = Status && PopXoPreference.removeKey(context, "phone_verifyed");
        if (Status) {
            LoginManager.getInstance().logOut();
        }
        POPxoToast.makeText(context, "You have been signed out", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, OnBoardingLoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so Back
        // cannot return to signed-in screens. It also lets a non-activity context start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return Status;
    }

    public static String getAuthenticationToken(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_AUTH_TOKEN, null);
    }

    public static String getAuthenticationMaleToken(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_MALE_AUTH_TOKEN, null);
    }

    public static String getReferralLink(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_REFERRAL_LINK, null);
    }


    public static String getUserId(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_ID, null);
    }

    public static String getUsername(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_USERNAME, null);
    }

    public static String getActualUsername(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_ACTUAL_USERNAME, null);
    }

    public static String getUserFullName(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_USERFULLNAME, null);
    }

    public static String getUserFirstName(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_USERFIRSTNAME, null);
    }

    public static String getUserEmail(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_EMAIL, null);
    }
    /**
     * Not written by the login flow in this class and not cleared by logout.
     */
    public static void setUserBirthDay(@NonNull Context context, @NonNull String birthDay)
    {
        PopXoPreference.saveString(context, "birth_day", birthDay, true);

    }
    public static String getUserBirthDay(Context context) {
        return PopXoPreference.getString(context, "birth_day", null);
    }

    /**
     * Falls back to "guest-user" when no role is stored, for example after logout removes it.
     */
    public static String getUserRole(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_ROLE, "guest-user");

    }

    public static String getUserImageUrl(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_PHOTO, null);
    }

    /**
     * Stores the token from setShopAuthToken after its quotes are stripped. getShopAuth and the
     * Bearer headers of the shop requests read it back, and logout removes it.
     */
    public static void saveShopAuth(Context context, String authToken) {
        PopXoPreference.saveString(context, PREF_REMEMBER_SHOP_AUTH, authToken, true);
    }

    public static String getShopAuth(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_SHOP_AUTH, null);
    }

    /**
     * The shop customer token sent as the Bearer header, or "" when no customer is signed in to
     * the shop.
     */
    public static String getShopCustomerToken(Context context) {
        String token = getShopAuth(context);
        return token == null ? "" : token;
    }

    /**
     * The guest cart id saved by getShopGuestCustomerCartToken, or "" when there is none.
     */
    public static String getShopGuestCartCIO(Context context) {
        // Reads the same key that logout clears, so after sign-out this returns "" until
        // getShopGuestCustomerCartToken creates a new guest cart.
        String token = PopXoPreference.getString(context, "shop_guest_cart_token", "");
        return token == null ? "" : token;
    }

    public static String getShopPassword(Context context) {
        return PopXoPreference.getString(context, PREF_REMEMBER_SHOP_PASSWORD, null);
    }

    /**
     * Read by setShopAuthToken as the shop login password, alongside the stored email. logout
     * clears it.
     */
    public static void saveShopPassword(Context context, String password) {
        PopXoPreference.saveString(context, PREF_REMEMBER_SHOP_PASSWORD, password, true);
    }


    public static void setTokenForYoutube(Context context, String token) {
        PopXoPreference.saveString(context, "token_youtube", token, true);
    }

    public static String getTokenForYoutube(Context context) {
        return PopXoPreference.getString(context, "token_youtube", null);
    }

    public static void setUserForYoutube(Context context, String userYoutube) {
        PopXoPreference.saveString(context, "user_youtube", userYoutube, true);
    }

    public static String getUserForYoutube(Context context) {
        return PopXoPreference.getString(context, "user_youtube", null);
    }

    // Fetches the shop customer token and merges any guest cart into the customer's cart
    private static void setShopAuthToken(final Context context) {
        // The body below reads the stored email and shop password when Volley builds the request,
        // so both must be saved first. With org.json, putting a null value removes the key, so a
        // missing value leaves that field out of the JSON.
        String url = "https://www.service.example/shop/rest/V1/integration/customer/token";

        VolleySingleton.getInstance(context).addToRequestQueue(
                new POPxoStringRequest(context, Request.Method.POST, url,

                        new POPxoResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                super.onResponse(response);
                                // The endpoint answers with a JSON string literal, so removing
                                // every double quote leaves the bare token: a body of "abc123",
                                // quotes included, is saved as abc123.
                                final String shopauth = response.replace("\"", "");
                                AuthenticationManager.saveShopAuth(context, shopauth);
                                try {
                                    ShopHelper shopHelper = new ShopHelper();
                                    // The merge is queued only when the local cart count is above
                                    // zero. With an empty cart no merge request is sent.
                                    int itemcount = shopHelper.getCartItemCount(context);
                                    if (itemcount > 0) {
                                        VolleySingleton.getInstance(context).addToRequestQueue(

                                                new POPxoStringRequest(context, Request.Method.POST, "https://www.service.example/shop/rest/V1/merge_cart",
                                                        new POPxoResponseListener() {
                                                            @Override
                                                            public void onResponse(Object response1) {
                                                                super.onResponse(response1);

                                                                com.valrara.popxo.helper.Log.d("merge cart successfully", "" + response1.toString());

                                                            }
                                                        }, new POPxoErrorResponseListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        super.onErrorResponse(error);
                                                        error.printStackTrace();
                                                    }
                                                }) {
                                                    @Override
                                                    public byte[] getBody() throws AuthFailureError {
                                                        // The guest cart id is read when the body is built,
                                                        // not when the request is queued. With no saved
                                                        // guest cart it sends an empty string as
                                                        // guest_quote_id.
                                                        JSONObject body = null;
                                                        try {
                                                            body = new JSONObject()
                                                                    .put("guest_quote_id", PopXoPreference.getString(context, "shop_guest_cart_token", ""));
                                                            return body.toString().getBytes();
                                                        } catch (final JSONException e) {
                                                            e.printStackTrace();
                                                            // If building the JSON fails, it falls back to the
                                                            // base request's body.
                                                            return super.getBody();
                                                        }
                                                    }

                                                    @Override
                                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                                        Map<String, String> params = new HashMap<>();
                                                        // Uses the token just received, captured from the
                                                        // enclosing response, instead of re-reading
                                                        // preferences.
                                                        params.put("Authorization", "Bearer " + shopauth);
                                                        params.put("Accept", "application/json");
                                                        params.put("Content-Type", "application/json");
                                                        return params;
                                                    }
                                                }

                                        );
                                    }
                                } catch (Exception | Error e) {
                                    // Catching Error as well keeps any failure from counting the
                                    // cart or queueing the merge inside this callback. The token
                                    // saved above stays stored.
                                    e.printStackTrace();
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no token is saved, so getShopAuth keeps whatever value it had
                        // and no merge is attempted.
                        Log.e("shop", error.toString());
                    }
                }) {

                    @Override
                    public Request<?> setRetryPolicy() {
                        // Builds the app's retry policy from 12 * 1000 = 12,000, 2 and 1f, for
                        // this token request only.
                        return setRetryPolicy(new POPxoRetryPolicy(12 * 1000, 2, 1f));
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            JSONObject body = new JSONObject()
                                    .put("username", AuthenticationManager.getUserEmail(context))
                                    .put("password", AuthenticationManager.getShopPassword(context));
                            return body.toString().getBytes(StandardCharsets.UTF_8);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            return super.getBody();
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the JSON body type through getBodyContentType, whereas the
                        // merge request sets Content-Type in its headers.
                        return "application/json; charset=utf-8";
                    }
                });
    }



    /**
     * Saves the profile, then sends the sign-in to the trackers, registers for push, runs the
     * Branch invite check and device registration, and finally requests the shop token. gender,
     * signinBy, zodiacSign and email are dereferenced, so each must be non-null. Passing "" for
     * signinBy keeps any previously saved method.
     */
    public static void loginWithFacebook(AppCompatActivity appCompatActivity, String id, String authToken, String username, String fullName, String firstname, String email, String role, String imageUrl, String signinBy, String referralLink,
                                         String shortCutCategoryId, String actual_username, String zodiacSign, String gender)
    {

        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_ID, id, true);
        // Chooses which token key is written: "Male" or "MALE" go to the male key and anything
        // else to the main key. So this call makes only one of isLoggedIn and isMaleLoggedIn true.
        if (gender.equalsIgnoreCase("male")) {
            PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_MALE_AUTH_TOKEN, authToken, true);
        } else {
            PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_AUTH_TOKEN, authToken, true);
        }
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_USERNAME, username, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_USERFULLNAME, fullName, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_USERFIRSTNAME, firstname, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_EMAIL, email, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_ROLE, role, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_PHOTO, imageUrl, true);


        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_REFERRAL_LINK, referralLink, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_ACTUAL_USERNAME, actual_username, true);
        PopXoPreference.saveString(appCompatActivity, PREF_REMEMBER_ACTUAL_GENDER, gender, true);
        if(!signinBy.equalsIgnoreCase("")) {
            PopXoPreference.saveString(appCompatActivity, KEY_SIGNIN_BY, signinBy, true);
        }
        // Resets the introduction flag to false on every sign-in.
        PopXoPreference.saveBoolean(appCompatActivity, "flag_introduction_onboarding_screen_shown", false, true);
        // Tags the Snowplow tracker's subject with the user id.
        Tracker.instance().getSubject().setUserId(id);


        CustomTracker customTracker = CustomTracker.getInstance(appCompatActivity);
        customTracker.sendSignIn(signinBy,shortCutCategoryId);
        customTracker.sendEventOnAllPlateforms("Sing in", signinBy, "success");

        CleverTapAPI cleverTapAPI = customTracker.getCleverTapTracker();
            HashMap< String, Object > profileUpdate = new HashMap<>();
            profileUpdate.put("Name", fullName);
            profileUpdate.put("Email", email);
            profileUpdate.put("Role",role);
            profileUpdate.put("UserId",id);

            // Leaves out the zodiac field when it is empty or the literal text "null" in any case.
            if(!zodiacSign.equalsIgnoreCase("")  && !zodiacSign.equalsIgnoreCase("null")) {
                profileUpdate.put("Zodiac Sign",zodiacSign);
            }

            // Takes the text after the first "@" as the domain, so "user@host" gives "host". A
            // value without "@" splits into one part and adds no domain field.
            String[] parts = email.split("@");
            if (parts.length > 1) {
                profileUpdate.put("Email domain",parts[1]);
            }
            profileUpdate.put("First name",firstname);

        // The language falls back to "en" when the app language was never set.
        String lang = PopXoPreference.getString(appCompatActivity,"app_language","en");
        profileUpdate.put("Language",lang);
        cleverTapAPI.pushProfile(profileUpdate);

        // Removes any value under "auth_token", which is a different key from the one the token
        // was just stored under ("auth_token_new").
        if (PopXoPreference.hasKey(appCompatActivity, "auth_token"))
            PopXoPreference.removeKey(appCompatActivity, "auth_token");





        Branch branch = Branch.getInstance();
        // Links the Branch session to the user id, then records a "Sign in" action.
        branch.setIdentity(id);
        branch.userCompletedAction("Sign in");

        AppEventsLogger logger = AppEventsLogger.newLogger(appCompatActivity);
        Bundle params = new Bundle();
        // Logs a completed-registration event with method "Facebook" on every call, whatever
        // signinBy holds.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "Facebook");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        GcmRegistrationHelper gcmRegistrationHelper = new GcmRegistrationHelper();
        // Registers for push here; checkForBranchInstall registers again after a successful invite
        // report.
        gcmRegistrationHelper.registerGcm(appCompatActivity);
        checkForBranchInstall(appCompatActivity, id);
        // Sends the email, the OS release and ANDROID_ID, the same id getDeviceId returns.
        POPxoTracker.getInstance(appCompatActivity)
                .registerUserDevice(appCompatActivity, email, Build.VERSION.RELEASE, Settings.Secure.getString(appCompatActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Runs after the email is saved, because the token request body reads the stored email and
        // shop password. The application context is passed rather than the activity.
        setShopAuthToken(appCompatActivity.getApplicationContext());

    }

    /**
     * Returns the platform's ANDROID_ID, which is also the value sent as hardware_id in the Branch
     * invite request.
     */
    public static String getDeviceId(Context context) {

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    // Reports a Branch referral install once per device
    private static void checkForBranchInstall(final Context context, final String id) {
        // A JSONException from toString(4) or getBoolean lands in the outer handler, which skips
        // the report without setting the tracked flag.
        try {
            Log.d(TAG, Branch.getInstance().getFirstReferringParams()
                    .toString(4));
            // All four tests must pass. The device must not be tracked yet, and Branch's first
            // referring params must hold +clicked_branch_link set to true plus a ~referring_link.
            // The && chain stops at the first test that fails.
            if (!PopXoPreference.getBoolean(context, "key_branch_invite_tracked", false) && Branch
                    .getInstance()
                    .getFirstReferringParams()
                    .has("+clicked_branch_link") && Branch
                    .getInstance()
                    .getFirstReferringParams()
                    .getBoolean("+clicked_branch_link") && Branch
                    .getInstance()
                    .getFirstReferringParams()
                    .has("~referring_link")) {

                // The flag is set before the request is queued, so a failed request is not sent
                // again by later sign-ins on this device.
                PopXoPreference.saveBoolean(context, "key_branch_invite_tracked", true, false);
                stringRequest = new POPxoStringRequest
                        (context, Request.Method.POST, "https://api.service.example/branch_invite",

                                new POPxoResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Calls the listener's own two-argument onResponse with
                                        // the context before logging and registering for push.
                                        onResponse(context, response);
                                        com.valrara.popxo.helper.Log.d(TAG,  response);
                                        GcmRegistrationHelper gcmRegistrationHelper = new GcmRegistrationHelper();
                                        gcmRegistrationHelper.registerGcm(context);

                                    }

                                }, new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Hands the static request, its URL and the context to the
                                // listener's two-argument-plus error handler.
                                onErrorResponse(error, "https://api.service.example/branch_invite", context, AuthenticationManager.stringRequest);
                                com.valrara.popxo.helper.Log.d(TAG,  error.toString());
                            }
                        })
                          {

                            @Override
                            public Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                // referral_url is put before hardware_id. If reading
                                // ~referring_link throws, neither field is added and an empty map
                                // is sent.
                                try {
                                    params.put("referral_url", Branch.getInstance().getFirstReferringParams().getString("~referring_link"));
                                    params.put("hardware_id", Settings.Secure.getString(context.getContentResolver(),
                                            Settings.Secure.ANDROID_ID));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return params;
                            }
                        };


                VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
            }
        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the cached customer cart id through the listener right away, or else fetches and
     * caches one. The listener is called only on success, so after an error the dialog closes and
     * the caller gets no callback.
     */
    public static void getShopCustomerCartToken(final Context context, @NotNull final ShopProductListener shopProductListener) {
        String token = PopXoPreference.getString(context, "shop_customer_cart_token", null);
        if (token == null) {
            String url = "https://www.service.example/shop/rest/V1/carts/mine";
            final Dialog dialog = LoginProgressDialog.show(context);
            dialog.show();
            VolleySingleton.getInstance(context).addToRequestQueue(
                    new POPxoStringRequest(context, Request.Method.POST, url,

                            new POPxoResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    super.onResponse(response);

                                    // Strips the surrounding quotes before caching. Later calls
                                    // then take the cached branch until logout removes the key.
                                    String t = response.replace("\"", "");
                                    PopXoPreference.saveString(context, "shop_customer_cart_token", t.toString(), true);
                                    shopProductListener.ProductListener(t);

                                    dialog.dismiss();

                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            dialog.dismiss();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<String, String>();

                            // Reads the shop token saved by setShopAuthToken when the headers are
                            // built.
                            headers.put("Authorization", "Bearer " + AuthenticationManager.getShopAuth(context));

                            headers.put("Accept", "application/json");
                            headers.put("Content-Type" , "application/json;charset=UTF-8");
                            return headers;
                        }           }
            );
        } else {
            shopProductListener.ProductListener(token);
        }
    }

    /**
     * Same cache-or-fetch flow as getShopCustomerCartToken, but for an anonymous cart and with no
     * Authorization header. Its id is the guest_quote_id later sent in the merge request.
     */
    public static void getShopGuestCustomerCartToken(final Context context, @NotNull final ShopProductListener shopProductListener) {
        String token2 = PopXoPreference.getString(context, "shop_guest_cart_token", null);

        if (token2 == null) {
            String url = "https://www.service.example/shop/rest/V1/guest-carts";
            final Dialog dialog = LoginProgressDialog.show(context);
            dialog.show();
            VolleySingleton.getInstance(context).addToRequestQueue(

                    new POPxoStringRequest(context, Request.Method.POST, url,

                            new POPxoResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    super.onResponse(response);
                                    String t = response.replace("\"", "");
                                    // Cached under the key that getShopGuestCartCIO and the merge
                                    // request read, and that logout removes.
                                    PopXoPreference.saveString(context, "shop_guest_cart_token", t.toString(), true);
                                    shopProductListener.ProductListener(t);
                                    dialog.dismiss();

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            dialog.dismiss();
                        }
                    }));
        } else {
            shopProductListener.ProductListener(token2);
        }
    }
    /**
     * This two-argument overload stores the flag. The one-argument overload below reads it and
     * returns false when it is unset or after logout removes it.
     */
    public static void isPhoneNumberVerified(@NonNull Context context, @NonNull boolean isVerify)
    {

        PopXoPreference.saveBoolean(context, "phone_verifyed", isVerify, true);

    }
    public static boolean isPhoneNumberVerified(@NonNull Context context)
    {
        return  PopXoPreference.getBoolean(context, "phone_verifyed",false);

    }
    /**
     * Returns "" rather than null when no method was ever saved.
     */
    public static String getSigninBy(Context context)
    {
        return PopXoPreference.getString(context,KEY_SIGNIN_BY,"");
    }

}
