/*
 * Plays a frame animation on the onboarding image for 1.9 seconds, then swaps it for the icon and
 * runs a short scale pulse. It leaves the splash screen only when that pulse ends. The animator
 * and its end listener are built before the delayed swap is posted, so the listener is in place by
 * the time the pulse starts. The end callback picks the home screen or the onboarding login screen
 * from a stored flag and two login checks, and finishes the host activity in either case. Creating
 * the view also writes a boolean preference.
 */
package com.valrara.popxo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.OnBoardingLoginActivity;
import com.valrara.popxo.helper.PopXoPreference;

public class SplashFragment extends Fragment {

    public ImageView iconIv;
    public AnimationDrawable onBoardingDrawable;
    @BindView(R.id.fragment_splash_iv_onboarding)
    public ImageView ivOnboarding;
    /**
     * The icon pulse, built in onCreateView and started only by the delayed swap.
     */
    private ObjectAnimator heartBeatAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // Binding must happen before ivOnboarding is read on the next line, or the field is still
        // null.
        ButterKnife.bind(this, view);
        // The cast requires the layout to give this image an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        onBoardingDrawable = (AnimationDrawable) ivOnboarding.getDrawable();
        iconIv = (ImageView) view.findViewById(R.id.onboarding_icon);
        //Creating Object animator

        PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY", 1f);
        // With a single value per property, the animator runs from the icon's current scaleX and
        // scaleY to 1.
        heartBeatAnimation = ObjectAnimator.ofPropertyValuesHolder(iconIv, scaleX, scaleY);
        heartBeatAnimation.setDuration(500);
        // One repeat in REVERSE mode plays the 500 ms pass forward and then backward, so the end
        // callback fires about 1000 ms after start, roughly 2.9 s after the view is created.
        heartBeatAnimation.setRepeatCount(1);
        heartBeatAnimation.setRepeatMode(ValueAnimator.REVERSE);
        heartBeatAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heartBeatAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The callback can arrive after the fragment has detached or after the activity
                // has started finishing; without this check getActivity() could be null and a
                // second screen could be launched.
                if (getActivity() != null && !getActivity().isFinishing()) {

                    // Home is chosen only when the stored flag reads false and either login check
                    // passes; every other combination falls through to the onboarding login
                    // screen.
                    if (!PopXoPreference.getBoolean(getContext(), "flag_introduction_onboarding_screen_shown", true) && (AuthenticationManager.isLoggedIn(getContext()) || AuthenticationManager.isMaleLoggedIn(getContext()))) {
                        Intent mainIntent = new Intent(getContext(), MainActivity.class);
                        mainIntent.putExtra("fragment_type", "Home");
                        // NEW_TASK with CLEAR_TASK drops the existing task, so pressing back from
                        // home does not return to the splash.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        getActivity().finish();
                    } else {

                        Intent onBoardingIntent = new Intent(getContext(), OnBoardingLoginActivity.class);
                        startActivity(onBoardingIntent);
                        getActivity().finish();

                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The no-argument Handler posts to the looper of the thread running onCreateView, so the
        // swap runs on the UI thread; it is scheduled only when the fragment is attached.
        if (getActivity() != null) {
            onBoardingDrawable.start();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onBoardingDrawable.stop();
                    ivOnboarding.setVisibility(View.GONE);
                    iconIv.setVisibility(View.VISIBLE);
                    heartBeatAnimation.start();
                }
            }, 1900);
        }

        PopXoPreference.saveBoolean(getContext(),"flag_introduction_screen_shown",false,true);
        return view;
    }

}
