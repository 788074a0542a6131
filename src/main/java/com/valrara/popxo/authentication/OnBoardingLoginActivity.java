/*
 * Runs the sign-in screen. onCreate builds a Login helper whose callback either swaps in the
 * category fragment, when login succeeded and the onboarding flag is set, or otherwise runs
 * onBackPressed. It then registers Login's Facebook callback and shows the sign-in prompt
 * fragment. The prompt's buttons call facebookLogin or googleSignIn, and onActivityResult sends
 * the Google request code to Login and every other code to the Facebook callback manager.
 * onBackPressed jumps to the home screen once onboarding is done and a user is logged in, and
 * onStop disconnects the Google client that Login owns.
 */
package com.valrara.popxo.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.onboarding.OnBoadingCategoryFragment;

public class OnBoardingLoginActivity extends POPxoBaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Created in onCreate and registered with LoginManager against Login's Facebook callback;
     * onActivityResult forwards every non-Google result to it.
     */
    public CallbackManager callbackManager;
    private Login login;
    /**
     * Handed to Login at construction; onDestroy dismisses it if it is showing so it does not
     * outlive the window.
     */
    private Dialog dialog;

    /**
     * The Facebook result returns through onActivityResult, which passes it to callbackManager and
     * so on to Login's registered callback.
     */
    public void facebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this, Login.LIST_OF_PERMISSIONS);
    }

    public void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(login.getmGoogleApiClient());
        // The request code must match the check in onActivityResult, which routes that code to the
        // Google handler.
        startActivityForResult(signInIntent, Login.REQUEST_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google code goes to Login as a Google result; every other code goes to the Facebook
        // callback manager. Each branch runs only when its field is set.
        if (requestCode == Login.REQUEST_GOOGLE_SIGN_IN && login !=null){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            login.handleSignInResult(result);
        } else if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // The flag defaults to true when unset, so the shortcut home applies only after the flag
        // has been stored as false and one of the two login checks passes.
        if (!PopXoPreference.getBoolean(OnBoardingLoginActivity.this, "flag_introduction_onboarding_screen_shown", true)
                && (AuthenticationManager.isMaleLoggedIn(OnBoardingLoginActivity.this) || AuthenticationManager.isLoggedIn(OnBoardingLoginActivity.this))) {
            Intent intent = new Intent(OnBoardingLoginActivity.this, MainActivity.class);
            intent.putExtra("fragment_type", "Home");
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so pressing back on
            // the home screen does not return to this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();

        setContentView(R.layout.activity_login);

        getIntent().getExtras();

        // Read once here; the callback below captures this value, so a preference change after
        // onCreate does not alter where a successful login leads.
        final boolean status = PopXoPreference.getBoolean(OnBoardingLoginActivity.this, "flag_introduction_onboarding_screen_shown", true);
        login = new Login(this, dialog, new ActionListener() {
            @Override
            public void actionSuccess(boolean success) {
                // A failed login, or a success while the flag is false, goes to onBackPressed,
                // which goes home if someone is now logged in and otherwise closes normally.
                if (success && status) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_login, new OnBoadingCategoryFragment())
                            .commitAllowingStateLoss();
                } else onBackPressed();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        // Must follow the creation of login, because the callback registered here is login's
        // facebookCallback.
        LoginManager.getInstance().registerCallback(callbackManager, login.facebookCallback);
        // Only on a fresh start; after recreation the fragment manager restores whatever fragment
        // was showing, and adding the prompt again would replace it.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().replace(R.id.container_login, new SigninPromtFragment()).commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking is skipped whenever the male-login check passes.
        if (!AuthenticationManager.isMaleLoggedIn(OnBoardingLoginActivity.this)) {
            tracker.setScreen(this, "Sign in - Modal");
        }
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (login != null) {
            GoogleApiClient gClient = login.getmGoogleApiClient();
            if (gClient != null && gClient.isConnected()) {
                // stopAutoManage comes before disconnect to release the activity's auto-managed
                // hold on this client.
                gClient.stopAutoManage(this);
                gClient.disconnect();
            }
        }
    }
}
