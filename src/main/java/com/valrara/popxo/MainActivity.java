package com.valrara.popxo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.chat.ChannelSyncHelper;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.deeplinking.DeeplinkHandler;
import com.valrara.popxo.fragments.FragmentData;
import com.valrara.popxo.fragments.TrendingFragment;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.fragments.TrendingOuterInnerFragment;
import com.valrara.popxo.polling.StartPollActivity;
import com.valrara.popxo.user.MyProfileActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/**
 * Home screen. It hosts TrendingFragment, whose toolbar buttons switch between the Read, Watch,
 * Shop and Hangout sections; the logo goes back to Home. The section to show comes from the
 * "fragment_type" extra (and "fragment_sub_type" for a tab inside it), which is read again on
 * every resume, because other screens only put it on this activity's intent.
 */
public class MainActivity extends POPxoBaseDetailActivity {
    private static final String TAG = "MainActivity";
    public static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PROFILE = 10;
    private static final String KEY_FRAGMENT_TYPE = "fragment_type";
    private static final String KEY_SEND_TO_STORY = "send_to_story";
    private static final String KEY_OPEN_SEARCH = "opensearch";
    private static final String TAG_TRENDING_FRAGMENT = "trending_fragment";

    /**
     * The floating create menu (Ask a question / Start a poll). The Shop section hides it.
     */
    public View fabMenu;
    private View fabAsk, fabPoll;
    private CircleImageView userImage;
    private TrendingFragment trendingFragment;
    /**
     * The section on screen; null until the first one is shown.
     */
    private String currentType;
    /**
     * Story opened once the login asked for by "send_to_story" succeeds.
     */
    private String pendingStoryUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The theme has no action bar; the top bar toolbar stands in for it, so the feeds can
        // hide and show it while scrolling.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.popxo_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTrendingFragment("Home");
            }
        });
        findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendSearchIconClicked();
                startActivity(new Intent(MainActivity.this, SearchResultsActivity.class));
            }
        });
        userImage = (CircleImageView) findViewById(R.id.main_userimage);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either kind of login counts; only a user with neither is sent to log in.
                if (!AuthenticationManager.isLoggedIn(MainActivity.this) && !AuthenticationManager.isMaleLoggedIn(MainActivity.this)) {
                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    loginIntent.putExtra("screen_type", "home");
                    startActivityForResult(loginIntent, REQUEST_LOGIN);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, MyProfileActivity.class), REQUEST_PROFILE);
                }
            }
        });

        fabMenu = findViewById(R.id.main_fab_menu);
        fabAsk = findViewById(R.id.main_fab_ask);
        fabPoll = findViewById(R.id.main_fab_poll);
        findViewById(R.id.main_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabAsk.getVisibility() == View.VISIBLE) {
                    setFabExpanded(false);
                } else {
                    tracker.sendFabClicked();
                    setFabExpanded(true);
                }
            }
        });
        // Both screens ask for login themselves.
        fabAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendAskQuestionFromExpandedFab();
                setFabExpanded(false);
                startActivity(new Intent(MainActivity.this, AskQuestionActivity.class));
            }
        });
        fabPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendStartPoll();
                setFabExpanded(false);
                startActivity(new Intent(MainActivity.this, StartPollActivity.class));
            }
        });

        // A recreated activity gets its TrendingFragment back from the fragment manager.
        trendingFragment = (TrendingFragment) getSupportFragmentManager().findFragmentByTag(TAG_TRENDING_FRAGMENT);
        if (trendingFragment == null) {
            trendingFragment = new TrendingFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, trendingFragment, TAG_TRENDING_FRAGMENT).commitNow();
        }
        ChannelSyncHelper.startChannelSync(this);
    }

    private void setFabExpanded(boolean expanded) {
        fabAsk.setVisibility(expanded ? View.VISIBLE : View.GONE);
        fabPoll.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume follows and reads the new extras.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A link that opened Home (the manifest's intent filters) goes to its screen with the data
        // that the link service's session gives for it.
        if (getIntent().getData() != null) {
            Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    Intent linked = new DeeplinkHandler(MainActivity.this).handleBranchReferringParams(referringParams);
                    getIntent().setData(null);
                    if (linked != null) {
                        startActivity(linked);
                    }
                }
            }, getIntent().getData(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Home");
        // Reloaded on every resume so a login or picture change made on another screen shows on
        // return. The placeholder covers loading and a missing URL.
        Glide.with(this)
                .load(AuthenticationManager.getUserImageUrl(this))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_user_default_icon)
                        .fitCenter())
                .into(userImage);
        // Login sets this after a sign-in on any screen; the feeds are rebuilt with the new token.
        boolean updateTrending = TrendingInnerFragment.UPDATE_TRENDING;
        TrendingInnerFragment.UPDATE_TRENDING = false;
        if (!readIntent() && updateTrending) {
            postLoginSuccess();
        }
    }

    /**
     * Acts on the extras put on this activity's intent, then removes them so that a later resume
     * keeps the section the user is on. Returns true when a section was (re)built.
     */
    private boolean readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_SEND_TO_STORY)) {
            pendingStoryUrl = intent.getStringExtra(KEY_SEND_TO_STORY);
            intent.removeExtra(KEY_SEND_TO_STORY);
            // Saving a story needs a login; the story opens once it succeeds.
            if (AuthenticationManager.isLoggedIn(this)) {
                openPendingStory();
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("screen_type", "save");
                startActivityForResult(loginIntent, REQUEST_LOGIN);
            }
        }
        // Sent by the home-screen search widget.
        if (intent.hasExtra(KEY_OPEN_SEARCH)) {
            intent.removeExtra(KEY_OPEN_SEARCH);
            intent.removeExtra("widget");
            startActivity(new Intent(this, SearchResultsActivity.class));
        }
        String type = intent.getStringExtra(KEY_FRAGMENT_TYPE);
        String subType = intent.getStringExtra(TrendingFragment.FRAGMENT_SUB_TYPE);
        intent.removeExtra(KEY_FRAGMENT_TYPE);
        intent.removeExtra(TrendingFragment.FRAGMENT_SUB_TYPE);
        if (type == null && currentType != null) {
            return false;
        }
        showSection(type == null ? "Home" : type, subType);
        return true;
    }

    private void openPendingStory() {
        if (pendingStoryUrl != null) {
            Intent storyIntent = new Intent(this, StoryCardDetailActivity.class);
            storyIntent.putExtra("extra_story_url", pendingStoryUrl);
            pendingStoryUrl = null;
            startActivity(storyIntent);
        }
    }

    /**
     * Switches the visible section ("Home", "Read", "Watch", "Shop" or "Hangout") in place.
     */
    public void setTrendingFragment(String type) {
        showSection(type, null);
    }

    private void showSection(String type, @Nullable String subType) {
        // Before TrendingFragment has its view the choice waits on the intent for onResume.
        if (trendingFragment.getView() == null) {
            getIntent().putExtra(KEY_FRAGMENT_TYPE, type);
            return;
        }
        currentType = type;
        setFabExpanded(false);
        // The toolbar buttons select themselves and open their section; Home has no button.
        if (type.equalsIgnoreCase("Read")) {
            trendingFragment.tButtonRead.getToolbarButton().performClick();
        } else if (type.equalsIgnoreCase("Watch")) {
            trendingFragment.tButtonWatch.getToolbarButton().performClick();
        } else if (type.equalsIgnoreCase("Shop")) {
            trendingFragment.tButtonShop.getToolbarButton().performClick();
        } else if (type.equalsIgnoreCase("Hangout")) {
            trendingFragment.tButtonHangout.getToolbarButton().performClick();
        } else {
            currentType = "Home";
            trendingFragment.forceResetTrending();
        }
        // The sub-type picks the tab with that label inside the section, if there is one.
        Fragment section = trendingFragment.getChildFragmentManager().findFragmentById(R.id.fragment_trending_container);
        if (subType != null && section instanceof TrendingOuterInnerFragment && section.getView() != null) {
            ArrayList<FragmentData> tabs = ((TrendingOuterInnerFragment) section).trendingInnerFragmentsData;
            ViewPager viewPager = (ViewPager) section.getView().findViewById(R.id.basepost_viewpager);
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getFragmentName().equalsIgnoreCase(subType)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Rebuilds the section on screen, so its feeds load again with the current login.
     */
    @Override
    public void postLoginSuccess() {
        showSection(currentType == null ? "Home" : currentType, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK && AuthenticationManager.isLoggedIn(this)) {
                openPendingStory();
            } else {
                pendingStoryUrl = null;
            }
        }
        // A blank state of the profile's lists (bookmarks, likes) names the section to show; onResume reads it.
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK && data != null && data.hasExtra(KEY_FRAGMENT_TYPE)) {
            getIntent().putExtras(data);
        }
    }
}
