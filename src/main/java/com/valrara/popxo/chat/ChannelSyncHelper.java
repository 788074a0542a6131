/*
 * Turns on Firebase local syncing for the signed-in user's member-channels node, 500 ms after it
 * is asked to. startChannelSync checks the app login first, makes sure a Firebase user exists by
 * signing in with a stored password or through Login.getFirebasePassord, and only then calls
 * enableSync. Failures at each step are only logged, and nothing is retried.
 */
package com.valrara.popxo.chat;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.community.SignIntoFirebase;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;

public class ChannelSyncHelper {
    private final static String TAG = "ChannelSyncHelper";
    /**
     * Calls keepSynced(true) on member-channels/{userId}, so the Firebase client keeps that
     * location cached and updated even with no listener attached. The call is skipped when no user
     * id is available.
     */
    private static void enableSync(Activity activity) {


            Member selfChannelMember = SelfChannelMember.getInstance(activity);

            if (selfChannelMember != null && selfChannelMember.getUserId() != null) {

                FirebaseDatabase.getInstance().getReference()
                        .child("member-channels")
                        .child(String.valueOf(selfChannelMember.getUserId()))
                        .keepSynced(true);
            }

    }
    /**
     * The Handler posts to the looper of the calling thread, so this must be called from a thread
     * with a looper, such as the main thread.
     */
    public static void startChannelSync(final AppCompatActivity activity){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Login is checked when the delayed task runs, not when startChannelSync is
                // called, so a logout within the 500 ms delay stops the sync.
                if (AuthenticationManager.isLoggedIn(activity)) {

                    Log.d(TAG, "startChannelSync: User was loggedIn");

                    // Checks if the FirebaseAuth variable is not null, enable synchronization
                    // right away
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {

                        Log.d(TAG, "startChannelSync: FirebaseUser was null");

                        // Same three paths as ChannelListFragment: an existing Firebase user goes
                        // straight to enableSync, a stored password signs in first, and otherwise
                        // the password path in Login is tried.
                        String firebaseEmail = AuthenticationManager.getUserEmail(activity);
                        String firebasePassword = PopXoPreference.getString(activity,
                                "firebase_password",
                                null);

                        // The key must exist and hold a non-null value; otherwise the password
                        // path below is used.
                        if (PopXoPreference.hasKey(activity,
                                "firebase_password") && firebasePassword != null) {

                            Log.d(TAG, "startChannelSync: Firebase password saved");

                            Login.signInToFirebase(activity,
                                    firebaseEmail,
                                    firebasePassword,
                                    new SignIntoFirebase() {
                                        @Override
                                        public void onSign(boolean isSuccess) {
                                            if (isSuccess) {

                                                Log.d(TAG, "Login.signInToFirebase: Boolean was true");
                                                enableSync(activity);
                                            }else {
                                                Log.d(TAG, "Login.signInToFirebase: Boolean was false");

                                            }
                                        }
                                    });
                        } else {
                            Log.d(TAG, "startChannelSync: Firebase password wasn't saved");

                            Login.getFirebasePassord(activity,
                                    firebaseEmail,
                                    new SignIntoFirebase() {
                                        @Override
                                        public void onSign(boolean isSuccess) {
                                            if (isSuccess) {
                                                Log.d(TAG, "Login.getFirebasePassord: Boolean was true");
                                                enableSync(activity);
                                            }else {
                                                Log.d(TAG, "Login.getFirebasePassord: Boolean was false");

                                            }
                                        }
                                    });
                        }
                    } else {
                        Log.d(TAG, "startChannelSync: FirebaseUser was not null");

                        // Already signed in, so syncing starts with no network sign-in.
                        enableSync(activity);
                    }
                }else {
                    Log.d(TAG, "startChannelSync: User wasn't loggedIn");

                }
            }
        }, 500);

    }
}
