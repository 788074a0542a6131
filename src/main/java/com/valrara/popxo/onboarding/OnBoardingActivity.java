/*
 * Entry activity for onboarding. It registers the device and, for a logged-in user, signs them
 * into Firebase. It asks the Facebook SDK for a deferred app link; the first time one arrives, the
 * link is resolved through Branch's URL API and its channel and campaign are passed to the
 * tracker. It then goes full-screen, shows the splash fragment, records a signed-in or guest
 * session start, and queues push registration and a constants refresh. A Branch session is started
 * on every onStart.
 */
package com.valrara.popxo.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.auth.FirebaseAuth;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SplashFragment;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.chat.SelfChannelMember;
import com.valrara.popxo.community.SignIntoFirebase;
import com.valrara.popxo.gcmhandler.GcmRegistrationService;
import com.valrara.popxo.helper.ConstantInfo;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ConstantUpdate;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.tracker.POPxoTracker;

import io.branch.referral.Branch;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends POPxoBaseActivity {
    private static final String TAG = "OnBoardingActivity";
    /**
     * Set partway through onCreate, after super.onCreate; the Branch response listener reads it,
     * so a response must not arrive before that assignment.
     */
    private CustomTracker tracker;


    /**
     * Handles the Branch reply by reading its "data" object: the package name and activity data
     * are read and logged, then the optional channel and campaign are passed to the tracker. Any
     * missing required key or malformed JSON raises JSONException, which is printed and skips the
     * tracking call.
     */
    public POPxoResponseListener branchApiResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(OnBoardingActivity.this, response);
            try {
                JSONObject obj = response.getJSONObject("data");
                Bundle extras = new Bundle();
                extras.putString("package_name", obj.getString("package_name"));
                ("Get target uri response").concat("\n Package name: " + obj.getString("package_name")
                );
                Log.d(TAG, URLDecoder.decode(obj.getString("activity_data")));
                ("Get target uri response").concat(
                        "\n Activity data: " + obj.getString("activity_data")
                );

                // activity_data arrives URL-encoded and is decoded, using the platform default
                // charset of the one-argument URLDecoder.decode, before it is parsed as JSON.
                JSONObject activityNameObj = new JSONObject(URLDecoder.decode(obj.getString("activity_data")));
                Log.d(TAG, activityNameObj.toString());

                extras.putString("activity_data", activityNameObj.toString());
                // Campaign and channel fall back to empty strings when their keys are absent; a
                // reply with only "~channel" leads to sendCleverMarketing(channel, "").
                String Campaign = "";

                if (obj.has("~campaign")) {
                    ("Get target uri response").concat("\n Campain: " + obj.getString("~campaign"));
                    Campaign = obj.getString("~campaign");
                }

                String channel = "";
                if (obj.has("~channel")) {
                    ("Get target uri response").concat("\n Channel: " + obj.getString("~channel"));
                    channel = obj.getString("~channel");
                }

                tracker.sendCleverMarketing(channel, Campaign);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a GET to Branch's URL endpoint with the app's Branch key from string resources, adding
     * the referral URL as received. Success goes to branchApiResponseListener; failures go to the
     * shared error listener with an empty message, and the trace is printed.
     */
    private void loadApplinkUrl(String referalUrl) {

        String url = "https://api.branch.io/v1/url?branch_key="
                + getResources().getString(R.string.BRANCH_IO_KEY) + "&url=" + referalUrl;
        Log.d(TAG, url);

        VolleySingleton.getInstance(getApplicationContext()).
                addToRequestQueue(new POPxoJsonObjectRequest(this, Request.Method.GET,
                        url, null, branchApiResponseListener,
                        new POPxoErrorResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error, "", OnBoardingActivity.this);
                                error.printStackTrace();
                            }
                        }
                ));

    }

    private void setSelfDetailsInFireBase() {
        Member selfDetailsMember = SelfChannelMember.getInstance(this);

        Map<String, Object> selfDetails = new HashMap<>();
        selfDetails.put("userId", selfDetailsMember.getUserId());
        selfDetails.put("userImagePath", selfDetailsMember.getUserImagePath());
        selfDetails.put("userFullName", selfDetailsMember.getUserFullName());
        selfDetails.put("currentAppVersion", Utils.getAppCode(this));
        selfDetails.put("platform", "Android");

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/members/" + selfDetailsMember.getUserId(), selfDetails);
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {

        // Registers the device first, with the OS release and the ANDROID_ID; the HardwareIds lint
        // suppression on this method covers that ANDROID_ID read.
        POPxoTracker.getInstance(getApplicationContext()).
                registerUserDevice(getApplicationContext(), "",
                        Build.VERSION.RELEASE, Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID));

        // The Firebase sign-in is attempted only when the app session is logged in but Firebase
        // has no current user.
        if (AuthenticationManager.isLoggedIn(getApplicationContext())) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                String email = AuthenticationManager.getUserEmail(getApplicationContext());
                String password = PopXoPreference.getString(this, "firebase_password", null);

                // The stored password is used only when the key exists and its value is not null;
                // otherwise the password is requested through Login.getFirebasePassord. Both
                // callbacks ignore the sign-in status.
                if (PopXoPreference.hasKey(this, "firebase_password") && password != null) {
                    Login.signInToFirebase(this, email, password, new SignIntoFirebase() {
                        @Override
                        public void onSign(boolean status) {

                        }
                    });
                } else
                    Login.getFirebasePassord(this, email, new SignIntoFirebase() {
                        @Override
                        public void onSign(boolean status) {

                        }
                    });
            }
            setSelfDetailsInFireBase();
        }

        // The SDK hands back the deferred app link, if any, through this callback; a null result
        // or a null target URI means there is nothing to resolve.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            if (appLinkData.getTargetUri() != null) {
                                Log.d(TAG, "String:\t" + appLinkData.getTargetUri());
                                // The flag defaults to true and is cleared right after the first
                                // link is passed to Branch, so later launches skip the lookup
                                // unless the preference is reset.
                                if (PopXoPreference.getBoolean(OnBoardingActivity.this, "app_linking", true)) {
                                    loadApplinkUrl(appLinkData.getTargetUri().toString());

                                    ("Start processing app link data.").concat("\n Target uri: " + appLinkData.getTargetUri());
                                    PopXoPreference.saveBoolean(OnBoardingActivity.this, "app_linking", false, true);
                                }
                            }
                            // The remaining checks only log the authority, ref, referrer data and
                            // argument bundle when present; they do not affect the flow.
                            if (appLinkData.getTargetUri() != null && appLinkData.getTargetUri().getAuthority() != null) {
                                ("Start processing app link data.").concat("\n Authority: " + appLinkData.getTargetUri().getAuthority());
                                Log.d(TAG, "Authority:\t" + appLinkData.getTargetUri().getAuthority());
                            }
                            if (appLinkData.getRef() != null) {
                                ("Start processing app link data.").concat("\n Ref: " + appLinkData.getRef());
                                Log.d(TAG, "Ref:\t" + appLinkData.getRef());
                            }
                            if (appLinkData.getRefererData() != null) {
                                ("Start processing app link data.").concat("\n Referral Data: " + appLinkData.getRefererData());
                                Log.d(TAG, "Referral Data:\t" + appLinkData.getRefererData());
                            }
                            if (appLinkData.getArgumentBundle() != null) {
                                ("Start processing app link data.").concat("\n Argument Bundle: " + appLinkData.getArgumentBundle());
                                Log.d(TAG, "Argument Bundle:\t" + appLinkData.getArgumentBundle());
                            }
                        }
                    }
                }
        );

        // The no-title feature and the full-screen flags are set before the content view is added,
        // as the window requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);
        tracker = CustomTracker.getInstance(getApplicationContext());

        // The splash fragment goes into container_login, the same container the onboarding
        // fragments replace one another in.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_login, new SplashFragment());
        transaction.commit();


        // Exactly one new-session event is sent per onCreate, chosen by the login state.
        if (AuthenticationManager.isLoggedIn(getApplicationContext()))
            tracker.sendSignedInUserNewSession();
        else
            tracker.sendGuestUserNewSession();

        // Push registration work is queued on every creation of this activity.
        GcmRegistrationService.enqueueWork(this, new Intent());

        // Refreshes app constants from the server; the success flag is not acted on here.
        ConstantInfo.updateConstant(this, new ConstantUpdate() {
            @Override
            public void isSuccess(boolean isSuccess) {

            }
        });


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the intent that
        // first started the activity.
        this.setIntent(intent);

    }


    @Override
    public void onStart() {
        super.onStart();
        // The Branch session is started on each onStart with this activity, including when the
        // activity returns to the foreground.
        Branch.getInstance().initSession(this);
    }

}
