/*
 * Shows a welcome banner with three shortcuts: asking a question, the period tracker, and the shop
 * tab. The constructor makes the holder the click listener for all three views, and binding only
 * records the activity that performs navigation.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.entities.WelcomeBannerEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

public class WelcomeBannerHolder extends POPxoBaseViewHolder implements View.OnClickListener {
    private Activity mActivity;

    public WelcomeBannerHolder(View itemView) {
        super(itemView);
        View hangout = itemView.findViewById(R.id.welcome_hangout);
        hangout.setOnClickListener(this);

        View gulabo = itemView.findViewById(R.id.welcome_gulabo);
        gulabo.setOnClickListener(this);

        View shop = itemView.findViewById(R.id.welcome_shop);
        shop.setOnClickListener(this);

    }

    public void bindHolderAdapter(Activity activity, WelcomeBannerEntity entity, TrendingFragmentAdapter trendingFragmentAdapter, int positionIndex, String feedName) {
        // Must run before any click, since onClick starts activities from mActivity and fails
        // while it is still null.
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_hangout:
                mActivity.startActivity(new Intent(mActivity, AskQuestionActivity.class));
                break;
            case R.id.welcome_gulabo:
                mActivity.startActivity(new Intent(mActivity, PeriodTrackerDetailActivity.class));
                break;
            case R.id.welcome_shop:
                // Inside MainActivity the shop tab is switched in place. From any other screen
                // MainActivity is started with Shop as both the fragment type and the sub-type.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).setTrendingFragment("Shop");
                } else {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("fragment_type", "Shop");
                    intent.putExtra("fragment_sub_type", "Shop");
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void cancelAllImageRequests() {

    }
}
