/*
 * Hosts the period tracker. After the layout and toolbar title are set, it puts either the tracker
 * fragment or its sign-in fragment into the period container, and it repeats that choice after a
 * successful login through postLoginSuccess. When isLoggedIn is false but isMaleLoggedIn is true,
 * it opens login and closes itself instead.
 */
package com.valrara.popxo.community;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.periodtracker.PTSigninFragment;
import com.valrara.popxo.periodtracker.PeriodTrackerBaseFragment;

public class PeriodTrackerDetailActivity extends POPxoBaseDetailActivity {

    private FragmentManager fragmentManager;

    private void handleNavigation() {
        // The tracker shows only when the is_pt_on_board preference is true and the user is logged
        // in. In every other case, including a missing preference, which defaults to false, the
        // sign-in fragment shows.
        if (PopXoPreference.getBoolean(this, "is_pt_on_board", false) && AuthenticationManager.isLoggedIn(this))
            fragmentManager.beginTransaction().replace(R.id.period_container, new PeriodTrackerBaseFragment()).commit();
        else
            fragmentManager.beginTransaction().replace(R.id.period_container, new PTSigninFragment()).commit();
    }

    @OnClick(R.id.normal_toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_tracker);
        ButterKnife.bind(this);
        // Set before handleNavigation, which uses it for both transactions.
        fragmentManager = getSupportFragmentManager();

        TypefacedTextView toolbarT = (TypefacedTextView) findViewById(R.id.normal_toolbar_title);
        toolbarT.setText(getResources().getString(R.string.Gulabo_Our_Period_Tracker));
        if (!AuthenticationManager.isLoggedIn(this) && AuthenticationManager.isMaleLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes this screen from the back stack, so returning from login does not
            // come back here.
            finish();
        } else {
            handleNavigation();
        }
    }

    @Override
    public void postLoginSuccess() {
        handleNavigation();
    }
}
