package com.valrara.popxo.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the given fragments; each page's title (shown by the tab strip) is its
 * FragmentData name. The list is read live, so callers change it and call notifyDataSetChanged.
 */
public class TrendingPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<FragmentData> fragmentList;

    public TrendingPagerAdapter(FragmentManager fm, ArrayList<FragmentData> fragmentList) {
        // Only the page on screen is resumed, so a feed's onResume runs when its tab is shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentList.get(position).getFragmentName();
    }
}
