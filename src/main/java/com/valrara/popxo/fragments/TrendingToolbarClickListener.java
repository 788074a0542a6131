/*
 * Handles taps on the trending section buttons in two steps. onPreClick moves the selection to the
 * tapped button, and onPostClick puts that section's fragment into the trending container.
 */
package com.valrara.popxo.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valrara.popxo.R;

import java.util.Objects;

class TrendingToolbarClickListener implements ToolbarButtonClickListener {

    /**
     * Must be set before any click, as onCreateView does, since both methods call through it.
     */
    public TrendingFragment trendingFragment;

    @Override
    public void onPreClick(TrendingFragmentToolbarButton button, String clickSource) {
        // Resetting first keeps the new selection from being cleared.
        trendingFragment.resetTrendingFragmentToolbarButtons();
        button.getToolbarButton().setToolbarButtonIsSelected(true);
    }

    @Override
    public void onPostClick(TrendingFragmentToolbarButton button, String clickSource) {

        // Read, Shop and Hangout get a TrendingOuterInnerFragment whose type and tag are the
        // button's argument. Watch, matched ignoring case, gets a TrendingInnerFragment with a
        // fixed feed endpoint.
        if (!button.getToolbarArgument().equalsIgnoreCase("Watch")) {
            Fragment fragment = new TrendingOuterInnerFragment();
            Bundle args = new Bundle();
            args.putString("fragment_type", button.getToolbarArgument());
            fragment.setArguments(args);

            trendingFragment.getChildFragmentManager().beginTransaction().replace(R.id.fragment_trending_container,
                    fragment, button.getToolbarArgument()).commitNow();
        } else {
            Fragment fragment = new TrendingInnerFragment();
            Bundle args = new Bundle();
            args.putString("fragment_type", "Watch");
            args.putString("end_point", "/api/v14/app_posts/feed_app_section?section=watch");
            fragment.setArguments(args);

            Objects.requireNonNull(trendingFragment);
            trendingFragment.getChildFragmentManager().beginTransaction().replace(R.id.fragment_trending_container,
                    fragment, button.getToolbarArgument()).commitNow();
        }
    }


}
