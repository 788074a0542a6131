/*
 * Hosts a tabbed ViewPager screen with a back-arrow toolbar and a title, backed by a
 * TrendingPagerAdapter over the public postFragmentsList. onCreate creates the list empty, wires
 * the adapter and SmartTabLayout, then calls updateData. Code that adds entries to the list must
 * call updateData again for tabs to appear. The three factory methods each return a
 * TrendingInnerFragment configured only through argument strings: a type label, a sub type, an API
 * endpoint and a content type.
 */
package com.valrara.popxo.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.FragmentData;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.fragments.TrendingPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class BasePostActivity extends POPxoBaseActivity {
    private ViewPager viewpager;
    private SmartTabLayout tabLayout;
    public TypefacedTextView tvTitle;
    public static final String CLICK_ACTION="Blank_state_click_action";

    private TrendingPagerAdapter adapter;
    /**
     * The adapter holds this same list object, so entries added here show up once updateData
     * notifies the adapter.
     */
    public ArrayList<FragmentData> postFragmentsList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basepost);
        tabLayout = (SmartTabLayout) findViewById(R.id.base_post_tablayout);
        viewpager = (ViewPager) findViewById(R.id.basepost_viewpager);
        // The toolbar back arrow behaves like the system back button.
        findViewById(R.id.normal_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasePostActivity.this.onBackPressed();
            }
        });
        tvTitle = (TypefacedTextView) findViewById(R.id.normal_toolbar_title);

        //Setting the tab adapter
        postFragmentsList = new ArrayList<>();
        tabLayout.setDistributeEvenly(true);
        adapter = new TrendingPagerAdapter(getSupportFragmentManager(), postFragmentsList);
        viewpager.setAdapter(adapter);
        tabLayout.setViewPager(viewpager);

        updateData();
    }

    /**
     * userId is concatenated straight into the path: "42" gives
     * /api/v10/users/42/public_activities, and null gives /api/v10/users/null/public_activities.
     */
    public Fragment getPostsFragment(String userId, String contentType, String type) {

        TrendingInnerFragment fragment = new TrendingInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", "user_posts");
        bundle.putString("fragment_sub_type", type);
        bundle.putString("end_point", "/api/v10/users/" + userId + "/public_activities");
        bundle.putString("fragment_content_type", contentType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Takes no user id; the endpoint is fixed and only the type label differs from the liked
     * variant.
     */
    public Fragment getBookmarkedFragment(String contentType, String type) {
        TrendingInnerFragment fragment = new TrendingInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", "Saved");
        bundle.putString("fragment_sub_type", type);

        bundle.putString("end_point", "/api/v10/user_stories/?");
        bundle.putString("fragment_content_type", contentType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same shape as getBookmarkedFragment, but with the "Liked" label and the v14 liked-entities
     * endpoint.
     */
    public Fragment getLikedFragment(String contentType, String type) {

        TrendingInnerFragment fragment = new TrendingInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", "Liked");
        bundle.putString("fragment_sub_type", type);

        bundle.putString("end_point", "/api/v14/liked_entities/?");
        bundle.putString("fragment_content_type", contentType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Notifies the adapter, then calls setViewPager again so the tab strip rebuilds its tabs from
     * the current list. Each call installs a new page-change listener in place of the previous
     * one.
     */
    public void updateData() {

        adapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewpager);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Resets every tab to the dark colour, then marks the selected tab pink. With 3
                // tabs and page 2 selected, tabs 0 and 1 end up dark and tab 2 pink. The cast
                // requires each tab view to be a TypefacedTextView, or it throws
                // ClassCastException. Tabs keep their layout colours until the first page change.
                for (int j = 0; j < postFragmentsList.size(); j++) {
                    ((TypefacedTextView) tabLayout.getTabAt(j))
                            .setTextColor(getResources().getColor(R.color.popxo_87_black));
                }
                ((TypefacedTextView) tabLayout.getTabAt(i))
                        .setTextColor(getResources().getColor(R.color.popxo_text_pink));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

}
