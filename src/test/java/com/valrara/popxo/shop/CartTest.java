/*
 * Builds carts through the product pages and checks how the cart screen and the backend store
 * follow quantity changes, removals, a size variant, coupons and moves to and from the wishlist.
 * cartWith is the shared entry point, and CheckoutTest uses it too: it adds each product from its
 * detail page and opens the cart from the last page's cart icon. Results from screens the cart
 * starts are handed back with receiveResult, and the store is read through ShopApi to confirm what
 * the UI shows.
 */
package com.valrara.popxo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.backend.ShopApi;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CartTest {
    private static final String ASHA = "asha@mail.example";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Shop.backend();
    }

    /** Signs in (unless email is null: a guest), adds the products from their pages and opens the cart from the shop's cart icon. */
    static ShopCartActivity cartWith(String email, String... slugs) {
        // A null email skips sign-in, so the cart that follows belongs to a guest session.
        if (email != null) Shop.signIn(email);
        // Holds the last product page opened; with no slugs it stays null and the click below
        // fails, so callers must pass at least one slug.
        ShopBaseActivity page = null;
        for (String slug : slugs) {
            // Each product opens on the shared shop activity, which the ket_move_to extra sends to
            // the detail view for that slug.
            ShopBaseActivity p = Shop.open(ShopBaseActivity.class, new Intent().putExtra("ket_move_to", "product_detail").putExtra("slug", slug));
            // The title filling in marks that the product has loaded before its add button is
            // used.
            Shop.waitFor(() -> Shop.text(p, R.id.productdetail_title).length() > 0);
            Shop.click(p, R.id.spd_addto_cart);
            // The button turning into Go to cart confirms the add finished before the next product
            // is opened.
            Shop.waitFor(() -> Shop.text(p, R.id.spd_addto_cart).equals("Go to cart"));
            page = p;
        }
        Shop.click(page, R.id.addCartBtn);
        ShopCartActivity cart = Shop.next(ShopCartActivity.class);
        // A total starting with INR marks that the cart totals have arrived.
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).startsWith("INR"));
        return cart;
    }

    private static RecyclerView items(ShopCartActivity cart) {
        return cart.findViewById(R.id.mycardrv);
    }

    @Test
    public void quantityChangeAndRemovalMakeTheTotalsFollow() throws Exception {
        ShopCartActivity cart = cartWith(ASHA, "gold-hoop-earrings", "canvas-tote-bag");
        assertEquals("INR 1398.0", Shop.text(cart, R.id.total_price)); // 499 + 899
        assertEquals(2, items(cart).getAdapter().getItemCount());

        // Tapping the quantity label opens a popup menu, and the item with id 3 is quantity three.
        Shop.row(items(cart), "Gold Hoop Earrings").findViewById(R.id.cart_qty).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem three = menu.getMenu().findItem(3);
        // The item is chosen by calling the popup's click listener directly, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(three);
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).equals("INR 2396.0")); // 3 x 499 + 899
        assertTrue(Shop.rows(items(cart)).contains("Qty: 3"));
        // The cart count adds quantities, not rows: 3 earrings plus 1 tote bag make 4.
        assertEquals(4, new com.valrara.popxo.shop.helper.ShopHelper().getCartItemCount(cart));

        Shop.row(items(cart), "Canvas Tote Bag").findViewById(R.id.cart_removebtn).performClick();
        // With the tote bag gone, only 3 x 499 = 1497 remains.
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).equals("INR 1497.0"));
        JSONObject kept = ShopApi.cart(backend.store(), ASHA);
        assertEquals(1, kept.getJSONArray("items").length());
        // The backend stores the chosen quantity as the string 3 on the remaining line.
        assertEquals("3", kept.getJSONArray("items").getJSONObject(0).getString("qty"));

        // a row goes with its whole quantity
        Shop.row(items(cart), "Gold Hoop Earrings").findViewById(R.id.cart_removebtn).performClick();
        Shop.waitFor(() -> items(cart).getAdapter().getItemCount() == 0);
        assertEquals(0, new com.valrara.popxo.shop.helper.ShopHelper().getCartItemCount(cart));
    }

    @Test
    public void theSizePickedOnTheProductPageIsTheVariantInTheCartAtItsPrice() throws Exception {
        Shop.signIn(ASHA);
        ShopBaseActivity page = Shop.open(ShopBaseActivity.class, new Intent().putExtra("ket_move_to", "product_detail").putExtra("slug", "floral-maxi-dress"));
        RecyclerView options = page.findViewById(R.id.config_recyclerview);
        // The option list fills in asynchronously, so the test waits for its Size row.
        Shop.waitFor(() -> Shop.rows(options).contains("Size"));
        Shop.row(options, "Size").performClick();
        SignIn.idle();
        // Choosing L in the dialog's list selects that size for the product.
        Shop.row(ShadowDialog.getLatestDialog().findViewById(R.id.sortfilter_rc), "L").performClick();
        SignIn.idle();
        // The final price follows the chosen size, 2099 for L.
        assertEquals("INR 2099", Shop.text(page, R.id.spd_final_price));
        Shop.click(page, R.id.spd_addto_cart);
        Shop.waitFor(() -> Shop.text(page, R.id.spd_addto_cart).equals("Go to cart"));

        Shop.click(page, R.id.addCartBtn);
        ShopCartActivity cart = Shop.next(ShopCartActivity.class);
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).startsWith("INR"));
        assertEquals("INR 2099.0", Shop.text(cart, R.id.total_price));
        View row = Shop.row(items(cart), "Floral Maxi Dress");
        assertEquals("L", ((TextView) row.findViewById(R.id.cart_size)).getText().toString());
        assertEquals("INR 2099", ((TextView) row.findViewById(R.id.cart_final_price)).getText().toString());
        // The stored cart line is the size-L variant, identified by its SKU.
        assertEquals("PX-MX-101-L", ShopApi.cart(backend.store(), ASHA).getJSONArray("items").getJSONObject(0).getString("sku"));
    }

    @Test
    public void aValidCouponLowersTheTotalAndAWrongOneIsRefused() throws Exception {
        ShopCartActivity cart = cartWith(ASHA, "floral-maxi-dress");
        Shop.click(cart, R.id.addcoupons);
        // Shop.started hands back the intent the cart asked to start, and the coupon screen is
        // then opened with that same intent.
        Intent asked = Shop.started(ApplyCouponsActivity.class);
        ApplyCouponsActivity coupons = Shop.open(ApplyCouponsActivity.class, asked);
        Shop.waitFor(() -> Shop.rows(coupons.findViewById(R.id.coupon_rv)).contains("WELCOME10"));

        ((EditText) coupons.findViewById(R.id.ed_coupon_code)).setText("NOSUCHCODE");
        // An unknown code is refused with a toast naming it.
        Shop.click(coupons, R.id.applycode);
        Shop.waitFor(() -> "Coupon NOSUCHCODE is not valid".equals(Shop.toast()));

        ((EditText) coupons.findViewById(R.id.ed_coupon_code)).setText("WELCOME10");
        Shop.click(coupons, R.id.applycode);
        // The apply button turns into Remove once the coupon is accepted.
        Shop.waitFor(() -> Shop.text(coupons, R.id.applycode).equals("Remove"));
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // Robolectric does not pass a finished screen's result to its caller, so the OK is handed
        // to the cart by hand, and that makes it reload its totals.
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, null);
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).equals("INR 1799.0")); // 1999 less 10%
        // 10% of 1999 is 199.9, and the discount row shows it rounded to 200.0, which gives the
        // 1799.0 total.
        assertTrue(Shop.rows(cart.findViewById(R.id.cart_price_rv)).contains("WELCOME10 INR -200.0"));

        Shop.click(coupons, R.id.applycode); // now "Remove"
        Shop.waitFor(() -> "Coupon removed!".equals(Shop.toast()));
        // Removing the coupon is reported back the same way, as an OK result, after which the cart
        // returns to the full 1999.0.
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, null);
        Shop.waitFor(() -> Shop.text(cart, R.id.total_price).equals("INR 1999.0"));
    }

    @Test
    public void aCartItemMovesToTheWishlistAndBackFromTheWishlistPage() throws Exception {
        ShopCartActivity cart = cartWith(ASHA, "gold-hoop-earrings", "canvas-tote-bag");
        // A cart row's add button moves the item to the wishlist and takes it out of the cart.
        Shop.row(items(cart), "Canvas Tote Bag").findViewById(R.id.cart_addbtn).performClick();
        Shop.waitFor(() -> items(cart).getAdapter().getItemCount() == 1);
        assertEquals("Canvas Tote Bag", ShopApi.wishlist(backend.store(), ASHA).get(0).getString("product_name"));
        // The wishlist link's label ends with the wishlist count in parentheses.
        Shop.waitFor(() -> Shop.text(cart, R.id.add_product_from_wishlist).endsWith("(1)"));

        Shop.click(cart, R.id.add_product_from_wishlist);
        Intent asked = Shop.started(WishListActivity.class);
        WishListActivity wishlist = Shop.open(WishListActivity.class, asked);
        RecyclerView rows = wishlist.findViewById(R.id.wishlist_rv);
        Shop.waitFor(() -> Shop.rows(rows).contains("Canvas Tote Bag"));
        // The wishlist row's add button moves the item back to the cart and off the wishlist.
        Shop.row(rows, "Canvas Tote Bag").findViewById(R.id.wishlist_addbtn).performClick();
        Shop.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(ShopApi.wishlist(backend.store(), ASHA).isEmpty());
        // Whatever result code the wishlist page set is passed on to the cart, which then reloads
        // and shows both items again.
        shadowOf(cart).receiveResult(asked, shadowOf(wishlist).getResultCode(), null);
        Shop.waitFor(() -> items(cart).getAdapter().getItemCount() == 2);
        SignIn.idle();
    }
}
