/*
 * Shows the sign-in prompt inside either LoginActivity or OnBoardingLoginActivity. The Google and
 * Facebook buttons call the matching method on whichever of the two hosts the fragment, and
 * CustomTracker logs each tap. The language button opens ChangeLanguageActivity with request code
 * 10. An OK result for that code replaces this fragment with a new instance, so the view is
 * rebuilt. onCreateView stores the host activity and the language button, which onViewCreated then
 * uses to hide the indicator and the language button under LoginActivity or once onboarding is
 * done.
 */
package com.valrara.popxo.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.ChangeLanguageActivity;

import java.util.HashMap;
import java.util.Map;

public class SigninPromtFragment extends Fragment {
    /**
     * Set in onCreateView; each click handler checks its class at tap time so the same fragment
     * drives both host activities.
     */
    private AppCompatActivity activity;
    private TypefacedTextView langBtn;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the language request below; a new instance reruns onCreateView, so the
        // button label shows the newly stored language.
        if (resultCode == Activity.RESULT_OK && requestCode == 10)
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_login, new SigninPromtFragment()).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signinpromt_fragment, container, false);
        activity = (AppCompatActivity) getActivity();

        langBtn = view.findViewById(R.id.changeLanguagebtn);
        view.findViewById(R.id.login_page_ll_google_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).googleSignIn();
                }
                if (activity instanceof OnBoardingLoginActivity) {
                    ((OnBoardingLoginActivity) activity).googleSignIn();
                }
                // The Google event is sent after sign-in starts, whereas the Facebook handler
                // below logs before starting.
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "login", "google");
            }
        });
        view.findViewById(R.id.login_page_ll_fb_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "login", "facebook");
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).facebookLogin();
                }
                if (activity instanceof OnBoardingLoginActivity) {
                    ((OnBoardingLoginActivity) activity).facebookLogin();
                }
            }
        });
        langBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding","login","language");
                Intent languageIntent = new Intent(getContext(), ChangeLanguageActivity.class);
                languageIntent.putExtra("from","onboarding");
                startActivityForResult(languageIntent, 10);
            }
        });
        // Maps stored language codes to names in their own scripts; a code missing from the map
        // makes get return null, which is what setText then receives.
        Map<String,String> langd = new HashMap<>();
        langd.put("en","English");
        langd.put("hi","हिन्दी");
        langd.put("ta","தமிழ்");
        langd.put("te","తెలుగు");
        langd.put("mr","मराठी");
        langd.put("bn","বাংলা");
        // Example: with no language stored, the default "en" looks up to the label English.
        langBtn.setText(langd.get(PopXoPreference.getString(getContext(),"app_language","en")));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.signin_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "default", "skip");
                // Closing goes through the host's onBackPressed, so in OnBoardingLoginActivity it
                // can jump to the home screen rather than just finishing.
                activity.onBackPressed();
            }
        });
        if (activity instanceof LoginActivity) {
            view.findViewById(R.id.indicator_parent).setVisibility(View.GONE);
            langBtn.setVisibility(View.GONE);
        } else if (!PopXoPreference.getBoolean(getContext(), "flag_introduction_onboarding_screen_shown", true)) {
            view.findViewById(R.id.indicator_parent).setVisibility(View.GONE);
            langBtn.setVisibility(View.GONE);
        }
        // Sent every time the view is created, including when a language change rebuilds the
        // fragment.
        CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Sign in Gating","login", "");
    }
}
