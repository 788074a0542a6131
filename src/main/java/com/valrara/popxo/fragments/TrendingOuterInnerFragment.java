/*
 * Shows a section's tabs as pages of a ViewPager under a SmartTabLayout strip. onCreateView asks
 * TrendingFragmentToolbarButton for the tab items of the section named in the "fragment_type"
 * argument. It turns each item into a page fragment and keeps the pages with their labels in
 * trendingInnerFragmentsData for the pager adapter. It then colours the selected tab pink and the
 * others black, and jumps to the tab named by an optional "fragment_sub_type" argument.
 */
package com.valrara.popxo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.PopXoPreference;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class TrendingOuterInnerFragment extends Fragment {

    private SmartTabLayout tabLayout;
    private ArrayList<TrendingFragmentTabItem> tabElements = new ArrayList<>();
    public ArrayList<FragmentData> trendingInnerFragmentsData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fragment fragment;
        AppCompatActivity mActivity = (AppCompatActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_outer_trending, container, false);

        tabLayout = (SmartTabLayout) view.findViewById(R.id.base_post_tablayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.basepost_viewpager);
        // The saved filters list is turned into text and its brackets are stripped, so a text form
        // like "[a, b]" becomes "a, b"; every feed tab receives this as its category type.
        String filters = PopXoPreference.getListString(getContext(), "filters").toString();
        filters = filters.replace("[", "");
        filters = filters.replace("]", "");
        // getArguments() must be non-null and must hold "fragment_type", because a null type makes
        // the switch in setupTabItems throw.
        tabElements = TrendingFragmentToolbarButton.getTabItems(getArguments().getString("fragment_type"), mActivity, filters.trim());
        trendingInnerFragmentsData = new ArrayList<>();
        for (TrendingFragmentTabItem tabItem : tabElements) {
            // Tabs that bring their own fragment (Me, Shop) are used as they are. Feed tabs get a
            // new TrendingInnerFragment whose arguments copy the item's section, label, content
            // type, category and endpoint.
            if (tabItem.getmFragment() != null)
                fragment = tabItem.getmFragment();
            else {
                fragment = new TrendingInnerFragment();
                Bundle args = new Bundle();
                args.putString("fragment_type", tabItem.getmFragmentType());
                args.putString("fragment_sub_type", tabItem.getmTabText());
                args.putString("fragment_content_type", tabItem.getmContentType());
                args.putString("fragment_category_type", tabItem.getmCategoryType());
                args.putString("end_point", tabItem.getEndPoint());
                fragment.setArguments(args);
            }
            trendingInnerFragmentsData.add(new FragmentData(tabItem.getmTabText(), fragment));
        }

        tabLayout.setDistributeEvenly(true);
        TrendingPagerAdapter pageLayoutAdapter = new TrendingPagerAdapter(getChildFragmentManager(), trendingInnerFragmentsData);
        // Keeps up to three pages on each side of the current one alive, which covers every page
        // of the largest sections (Hangout and Me, with three tabs each).
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pageLayoutAdapter);
        // With only one page the tab strip is hidden, since there is nothing to switch to.
        if (trendingInnerFragmentsData.size() > 1)
            tabLayout.setVisibility(View.VISIBLE);
        else
            tabLayout.setVisibility(View.GONE);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every tab is reset to black before the chosen one turns pink; the casts require
                // each tab view to be a TypefacedTextView.
                for (int j = 0; j < tabElements.size(); j++) {
                    ((TypefacedTextView) tabLayout.getTabAt(j)).setTextColor(getResources().getColor(R.color.popxo_87_black));
                }
                ((TypefacedTextView) tabLayout.getTabAt(i)).setTextColor(getResources().getColor(R.color.popxo_text_pink));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ((TypefacedTextView) tabLayout.getTabAt(0)).setTextColor(getResources().getColor(R.color.popxo_text_pink));

        // The first tab is coloured just above because the ViewPager raises no page-selected event
        // for its starting page, so this needs at least one tab. The sub-type is compared without
        // regard to case against the tab labels, which come from localized string resources except
        // for Shop. The first match wins, and if none matches page 0 stays on screen.
        if (getArguments().containsKey("fragment_sub_type")) {
            for (int i = 0; i < trendingInnerFragmentsData.size(); i++) {
                if (trendingInnerFragmentsData.get(i).getFragmentName().equalsIgnoreCase(getArguments().getString("fragment_sub_type"))) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        return view;
    }

}
