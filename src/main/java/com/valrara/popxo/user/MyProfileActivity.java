/*
 * Shows the signed-in user's profile by placing a TrendingOuterInnerFragment of type Me into the
 * container. A user who is not signed in is first sent to LoginActivity for a result. Cancelling
 * that login closes this screen, and a successful login loads the profile. A RESULT_OK for request
 * code 10 is passed on unchanged to the caller before this screen closes.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.TrendingOuterInnerFragment;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.tracker.CustomTracker;

public class MyProfileActivity extends POPxoBaseDetailActivity {
    private static final int REQUEST_LOGIN = 1;
    private static final String TAG = "MyProfileActivity";
    private CustomTracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracker is fetched before super.onCreate and used in onResume, which runs after
        // onCreate.
        tracker = ((PopXoApplication) getApplication()).getTracker();
        // The layout and the ButterKnife binding come before super.onCreate, so the views and the
        // bound back button exist by the time it runs.
        setContentView(R.layout.activity_public_profile);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        // Passing either login check is enough to load the profile.
        if (AuthenticationManager.isLoggedIn(this) || AuthenticationManager.isMaleLoggedIn(this)) {
            loadData();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("screen_type", "home");
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }


    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "User public profile");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two login outcomes and an OK for code 10 are handled. Any other pair, such as a
        // cancelled result for code 10, is ignored.
        if (resultCode == RESULT_CANCELED && REQUEST_LOGIN == requestCode) {
            finish();
        } else if (resultCode == RESULT_OK && REQUEST_LOGIN == requestCode) {
            loadData();
            Log.d(TAG, "login successfull");
        } else if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void loadData() {
        TypefacedTextView titleTV = findViewById(R.id.normal_toolbar_title);
        titleTV.setText(getResources().getString(R.string.Profile));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction;
        TrendingOuterInnerFragment trendingOuterInnerFragment;
        // The launching intent's extras are reused when present, so their keys reach the fragment
        // along with the two keys added here.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        extras.putString("feedname", "User public profile");
        trendingOuterInnerFragment = new TrendingOuterInnerFragment();
        extras.putString("fragment_type", "Me");
        trendingOuterInnerFragment.setArguments(extras);
        transaction = fm.beginTransaction();
        // replace leaves a single fragment tagged Me in the container even if loadData runs again.
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved, and in that case this transaction may be lost.
        transaction.replace(R.id.activity_public_profile_container, trendingOuterInnerFragment, "Me").commitAllowingStateLoss();
    }
}
