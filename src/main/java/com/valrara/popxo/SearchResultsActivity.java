/*
 * Runs the search screen: typed text is copied into searchQuery by the TextWatcher, and a search
 * starts from the keyboard's search action or a tap on a suggested term. Results go either into a
 * single TrendingInnerFragment in container, when the activity was opened with an "end_point"
 * extra, or into a two-tab pager of content and shop results whose fragments get the new query as
 * arguments. When a result fragment reports nothing found, response turns the blank state into a
 * "New Search" prompt that clears the query.
 */
package com.valrara.popxo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.FragmentData;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.fragments.TrendingPagerAdapter;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.shop.fragments.ShopSearchFragment;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.Topics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class SearchResultsActivity extends POPxoBaseActivity implements TextWatcher {

    public final static String QUERY = "query";
    private final String TAG = "SearchActivity";
    @BindView(R.id.searchEditText)
    public EditText editText;
    @BindView(R.id.search_cross_btn)
    public ImageView crossBtn;
    @BindView(R.id.searchexplore_rv)
    public RecyclerView exploreRv;
    @BindView(R.id.parentView)
    public RelativeLayout parentView;
    private String searchQuery = "";
    private String url;
    private CustomTracker tracker;

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
     */
    private void showKeyboard() {

        /*show keyboard automatically*/
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    private TrendingPagerAdapter adapter;
    private FrameLayout container;
    private View pagerContaioner;
    private SmartTabLayout tabLayout;
    private ViewPager viewpager;
    private boolean hideSuggestion;

    /**
     * isHide is true for the keyboard search action and false for a tapped suggestion, which only
     * decides whether the keyboard is hidden afterwards.
     */
    private void triggerSearch(boolean isHide) {
        // A blank query only refocuses the field and shows a toast; nothing is tracked or loaded.
        if (searchQuery.isEmpty() || searchQuery.equalsIgnoreCase("")) {
            editText.requestFocus();
            POPxoToast.makeText(getApplicationContext(), "Please type something!", Toast.LENGTH_SHORT).show();
        } else {
            CustomTracker.getInstance(SearchResultsActivity.this).sendEventOnAllPlateforms("Search", searchQuery, "success", "");
            // Set in onCreate when opened with "type" "shop", so every search from there is also
            // logged as a shop search.
            if (commingFromShop == true) {
                CustomTracker.getInstance(SearchResultsActivity.this).sendEventOnAllPlateforms("Shop Search", searchQuery, "");
            }

            // Both are set only when the pager was built, i.e. without an "end_point" extra.
            if (fragmentList != null && adapter != null) {
                for (FragmentData fragmentData : fragmentList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("query", searchQuery);
                    bundle.putString("fragment_type", "Searched");
                    bundle.putString("slug", searchQuery);
                    // All tabs receive the same query, "Searched" type and slug.
                    fragmentData.getFragment().setArguments(bundle);
                }
                // Together with SearchPagerAdapter returning POSITION_NONE, this makes the pager
                // treat every page as changed and recreate them with the new arguments.
                adapter.notifyDataSetChanged();
                container.setVisibility(View.GONE);
                pagerContaioner.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.VISIBLE);
                pagerContaioner.setVisibility(View.GONE);
                // Each search here builds a new fragment that replaces the old one in container.
                Fragment mContentFragment = new TrendingInnerFragment();

                Bundle bundle = new Bundle();
                bundle.putString("query", searchQuery);
                bundle.putString("fragment_type", "Searched");

                mContentFragment.setArguments(bundle);

                // Insert the fragment by replacing any existing fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mContentFragment)
                        .commitAllowingStateLoss();


            }
            if (isHide)
                hideKeyboard();
            // Reset to false by afterTextChanged on the next edit.
            hideSuggestion = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including setText from code, lands here, so searchQuery always mirrors the
        // field.
        searchQuery = s.toString();
        hideSuggestion = false;
        // The clear button is shown only while the field holds at least one character.
        if (searchQuery.length() >= 1)

            crossBtn.setVisibility(View.VISIBLE);

        else {
            crossBtn.setVisibility(View.GONE);
        }

    }

    private boolean commingFromShop = false;

    @OnClick(R.id.search_back_button)
    public void backBtn() {
        onBackPressed();
    }

    public void clearSearch() {

        /*on cross pressed*/
        searchQuery = "";
        // setText("") also runs afterTextChanged, which hides the clear button.
        editText.setText("");
        editText.setFocusable(true);
        editText.requestFocus();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the keyboard is hidden while the activity is already finishing.
        super.onBackPressed();
        hideKeyboard();
    }

    private ArrayList<FragmentData> fragmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();

        setContentView(R.layout.activity_search);
        // Must follow setContentView, since the bindings look up views in the inflated layout.
        ButterKnife.bind(this);

        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    tracker.sendSearchFormSubmitted(editText.getText().toString());
                    triggerSearch(true);
                }
                // Returning false lets the default editor action handling continue after the
                // search.
                return false;
            }
        });

        crossBtn.setVisibility(View.GONE);
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                clearSearch();
            }
        });

        showKeyboard();

        exploreRv.setLayoutManager(new LinearLayoutManager(this));
        // Suggested terms come from Topics.getSearchData; tapping one searches it.
        exploreRv.setAdapter(new SerchTermsList(Topics.getSearchData(SearchResultsActivity.this)));

        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        // Used as the single result view in the "end_point" case or as the first pager tab
        // otherwise.
        Fragment mContentFragment = new TrendingInnerFragment();


        container = findViewById(R.id.container);
        pagerContaioner = findViewById(R.id.search_pager_container);

        tabLayout = findViewById(R.id.base_post_tablayout);
        tabLayout.setDistributeEvenly(true);
        viewpager = findViewById(R.id.basepost_viewpager);

        // This path leaves fragmentList and adapter null, so later searches take the
        // single-fragment branch in triggerSearch.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("end_point")) {
            container.setVisibility(View.VISIBLE);
            pagerContaioner.setVisibility(View.GONE);
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("fragment_type", "Searched");
            bundle.putString("end_point", getIntent().getExtras().getString("end_point"));
            mContentFragment.setArguments(bundle);
            mTransaction.replace(R.id.container, mContentFragment);
            mTransaction.commit();
        } else {
            fragmentList = new ArrayList<>();
            fragmentList.add(new FragmentData("POPxo Content", mContentFragment));
            fragmentList.add(new FragmentData("POPxo Shop", new ShopSearchFragment()));
            adapter = new SearchPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewpager.setAdapter(adapter);
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("type") && getIntent().getExtras().getString("type").equalsIgnoreCase("shop")) {
                // Index 1 is the shop tab, the second entry added to fragmentList.
                viewpager.setCurrentItem(1);
                commingFromShop = true;
            }
            // The tabs are built from the pager's adapter, so it is attached after setAdapter.
            tabLayout.setViewPager(viewpager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the screen slides in upward and slides out downward.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Search");
        overridePendingTransition(R.anim.slide_in_up_search, R.anim.stay);
    }

    @Override
    public void response(String inflated_id, String message, final ScrollView blankStateView, ImageView imageView, TypefacedTextView title, TypefacedTextView subTitle, FlatButton button) {
        super.response(inflated_id, message, blankStateView, imageView, title, subTitle, button);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_no_result_found));
        subTitle.setText(String.format(getResources().getString(R.string.search_result_not_found), searchQuery));
        button.setButtonText("New Search");
        tracker.sendNoSearchResults(searchQuery);
        button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                blankStateView.setVisibility(View.GONE);
                clearSearch();
            }
        });
    }

    /**
     * Lists the suggested terms; tapping a term writes it into the search field and searches
     * without hiding the keyboard.
     */
    public class SerchTermsList extends RecyclerView.Adapter<SerchTermsList.ViewHolder> {
        public ArrayList<String> mSearchTerms;

        public SerchTermsList(ArrayList<String> searchTerms) {
            mSearchTerms = searchTerms;
        }

        @Override
        public int getItemCount() {
            return mSearchTerms.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.tv.setText(mSearchTerms.get(position));
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // setText runs afterTextChanged synchronously, updating searchQuery before
                    // triggerSearch reads it.
                    SearchResultsActivity.this.editText.setText(mSearchTerms.get(position));
                    triggerSearch(false);
                }
            });

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.searchterms_row, parent, false));
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TypefacedTextView tv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.search_term_tv);

            }
        }
    }

    /**
     * Pager for the content and shop tabs that forces pages to be recreated whenever the data set
     * changes.
     */
    public class SearchPagerAdapter extends TrendingPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm, ArrayList<FragmentData> fragmentList) {
            super(fm, fragmentList);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager that no existing page keeps its place, so all are
            // rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
