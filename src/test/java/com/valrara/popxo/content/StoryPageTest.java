/*
 * Opens the story page from the Read feed, by id or by URL, and checks its storyDetailEntityList
 * against what the backend served. loaded() waits until the author header and at least one related
 * entry follow the story body. indexOfType finds cells by their item type for the assertions.
 * Likes and saves are checked both in the backend store and in the toolbar icons of a page opened
 * again, whose FlatButton drawables are read by their resource id. A missing story must end with
 * an error entry and the progress bar hidden.
 */
package com.valrara.popxo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.SlotEntitiy;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.StoryDetailBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story page: its cells from fetch_article_content, the related feed, like and save. */
@RunWith(RobolectricTestRunner.class)
public class StoryPageTest {
    /**
     * The URL of story 5101. Opening the page twice by this URL means both pages share the store
     * key "story:5101".
     */
    private static final String SKINCARE = "https://www.app.example/2026/11/summer-skincare-routine";

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        Pages.device();
    }

    private static int indexOfType(StoryCardDetailActivity page, int type) {
        for (int i = 0; i < page.storyDetailEntityList.size(); i++) {
            // A linear scan that returns the first entry of the given type, or -1 if there is
            // none. Callers test >= 0 for presence and > 0 to skip index 0, where the story itself
            // sits.
            if (Integer.valueOf(type).equals(page.storyDetailEntityList.get(i).getItemType())) return i;
        }
        return -1;
    }

    private static String kept(Story s) {
        // Joins six fields with "|", so a single assertEquals compares them all after the parcel
        // round trip.
        return s.getLikeCount() + "|" + s.isOpeninwebview() + "|" + s.getPostType() + "|" + s.getStoryDescription() + "|"
                + s.getReasonText() + "|" + s.getVerb();
    }

    private static StoryCardDetailActivity loaded(StoryCardDetailActivity page) {
        // Needs an entry after the header, not just the header itself. For example, with the
        // header at index 7 the size must exceed 8, so index 8 exists.
        Pages.waitFor(() -> indexOfType(page, StoryDetailBuilder.TYPE_AUTHOR_HEADER) >= 0
                && page.storyDetailEntityList.size() > indexOfType(page, StoryDetailBuilder.TYPE_AUTHOR_HEADER) + 1);
        return page;
    }

    @Test
    public void storyCardInReadOpensItsPageWithItsCellsAndRelatedFeed() throws Exception {
        MainActivity home = Pages.home("asha@mail.example");
        home.findViewById(R.id.trending_toolbar_read).performClick();
        Pages.waitFor(() -> Pages.card(home, "The 5-step summer skincare routine") != null);
        View card = Pages.card(home, "The 5-step summer skincare routine");
        card.performClick();
        // the story handed to the page keeps what the feed gave it through a parcel
        Story tapped = shadowOf(Pages.app()).peekNextStartedActivity().getParcelableExtra("extra_story");
        Parcel parcel = Parcel.obtain();
        tapped.writeToParcel(parcel, 0);
        // Rewinds to position 0 after writing; without this, createFromParcel would read from the
        // end of the data.
        parcel.setDataPosition(0);
        assertEquals(kept(tapped), kept(Story.CREATOR.createFromParcel(parcel)));
        StoryCardDetailActivity page = loaded(Pages.next(StoryCardDetailActivity.class));

        RecyclerView rv = page.findViewById(R.id.activity_story_detail_rv_story_detail);
        assertTrue(Pages.hasText(rv, "The 5-step summer skincare routine that actually works"));
        assertTrue(Pages.hasText(rv, "Riya Sen"));
        // an SEO story: the table of contents lists its sticky h2 titles, and the header above the list opens it
        assertEquals(View.VISIBLE, page.findViewById(R.id.seo_story_header_parent).getVisibility());
        page.findViewById(R.id.seo_story_header).performClick();
        android.widget.PopupMenu contents = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The second contents entry, index 1, must be the sticky h2 "Step 2".
        assertEquals("Step 2: Sunscreen, every single day", contents.getMenu().getItem(1).getTitle().toString());
        // each entry of the contents and of the product carousel scrolls to its own row
        assertEquals("Step 2: Sunscreen, every single day", page.storyDetailEntityList.get(contents.getMenu().getItem(1).getItemId()).getReasonText());
        SlotEntitiy products = (SlotEntitiy) page.storyDetailEntityList.get(indexOfType(page, StoryDetailBuilder.TYPE_STORY_PRODUCT_MENTION));
        // assertSame checks identity: each product's getIndex must point at the very object in the
        // list, not at an equal copy.
        for (Entity product : products.getCarouselDataList()) assertSame(product, page.storyDetailEntityList.get(product.getIndex()));
        shadowOf(contents).getOnMenuItemClickListener().onMenuItemClick(contents.getMenu().getItem(1));
        // Choosing a contents entry sets the sticky header to that entry's title.
        assertEquals("Step 2: Sunscreen, every single day", Pages.text(page, R.id.seo_story_header));
        rv.scrollToPosition(indexOfType(page, StoryDetailBuilder.TYPE_STORY_TABLE_OF_CONTENT));
        SignIn.idle();
        assertTrue(Pages.hasText(rv, "Step 2: Sunscreen, every single day"));
        // the body's cells in order: titles, subtitle, embed, image, product mention, a linked story
        int[] expected = {StoryDetailBuilder.TYPE_STORY_H_TITLE, StoryDetailBuilder.TYPE_STORY_H_SUBTITLE, StoryDetailBuilder.TYPE_STORY_EMBED,
                StoryDetailBuilder.TYPE_STORY_IMAGE, StoryDetailBuilder.TYPE_STORY_PRODUCT_MENTION, StoryDetailBuilder.TYPE_STORY_HORIZONTAL};
        // Index 0 holds the story, so > 0 requires each type to appear among the body cells that
        // follow it.
        for (int type : expected) assertTrue("no cell of type " + type, indexOfType(page, type) > 0);
        rv.scrollToPosition(indexOfType(page, StoryDetailBuilder.TYPE_STORY_HORIZONTAL));
        SignIn.idle();
        assertTrue(Pages.hasText(rv, "Ten office outfits you can wear all week"));
        // the related feed follows the author bar: other posts, the Beauty video among them
        java.util.List<String> related = new java.util.ArrayList<>();
        // Everything after the author header is the related feed. It must include the video 7102
        // and must not repeat story 5101 itself.
        for (Entity e : page.storyDetailEntityList.subList(indexOfType(page, StoryDetailBuilder.TYPE_AUTHOR_HEADER) + 1,
                page.storyDetailEntityList.size())) related.add(e.getEntityId());
        assertTrue(related.toString(), related.contains("7102") && !related.contains("5101"));
    }

    @Test
    public void likeAndSaveAreKeptAndShownWhenThePageOpensAgain() throws Exception {
        SignIn.as("zoya@mail.example");
        // The signed-in id is what the store's likedBy and savedBy sets hold, so every wait below
        // checks for it.
        String me = AuthenticationManager.getUserId(Pages.app());
        StoryCardDetailActivity page = loaded(Pages.open(StoryCardDetailActivity.class, new Intent().putExtra("extra_story_url", SKINCARE)));
        page.findViewById(R.id.normal_toolbar_like).performClick();
        Pages.waitFor(() -> Backend.running().store().likedBy("story:5101").contains(me));
        page.findViewById(R.id.normal_toolbar_save).performClick();
        Pages.waitFor(() -> Backend.running().store().savedBy("story:5101").contains(me));

        StoryCardDetailActivity again = loaded(Pages.open(StoryCardDetailActivity.class, new Intent().putExtra("extra_story_url", SKINCARE)));
        assertEquals(R.drawable.ic_like_filled_action, icon(again, R.id.normal_toolbar_like));
        assertEquals(R.drawable.ic_save_filled_action, icon(again, R.id.normal_toolbar_save));
        int author = indexOfType(again, StoryDetailBuilder.TYPE_AUTHOR_HEADER);
        // The shown count is 24 plus the store's current likers; with only this account liking, it
        // is 25.
        assertEquals(Integer.valueOf(24 + Backend.running().store().likedBy("story:5101").size()),
                again.storyDetailEntityList.get(author).getLikeCount());

        // A second tap on the same toolbar button removes the like, both in the store and in the
        // icon.
        again.findViewById(R.id.normal_toolbar_like).performClick();
        Pages.waitFor(() -> !Backend.running().store().likedBy("story:5101").contains(me));
        assertEquals(R.drawable.ic_like_action, icon(again, R.id.normal_toolbar_like));
    }

    @Test
    public void storyWithoutCellsShowsItsTextAndAMissingStoryShowsTheErrorCard() {
        StoryCardDetailActivity old = loaded(Pages.open(StoryCardDetailActivity.class, new Intent().putExtra("extra_story_id", "5103")));
        // Story 5103 has no cells, so its whole text comes back as one embed cell after the story
        // entry.
        int body = indexOfType(old, StoryDetailBuilder.TYPE_STORY_EMBED);
        assertTrue(body > 0);
        assertTrue(old.storyDetailEntityList.get(body).getReasonText().contains("Talk about rent, savings"));
        assertEquals(View.GONE, old.findViewById(R.id.seo_story_header_parent).getVisibility());

        StoryCardDetailActivity missing = Pages.open(StoryCardDetailActivity.class,
                new Intent().putExtra("extra_story_url", "https://www.app.example/2026/01/no-such-story"));
        // contains relies on POPxoError equality, so any error entry matches a fresh instance.
        Pages.waitFor(() -> missing.storyDetailEntityList.contains(new POPxoError()));
        assertFalse(missing.storyDetailEntityList.get(0) instanceof Story);
        // The progress bar must be hidden even when the load fails.
        assertEquals(View.GONE, missing.findViewById(R.id.progressbar_story).getVisibility());
    }

    private static int icon(StoryCardDetailActivity page, int id) {
        // Reads the resource id that the button's icon drawable was created from, so the filled
        // and outlined icons can be told apart.
        return shadowOf(((FlatButton) page.findViewById(id)).buttonIcon.getDrawable()).getCreatedFromResId();
    }
}
