/*
 * Presents the sign-in modal, or a screen with skip and logout buttons for a male user who is
 * already logged in. For other users, onCreate builds a Login helper, records from the screen_type
 * extra which gated action led here, registers Facebook callbacks and adds SigninPromtFragment.
 * facebookLogin and googleSignIn send attempt events with that label and start the provider flow.
 * onActivityResult routes results to Login for Google or to the Facebook callback manager, and
 * onStop disconnects the helper's Google client.
 */
package com.valrara.popxo.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.Objects;

public class LoginActivity extends POPxoBaseActivity {
    /**
     * Key for the intent extra naming the gated action; onCreate picks the analytics label from
     * its value. SCREEN_TYPE_REACT has no case there, so it goes to the default branch.
     */
    public static final String KEY_LOGIN_SCREEN_TYPE = "screen_type";
    public static final String SCREEN_TYPE_ASK_QUESTION = "ask_question";
    public static final String SCREEN_TYPE_QUESTION_DETAIL = "question_detail";
    public static final String SCREEN_TYPE_SAVE = "save";
    public static final String SCREEN_TYPE_LIKE = "like";
    public static final String SCREEN_TYPE_REACT = "react";
    public static final String SCREEN_TYPE_VOTE_MYTH = "myth_vote";
    public static final String SCREEN_TYPE_POLL_DETAIL = "poll_detail";
    public static final String SCREEN_TYPE_ASK_POLL = "ask_poll";
    public static final String SCREEN_TYPE_POLL_VOTE = "poll_vote";
    public static final String SCREEN_TYPE_ASK_ANSWER = "ask_answer";
    public static final String SCREEN_TYPE_HOME = "home";
    public static final String SCREEN_TYPE_WRITE_COMMENT = "ask_comment";
    private static final String TAG = "LoginActivity";
    public CallbackManager callbackManager;
    private Login login;
    private CustomTracker tracker;
    /**
     * Label sent with sign-in attempt events; it remains "Default" when there is no screen_type
     * extra, for myth_vote, and for any value the switch does not name.
     */
    private String labels = "Default";
    private Dialog dialog;

    /**
     * Facebook's result does not come back here; it arrives in onActivityResult and reaches
     * login.facebookCallback through callbackManager.
     */
    public void facebookLogin() {
        tracker.sendEventOnAllPlateforms("Sign in", "Attempt", labels);
        tracker.sendGASignIn("App action", "Sign in");
        LoginManager.getInstance().logInWithReadPermissions(this, Login.LIST_OF_PERMISSIONS);
    }

    public void googleSignIn() {
        tracker.sendEventOnAllPlateforms("Sign in", "Attempt", labels);
        // Needs login, which onCreate creates only on the non-male path; the result returns under
        // REQUEST_GOOGLE_SIGN_IN.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(login.getmGoogleApiClient());
        startActivityForResult(intent, Login.REQUEST_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Order matters: Google sign-in first, then the DenyLoginActivity retry code, and
        // everything else goes to Facebook. The null checks cover the male path, where neither
        // login nor callbackManager is created.
        if (requestCode == Login.REQUEST_GOOGLE_SIGN_IN && login != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            login.handleSignInResult(result);
        } else if (requestCode == DenyLoginActivity.REQUEST_GENDER_DTS_WITH_HOPE_FOR_RETRY &&
                resultCode == RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        // In this branch login and callbackManager stay null and no fragment is added; logout
        // clears the session before closing.
        if (AuthenticationManager.isMaleLoggedIn(this)) {
            setContentView(R.layout.fragment_male_login_success);
            findViewById(R.id.male_login_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.maleLogin_logoutbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthenticationManager.logout(LoginActivity.this);
                    finish();
                }
            });

        } else {
            setContentView(R.layout.activity_login);
            Bundle bundle = getIntent().getExtras();
            login = new Login(this, dialog, new ActionListener() {
                @Override
                public void actionSuccess(boolean status) {

                }
            });
            if (bundle != null && bundle.containsKey(KEY_LOGIN_SCREEN_TYPE)) {
                String screenType = bundle.getString(KEY_LOGIN_SCREEN_TYPE);
                // A screen_type key stored with a null value throws NullPointerException here; a
                // string switch on null would also throw.
                Objects.requireNonNull(screenType);
                // Example: "like" sets labels to "Like" and logs a "Sign-in Gating" impression
                // with that label. "react" has no case, so default logs the raw string "react" and
                // labels stays "Default". "myth_vote" logs nothing.
                switch (screenType) {
                    case SCREEN_TYPE_ASK_QUESTION:
                        labels = "Ask Question";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Ask Question");
                        break;
                    case SCREEN_TYPE_QUESTION_DETAIL:
                        labels = "Generic";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Generic");
                        break;
                    case SCREEN_TYPE_SAVE:
                        labels = "Save";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Save");
                        break;
                    case SCREEN_TYPE_LIKE:
                        labels = "Like";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Like");
                        break;
                    case SCREEN_TYPE_HOME:
                        labels = "Generic";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Generic");
                        break;
                    case SCREEN_TYPE_ASK_POLL:
                        labels = "Ask Poll";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Ask Poll");
                        break;
                    case SCREEN_TYPE_ASK_ANSWER:
                        labels = "Ask Answer";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Ask Answer");
                        break;
                    case SCREEN_TYPE_WRITE_COMMENT:
                        labels = "Ask Comment";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Ask Comment");
                        break;
                    case SCREEN_TYPE_POLL_DETAIL:
                        labels = "Generic";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Generic");
                        break;
                    case SCREEN_TYPE_POLL_VOTE:
                        labels = "Vote-Poll";
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", "Vote-Poll");
                        break;
                    case SCREEN_TYPE_VOTE_MYTH:
                        break;
                    default:
                        tracker.sendEventOnAllPlateforms("Sign-in Gating", "Impression", screenType);
                        break;
                }
            }
            // The callback manager must exist before the Facebook flow starts, since
            // onActivityResult forwards every unmatched request code to it.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, login.facebookCallback);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved; the fragment fills container_login in activity_login.
            fragmentManager.beginTransaction().add(R.id.container_login, new SigninPromtFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the window goes away avoids a
        // leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the modal slides up on entry and slides down on exit, with the
        // stay animation on the other activity.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported only for the sign-in modal, not for the male success layout.
        if (!AuthenticationManager.isMaleLoggedIn(this)) {
            tracker.setScreen(LoginActivity.this, "Sign in - Modal");
        }
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != login) {
            GoogleApiClient mGoogleApiClient = login.getmGoogleApiClient();
            // Same teardown as in DenyLoginActivity: only a connected client is detached from this
            // activity and disconnected.
            if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.stopAutoManage(this);
                mGoogleApiClient.disconnect();
            }
        }

    }
}
