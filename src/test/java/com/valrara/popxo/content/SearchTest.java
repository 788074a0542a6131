/*
 * Drives the search screen through its text field, its suggested terms and its end_point extra,
 * then waits on the shown feed list for results. search() sets the words and fires
 * IME_ACTION_SEARCH through onEditorAction, as the keyboard's search key would. Results are found
 * with Pages.card, which searches the visible list that has the trending-cards id and scrolls each
 * adapter position into view.
 */
package com.valrara.popxo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SearchResultsActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: suggested terms, the content tab's results from /api/v14/searches, the no-result state, the single-list mode. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        Pages.device();
    }

    private static void search(SearchResultsActivity page, String words) {
        EditText field = page.findViewById(R.id.searchEditText);
        field.setText(words);
        // Calls the field's editor action with the search action id, the same path the keyboard's
        // search key takes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromHomeFindsAStoryByAWordOfItsTitle() throws Exception {
        MainActivity home = Pages.home("asha@mail.example");
        home.findViewById(R.id.main_search).performClick();
        SearchResultsActivity page = Pages.next(SearchResultsActivity.class);
        // Before any search the tabbed results pager is hidden; the test expects it to become
        // visible once results arrive.
        assertEquals(View.GONE, page.findViewById(R.id.search_pager_container).getVisibility());

        search(page, "Skincare");
        Pages.waitFor(() -> Pages.card(page, "The 5-step summer skincare routine") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_pager_container).getVisibility());
        // Besides the content results, the tab layout must offer a shop tab.
        assertTrue(Pages.hasText(page.findViewById(R.id.base_post_tablayout), "POPxo Shop"));
        Pages.card(page, "The 5-step summer skincare routine").performClick();
        // The tapped card hands its Story as a parcelable extra, and its entity id 5101 is the
        // skincare story.
        assertEquals("5101", ((com.valrara.popxo.entities.Story) Pages.started(StoryCardDetailActivity.class)
                .getParcelableExtra(StoryCardDetailActivity.EXTRA_STORY)).getEntityId());
    }

    @Test
    public void suggestedTermSearchesItAndAWordNothingHasShowsTheNoResultState() {
        // An empty intent has no end_point extra, so the screen opens on its suggested terms
        // instead of a single list.
        SearchResultsActivity page = Pages.open(SearchResultsActivity.class, new Intent());
        RecyclerView terms = page.findViewById(R.id.searchexplore_rv);
        View skinCare = null;
        // Only children that are laid out are scanned, not every adapter item, and when several
        // match, the last one wins.
        for (int i = 0; i < terms.getChildCount(); i++) {
            if (Pages.hasText(terms.getChildAt(i), "skin care")) skinCare = terms.getChildAt(i);
        }
        assertNotNull("no suggested term \"skin care\"", skinCare);
        skinCare.performClick();
        // Tapping a term writes it into the field, and the search for it runs from there.
        assertEquals("skin care", ((EditText) page.findViewById(R.id.searchEditText)).getText().toString());
        Pages.waitFor(() -> Pages.card(page, "The 5-step summer skincare routine") != null);

        search(page, "zzqx");
        // The blank-state view is checked for null first, because it may not be in the view tree
        // yet.
        Pages.waitFor(() -> page.findViewById(R.id.blankstate_layout) != null && page.findViewById(R.id.blankstate_layout).isShown());
        assertTrue(Pages.text(page, R.id.blankstate_tv).contains("zzqx"));
        page.findViewById(R.id.blankstate_btn).performClick();
        // The blank state's button clears the query and hides the blank layout again.
        assertEquals("", ((EditText) page.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.blankstate_layout).getVisibility());
    }

    @Test
    public void endPointShowsItsSingleList() {
        // With end_point set, the screen loads that path's feed into its single container and
        // keeps the pager hidden.
        SearchResultsActivity page = Pages.open(SearchResultsActivity.class,
                new Intent().putExtra("end_point", "api/v14/app_posts/slot_feed?slot_code=editors_picks"));
        Pages.waitFor(() -> Pages.card(page, "Ten office outfits you can wear all week") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.search_pager_container).getVisibility());
        // Runs the looper once more, so work still queued after the assertions is drained before
        // the test ends.
        SignIn.idle();
    }
}
