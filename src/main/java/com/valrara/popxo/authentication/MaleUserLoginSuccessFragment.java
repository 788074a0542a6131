/*
 * Shows the male login success layout, whose skip and logout buttons run identical handlers. When
 * the host is OnBoardingActivity, the handler first starts MainActivity with the Home fragment
 * type, then finishes the host. Neither handler calls AuthenticationManager, so the login state is
 * left unchanged.
 */
package com.valrara.popxo.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.onboarding.OnBoardingActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class MaleUserLoginSuccessFragment extends Fragment {

    private AppCompatActivity activity;

    public MaleUserLoginSuccessFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_male_login_success, container, false);
        ButterKnife.bind(this, view);
        // Captured once when the view is built; the cast throws ClassCastException if the host is
        // not an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
        view.findViewById(R.id.male_login_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // In any other host, such as MaleUserLoginSuccessActivity, finishing alone
                    // closes the screen and returns to whatever is below it. Under
                    // OnBoardingActivity, MainActivity is started first so the user lands on home.
                    if(activity instanceof OnBoardingActivity) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("fragment_type",  "Home");
                        activity.startActivity(intent);
                    }
                    activity.finish();
                }
            }
        });

        view.findViewById(R.id.maleLogin_logoutbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    if(activity instanceof OnBoardingActivity) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("fragment_type",  "Home");
                        activity.startActivity(intent);
                    }
                    activity.finish();
                }
            }
        });
        return view;
    }
}
