/*
 * Builds the tab lists for the app's main sections and wraps a toolbar button whose clicks go to a
 * listener. The static getTabItems hands off to setupTabItems, which maps a section name to tab
 * items. Feed tabs carry an API endpoint and a category filter, while the "Me" and "Shop" tabs
 * carry a ready-made fragment instead. An instance registers its own click handler on the given
 * ToolbarButton in the constructor and keeps the tag it was passed, which callers read back
 * through getToolbarArgument.
 */
package com.valrara.popxo.fragments;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.chat.ChannelListFragment;
import com.valrara.popxo.customviews.ToolbarButton;
import com.valrara.popxo.shop.ShopHomeFragment;
import com.valrara.popxo.user.NotificationsFragment;

import java.util.ArrayList;

public class TrendingFragmentToolbarButton {
    private static final String TAG = "TrendingFragmentToolbarButton";
    private ToolbarButton toolbarButton;
    private String toolbarArgument;
    private ToolbarButtonClickListener postClickListener;
    private Activity activity;

    /**
     * Each click calls onPreClick and then onPostClick on the stored listener, both with the fixed
     * argument "All".
     */
    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postClickListener.onPreClick(TrendingFragmentToolbarButton.this, "All");
                postClickListener.onPostClick(TrendingFragmentToolbarButton.this, "All");
            }
        };
    }

    public TrendingFragmentToolbarButton(ToolbarButton toolbarButton, String tag,
                                         ToolbarButtonClickListener toolbarButtonClickListener, Activity activity) {
        this.activity = activity;
        this.toolbarButton = toolbarButton;
        // Registering the handler before postClickListener is assigned works because the handler
        // reads that field only when a click happens, not when it is created.
        this.toolbarButton.setOnClickListener(getClickListener());
        this.toolbarArgument = tag;
        this.postClickListener = toolbarButtonClickListener;
    }

    public static ArrayList<TrendingFragmentTabItem> getTabItems(String tag,
                                                                 AppCompatActivity mActivity, String category_type) {
        return setupTabItems(tag, mActivity, category_type);
    }

    /**
     * A switch on a String throws NullPointerException for a null type, and any name outside the
     * cases below gives an empty list. Each call creates new item and fragment objects, so callers
     * never share them.
     */
    private static ArrayList<TrendingFragmentTabItem> setupTabItems(String type,
                                                                    AppCompatActivity mActivity, String category_type) {
        ArrayList<TrendingFragmentTabItem> mElements = new ArrayList<TrendingFragmentTabItem>();
        String endpoint;
        switch (type) {
            // Hangout gives three tabs (all, questions, polls) that use the same endpoint with
            // different section values; only the first is marked selected.
            case "Hangout":
                endpoint = "/api/v14/app_posts/feed_app_section?section=hangout";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.all), type)
                        .setEndPoint(endpoint).setSelected(true).setmCategoryType(category_type));
                endpoint = "/api/v14/app_posts/feed_app_section?section=question";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.questions), type)
                        .setEndPoint(endpoint).setmCategoryType(category_type));
                endpoint = "/api/v14/app_posts/feed_app_section?section=poll";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.polls), type)
                        .setEndPoint(endpoint).setmCategoryType(category_type));
                break;
            // Read and Watch each give one tab labelled latest, which also carries the content
            // type "latest" for the inner fragment.
            case "Read":
                endpoint = "/api/v14/app_posts/feed_app_section?section=read";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.latest), type)
                        .setEndPoint(endpoint).setmCategoryType(category_type).setmContentType("latest"));
                break;
            case "Watch":
                endpoint = "/api/v14/app_posts/feed_app_section?section=watch";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.latest), type)
                        .setEndPoint(endpoint).setmCategoryType(category_type).setmContentType("latest"));
                break;
            // The Messages tab is added only for a logged-in user, so this section has three tabs
            // when logged in and two otherwise; Notifications moves from position 2 to position 1
            // in the second case.
            case "Me":
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.account), type).setmFragment(
                        new ProfileFragment()).setSelected(true));
                if (AuthenticationManager.isLoggedIn(mActivity))
                    mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.Messages), type)
                            .setmFragment(new ChannelListFragment()));

                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.Notifications), type).setmFragment(
                        new NotificationsFragment()));

                break;
            case "Home":
                endpoint = "/api/v14/app_posts/home_feed_app/?";
                mElements.add(new TrendingFragmentTabItem(mActivity.getResources().getString(R.string.all), type)
                        .setSelected(true).setEndPoint(endpoint).setmCategoryType(category_type));
                break;
            // The Shop tab's label is a fixed string rather than a string resource, and it carries
            // a fragment instead of an endpoint.
            case "Shop":
                mElements.add(new TrendingFragmentTabItem(
                        "Shop", type).setmFragment(new ShopHomeFragment()));
                break;
        }
        return mElements;
    }

    public String getToolbarArgument() {
        return toolbarArgument;
    }

    public ToolbarButton getToolbarButton() {
        return toolbarButton;
    }

}
