/*
 * Builds the trending screen's four section buttons (Read, Watch, Shop, Hangout) and the child
 * container they switch between, and runs a one-time spotlight tour over those buttons.
 * onCreateView wires every button to one shared TrendingToolbarClickListener. Unless the seen flag
 * is stored in PopXoPreference, it also builds the spotlights and starts the tour at the first
 * one. showTapTargets then calls itself with the next position from its listener, so the
 * tapTargets list and that position carry the tour between steps.
 */
package com.valrara.popxo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.ToolbarButton;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.TypefaceHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class TrendingFragment extends Fragment {
    private static final String TAG = "TrendingFragment";
    public static final String FRAGMENT_SUB_TYPE = "fragment_sub_type";
    /**
     * Holds the four buttons in the order Read, Watch, Shop, Hangout. It is set only in
     * onCreateView, so resetting or forcing a reset needs the view to have been created first.
     */
    private ArrayList<TrendingFragmentToolbarButton> trendingFragmentToolbarButtons;
    public TrendingFragmentToolbarButton tButtonWatch, tButtonShop, tButtonRead, tButtonHangout;
    /**
     * Null until initializeSpotlights runs. After that it holds one spotlight per button in button
     * order, and showTapTargets reads it by position.
     */
    @Nullable
    private ArrayList<TapTarget> tapTargets;
    public static final String FRAGMENT_MOVE_TO = "move_to_yexxa";
    public String screenName;
    /**
     * Read in onCreateView and set to true when the tour finishes or is cancelled. While it stays
     * false, the tour starts again each time the view is created.
     */
    private static final String KEY_RWSH_SPOTLIGHTS_SEEN = "rwsh_spotlights_seen_new";

    private POPxoBaseDetailActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity or this cast throws. The field is then the context for
        // preferences, typefaces and spotlights.
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        // One listener serves the four section buttons and opens their sections in this fragment.
        TrendingToolbarClickListener clickListener = new TrendingToolbarClickListener();
        clickListener.trendingFragment = this;
        tButtonRead = new TrendingFragmentToolbarButton((ToolbarButton) view.findViewById(R.id.trending_toolbar_read), "Read", clickListener, activity);
        tButtonWatch = new TrendingFragmentToolbarButton((ToolbarButton) view.findViewById(R.id.trending_toolbar_watch), "Watch", clickListener, activity);
        tButtonShop = new TrendingFragmentToolbarButton((ToolbarButton) view.findViewById(R.id.trending_toolbar_shop), "Shop", clickListener, activity);
        tButtonHangout = new TrendingFragmentToolbarButton((ToolbarButton) view.findViewById(R.id.trending_toolbar_hangout), "Hangout", clickListener, activity);
        trendingFragmentToolbarButtons = new ArrayList<>(Arrays.asList(tButtonRead, tButtonWatch, tButtonShop, tButtonHangout));
        // The section buttons' spotlights show until they have been seen once.
        if (!PopXoPreference.getBoolean(activity, KEY_RWSH_SPOTLIGHTS_SEEN, false)) {
            initializeSpotlights();
        }
        return view;
    }

    /**
     * Clears every button's selection, then shows a TrendingOuterInnerFragment of type Home,
     * tagged Home. commitNow applies the swap before this returns.
     */
    public void forceResetTrending() {
        resetTrendingFragmentToolbarButtons();
        Fragment fragment = new TrendingOuterInnerFragment();
        Bundle args = new Bundle();
        args.putString("fragment_type", "Home");
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_trending_container, fragment, "Home").commitNow();
    }

    private void initializeSpotlights() {
        tapTargets = new ArrayList<>();
        String[] tapTargetLabels = {
                "Here's where you set up your period tracker, check your horoscope, polls, questions and more",
                "Get an update on EVERYTHING!",
                "Go straight to watch our latest videos",
                "Shop for all the cool stuff our editors pick",
                "Ask anything or take a poll, talk to women just like you!",
                "See all the stories, polls, memes and videos trending today",
                "Create a poll or a question here"
        };
        View[] myToolbarActionButtons = {
                tButtonRead.getToolbarButton(),
                tButtonWatch.getToolbarButton(),
                tButtonShop.getToolbarButton(),
                tButtonHangout.getToolbarButton()
        };
        // Becomes the description of every spotlight. The span covers all four characters of Next
        // and draws them pink and underlined. Its empty onClick leaves advancing to the spotlight
        // listener.
        SpannableStringBuilder ssb = new SpannableStringBuilder("Next");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#d74069"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // If the host is not a MainActivity, nothing is added. The emptiness check below then
        // skips the tour, and the seen flag stays unset.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            // Label i + 1 goes with button i (label 0 describes the profile menu, the last two the
            // logo and the create menu), so reordering either array changes which text sits on
            // which button.
            for (int i = 0; i < 4; i++) {
                // Each spotlight uses the button as its target, its label as the title and Next as
                // the description. cancelable lets the user dismiss it through onTargetCancel. The
                // Read button gets radius 25 and the rest get 60.
                tapTargets.add(TapTarget.forView(myToolbarActionButtons[i], tapTargetLabels[i + 1], ssb)
                        .outerCircleColor(R.color.popxo_87_black)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.popxo_white)
                        .titleTextSize(18)
                        .titleTextColor(R.color.popxo_white)
                        .descriptionTextSize(18)
                        .descriptionTextColor(R.color.popxo_white)
                        .textColor(R.color.popxo_white)
                        .textTypeface(TypefaceHelper.getTypeface(activity, "1"))
                        .dimColor(R.color.popxo_87_black)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(true)
                        .targetRadius((i == 0) ? 25 : 60));
            }
        }
        if (!tapTargets.isEmpty()) {
            showTapTargets(tapTargets.get(0), 0);
        }
    }

    // Shows the spotlights one after another; the last one or a cancel marks them as seen.
    private void showTapTargets(TapTarget tapTarget, int position) {
        if (activity != null && tapTargets != null && tapTargets.size() > 0)
            TapTargetView.showFor(activity, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onOuterCircleClick(TapTargetView view) {
                    super.onOuterCircleClick(view);
                    Log.d(TrendingFragment.class.getName(), "onOuterCircleClick");
                    view.dismiss(true);
                    // With four spotlights, a click at position 3 gives 4 >= 4, so the flag is
                    // saved. At positions 0 to 2, the next spotlight follows.
                    if (position + 1 >= tapTargets.size())
                        PopXoPreference.saveBoolean(activity, KEY_RWSH_SPOTLIGHTS_SEEN, true, Boolean.TRUE);
                    else
                        showTapTargets(tapTargets.get(position + 1), position + 1);
                }

                @Override
                public void onTargetCancel(TapTargetView view) {
                    super.onTargetCancel(view);
                    Log.d(TrendingFragment.class.getName(), "onTargetCancel");
                    // A cancel at any position ends the tour for good.
                    PopXoPreference.saveBoolean(activity, KEY_RWSH_SPOTLIGHTS_SEEN, true, Boolean.TRUE);
                }

                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    Log.d(TrendingFragment.class.getName(), "onTargetClick");
                    view.dismiss(true);
                    if (position + 1 >= tapTargets.size())
                        PopXoPreference.saveBoolean(activity, KEY_RWSH_SPOTLIGHTS_SEEN, true, Boolean.TRUE);
                    else
                        showTapTargets(tapTargets.get(position + 1), position + 1);
                }

                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    super.onTargetDismissed(view, userInitiated);

                }
            });
    }

    /**
     * Clears the selected state on all four buttons. The click listener calls this before
     * selecting the tapped button, so only that one is left selected.
     */
    public void resetTrendingFragmentToolbarButtons() {
        for (TrendingFragmentToolbarButton trendingFragmentToolbarButton : trendingFragmentToolbarButtons) {
            trendingFragmentToolbarButton.getToolbarButton().setToolbarButtonIsSelected(false);
        }
    }

}
