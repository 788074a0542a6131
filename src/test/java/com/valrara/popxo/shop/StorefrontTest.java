/*
 * Drives the app's shop screens under Robolectric against a backend reset before every test, then
 * checks both what the screens show and what the requests left in the backend's store. Each test
 * opens or follows screens with Shop's helpers and waits with Shop.waitFor until asynchronous
 * loads have put text on screen. It then reads lists and labels back as plain strings and asserts
 * on substrings. Category and product pages are opened directly with intents that name the screen
 * through "ket_move_to" and the item through "slug". Tests that need an account sign in before
 * opening a screen.
 */
package com.valrara.popxo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.backend.ShopApi;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SearchResultsActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.user.MyProfileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StorefrontTest {
    /**
     * Kept so a test can read the store behind the backend through ShopApi (cart, wishlist,
     * reviews, questions) after acting in the UI.
     */
    private Backend backend;

    /**
     * Runs before each test: Shop.backend() resets the shop data, sets the device ID and grants
     * the network permissions, so no cart, wishlist or review carries over between tests.
     */
    @Before
    public void setUp() {
        backend = Shop.backend();
    }

    /** The listing of the category (or collection) opened in a ShopBaseActivity, once its first page is in. */
    private static RecyclerView listing(ShopBaseActivity page) {
        // The count label is taken as loaded only once it exists and ends with "products" (for
        // Dresses, "15 products"); reading the list earlier could find it empty while the first
        // request is still pending.
        Shop.waitFor(() -> page.findViewById(R.id.total_product_count) != null && Shop.text(page, R.id.total_product_count).endsWith("products"));
        return page.findViewById(R.id.category_rv);
    }

    private static ShopBaseActivity product(String slug) {
        // "product_detail" with a slug makes ShopBaseActivity show that product; the wait on a
        // non-empty title means callers read prices and press buttons only after the product has
        // arrived.
        ShopBaseActivity page = Shop.open(ShopBaseActivity.class, new Intent().putExtra("ket_move_to", "product_detail").putExtra("slug", slug));
        Shop.waitFor(() -> Shop.text(page, R.id.productdetail_title).length() > 0);
        return page;
    }

    /** Taps the row of the open dialog's list that shows this text. */
    private static void choose(String text) {
        // Sort, filter and option pickers all open a dialog listing into sortfilter_rc, so the
        // caller must open the dialog first; the latest dialog is the one just shown. idle lets
        // the choice's request and redraw finish.
        Dialog d = ShadowDialog.getLatestDialog();
        Shop.row(d.findViewById(R.id.sortfilter_rc), text).performClick();
        SignIn.idle();
    }

    @Test
    public void shopSectionShowsTheStandInsHomeRowsAndACategoryTileOpensItsListing() throws Exception {
        MainActivity home = Shop.home("asha@mail.example");
        home.findViewById(R.id.trending_toolbar_shop).performClick();
        // Each entry is a substring of one row as Shop.rows joins it, texts separated by " | ", so
        // the wait ends only when every section has rendered.
        String[] sections = {"Dresses |  Tops |  Accessories |  Beauty", "New in dresses | Lace Bodycon",
                "The Summer Edit | Summer Edit | Light layers for long days.", "As seen in our stories", "Accessories | Earrings | Bags",
                "Shop our Instagram"}; // the rows come from several requests
        Shop.waitFor(() -> home.findViewById(R.id.recyclerview_shop_home) != null
                && java.util.Arrays.stream(sections).allMatch(Shop.rows(home.findViewById(R.id.recyclerview_shop_home))::contains));
        RecyclerView rv = home.findViewById(R.id.recyclerview_shop_home);
        // On the shop section the home screen's floating menu is hidden.
        assertEquals(View.GONE, home.fabMenu.getVisibility());

        ((View) Shop.withText(rv, "Accessories").getParent()).performClick();
        RecyclerView list = listing(Shop.next(ShopBaseActivity.class));
        assertTrue(Shop.rows(list).contains("Gold Hoop Earrings"));
    }

    @Test
    public void aCategoryListsItsProductsPagedInStockFirstSortsByPriceBothWaysAndFiltersByChildCategory() {
        ShopBaseActivity page = Shop.open(ShopBaseActivity.class, new Intent().putExtra("ket_move_to", "product_collection").putExtra("slug", "Dresses"));
        RecyclerView list = listing(page);
        assertEquals("Dresses", Shop.text(page, R.id.category_name));
        assertEquals("15 products", Shop.text(page, R.id.total_product_count));
        assertEquals(12, list.getAdapter().getItemCount() - 1); // the last row is the footer loader

        // Scrolling far beyond the end makes the list request its remaining pages, after which the
        // adapter holds all 15 products plus the footer row.
        list.scrollBy(0, 100000); // to the end: the next pages come in, the out-of-stock products last
        Shop.waitFor(() -> list.getAdapter().getItemCount() - 1 == 15);
        String rows = Shop.rows(list);
        // Rows are in list order, so an "Out of Stock" label after "Tie Dye Mini" shows in-stock
        // products come first.
        assertTrue(rows, rows.indexOf("Out of Stock") > rows.indexOf("Tie Dye Mini"));

        page.findViewById(R.id.sortbtn).performClick();
        choose("Price low to high");
        // After each sort the list reloads; the cheapest product must lead ascending, the dearest
        // descending.
        Shop.waitFor(() -> Shop.rows(list).startsWith("Tie Dye Mini"));
        page.findViewById(R.id.sortbtn).performClick();
        choose("Price high to low");
        Shop.waitFor(() -> Shop.rows(list).startsWith("Emerald Gown"));

        page.findViewById(R.id.filterbtn).performClick();
        choose("Mini Dresses");
        // The child category is only applied by the dialog's apply button; the count then falls
        // from 15 to 8 and the header takes the child's name.
        ShadowDialog.getLatestDialog().findViewById(R.id.applybtn).performClick();
        Shop.waitFor(() -> Shop.text(page, R.id.total_product_count).equals("8 products"));
        assertEquals("Mini Dresses", Shop.text(page, R.id.category_name));
        assertFalse(Shop.rows(list).contains("Maxi"));
    }

    @Test
    public void topBarLeadsToSignInAndHomeAndShopSearchFindsProductsByName() {
        // An empty intent opens the shop's default screen; nobody has signed in in this test, so
        // the profile button leads to LoginActivity.
        ShopBaseActivity shop = Shop.open(ShopBaseActivity.class, new Intent());
        Shop.click(shop, R.id.main_userimage); // nobody is signed in
        assertEquals("home", Shop.started(LoginActivity.class).getStringExtra("screen_type"));
        Shop.click(shop, R.id.popxo_icon);
        assertEquals("Home", Shop.started(MainActivity.class).getStringExtra("fragment_type"));
        Shop.click(shop, R.id.main_search);
        SearchResultsActivity search = Shop.next(SearchResultsActivity.class);
        EditText field = search.findViewById(R.id.searchEditText);
        field.setText("lipstick");
        // Calling onEditorAction with the search action plays the keyboard's search key, which is
        // what starts the query here.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // On the search screen the count is a bare number, not "2 products".
        Shop.waitFor(() -> search.findViewById(R.id.total_product_count) != null && "2".equals(Shop.text(search, R.id.total_product_count)));
        // The results list is looked up under the swipe container, where this screen keeps its
        // category_rv.
        String rows = Shop.rows(search.findViewById(R.id.shop_search_swipe).findViewById(R.id.category_rv));
        assertTrue(rows, rows.contains("Matte Lipstick Rose") && rows.contains("Matte Lipstick Nude"));
    }

    @Test
    public void productPageShowsItsDataReviewsSimilarProductsAndAChosenOption() {
        ShopBaseActivity page = product("floral-maxi-dress");
        assertEquals("Floral Maxi Dress", Shop.text(page, R.id.productdetail_title));
        assertEquals("Maxi Dresses", Shop.text(page, R.id.productdetail_category));
        assertEquals("INR 1999", Shop.text(page, R.id.spd_final_price));
        assertEquals("INR 2499", Shop.text(page, R.id.spd_total_price));
        Shop.waitFor(() -> Shop.text(page, R.id.spd_reviews).equals("2 Reviews"));
        // The rating bar's progress is compared directly rather than its star rating.
        assertEquals(80, ((RatingBar) page.findViewById(R.id.spd_ratingbar)).getProgress());
        // Reviews and similar products arrive after the product itself, so the list below is read
        // only once its last section has rendered.
        Shop.waitFor(() -> Shop.rows(page.findViewById(R.id.spd_rc)).contains("Similar Products"));
        String below = Shop.rows(page.findViewById(R.id.spd_rc));
        assertTrue(below, below.contains("Lovely print") && below.contains("Boho Tiered Maxi") && below.contains("Black Mini Dress"));

        RecyclerView options = page.findViewById(R.id.config_recyclerview);
        Shop.waitFor(() -> Shop.rows(options).contains("Size"));
        Shop.row(options, "Size").performClick();
        SignIn.idle();
        // Choosing size L reprices the product from INR 1999 to INR 2099, and the option row then
        // shows the chosen value.
        choose("L");
        assertEquals("INR 2099", Shop.text(page, R.id.spd_final_price));
        assertTrue(Shop.rows(options).contains("L"));

        Shop.click(page, R.id.size_chart);
        SizeGuideDialogActivity sizes = Shop.next(SizeGuideDialogActivity.class);
        // The size guide opens as its own activity; its list has two rows for this product.
        assertEquals(2, ((RecyclerView) sizes.findViewById(R.id.size_rc)).getAdapter().getItemCount());
    }

    @Test
    public void aSharedProductLinkOpensThatProductsPage() throws Exception {
        Shop.home("asha@mail.example"); // the app's start opens the link service's session
        ShopBaseActivity page = product("floral-maxi-dress");
        Shop.click(page, R.id.shop_pd_share);
        Shop.waitFor(() -> shadowOf(Shop.app()).peekNextStartedActivity() != null);
        String text = shadowOf(Shop.app()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        Shop.open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://")))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the link SDK's wait for the store's install referrer
        // MainActivity resolves the link asynchronously before it starts the product screen, so
        // the test waits for that start.
        Shop.waitFor(() -> shadowOf(Shop.app()).peekNextStartedActivity() != null);
        ShopBaseActivity opened = Shop.next(ShopBaseActivity.class);
        Shop.waitFor(() -> Shop.text(opened, R.id.productdetail_title).length() > 0);
        assertEquals("Floral Maxi Dress", Shop.text(opened, R.id.productdetail_title));
    }

    @Test
    public void addToCartRaisesTheCartBadgeAndThenTheButtonOpensTheCart() throws Exception {
        Shop.signIn("asha@mail.example");
        ShopBaseActivity page = product("gold-hoop-earrings");
        // After adding, the same button changes to "Go to cart" and the badge reads "1"; the
        // store's cart then holds the product's SKU as its first item.
        Shop.click(page, R.id.spd_addto_cart);
        Shop.waitFor(() -> Shop.text(page, R.id.spd_addto_cart).equals("Go to cart"));
        assertEquals("1", Shop.text(page, R.id.cart_count));
        JSONObject cart = ShopApi.cart(backend.store(), "asha@mail.example");
        assertEquals("PX-AC-301", cart.getJSONArray("items").getJSONObject(0).getString("sku"));

        // Once the product is in the cart the button no longer adds; pressing it again starts
        // ShopCartActivity.
        Shop.click(page, R.id.spd_addto_cart);
        Shop.started(ShopCartActivity.class);
    }

    @Test
    public void wishlistHeartAsksAGuestToSignInThenAddsAndRemovesTheProduct() throws Exception {
        ShopBaseActivity page = product("canvas-tote-bag");
        // With no one signed in the heart opens LoginActivity instead of changing the wishlist.
        Shop.click(page, R.id.spd_likebtn);
        LoginActivity login = Shop.next(LoginActivity.class);
        SignIn.from(login, "asha@mail.example");
        // The product page itself is the context here: the wait ends when a shop token is stored
        // after the sign-in.
        Shop.waitFor(() -> com.valrara.popxo.authentication.AuthenticationManager.getShopAuth(page) != null);

        ImageView heart = page.findViewById(R.id.spd_likebtn);
        Shop.click(page, R.id.spd_likebtn);
        // The heart's state is read from the drawable resource it was set from: filled once the
        // product is in the wishlist, outline once it is removed.
        Shop.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_filled_action);
        List<JSONObject> wishlist = ShopApi.wishlist(backend.store(), "asha@mail.example");
        assertEquals("Canvas Tote Bag", wishlist.get(0).getString("product_name"));

        Shop.click(page, R.id.spd_likebtn);
        Shop.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_action);
        assertTrue(ShopApi.wishlist(backend.store(), "asha@mail.example").isEmpty());
    }

    @Test
    public void aWrittenReviewAndAQuestionReachTheStandInWhileEmptyOnesAreRefused() throws Exception {
        Shop.signIn("asha@mail.example");
        ShopBaseActivity page = product("pearl-drop-earrings");
        Shop.click(page, R.id.spd_write_review);
        WriteReview review = Shop.next(WriteReview.class);
        assertEquals("Asha", Shop.text(review, R.id.write_rv_name));
        // The form checks the rating before the text, so the first empty submit reports the
        // missing rating and the second the missing thoughts.
        Shop.click(review, R.id.write_rv_submitbtn);
        assertEquals("Please enter a rating!", Shop.toast());
        ((RatingBar) review.findViewById(R.id.write_rv_ratingbar)).setRating(4);
        Shop.click(review, R.id.write_rv_submitbtn);
        assertEquals("Please enter your thoughts!", Shop.toast());
        ((EditText) review.findViewById(R.id.write_rv_thought)).setText("Light and pretty.");
        Shop.click(review, R.id.write_rv_submitbtn);
        Shop.waitFor(review::isFinishing);
        // The newest review is the last in the store; the four fields are joined into one string
        // so a single assertion shows every mismatch at once.
        JSONObject kept = ShopApi.reviews(backend.store()).get(ShopApi.reviews(backend.store()).size() - 1);
        assertEquals("Light and pretty.|4|Pending|302", kept.getString("detail") + "|" + kept.getInt("rating") + "|"
                + kept.getString("status") + "|" + kept.getInt("product_id"));

        Shop.click(page, R.id.spd_have_a_question);
        HaveQuestionActivity ask = Shop.next(HaveQuestionActivity.class);
        Shop.click(ask, R.id.have_question_submitbtn);
        assertEquals("Please enter your question!", Shop.toast());
        ((EditText) ask.findViewById(R.id.have_question_text)).setText("Are these hypoallergenic?");
        Shop.click(ask, R.id.have_question_submitbtn);
        Shop.waitFor(ask::isFinishing);
        assertEquals("Are these hypoallergenic?", ShopApi.questions(backend.store()).get(0).getString("question"));

        // The profile is opened directly; its reviews list shows the new review with its "Pending"
        // status next to the product name.
        MyProfileActivity me = Shop.open(MyProfileActivity.class, new Intent());
        me.findViewById(R.id.profile_myreviews).performClick();
        ReviewsActivity mine = Shop.next(ReviewsActivity.class);
        Shop.waitFor(() -> Shop.rows(mine.findViewById(R.id.wishlist_rv)).contains("Light and pretty."));
        String rows = Shop.rows(mine.findViewById(R.id.wishlist_rv));
        assertTrue(rows, rows.contains("Pearl Drop Earrings") && rows.contains("Pending"));
    }
}
