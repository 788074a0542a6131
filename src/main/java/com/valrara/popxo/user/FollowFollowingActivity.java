/*
 * Shows the signed-in user's followers and the accounts they follow as two swipeable tabs, titled
 * with the user's full name. A "selectedTab" intent extra chooses the starting tab, and a page
 * listener recolours the tab labels so only the current one is pink. Any result delivered back to
 * this screen is passed on to its own caller as RESULT_OK.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.FragmentData;
import com.valrara.popxo.fragments.TrendingPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class FollowFollowingActivity extends POPxoBaseActivity {
    private SmartTabLayout tabLayout;
    private TrendingPagerAdapter adapter;
    private ViewPager viewpager;
    public ArrayList<FragmentData> postFragmentsList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data are ignored, so any returning child marks this
        // screen's result as RESULT_OK for its caller.
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basepost);
        tabLayout = (SmartTabLayout) findViewById(R.id.base_post_tablayout);
        viewpager = (ViewPager) findViewById(R.id.basepost_viewpager);

        View mActionBar = findViewById(R.id.normal_toolbar_back);
        mActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TypefacedTextView title =(TypefacedTextView) findViewById(R.id.normal_toolbar_title);
        title.setText(AuthenticationManager.getUserFullName(this));

        postFragmentsList = new ArrayList<>();

        // With the empty default, a missing extra falls through to the first tab below.
        String tabSelect = "";
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("selectedTab")){
            tabSelect = getIntent().getExtras().getString("selectedTab");
        }

        // Tab index follows insertion order: 0 is followers and 1 is following. The selection at
        // the end depends on this order.
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.followers), new FollowersFragment()));
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.following), new FollowingFragment()));
        tabLayout.setDistributeEvenly(true);
        adapter = new TrendingPagerAdapter(getSupportFragmentManager(), postFragmentsList);
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset to the default colour before the chosen one is made pink. The
                // casts require each tab view to be a TypefacedTextView.
                for (int i = 0; i < postFragmentsList.size(); i++) {
                    ((TypefacedTextView) tabLayout.getTabAt(i)).setTextColor(getResources().getColor(R.color.popxo_87_black));
                }
                ((TypefacedTextView) tabLayout.getTabAt(position)).setTextColor(getResources().getColor(R.color.popxo_text_pink));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Matching ignores case, so "Following" or "FOLLOWING" opens index 1. Any other value,
        // including the empty default, opens index 0.
        if (tabSelect.equalsIgnoreCase("following")) {
            viewpager.setCurrentItem(1);
        } else {
            viewpager.setCurrentItem(0);
        }
    }
}
