/*
 * Drives the checkout screen end to end against the backend store. The steps run in order: phone
 * verification by OTP (a wrong code first, then the real one read from the store), a shipping
 * address, delivery confirmation and payment by cash on delivery, PayUmoney or the ingenico web
 * page. checkoutFrom runs those steps from a cart built by CartTest.cartWith, and toPaymentStep
 * joins the two. The tests then check totals, toasts, which screens start and the order the store
 * records, handing results between screens back by hand with receiveResult.
 */
package com.valrara.popxo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.payumoney.sdkui.ui.utils.PayUmoneyFlowActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.valrara.backend.Backend;
import com.valrara.backend.ShopApi;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.user.MyProfileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CheckoutTest {
    private static final String ASHA = "asha@mail.example";
    private static final String PHONE = "9876543210";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Shop.backend();
    }

    /**
     * The view is checked for existence first because steps not yet reached have no such view, and
     * findViewById then returns null.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The OTP widget's first child is its editable field, and the whole code is set there at once.
     */
    private void enterOtp(CheckoutActivity checkout, String otp) {
        ((EditText) ((ViewGroup) checkout.findViewById(R.id.otp_view)).getChildAt(0)).setText(otp);
        Shop.click(checkout, R.id.otp_verify_btn);
    }

    /**
     * From a cart with the product (Asha's, or a guest's when email is null): checkout, phone and OTP, a new
     * address, delivery; ends on the payment step.
     */
    private CheckoutActivity toPaymentStep(String email, String slug) {
        return checkoutFrom(CartTest.cartWith(email, slug), email);
    }

    private CheckoutActivity checkoutFrom(ShopCartActivity cart, String email) {
        Shop.click(cart, R.id.checkout);
        CheckoutActivity checkout = Shop.next(CheckoutActivity.class);
        // A guest types the phone on the first checkout form, while a signed-in customer gets the
        // phone-verification form; both lead to the OTP view.
        type(checkout, email == null ? R.id.enter_phone_number : R.id.phone_verify_number, PHONE);
        Shop.click(checkout, email == null ? R.id.continuebtn : R.id.phone_verify_btn);
        Shop.waitFor(() -> checkout.findViewById(R.id.otp_view) != null);
        // The code actually sent to PHONE is read from the backend store.
        String otp = ShopApi.otpSentTo(backend.store(), PHONE);
        // A code certain to differ from the real one goes in first: 1111 if the real code is 0000,
        // otherwise 0000.
        enterOtp(checkout, otp.equals("0000") ? "1111" : "0000");
        Shop.waitFor(() -> "The OTP you entered is incorrect".equals(Shop.toast()));
        enterOtp(checkout, otp);
        if (email != null) { // a customer chooses among her saved addresses, or adds one
            Shop.waitFor(() -> shown(checkout, R.id.addNewAddressBtn));
            Shop.click(checkout, R.id.addNewAddressBtn);
        }
        // Guests reach the address form straight after the OTP.
        Shop.waitFor(() -> checkout.findViewById(R.id.shipping_name) != null);
        type(checkout, R.id.shipping_name, "Asha");
        type(checkout, R.id.shipping_lastname, "Rao");
        type(checkout, R.id.shipping_house, "12 MG Road");
        type(checkout, R.id.shipping_city, "Bengaluru");
        ((Spinner) checkout.findViewById(R.id.shipping_state)).setSelection(16); // Karnataka
        // With the state at position 16 this pincode is refused when the deliver button is
        // pressed, and the form stays open.
        type(checkout, R.id.shipping_pin, "110001");
        type(checkout, R.id.shipping_mobile, PHONE);
        type(checkout, R.id.shipping_email, ASHA);
        Shop.click(checkout, R.id.deviver_here);
        assertEquals("Please enter valid pincode and state!", Shop.toast());
        type(checkout, R.id.shipping_pin, "560001");
        Shop.click(checkout, R.id.deviver_here);
        // The delivery summary shows once the address is accepted.
        Shop.waitFor(() -> shown(checkout, R.id.delivery_continue));
        assertEquals("Asha Rao", Shop.text(checkout, R.id.delivery_name));

        Shop.click(checkout, R.id.delivery_continue);
        // The payment step is ready when its continue button exists and the total has loaded.
        Shop.waitFor(() -> checkout.findViewById(R.id.pay_continue) != null && Shop.text(checkout, R.id.total_price).startsWith("INR"));
        return checkout;
    }

    @Test
    public void phoneOtpNewAddressAndCashOnDeliveryConfirmTheOrderEmptyTheCartAndListItUnderMyOrders() throws Exception {
        CheckoutActivity checkout = toPaymentStep(ASHA, "gold-hoop-earrings");
        assertEquals("INR 499", Shop.text(checkout, R.id.total_price));
        Shop.click(checkout, R.id.cod_parent);
        // Choosing cash on delivery adds a 50 charge: 499 becomes 549.
        assertEquals("INR 549", Shop.text(checkout, R.id.total_price));
        Shop.click(checkout, R.id.pay_continue);
        // Confirming a cash order closes checkout and opens the success page.
        Shop.waitFor(checkout::isFinishing);

        OrderSuccessActivity done = Shop.next(OrderSuccessActivity.class);
        assertEquals("Your order number is : 100000001", Shop.text(done, R.id.orderid));
        JSONObject order = ShopApi.orders(backend.store()).get(0);
        // The first stored order is pending, paid on delivery and shipped to the accepted pincode
        // 560001.
        assertEquals("pending|cashondelivery|560001", order.getString("status") + "|" + order.getJSONObject("payment").getString("method")
                + "|" + order.getJSONObject("shipping_address").getString("postcode"));
        Shop.waitFor(() -> ShopApi.cart(backend.store(), ASHA).optJSONArray("items").length() == 0);
        // The address typed at checkout is also saved among ASHA's addresses.
        assertEquals("Bengaluru", ShopApi.addresses(backend.store(), ASHA).get(0).getString("city"));

        Shop.open(MyProfileActivity.class, new Intent()).findViewById(R.id.profile_myorders).performClick();
        MyOrdersActivity orders = Shop.next(MyOrdersActivity.class);
        // The orders page also reuses wishlist_rv for its list.
        Shop.waitFor(() -> Shop.rows(orders.findViewById(R.id.wishlist_rv)).contains("ORDER ID: 100000001"));
        String rows = Shop.rows(orders.findViewById(R.id.wishlist_rv));
        assertTrue(rows, rows.contains("Gold Hoop Earrings") && rows.contains("Total: INR 499") && rows.contains("pending"));
    }

    /** Turning the phone while the new-address form shows keeps the checkout open. */
    @Test
    public void theNewAddressFormOutlivesATurnOfThePhone() {
        Shop.signIn(ASHA);
        // Marks the phone as already verified, so checkout opens on the saved-address step without
        // an OTP.
        AuthenticationManager.isPhoneNumberVerified(Shop.app(), true);
        // A controller is used here instead of Shop.open so that the activity can be recreated
        // below.
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class).setup();
        Shop.waitFor(() -> shown(checkout.get(), R.id.addNewAddressBtn));
        Shop.click(checkout.get(), R.id.addNewAddressBtn);
        Shop.waitFor(() -> checkout.get().findViewById(R.id.shipping_name) != null);
        // recreate destroys and rebuilds the activity as a rotation does, and checkout.get() then
        // returns the new instance, which must come back on the address step.
        checkout.recreate();
        Shop.waitFor(() -> shown(checkout.get(), R.id.addNewAddressBtn));
    }

    @Test
    public void theCashOnDeliveryChargeGoesWithItWhenAnotherModeIsChosenAfterTheTotalsReload() throws Exception {
        CheckoutActivity checkout = toPaymentStep(ASHA, "gold-hoop-earrings");
        Shop.click(checkout, R.id.cod_parent);
        // The coupon round trip makes checkout reload its totals while cash on delivery is
        // selected.
        backFromCoupons(checkout);
        Shop.waitFor(() -> checkout.findViewById(R.id.total_price).isShown());
        // After the reload the COD charge is still counted: 549.
        assertEquals("INR 549", Shop.text(checkout, R.id.total_price));
        Shop.click(checkout, R.id.netbanking_parent);
        // Moving to net banking takes the 50 charge off again.
        assertEquals("INR 499", Shop.text(checkout, R.id.total_price));

        Shop.click(checkout, R.id.cod_parent);
        backFromCoupons(checkout);
        // Another mode is picked while the totals are still reloading; the later switch to net
        // banking must still end at 499, with no COD charge left behind.
        checkout.findViewById(R.id.ingenico_parent).performClick(); // while the totals reload
        Shop.waitFor(() -> checkout.findViewById(R.id.total_price).isShown());
        Shop.click(checkout, R.id.netbanking_parent);
        assertEquals("INR 499", Shop.text(checkout, R.id.total_price));
    }

    /**
     * Opens the coupon screen from checkout and answers it with an OK result, which makes checkout
     * reload its totals.
     */
    private static void backFromCoupons(CheckoutActivity checkout) {
        Shop.click(checkout, R.id.addcoupons);
        ShadowActivity.IntentForResult coupons = shadowOf(checkout).getNextStartedActivityForResult();
        // Screens this checkout started for a result earlier are still queued, so they are skipped
        // until the coupon request turns up.
        while (!ApplyCouponsActivity.class.getName().equals(coupons.intent.getComponent().getClassName())) {
            coupons = shadowOf(checkout).getNextStartedActivityForResult();
        }
        shadowOf(checkout).receiveResult(coupons.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theOtpCountdownGoesOnWhileSheReadsHerMessagesAndEndsInAResendButton() throws Exception {
        Shop.click(CartTest.cartWith(ASHA, "gold-hoop-earrings"), R.id.checkout);
        // The checkout intent the cart started is rebuilt with a controller, so the screen's
        // lifecycle can be stepped by hand.
        ActivityController<CheckoutActivity> screen = Robolectric.buildActivity(CheckoutActivity.class,
                Shop.started(CheckoutActivity.class).setClass(Shop.app(), CheckoutActivity.class)).setup();
        CheckoutActivity checkout = screen.get();
        type(checkout, R.id.phone_verify_number, PHONE);
        Shop.click(checkout, R.id.phone_verify_btn);
        Shop.waitFor(() -> checkout.findViewById(R.id.otp_view) != null);
        screen.pause().stop(); // she opens her messages
        // 51 seconds pass on the main looper while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        screen.restart().resume();
        String left = Shop.text(checkout, R.id.countdowntime);
        // A label between 00:01 and 00:09 shows that the countdown kept running while the screen
        // was stopped.
        assertTrue(left, left.matches("Resend Code in 00:0[1-9]"));
        // Ten more seconds carry it past its end, and the resend button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(checkout.findViewById(R.id.otp_resend_btn).isShown());
    }

    @Test
    public void aPrepaidOnlyCouponRefusesCashOnDeliveryAndPayUmoneyAnsweringAsByDefaultLeavesTheOrderUnpaid() throws Exception {
        ShopCartActivity cart = CartTest.cartWith(ASHA, "canvas-tote-bag");
        Shop.click(cart, R.id.addcoupons);
        ApplyCouponsActivity coupons = Shop.next(ApplyCouponsActivity.class);
        type(coupons, R.id.ed_coupon_code, "ONE@PREPAID");
        Shop.click(coupons, R.id.applycode);
        Shop.waitFor(() -> Shop.text(coupons, R.id.applycode).equals("Remove"));
        // checkoutFrom reuses the cart that already carries the coupon.
        CheckoutActivity checkout = checkoutFrom(cart, ASHA);
        // 15% of 899 is 134.85, which leaves 764.15, shown without decimals.
        assertEquals("INR 764", Shop.text(checkout, R.id.total_price)); // 899 less 15%
        Shop.click(checkout, R.id.cod_parent);
        // Cash on delivery is refused with this coupon, and the selection stays on the ingenico
        // option.
        assertEquals("COD not applicable with this coupon", Shop.toast());
        assertTrue(((android.widget.RadioButton) checkout.findViewById(R.id.ingenico)).isChecked());

        Shop.click(checkout, R.id.netbanking_parent);
        Shop.click(checkout, R.id.pay_continue);
        // Each poll drops one queued request whose code is not the payment request, until the
        // payment flow's request is at the head.
        Shop.waitFor(() -> { // the screens started before (this checkout) are behind us
            ShadowActivity.IntentForResult next = shadowOf(checkout).peekNextStartedActivityForResult();
            if (next != null && next.requestCode != PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) shadowOf(checkout).getNextStartedActivityForResult();
            return next != null && next.requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT;
        });
        ShadowActivity.IntentForResult flow = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowActivity.class.getName(), flow.intent.getComponent().getClassName());
        // The gateway screen runs with the intent checkout built, and the result it sets without
        // any input is fed back to checkout.
        Activity gateway = Robolectric.buildActivity(PayUmoneyFlowActivity.class, flow.intent).setup().get();
        shadowOf(checkout).receiveResult(flow.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        SignIn.idle();

        // Checkout stays open after that result, so the order is not confirmed.
        assertFalse(checkout.isFinishing());
        // Once Shop.started has taken the payment flow start, the app must have started nothing
        // further.
        Shop.started(PayUmoneyFlowActivity.class);
        assertNull(shadowOf(Shop.app()).getNextStartedActivity()); // no confirmation
        JSONObject order = ShopApi.orders(backend.store()).get(0);
        // The order exists but awaits payment, recorded with the pumbolt method.
        assertEquals("pending_payment|pumbolt", order.getString("status") + "|" + order.getJSONObject("payment").getString("method"));
    }

    @Test
    public void aGuestChecksOutWithPhoneAndOtpButTheIngenicoPageFailsByDefaultSoNoConfirmationShows() throws Exception {
        // A null email makes this checkout a guest's.
        CheckoutActivity checkout = toPaymentStep(null, "tie-dye-mini");
        Shop.click(checkout, R.id.ingenico_parent);
        Shop.click(checkout, R.id.pay_continue);
        Shop.waitFor(() -> shadowOf(Shop.app()).peekNextStartedActivity() != null);
        PaymentWebview payment = Shop.next(PaymentWebview.class);
        WebView web = payment.findViewById(R.id.payment_webview);
        // The payment page's address is the URL the WebView last loaded.
        String page = shadowOf(web).getLastLoadedUrl();

        // What the browser does with the gateway page: it follows its refresh to the next address.
        String html;
        // The page is fetched through a plain URL stream because the test WebView only records the
        // address it is given.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the refresh target: the text after url= up to the closing quote.
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, next.find());
        Uri target = Uri.parse(next.group(1));
        // The app's WebViewClient is offered that address as a main-frame GET, and true means it
        // handled the address itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(target)));

        // Handling the failed outcome shows a toast, closes the payment page with RESULT_CANCELED
        // and starts nothing else.
        assertEquals("Transaction Failed!", Shop.toast());
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertNull(shadowOf(Shop.app()).getNextStartedActivity());
        JSONObject order = ShopApi.orders(backend.store()).get(0);
        // The order is kept as pending_payment, with its payment state recorded as failed.
        assertEquals("pending_payment|failed", order.getString("status") + "|" + order.getString("payment_state"));
    }

    @Test
    public void aGuestSignsInWithGoogleAtCheckoutAndIsAskedToVerifyHerPhone() throws Exception {
        ShopCartActivity cart = CartTest.cartWith(null, "rose-face-mist");
        Shop.click(cart, R.id.checkout);
        CheckoutActivity checkout = Shop.next(CheckoutActivity.class);
        Shop.click(checkout, R.id.shop_google_login);
        ShadowActivity.IntentForResult google = shadowOf(checkout).getNextStartedActivityForResult();
        // Google sign-in is started for a result with request code 200.
        assertEquals(200, google.requestCode);

        // what the Google sign-in screen hands back for the account (accounts.json)
        JSONObject account = SignIn.account(ASHA);
        // The account JSON is built from the entry SignIn.account returns for ASHA, with an expiry
        // one hour past the current time in seconds.
        JSONObject json = new JSONObject().put("id", account.getString("uid")).put("tokenId", "stand-in-id-token." + account.getString("uid"))
                .put("email", ASHA).put("displayName", "Asha Rao").put("givenName", "Asha").put("familyName", "Rao")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("obfuscatedIdentifier", account.getString("uid"))
                .put("grantedScopes", new org.json.JSONArray().put("profile").put("email").put("openid"));
        // A successful sign-in result carrying that account is handed back to checkout.
        shadowOf(checkout).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(json.toString()))
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS));
        Shop.waitFor(() -> checkout.findViewById(R.id.phone_verify_name) != null);
        // After sign-in, checkout greets the user on the phone-verification form, so the phone
        // must still be verified.
        assertTrue(Shop.text(checkout, R.id.phone_verify_name).startsWith("Hey "));
        // The shop session is stored once sign-in completes, and it carries ASHA's email.
        Shop.waitFor(() -> com.valrara.popxo.authentication.AuthenticationManager.getShopAuth(checkout) != null);
        assertEquals(ASHA, com.valrara.popxo.authentication.AuthenticationManager.getUserEmail(checkout));
        // The guest cart's single item ends up in ASHA's cart on the backend.
        Shop.waitFor(() -> ShopApi.cart(backend.store(), ASHA) != null && ShopApi.cart(backend.store(), ASHA).optJSONArray("items").length() == 1);
    }

    /**
     * Builds a minimal main-frame GET request with no headers, used to offer a URL to the
     * WebViewClient.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
