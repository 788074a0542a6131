/*
 * Sign-in step of the period tracker. The login button is shown only when the user is not logged
 * in. "Get started" moves to PeriodTrackerOnBoardingFragment if the user is logged in, and
 * otherwise starts Facebook login. Facebook results flow through a CallbackManager registered with
 * the host activity's login.facebookCallback. onActivityResult sends Google sign-in results to the
 * host's login object and everything else to that manager. The host must be a
 * POPxoBaseDetailActivity, and onCreateView must have run before any result arrives, since it sets
 * activity and callbackManager.
 */
package com.valrara.popxo.periodtracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.tracker.CustomTracker;

public class PTSigninFragment extends Fragment {
    private CallbackManager callbackManager;
    private CustomTracker tracker;
    private POPxoBaseDetailActivity activity;


    /**
     * Logs an analytics sign-in event, then requests Facebook read permissions with this fragment
     * as caller, so the result returns to this fragment's onActivityResult.
     */
    private void loginFb() {
        tracker.sendGASignIn("Onboarding", "Sign in");
        LoginManager.getInstance().logInWithReadPermissions(this, Login.LIST_OF_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google sign-in request code goes to Login; everything else goes to Facebook
        if (requestCode == Login.REQUEST_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            activity.login.handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pt_signin_fragment, container, false);
        // Assumes the host's Application is a PopXoApplication; otherwise the cast throws.
        tracker = ((PopXoApplication) getActivity().getApplication()).getTracker();
        callbackManager = CallbackManager.Factory.create();
        // Throws ClassCastException if the host activity is not a POPxoBaseDetailActivity.
        activity = (POPxoBaseDetailActivity) getActivity();
        // Connects Facebook results delivered through callbackManager to the host's login handler.
        LoginManager.getInstance().registerCallback(callbackManager, activity.login.facebookCallback);
        // Login state is read once at view creation to choose the button's visibility.
        if (AuthenticationManager.isLoggedIn(getContext())) {
            view.findViewById(R.id.loginBtn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.loginBtn).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.getstarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked again at click time, so a login completed after creation
                // is taken into account.
                if (AuthenticationManager.isLoggedIn(getContext())) {
                    // Replaces whatever is in R.id.period_container, which must exist in the host
                    // layout; no back-stack entry is added.
                    getFragmentManager().beginTransaction().replace(R.id.period_container, new PeriodTrackerOnBoardingFragment()).commit();
                } else {
                    loginFb();
                }
            }
        });
        view.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFb();
            }
        });


        return view;
    }
}
