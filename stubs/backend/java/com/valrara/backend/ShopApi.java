// Stand-in for the app's backend: the shop's Magento-style REST API (/shop/rest/V1/..., whatever the host) —
// catalogue, home sections, search, product pages, reviews and product questions, the customer token, guest
// and customer carts with coupons and totals, wishlists, saved addresses, checkout and orders, the payment
// start calls and the Ingenico gateway page — and the phone OTP calls of the checkout on the app's API.
// Catalogue content comes from data/shop.json and data/shop_products.json; everything else is kept per store.
package com.valrara.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopApi {
    private ShopApi() {
    }

    static final String V1 = "/shop/rest/V1";
    /** Payment method codes the checkout offers. */
    static final List<String> METHODS = List.of("cashondelivery", "pumbolt", "paynimopayment");

    /** What the shop keeps, per store. */
    static final class State {
        final JSONObject config;
        final List<JSONObject> products = new ArrayList<>();
        final List<JSONObject> categories = new ArrayList<>();
        final Map<Integer, Integer> stock = new HashMap<>();                // product id -> qty left
        final Map<String, String> tokens = new HashMap<>();                 // shop customer token -> user id
        final Map<Integer, JSONObject> carts = new LinkedHashMap<>();       // quote id -> cart
        final Map<String, Integer> guestCarts = new HashMap<>();            // guest cart id (mask) -> quote id
        final Map<String, Integer> customerCarts = new HashMap<>();         // user id -> quote id
        final Map<String, List<JSONObject>> wishlists = new HashMap<>();    // user id -> wishlist items
        final Map<String, List<JSONObject>> addresses = new HashMap<>();    // user id -> saved addresses
        final List<JSONObject> reviews = new ArrayList<>();
        final List<JSONObject> questions = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        final List<JSONObject> otps = new ArrayList<>();
        final Map<String, Integer> payments = new HashMap<>();              // gateway page token -> order entity id
        boolean nextGatewayPaid;                                            // set by tests only
        int nextQuote = 1, nextItem = 1, nextWish = 1, nextAddress = 1, nextReview = 1, nextOrder = 1, nextOtp = 1001;

        State(Store s) {
            config = read(s.dataDir.resolve("shop.json"), "{}") instanceof JSONObject o ? o : new JSONObject();
            Object p = read(s.dataDir.resolve("shop_products.json"), "[]");
            JSONArray pa = p instanceof JSONArray a ? a : new JSONArray();
            for (int i = 0; i < pa.length(); i++) {
                JSONObject o = pa.optJSONObject(i);
                products.add(o);
                stock.put(o.optInt("id"), o.optInt("qty"));
            }
            JSONArray ca = config.optJSONArray("categories");
            for (int i = 0; ca != null && i < ca.length(); i++) categories.add(ca.optJSONObject(i));
            JSONArray ra = config.optJSONArray("reviews");
            try {
                for (int i = 0; ra != null && i < ra.length(); i++) {
                    JSONObject r = new JSONObject(ra.getJSONObject(i).toString());
                    r.put("review_id", nextReview++).put("status", "Approved").put("customer_id", JSONObject.NULL);
                    reviews.add(r);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object read(Path file, String fallback) {
            try {
                String text = Files.isRegularFile(file) ? Files.readString(file, StandardCharsets.UTF_8) : fallback;
                return text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            } catch (java.io.IOException | JSONException e) {
                throw new IllegalStateException(file.getFileName() + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * Everything the shop keeps lives in memory per Store. A Store that nothing else references
     * drops out of this weak map together with its carts, orders and tokens. Magento keeps the
     * same records in its database, so there they outlive any one process.
     */
    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, State::new);
    }

    static void register(Router r) {
        r.on("POST", V1 + "/integration/customer/token", ShopApi::customerToken)
                // catalogue
                .on("GET", V1 + "/shop_homepage", ShopApi::homepage)
                .on("GET", V1 + "/banners/{group}", ShopApi::banners)
                .on("GET", V1 + "/shop_categories/{where}", ShopApi::homeCategories)
                .on("GET", V1 + "/social_cards", ShopApi::socialCards)
                .on("GET", V1 + "/product_stories", ShopApi::productStories)
                .on("GET", V1 + "/get_products", ShopApi::listing)
                .on("GET", V1 + "/product_search/{query}", ShopApi::search)
                .on("GET", V1 + "/product-details/{slug}", (c, s) -> detail(c, s, true))
                .on("GET", V1 + "/product-details-guest/{slug}", (c, s) -> detail(c, s, false))
                .on("GET", V1 + "/products", ShopApi::products)
                .on("GET", V1 + "/attributes", (c, s) -> Reply.json(arr(state(s).config, "attributes")))
                // reviews and questions
                .on("GET", V1 + "/review/reviews/{id}", ShopApi::productReviews)
                .on("POST", V1 + "/review/mine/post", ShopApi::postReview)
                .on("GET", V1 + "/reviews/mine", ShopApi::myReviews)
                .on("POST", V1 + "/question/mine/post", ShopApi::postQuestion)
                // carts
                .on("POST", V1 + "/guest-carts", ShopApi::newGuestCart)
                .on("POST", V1 + "/carts/mine", ShopApi::customerCart)
                .on("GET", V1 + "/guest-carts/{cart}", (c, s) -> Reply.json(cartJson(s, guestCart(c, s))))
                .on("GET", V1 + "/carts/mine", (c, s) -> Reply.json(cartJson(s, mineCart(c, s))))
                .on("POST", V1 + "/guest-carts/{cart}/items", (c, s) -> addItem(c, s, guestCart(c, s)))
                .on("POST", V1 + "/carts/mine/items", (c, s) -> addItem(c, s, mineCart(c, s)))
                .on("PUT", V1 + "/guest-carts/{cart}/items/{item}", (c, s) -> updateItem(c, s, guestCart(c, s)))
                .on("PUT", V1 + "/carts/mine/items/{item}", (c, s) -> updateItem(c, s, mineCart(c, s)))
                .on("DELETE", V1 + "/guest-carts/{cart}/items/{item}", (c, s) -> removeItem(c, s, guestCart(c, s)))
                .on("DELETE", V1 + "/carts/mine/items/{item}", (c, s) -> removeItem(c, s, mineCart(c, s)))
                .on("GET", V1 + "/guest-carts/{cart}/totals", (c, s) -> totalsReply(s, guestCart(c, s)))
                .on("GET", V1 + "/carts/mine/totals", (c, s) -> totalsReply(s, mineCart(c, s)))
                .on("POST", V1 + "/merge_cart", ShopApi::mergeCart)
                .on("POST", V1 + "/clear_cart", ShopApi::clearCart)
                // coupons
                .on("GET", V1 + "/coupons", ShopApi::coupons)
                .on("POST", V1 + "/coupons/apply", ShopApi::applyCoupon)
                .on("DELETE", V1 + "/carts/mine/coupons", (c, s) -> removeCoupon(mineCart(c, s)))
                .on("DELETE", V1 + "/guest-carts/{cart}/coupons", (c, s) -> removeCoupon(guestCart(c, s)))
                // wishlist
                .on("GET", V1 + "/wishlist/mine", ShopApi::wishlist)
                .on("POST", V1 + "/wishlist/add", ShopApi::wishlistAdd)
                .on("DELETE", V1 + "/wishlist/remove/{item}", ShopApi::wishlistRemove)
                .on("POST", V1 + "/wishlist/move-to-cart", ShopApi::wishlistMoveToCart)
                // customer and addresses
                .on("GET", V1 + "/customers/me", (c, s) -> Reply.json(customerJson(s, shopUser(c, s))))
                .on("PUT", V1 + "/customers/me", ShopApi::saveCustomer)
                // checkout and orders
                .on("POST", V1 + "/guest-carts/{cart}/shipping-information", (c, s) -> shipping(c, s, guestCart(c, s)))
                .on("POST", V1 + "/carts/mine/shipping-information", (c, s) -> shipping(c, s, mineCart(c, s)))
                .on("PUT", V1 + "/guest-carts/{cart}/order", (c, s) -> placeOrder(c, s, guestCart(c, s), null))
                .on("PUT", V1 + "/carts/mine/order", (c, s) -> placeOrder(c, s, mineCart(c, s), shopUser(c, s)))
                .on("GET", V1 + "/orders/mine", ShopApi::myOrders)
                .on("GET", V1 + "/orders/{id}", ShopApi::order)
                .on("POST", V1 + "/payu_payment", ShopApi::payuPayment)
                .on("POST", V1 + "/ingenico_payment", ShopApi::ingenicoPayment)
                .on("GET", "/shop/ingenico/pay/{token}", ShopApi::ingenicoPage)
                .on("GET", "/transaction/{result}", ShopApi::transactionPage)
                // phone verification of the checkout (app API)
                .on("POST", "/api/v9/users/send_otp_to_mobile_number", ShopApi::sendOtp)
                .on("POST", "/api/v9/users/verify_mobile_number", ShopApi::verifyOtp);
    }

    // ---- customers ----

    /** Magento's customer token: username (the user's e-mail) and the shop password the sign-in answer gave. */
    static Reply customerToken(Call c, Store s) throws JSONException {
        String email = c.param("username", "");
        JSONObject user = email.isEmpty() ? null : s.userByEmail(email);
        // A wrong password here only ever answers this 401, with no lockout or throttling. Magento
        // locks a customer out of token requests after a configured number of failed attempts.
        if (user == null || !user.has("shop_password") || !user.optString("shop_password").equals(c.param("password"))) {
            throw new Reply.Fail(magentoError(401, "The account sign-in was incorrect or your account is disabled temporarily. "
                    + "Please wait and try again later."));
        }
        String token = s.secret() + s.secret();
        // A token here stays valid for as long as this state lives. Magento's customer tokens
        // lapse after a configurable lifetime, one hour by default.
        state(s).tokens.put(token, user.optString("id"));
        return Reply.json(JSONObject.quote(token));
    }

    /** The shop token of the call: the auth_token parameter, else the Authorization header (with or without "Bearer"). */
    static String shopToken(Call c) {
        String t = c.query.get("auth_token");
        if (t == null || t.isBlank() || t.equals("null")) {
            // A bare token with no "Bearer" word is accepted as well. Magento's token
            // authentication reads only an Authorization header of the form "Bearer <token>" and
            // treats anything else as an unauthenticated call.
            t = c.authorization == null ? null : c.authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
        }
        return t == null || t.isBlank() || t.equals("null") ? null : t;
    }

    /** The signed-in shop customer, or null for a guest; an unknown token answers 401. */
    static JSONObject shopViewer(Call c, Store s) {
        String t = shopToken(c);
        if (t == null) return null;
        String id = state(s).tokens.get(t);
        JSONObject u = id == null ? null : s.users.get(id);
        if (u == null) throw new Reply.Fail(magentoError(401, "The consumer isn't authorized to access %resources."));
        return u;
    }

    static JSONObject shopUser(Call c, Store s) {
        JSONObject u = shopViewer(c, s);
        if (u == null) throw new Reply.Fail(magentoError(401, "The consumer isn't authorized to access %resources."));
        return u;
    }

    static String[] names(JSONObject user) {
        String name = user.optString("name").trim();
        int sp = name.indexOf(' ');
        return sp < 0 ? new String[]{name, ""} : new String[]{name.substring(0, sp), name.substring(sp + 1)};
    }

    static JSONObject customerJson(Store s, JSONObject user) throws JSONException {
        String[] n = names(user);
        JSONArray list = new JSONArray();
        for (JSONObject a : state(s).addresses.getOrDefault(user.optString("id"), List.of())) list.put(new JSONObject(a.toString()));
        // website_id, store_id and group_id are always 1 whatever the account, whereas Magento
        // reports the values stored for that customer.
        return new JSONObject().put("id", user.optInt("id")).put("email", user.optString("email")).put("firstname", n[0])
                .put("lastname", n[1]).put("website_id", 1).put("store_id", 1).put("group_id", 1)
                .put("created_at", user.optString("created_at")).put("addresses", list);
    }

    /** Saves the customer's address book as sent: every address in the body stays, the others are dropped. */
    static Reply saveCustomer(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        JSONObject customer = c.json == null ? null : c.json.optJSONObject("customer");
        if (customer == null) throw new Reply.Fail(magentoError(400, "\"customer\" is required."));
        if (!customer.optString("email").isEmpty() && !customer.optString("email").equalsIgnoreCase(user.optString("email"))) {
            throw new Reply.Fail(magentoError(400, "A customer with the same email address already exists."));
        }
        State st = state(s);
        String uid = user.optString("id");
        Map<Integer, JSONObject> old = new HashMap<>();
        for (JSONObject a : st.addresses.getOrDefault(uid, List.of())) old.put(a.optInt("id"), a);
        List<JSONObject> saved = new ArrayList<>();
        JSONArray in = customer.optJSONArray("addresses");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject a = in.getJSONObject(i);
            int id = a.optInt("id", 0);
            if (!old.containsKey(id)) id = st.nextAddress++;
            saved.add(address(s, a, id, user));
        }
        // Only the address book is saved. The firstname, lastname and every other customer field
        // in the body are ignored, and the answer repeats the stored name. Magento saves the
        // customer fields it is sent.
        st.addresses.put(uid, saved);
        return Reply.json(customerJson(s, user));
    }

    /** A saved address from what the app sends (street list, region_id or regionId, country_id or countryId). */
    static JSONObject address(Store s, JSONObject a, int id, JSONObject user) throws JSONException {
        JSONArray street = a.optJSONArray("street");
        if (street == null || street.length() == 0 || street.optString(0).isBlank()) throw new Reply.Fail(magentoError(400, "\"street\" is required. Enter and try again."));
        for (String k : new String[]{"firstname", "lastname", "city", "postcode", "telephone"}) {
            if (a.optString(k).isBlank()) throw new Reply.Fail(magentoError(400, "\"" + k + "\" is required. Enter and try again."));
        }
        int region = a.has("region_id") ? a.optInt("region_id") : a.optInt("regionId");
        JSONArray flat = new JSONArray();
        for (int i = 0; i < street.length(); i++) flat.put(street.optString(i));
        // A missing country falls back to IN instead of failing, whereas Magento requires
        // country_id on an address. The region is kept as an id only, without the region code and
        // name that Magento stores with it.
        return new JSONObject().put("id", id).put("customer_id", user.optInt("id")).put("firstname", a.optString("firstname"))
                .put("lastname", a.optString("lastname")).put("street", flat).put("city", a.optString("city"))
                .put("postcode", a.optString("postcode")).put("telephone", a.optString("telephone")).put("region_id", region)
                .put("region", new JSONObject().put("region_id", region))
                .put("country_id", a.optString("country_id", a.optString("countryId", "IN")))
                .put("default_shipping", a.optBoolean("default_shipping"));
    }

    // ---- catalogue ----

    static JSONObject product(State st, int id) {
        for (JSONObject p : st.products) if (p.optInt("id") == id) return p;
        return null;
    }

    static JSONObject productBySku(State st, String sku) {
        for (JSONObject p : st.products) if (p.optString("sku").equalsIgnoreCase(sku)) return p;
        return null;
    }

    static JSONObject productBySlug(State st, String slug) {
        String want = Store.norm(slug.replaceFirst("\\.html$", ""));
        for (JSONObject p : st.products) if (Store.norm(p.optString("slug")).equals(want)) return p;
        return null;
    }

    static JSONObject category(State st, String slugOrTitle) {
        String want = Store.norm(slugOrTitle);
        for (JSONObject cat : st.categories) {
            if (Store.norm(cat.optString("slug")).equals(want) || Store.norm(cat.optString("title")).equals(want)) return cat;
        }
        return null;
    }

    /** The category's slug and those of every category below it. */
    static Set<String> subtree(State st, JSONObject cat) {
        Set<String> out = new LinkedHashSet<>();
        out.add(cat.optString("slug"));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JSONObject c : st.categories) {
                if (!c.isNull("parent") && out.contains(c.optString("parent")) && out.add(c.optString("slug"))) grew = true;
            }
        }
        return out;
    }

    static boolean visible(JSONObject p) {
        return p.optInt("visibility", 4) != 1;
    }

    static boolean inCategory(JSONObject p, Set<String> slugs) {
        JSONArray cats = p.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) if (slugs.contains(cats.optString(i))) return true;
        return false;
    }

    static String categoryName(State st, JSONObject p) {
        JSONArray cats = p.optJSONArray("categories");
        JSONObject c = cats == null || cats.length() == 0 ? null : category(st, cats.optString(0));
        return c == null ? "" : c.optString("title");
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    static boolean inStock(State st, JSONObject p) {
        return st.stock.getOrDefault(p.optInt("id"), 0) > 0;
    }

    /** A product as listings, carts and searches show it (ShopFeedProductItem). */
    static JSONObject listItem(State st, JSONObject p) throws JSONException {
        String category = categoryName(st, p);
        return new JSONObject().put("id", String.valueOf(p.optInt("id"))).put("name", p.optString("name")).put("sku", p.optString("sku"))
                .put("slug", p.optString("slug")).put("image", p.optString("image")).put("category_name", category)
                .put("extension_attributes", attributes(st, p, category));
    }

    static JSONObject attributes(State st, JSONObject p, String category) throws JSONException {
        double price = p.optDouble("price"), fin = p.optDouble("final_price", price);
        JSONObject a = new JSONObject().put("category_name", category).put("image_url", p.optString("image"))
                .put("price", money(price)).put("final_price", money(fin)).put("on_sale", fin < price ? "Yes" : "No")
                .put("qty", inStock(st, p) ? String.valueOf(st.stock.get(p.optInt("id"))) : "Out of Stock")
                .put("slug", p.optString("slug")).put("size", p.optString("size")).put("pre_order", p.optString("pre_order", "No"));
        if (p.has("config_name")) a.put("config_name", p.optString("config_name")).put("config_value", p.optString("config_value"));
        if (p.has("custom_tag_text")) a.put("custom_tag_text", p.optString("custom_tag_text")).put("custom_tag_color", p.optString("custom_tag_color", "#e3b627"));
        return a;
    }

    static Reply homepage(Call c, Store s) throws JSONException {
        return Reply.json(new JSONObject().put("sections", arr(state(s).config, "home_sections")));
    }

    static Reply banners(Call c, Store s) throws JSONException {
        JSONObject groups = state(s).config.optJSONObject("banners");
        JSONArray list = groups == null ? null : groups.optJSONArray(c.pathParams.get("group"));
        if (list == null) throw new Reply.Fail(magentoError(404, "No banners \"" + c.pathParams.get("group") + "\""));
        return Reply.json(list);
    }

    /** Top-level categories marked for the home grid ("home") or the footer ("footer"), with their children's names. */
    static Reply homeCategories(Call c, Store s) throws JSONException {
        State st = state(s);
        String where = c.pathParams.get("where");
        JSONArray out = new JSONArray();
        for (JSONObject cat : st.categories) {
            if (!cat.isNull("parent") || !cat.optBoolean(where)) continue;
            List<String> children = new ArrayList<>();
            for (JSONObject ch : st.categories) if (cat.optString("slug").equals(ch.optString("parent", null))) children.add(ch.optString("title"));
            out.put(new JSONObject().put("entity_id", cat.optString("entity_id")).put("category_title", cat.optString("title"))
                    .put("homepage_image", cat.optString("homepage_image")).put("footer_image", cat.optString("footer_image"))
                    .put("child_categories", String.join(",", children)));
        }
        return Reply.json(out);
    }

    static Reply socialCards(Call c, Store s) throws JSONException {
        return Reply.json(new JSONArray().put(new JSONObject().put("social_card_item", arr(state(s).config, "social_cards"))));
    }

    /** Products featured in stories, paged by page and page_size: [{items, total_count}]. */
    static Reply productStories(Call c, Store s) throws JSONException {
        State st = state(s);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : st.products) if (p.optBoolean("featured_in_stories") && visible(p)) found.add(p);
        int size = Math.max(1, c.intParam("page_size", 10)), page = Math.max(1, c.intParam("page", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) items.put(listItem(st, found.get(i)));
        return Reply.json(new JSONArray().put(new JSONObject().put("items", items).put("total_count", found.size())));
    }

    static Comparator<JSONObject> order(String by, String dir) {
        Comparator<JSONObject> cmp = switch (by) {
            case "name" -> Comparator.comparing(p -> p.optString("name").toLowerCase(Locale.ROOT));
            case "price" -> Comparator.comparingDouble(p -> p.optDouble("final_price", p.optDouble("price")));
            case "sort_order", "position" -> Comparator.comparingInt(p -> p.optInt("sort_order"));
            default -> Comparator.comparing(p -> p.optString("created_at"));
        };
        cmp = cmp.thenComparingInt(p -> p.optInt("id"));
        return "desc".equalsIgnoreCase(dir) ? cmp.reversed() : cmp;
    }

    /**
     * A category or collection listing: slug (one, or several joined by commas for the child-category filter),
     * in-stock or out-of-stock products (in_stock=1/0) sorted and paged; total_count and in_stock_count count both.
     */
    static Reply listing(Call c, Store s) throws JSONException {
        State st = state(s);
        List<JSONObject> cats = new ArrayList<>();
        for (String slug : c.param("slug", "").split(",")) {
            if (slug.isBlank()) continue;
            JSONObject cat = category(st, slug.trim());
            if (cat == null) throw new Reply.Fail(magentoError(404, "The category \"" + slug.trim() + "\" doesn't exist."));
            cats.add(cat);
        }
        if (cats.isEmpty()) throw new Reply.Fail(magentoError(400, "\"slug\" is required."));
        Set<String> slugs = new LinkedHashSet<>();
        for (JSONObject cat : cats) slugs.addAll(subtree(st, cat));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : st.products) if (visible(p) && inCategory(p, slugs)) all.add(p);
        boolean wantInStock = c.intParam("in_stock", 1) != 0;
        List<JSONObject> part = new ArrayList<>();
        for (JSONObject p : all) if (inStock(st, p) == wantInStock) part.add(p);
        part.sort(order(c.param("sort_by", "created_at"), c.param("sort_order", "desc")));
        int size = Math.max(1, c.intParam("page_size", 12)), page = Math.max(1, c.intParam("current_page", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(part.size(), page * size); i++) items.put(listItem(st, part.get(i)));
        int inStockCount = 0;
        for (JSONObject p : all) if (inStock(st, p)) inStockCount++;
        List<String> names = new ArrayList<>();
        for (JSONObject cat : cats) names.add(cat.optString("title"));
        JSONArray children = new JSONArray();
        if (cats.size() == 1) {
            for (JSONObject ch : st.categories) {
                if (cats.get(0).optString("slug").equals(ch.optString("parent", null))) {
                    children.put(new JSONObject().put("category_name", ch.optString("title")).put("category_slug", ch.optString("slug")));
                }
            }
        }
        return Reply.json(new JSONObject().put("category_name", String.join(", ", names)).put("total_count", all.size())
                .put("in_stock_count", inStockCount).put("items", items).put("child_categories", children));
    }

    /** Elasticsearch-shaped search: every word of the query must be in the product's name, category or sku. */
    static Reply search(Call c, Store s) throws JSONException {
        State st = state(s);
        String q = java.net.URLDecoder.decode(c.pathParams.get("query"), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).trim();
        List<String> words = new ArrayList<>();
        for (String w : q.split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) words.add(w);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : st.products) {
            if (!visible(p) || words.isEmpty()) continue;
            String text = (p.optString("name") + " " + categoryName(st, p) + " " + p.optString("sku")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) found.add(p);
        }
        found.sort(Comparator.comparing((JSONObject p) -> !inStock(st, p)).thenComparing(order("sort_order", "asc")));
        int size = Math.max(1, c.intParam("page_size", 12)), page = Math.max(1, c.intParam("current_page", 1));
        JSONArray hits = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            hits.put(new JSONObject().put("_id", found.get(i).optString("id")).put("_source", listItem(st, found.get(i))));
        }
        return Reply.json(new JSONObject().put("hits", new JSONObject().put("total", found.size()).put("hits", hits)));
    }

    /** The product page: product-details (customer; wishlist state filled in) or product-details-guest. */
    static Reply detail(Call c, Store s, boolean customer) throws JSONException {
        State st = state(s);
        JSONObject user = customer ? shopUser(c, s) : null;
        JSONObject p = productBySlug(st, c.pathParams.get("slug"));
        if (p == null || !visible(p)) throw new Reply.Fail(magentoError(404, "The product that was requested doesn't exist. Verify the product and try again."));
        return Reply.json(fullProduct(st, p, user));
    }

    static JSONObject fullProduct(State st, JSONObject p, JSONObject user) throws JSONException {
        String category = categoryName(st, p);
        JSONObject ext = attributes(st, p, category);
        JSONArray catLinks = new JSONArray();
        JSONArray cats = p.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = category(st, cats.optString(i));
            if (cat != null) catLinks.put(new JSONObject().put("category_id", cat.optString("entity_id")).put("position", i));
        }
        ext.put("category_links", catLinks).put("website_ids", new JSONArray().put(1));
        if (p.has("size_guide")) ext.put("size_guide", p.optString("size_guide"));
        JSONObject wish = null;
        if (user != null) {
            for (JSONObject w : st.wishlists.getOrDefault(user.optString("id"), List.of())) if (w.optInt("product_id") == p.optInt("id")) wish = w;
        }
        ext.put("is_wishlist_product", wish != null);
        if (wish != null) ext.put("wishlist_item_id", String.valueOf(wish.optInt("wishlist_item_id")));
        if (p.has("children")) {
            JSONObject attr = p.optJSONObject("configurable_attribute");
            JSONArray values = new JSONArray();
            JSONArray kids = p.optJSONArray("children");
            for (int i = 0; i < kids.length(); i++) values.put(new JSONObject().put("value_index", kids.optInt(i)));
            ext.put("configurable_product_options", new JSONArray().put(new JSONObject().put("id", 1).put("attribute_id", attr.optString("attribute_id"))
                    .put("label", attr.optString("label")).put("position", 0).put("product_id", p.optInt("id")).put("values", values)));
            ext.put("configurable_product_links", kids);
        }
        if (p.has("bundle_options")) {
            JSONArray options = new JSONArray();
            JSONArray bo = p.optJSONArray("bundle_options");
            for (int i = 0; i < bo.length(); i++) {
                JSONObject o = bo.getJSONObject(i);
                JSONArray links = new JSONArray();
                JSONArray ls = o.optJSONArray("links");
                for (int j = 0; ls != null && j < ls.length(); j++) {
                    JSONObject l = ls.getJSONObject(j);
                    links.put(new JSONObject().put("id", l.optString("id")).put("sku", l.optString("sku")).put("option_id", o.optInt("option_id"))
                            .put("qty", l.optInt("qty", 1)).put("position", j).put("is_default", j == 0).put("price", l.optInt("price"))
                            .put("price_type", 0).put("can_change_quantity", 0));
                }
                options.put(new JSONObject().put("option_id", o.optInt("option_id")).put("title", o.optString("title")).put("required", o.optBoolean("required"))
                        .put("type", o.optString("type")).put("position", i).put("sku", p.optString("sku")).put("product_links", links));
            }
            ext.put("bundle_product_options", options);
        }
        JSONArray custom = new JSONArray();
        for (String k : new String[]{"short_description", "description", "amazon_link"}) {
            if (p.has(k)) custom.put(new JSONObject().put("attribute_code", k).put("value", p.optString(k)));
        }
        JSONArray gallery = new JSONArray();
        JSONArray files = p.optJSONArray("gallery");
        if (files == null) files = new JSONArray().put(p.optString("image"));
        for (int i = 0; i < files.length(); i++) {
            gallery.put(new JSONObject().put("id", p.optInt("id") * 10 + i).put("media_type", "image").put("label", JSONObject.NULL)
                    .put("position", i + 1).put("disabled", false).put("types", new JSONArray()).put("file", files.optString(i)));
        }
        JSONArray links = new JSONArray();
        JSONArray related = p.optJSONArray("related");
        for (int i = 0; related != null && i < related.length(); i++) {
            links.put(new JSONObject().put("sku", p.optString("sku")).put("link_type", "related").put("linked_product_sku", related.optString(i))
                    .put("linked_product_type", "simple").put("position", i));
        }
        return new JSONObject().put("id", p.optInt("id")).put("sku", p.optString("sku")).put("name", p.optString("name"))
                .put("attribute_set_id", 4).put("price", p.optInt("price")).put("status", 1).put("visibility", p.optInt("visibility", 4))
                .put("type_id", p.optString("type_id", "simple")).put("created_at", p.optString("created_at")).put("updated_at", p.optString("created_at"))
                .put("extension_attributes", ext).put("product_links", links).put("options", new JSONArray())
                .put("media_gallery_entries", gallery).put("tier_prices", new JSONArray()).put("custom_attributes", custom);
    }

    /**
     * sortOrders, pageSize and currentPage are never read, so every match comes back on one page
     * in catalogue order; Magento sorts and pages the search by them.
     */
    static final Pattern FILTER = Pattern.compile("searchCriteria\\[filter_groups]\\[(\\d+)]\\[filters]\\[(\\d+)]\\[(field|value|condition_type)]");

    /**
     * Magento's product search: searchCriteria filter groups (filters of a group are or-ed, groups and-ed) on
     * sku, entity_id or name with condition eq/in/like; fields=items[a,b] keeps only those keys of each item.
     */
    static Reply products(Call c, Store s) throws JSONException {
        State st = state(s);
        Map<String, Map<String, String>> filters = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : c.query.entrySet()) {
            Matcher m = FILTER.matcher(e.getKey());
            if (m.matches()) filters.computeIfAbsent(m.group(1) + "/" + m.group(2), k -> new HashMap<>()).put(m.group(3), e.getValue());
        }
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> f : filters.entrySet()) groups.computeIfAbsent(f.getKey().split("/")[0], k -> new ArrayList<>()).add(f.getValue());
        JSONArray items = new JSONArray();
        // With no filter groups every product passes, so a call without searchCriteria lists the
        // whole catalogue. Magento rejects a products search that has no searchCriteria.
        for (JSONObject p : st.products) {
            boolean ok = true;
            for (List<Map<String, String>> group : groups.values()) {
                boolean any = false;
                for (Map<String, String> f : group) any |= matches(p, f);
                ok &= any;
            }
            if (ok) items.put(fullProduct(st, p, null));
        }
        Matcher fields = Pattern.compile("items\\[(.*)]").matcher(c.param("fields", ""));
        if (fields.matches()) {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject full = items.getJSONObject(i), item = new JSONObject();
                for (String k : fields.group(1).split(",")) if (full.has(k.trim())) item.put(k.trim(), full.get(k.trim()));
                kept.put(item);
            }
            items = kept;
        } else {
            // Listing shape for carousels (ShopFeedProductItem): the list item with the full product's keys added.
            JSONArray shaped = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject full = items.getJSONObject(i);
                JSONObject li = listItem(st, productBySku(st, full.getString("sku")));
                full.put("id", li.get("id")).put("slug", li.get("slug")).put("image", li.get("image")).put("category_name", li.get("category_name"));
                shaped.put(full);
            }
            items = shaped;
        }
        // Magento's fields parameter trims the whole response, so fields=items[sku] there answers
        // only the items. Here total_count and an empty search_criteria are always added, and
        // Magento echoes the request's criteria rather than an empty object. Only top-level keys
        // of each item can be picked; a nested pick such as a[b] matches no key.
        return Reply.json(new JSONObject().put("items", items).put("total_count", items.length()).put("search_criteria", new JSONObject()));
    }

    private static boolean matches(JSONObject p, Map<String, String> f) {
        // Only id or entity_id, sku and name can be filtered here; any other field matches
        // nothing, which fails its whole group. Every condition other than in and like compares as
        // eq, so gt, neq or nin act as equality, unlike Magento. The like condition drops every %
        // and tests containment anywhere, so "%shirt" also matches "shirts", where Magento's LIKE
        // honours where the wildcards sit.
        String field = f.getOrDefault("field", ""), value = f.getOrDefault("value", ""), cond = f.getOrDefault("condition_type", "eq");
        String have = switch (field) {
            case "entity_id", "id" -> String.valueOf(p.optInt("id"));
            case "sku" -> p.optString("sku");
            case "name" -> p.optString("name");
            default -> null;
        };
        if (have == null) return false;
        return switch (cond) {
            case "in" -> List.of(value.split(",")).stream().anyMatch(v -> v.trim().equalsIgnoreCase(have));
            case "like" -> have.toLowerCase(Locale.ROOT).contains(value.replace("%", "").toLowerCase(Locale.ROOT));
            default -> have.equalsIgnoreCase(value);
        };
    }

    // ---- reviews and questions ----

    static Reply productReviews(Call c, Store s) throws JSONException {
        State st = state(s);
        int id = parseInt(c.pathParams.get("id"));
        JSONArray list = new JSONArray();
        int sum = 0, n = 0;
        for (JSONObject r : st.reviews) {
            if (r.optInt("product_id") != id || !"Approved".equals(r.optString("status"))) continue;
            int percent = r.optInt("rating") * 20;
            list.put(new JSONObject().put("review_id", r.optInt("review_id")).put("nickname", r.optString("nickname")).put("title", r.optString("title"))
                    .put("detail", r.optString("detail")).put("created_at", r.optString("created_at"))
                    .put("rating_votes", new JSONArray().put(new JSONObject().put("percent", percent).put("value", r.optInt("rating")))));
            sum += percent;
            n++;
        }
        return Reply.json(new JSONArray().put(new JSONObject().put("count", n).put("avg_rating_percent", n == 0 ? JSONObject.NULL : sum / n).put("reviews", list)));
    }

    /** A customer's review: kept as Pending (moderation); answers [{message, status}] as the app reads it. */
    static Reply postReview(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        JSONObject body = c.json == null ? new JSONObject() : c.json;
        JSONObject p = product(st, parseInt(body.optString("productId")));
        JSONArray rating = body.optJSONArray("ratingData");
        int stars = rating == null || rating.length() == 0 ? 0 : (int) Math.floor(rating.getJSONObject(0).optDouble("ratingValue", 0));
        String detail = body.optString("detail").trim();
        String problem = p == null ? "The product doesn't exist." : stars < 1 || stars > 5 ? "Please select a rating of one to five stars."
                : detail.isEmpty() ? "Please write your review." : null;
        if (problem != null) return Reply.json(new JSONArray().put(new JSONObject().put("message", problem).put("status", false)));
        st.reviews.add(new JSONObject().put("review_id", st.nextReview++).put("product_id", p.optInt("id")).put("customer_id", user.optInt("id"))
                .put("nickname", body.optString("nickname", names(user)[0])).put("title", body.optString("title", detail)).put("detail", detail)
                .put("rating", stars).put("status", "Pending").put("created_at", Store.now()));
        return Reply.json(new JSONArray().put(new JSONObject().put("message", "You submitted your review for moderation.").put("status", true)));
    }

    static Reply myReviews(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        JSONArray out = new JSONArray();
        for (int i = st.reviews.size() - 1; i >= 0; i--) {
            JSONObject r = st.reviews.get(i);
            if (r.isNull("customer_id") || r.optInt("customer_id") != user.optInt("id")) continue;
            JSONObject p = product(st, r.optInt("product_id"));
            out.put(new JSONObject().put("review_id", String.valueOf(r.optInt("review_id"))).put("entity_pk_value", String.valueOf(r.optInt("product_id")))
                    .put("product_name", p == null ? "" : p.optString("name")).put("product_image", p == null ? "" : p.optString("image"))
                    .put("rating", String.valueOf(r.optInt("rating"))).put("created_at", r.optString("created_at")).put("detail", r.optString("detail"))
                    .put("title", r.optString("title")).put("customer_name", r.optString("nickname")).put("review_status", r.optString("status")));
        }
        return Reply.json(out);
    }

    static Reply postQuestion(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        JSONObject body = c.json == null ? new JSONObject() : c.json;
        JSONObject p = product(st, parseInt(body.optString("productId")));
        String question = body.optString("question").trim();
        if (p == null || question.isEmpty()) {
            return Reply.json(new JSONArray().put(new JSONObject().put("message", p == null ? "The product doesn't exist." : "Please enter your question.").put("status", false)));
        }
        st.questions.add(new JSONObject().put("product_id", p.optInt("id")).put("customer_id", user.optInt("id"))
                .put("nickname", body.optString("nickname")).put("question", question).put("created_at", Store.now()));
        return Reply.json(new JSONArray().put(new JSONObject().put("message", "Thanks! We will answer your question soon.").put("status", true)));
    }

    // ---- carts ----

    static JSONObject newCart(Store s, JSONObject user) throws JSONException {
        State st = state(s);
        int id = st.nextQuote++;
        JSONObject cart = new JSONObject().put("id", id).put("items", new JSONArray()).put("created_at", Store.now())
                .put("customer_id", user == null ? JSONObject.NULL : user.opt("id"));
        st.carts.put(id, cart);
        return cart;
    }

    static Reply newGuestCart(Call c, Store s) throws JSONException {
        JSONObject cart = newCart(s, null);
        String mask = s.secret();
        cart.put("mask", mask);
        state(s).guestCarts.put(mask, cart.getInt("id"));
        return Reply.json(JSONObject.quote(mask));
    }

    /** The customer's active cart: its quote id (made at the first call). */
    static Reply customerCart(Call c, Store s) throws JSONException {
        return Reply.json(JSONObject.quote(String.valueOf(mineCart(c, s).getInt("id"))));
    }

    /**
     * Any call that reads the customer's cart, GET and item calls included, creates one when none
     * exists. In Magento only POST carts/mine creates a cart; the other carts/mine calls fail with
     * "No such entity" when the customer has no active quote.
     */
    static JSONObject mineCart(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        Integer id = st.customerCarts.get(user.optString("id"));
        if (id == null) {
            id = newCart(s, user).getInt("id");
            st.customerCarts.put(user.optString("id"), id);
        }
        return st.carts.get(id);
    }

    static JSONObject guestCart(Call c, Store s) {
        State st = state(s);
        Integer id = st.guestCarts.get(c.pathParams.get("cart"));
        if (id == null) throw new Reply.Fail(magentoError(404, "No such entity with cartId = " + c.pathParams.get("cart")));
        return st.carts.get(id);
    }

    static JSONArray items(JSONObject cart) {
        return cart.optJSONArray("items");
    }

    static JSONObject cartItemJson(State st, JSONObject cart, JSONObject item) throws JSONException {
        JSONObject p = product(st, item.optInt("product_id"));
        // item_id and qty are written as strings here. Magento gives a cart item's item_id as an
        // integer and qty as a number, with quote_id a string as here.
        return new JSONObject().put("item_id", String.valueOf(item.optInt("item_id"))).put("sku", p.optString("sku")).put("name", p.optString("name"))
                .put("qty", String.valueOf(item.optInt("qty"))).put("quote_id", String.valueOf(cart.optInt("id"))).put("product_type", p.optString("type_id", "simple"))
                .put("price", p.optDouble("final_price")).put("extension_attributes", attributes(st, p, categoryName(st, p)))
                .putOpt("product_option", item.opt("product_option"));
    }

    static JSONObject cartJson(Store s, JSONObject cart) throws JSONException {
        State st = state(s);
        JSONArray items = new JSONArray();
        int count = 0;
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).getJSONObject(i);
            items.put(cartItemJson(st, cart, it));
            count += it.optInt("qty");
        }
        // The cart id is a string here, while Magento writes a cart's id as an integer. The
        // customer, currency and address blocks of Magento's cart are not sent.
        return new JSONObject().put("id", String.valueOf(cart.getInt("id"))).put("is_active", true).put("items", items)
                .put("items_count", items.length()).put("items_qty", count).put("created_at", cart.optString("created_at"));
    }

    static JSONObject findItem(JSONObject cart, String itemId) {
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).optJSONObject(i);
            if (String.valueOf(it.optInt("item_id")).equals(itemId)) return it;
        }
        throw new Reply.Fail(magentoError(404, "The " + itemId + " Cart doesn't contain products."));
    }

    static void checkQty(State st, JSONObject p, int qty) {
        if (qty < 1) throw new Reply.Fail(magentoError(400, "The quantity must be at least 1."));
        if (!inStock(st, p)) throw new Reply.Fail(magentoError(400, "Product that you are trying to add is not available."));
        if (qty > st.stock.get(p.optInt("id"))) throw new Reply.Fail(magentoError(400, "The requested qty is not available"));
    }

    /** The picked options of one kind ("configurable_item_options" or "bundle_options") of a cart item's product_option. */
    static JSONArray picked(JSONObject cartItem, String kind) {
        JSONObject po = cartItem.optJSONObject("product_option");
        return po == null || po.optJSONObject("extension_attributes") == null ? new JSONArray() : arr(po.optJSONObject("extension_attributes"), kind);
    }

    /** What a cart line holds: for a configurable product, its child whose config_value was picked; otherwise the product. */
    static JSONObject variant(State st, JSONObject p, JSONObject cartItem) {
        JSONArray picked = picked(cartItem, "configurable_item_options"), kids = arr(p, "children");
        for (int i = 0; i < kids.length(); i++) {
            JSONObject kid = product(st, kids.optInt(i));
            for (int j = 0; j < picked.length(); j++) if (kid.optString("config_value").equals(picked.optJSONObject(j).optString("option_value"))) return kid;
        }
        return p;
    }

    /** The cart's line of that product with those picked options, or null. */
    static JSONObject line(JSONObject cart, int productId, Object option) {
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).optJSONObject(i);
            if (it.optInt("product_id") == productId && String.valueOf(it.opt("product_option")).equals(String.valueOf(option))) return it;
        }
        return null;
    }

    /**
     * {"cartItem":{"sku","qty","quote_id","product_option"}}: adds the product (or more of it) with the options picked
     * to the cart, a configurable one as the child picked; answers the cart item.
     */
    static Reply addItem(Call c, Store s, JSONObject cart) throws JSONException {
        State st = state(s);
        JSONObject ci = c.json == null ? null : c.json.optJSONObject("cartItem");
        if (ci == null) throw new Reply.Fail(magentoError(400, "\"cartItem\" is required."));
        if (ci.has("quote_id") && !ci.optString("quote_id").equals(String.valueOf(cart.getInt("id")))
                && !ci.optString("quote_id").equals(cart.optString("mask"))) {
            throw new Reply.Fail(magentoError(400, "The quote_id doesn't match the cart."));
        }
        JSONObject p = productBySku(st, ci.optString("sku"));
        if (p == null) throw new Reply.Fail(magentoError(404, "The product that was requested doesn't exist. Verify the product and try again."));
        p = variant(st, p, ci);
        int add = ci.has("qty") ? parseInt(ci.optString("qty")) : 1;
        JSONObject item = line(cart, p.optInt("id"), ci.opt("product_option"));
        checkQty(st, p, add + (item == null ? 0 : item.optInt("qty")));
        if (item == null) {
            item = new JSONObject().put("item_id", st.nextItem++).put("product_id", p.optInt("id")).put("qty", 0).putOpt("product_option", ci.opt("product_option"));
            items(cart).put(item);
        }
        item.put("qty", item.optInt("qty") + add);
        return Reply.json(cartItemJson(st, cart, item));
    }

    static Reply updateItem(Call c, Store s, JSONObject cart) throws JSONException {
        State st = state(s);
        JSONObject item = findItem(cart, c.pathParams.get("item"));
        JSONObject ci = c.json == null ? null : c.json.optJSONObject("cartItem");
        if (ci == null) throw new Reply.Fail(magentoError(400, "\"cartItem\" is required."));
        int qty = parseInt(ci.optString("qty"));
        checkQty(st, product(st, item.optInt("product_id")), qty);
        item.put("qty", qty);
        return Reply.json(cartItemJson(st, cart, item));
    }

    static Reply removeItem(Call c, Store s, JSONObject cart) throws JSONException {
        JSONObject item = findItem(cart, c.pathParams.get("item"));
        JSONArray left = new JSONArray();
        for (int i = 0; i < items(cart).length(); i++) if (items(cart).get(i) != item) left.put(items(cart).get(i));
        cart.put("items", left);
        if (left.length() == 0) cart.remove("coupon_code");
        return Reply.json(true);
    }

    /** After sign-in: the guest cart's items move into the customer's cart. */
    static Reply mergeCart(Call c, Store s) throws JSONException {
        JSONObject mine = mineCart(c, s);
        State st = state(s);
        Integer gid = st.guestCarts.get(c.param("guest_quote_id", ""));
        JSONObject guest = gid == null ? null : st.carts.get(gid);
        if (guest == null) throw new Reply.Fail(magentoError(404, "No such entity with cartId = " + c.param("guest_quote_id")));
        for (int i = 0; i < items(guest).length(); i++) {
            JSONObject g = items(guest).getJSONObject(i);
            JSONObject same = line(mine, g.optInt("product_id"), g.opt("product_option"));
            if (same == null) items(mine).put(new JSONObject().put("item_id", st.nextItem++).put("product_id", g.optInt("product_id")).put("qty", g.optInt("qty"))
                    .putOpt("product_option", g.opt("product_option")));
            else same.put("qty", same.optInt("qty") + g.optInt("qty"));
        }
        guest.put("items", new JSONArray());
        return Reply.json(true);
    }

    /** {"quote_id":[...]}: empties those carts (guest masks or quote ids). */
    static Reply clearCart(Call c, Store s) throws JSONException {
        State st = state(s);
        JSONArray ids = c.json == null ? null : c.json.optJSONArray("quote_id");
        if (ids == null) throw new Reply.Fail(magentoError(400, "\"quote_id\" is required."));
        int cleared = 0;
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.optString(i);
            Integer q = st.guestCarts.containsKey(id) ? st.guestCarts.get(id) : id.matches("\\d+") ? Integer.valueOf(id) : null;
            JSONObject cart = q == null ? null : st.carts.get(q);
            if (cart == null) continue;
            cart.put("items", new JSONArray());
            cart.remove("coupon_code");
            cleared++;
        }
        return Reply.json(new JSONArray().put(new JSONObject().put("status", cleared > 0).put("cleared", cleared)));
    }

    // ---- totals and coupons ----

    static JSONObject coupon(State st, String code) {
        JSONArray list = st.config.optJSONArray("coupons");
        for (int i = 0; list != null && i < list.length(); i++) if (list.optJSONObject(i).optString("code").equalsIgnoreCase(code)) return list.optJSONObject(i);
        return null;
    }

    static double subtotal(State st, JSONObject cart) {
        double sum = 0;
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).optJSONObject(i);
            sum += product(st, it.optInt("product_id")).optDouble("final_price") * it.optInt("qty");
        }
        return sum;
    }

    static double discount(State st, JSONObject cart, double subtotal) {
        JSONObject cp = cart.has("coupon_code") ? coupon(st, cart.optString("coupon_code")) : null;
        if (cp == null || subtotal < cp.optDouble("min_subtotal", 0)) return 0;
        double d = cp.has("percent") ? Math.round(subtotal * cp.optDouble("percent") / 100) : cp.optDouble("amount");
        return Math.min(d, subtotal);
    }

    /** Magento's cart totals; money values are written as decimals (1999.0), as the app reads them as doubles. */
    static Reply totalsReply(Store s, JSONObject cart) throws JSONException {
        State st = state(s);
        double sub = subtotal(st, cart), disc = discount(st, cart, sub);
        double ship = items(cart).length() == 0 || sub >= st.config.optDouble("free_shipping_above", 0) ? 0 : st.config.optDouble("shipping_fee", 0);
        double grand = sub - disc + ship;
        String currency = st.config.optString("currency", "INR");
        JSONArray seg = new JSONArray().put(new JSONObject().put("code", "subtotal").put("title", "Subtotal").put("value", dec(sub)));
        if (disc > 0) {
            seg.put(new JSONObject().put("code", "discount").put("title", "Coupon Discount (" + cart.optString("coupon_code") + ")")
                    .put("value", dec(-disc)).put("coupon_code", cart.optString("coupon_code")));
        }
        seg.put(new JSONObject().put("code", "shipping").put("title", "Shipping").put("value", dec(ship)));
        seg.put(new JSONObject().put("code", "grand_total").put("title", "Grand Total").put("value", dec(grand)));
        // Magento's totals also carry base_* amounts, tax_amount, a tax segment and per-item
        // totals under items. None of these are sent here.
        JSONObject out = new JSONObject().put("grand_total", dec(grand)).put("subtotal", dec(sub)).put("discount_amount", dec(-disc))
                .put("shipping_amount", dec(ship)).put("items_qty", totalQty(cart)).put("base_currency_code", currency)
                .put("quote_currency_code", currency).put("total_segments", seg)
                .put("extension_attributes", new JSONObject().put("veltran_currency", currency));
        if (disc > 0) out.put("coupon_code", cart.optString("coupon_code"));
        return decimalJson(out);
    }

    static int totalQty(JSONObject cart) {
        int n = 0;
        for (int i = 0; i < items(cart).length(); i++) n += items(cart).optJSONObject(i).optInt("qty");
        return n;
    }

    private static final String DEC = "#decimal#";

    static String dec(double v) {
        return DEC + (Math.round(v * 100) / 100.0);
    }

    /** The JSON text with every dec(...) marker written as a decimal number. */
    static Reply decimalJson(Object json) {
        String text = json.toString().replaceAll("\"" + Pattern.quote(DEC) + "(-?[0-9.E]+)\"", "$1");
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply coupons(Call c, Store s) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = state(s).config.optJSONArray("coupons");
        for (int i = 0; list != null && i < list.length(); i++) {
            out.put(new JSONObject().put("code", list.getJSONObject(i).optString("code")).put("description", list.getJSONObject(i).optString("description")));
        }
        return Reply.json(out);
    }

    /** {"quoteId","couponCode"}: a known code whose rules the cart meets is applied; otherwise 400. */
    static Reply applyCoupon(Call c, Store s) throws JSONException {
        State st = state(s);
        String quote = c.param("quoteId", "");
        Integer q = st.guestCarts.containsKey(quote) ? st.guestCarts.get(quote) : quote.matches("\\d+") ? Integer.valueOf(quote) : null;
        JSONObject cart = q == null ? null : st.carts.get(q);
        if (cart == null) throw new Reply.Fail(magentoError(404, "No such entity with cartId = " + quote));
        String code = c.param("couponCode", "").trim();
        JSONObject cp = coupon(st, code);
        if (cp == null || items(cart).length() == 0 || subtotal(st, cart) < cp.optDouble("min_subtotal", 0)) {
            throw new Reply.Fail(magentoError(400, "The coupon code \"" + code + "\" is not valid."));
        }
        cart.put("coupon_code", cp.optString("code"));
        return Reply.json(new JSONObject().put("http_code", 200).put("message", "You used coupon code \"" + cp.optString("code") + "\"."));
    }

    static Reply removeCoupon(JSONObject cart) throws JSONException {
        if (!cart.has("coupon_code")) throw new Reply.Fail(magentoError(404, "The coupon code couldn't be deleted. Verify the coupon code and try again."));
        cart.remove("coupon_code");
        return Reply.json(true);
    }

    // ---- wishlist ----

    static List<JSONObject> wishlistOf(Store s, JSONObject user) {
        return state(s).wishlists.computeIfAbsent(user.optString("id"), k -> new ArrayList<>());
    }

    static JSONObject wishJson(State st, JSONObject w) throws JSONException {
        JSONObject p = product(st, w.optInt("product_id"));
        return new JSONObject().put("wishlist_item_id", String.valueOf(w.optInt("wishlist_item_id"))).put("product_id", String.valueOf(p.optInt("id")))
                .put("product_name", p.optString("name")).put("product_image", p.optString("image")).put("size", p.optString("size"))
                .put("price", money(p.optDouble("final_price"))).put("qty", String.valueOf(w.optInt("qty", 1))).put("slug", p.optString("slug"))
                .put("sku", p.optString("sku")).put("added_at", w.optString("added_at"));
    }

    static Reply wishlist(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        JSONArray out = new JSONArray();
        for (JSONObject w : wishlistOf(s, user)) out.put(wishJson(state(s), w));
        return Reply.json(out);
    }

    /**
     * Adds a product, named by {"wishlist_product":{"entity_id"}} (product page) or {"sku"} (moved from the cart).
     * Answers the added item as a one-element list.
     */
    static Reply wishlistAdd(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        JSONObject body = c.json == null ? new JSONObject() : c.json;
        JSONObject wp = body.optJSONObject("wishlist_product");
        JSONObject p = wp != null ? product(st, wp.optInt("entity_id")) : productBySku(st, body.optString("sku"));
        if (p == null) throw new Reply.Fail(magentoError(404, "The product that was requested doesn't exist. Verify the product and try again."));
        JSONObject w = null;
        for (JSONObject x : wishlistOf(s, user)) if (x.optInt("product_id") == p.optInt("id")) w = x;
        if (w == null) {
            w = new JSONObject().put("wishlist_item_id", st.nextWish++).put("product_id", p.optInt("id")).put("qty", 1).put("added_at", Store.now());
            wishlistOf(s, user).add(w);
        }
        return Reply.json(new JSONArray().put(wishJson(st, w)));
    }

    static JSONObject wishItem(Store s, JSONObject user, int id) {
        for (JSONObject w : wishlistOf(s, user)) if (w.optInt("wishlist_item_id") == id) return w;
        throw new Reply.Fail(magentoError(404, "The wishlist item " + id + " doesn't exist."));
    }

    /** Removes an item; answers the wishlist left, {"wishlist_items":[...]}. */
    static Reply wishlistRemove(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        wishlistOf(s, user).remove(wishItem(s, user, parseInt(c.pathParams.get("item"))));
        JSONArray left = new JSONArray();
        for (JSONObject w : wishlistOf(s, user)) left.put(wishJson(state(s), w));
        return Reply.json(new JSONObject().put("wishlist_items", left));
    }

    /** {"item_id","qty"}: the item goes into the customer's cart and leaves the wishlist. */
    static Reply wishlistMoveToCart(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        State st = state(s);
        JSONObject w = wishItem(s, user, parseInt(c.param("item_id", "0")));
        JSONObject cart = mineCart(c, s);
        JSONObject p = product(st, w.optInt("product_id"));
        int qty = Math.max(1, parseInt(c.param("qty", "1")));
        JSONObject item = null;
        for (int i = 0; i < items(cart).length(); i++) if (items(cart).getJSONObject(i).optInt("product_id") == p.optInt("id")) item = items(cart).getJSONObject(i);
        checkQty(st, p, qty + (item == null ? 0 : item.optInt("qty")));
        if (item == null) {
            item = new JSONObject().put("item_id", st.nextItem++).put("product_id", p.optInt("id")).put("qty", 0);
            items(cart).put(item);
        }
        item.put("qty", item.optInt("qty") + qty);
        wishlistOf(s, user).remove(w);
        return Reply.json(new JSONObject().put("wishlist", new JSONObject().put("items_count", wishlistOf(s, user).size()))
                .put("cart", cartJson(s, cart)));
    }

    // ---- checkout ----

    static JSONObject checkoutAddress(JSONObject a, String what) throws JSONException {
        if (a == null) throw new Reply.Fail(magentoError(400, "The " + what + " address is missing. Set the address and try again."));
        JSONArray street = a.optJSONArray("street");
        boolean ok = street != null && street.length() > 0 && !street.optString(0).isBlank();
        for (String k : new String[]{"firstname", "lastname", "city", "postcode", "telephone"}) ok &= !a.optString(k).isBlank();
        if (!ok) throw new Reply.Fail(magentoError(400, "The " + what + " address is incomplete. Verify the address and try again."));
        return new JSONObject(a.toString());
    }

    /** Sets the cart's shipping and billing address; answers the payment methods and totals. */
    static Reply shipping(Call c, Store s, JSONObject cart) throws JSONException {
        JSONObject info = c.json == null ? null : c.json.optJSONObject("addressInformation");
        if (info == null) throw new Reply.Fail(magentoError(400, "\"addressInformation\" is required."));
        if (items(cart).length() == 0) throw new Reply.Fail(magentoError(400, "Shipping address is not set: the cart is empty."));
        JSONObject ship = checkoutAddress(info.optJSONObject("shippingAddress"), "shipping");
        JSONObject bill = checkoutAddress(info.optJSONObject("billingAddress"), "billing");
        // shipping_method_code is stored unchecked and shipping_carrier_code is never read, so no
        // carrier prices or validates the method. Magento rejects a carrier and method pair that
        // its carriers do not offer.
        cart.put("shipping_address", ship).put("billing_address", bill).put("shipping_method", info.optString("shipping_method_code"));
        JSONArray methods = new JSONArray();
        String[] titles = {"Cash On Delivery", "PayUmoney", "Cards, UPI & Netbanking (Ingenico)"};
        for (int i = 0; i < METHODS.size(); i++) methods.put(new JSONObject().put("code", METHODS.get(i)).put("title", titles[i]));
        String totals = new String(totalsReply(s, cart).body, StandardCharsets.UTF_8);
        return decimalJsonRaw("{\"payment_methods\":" + methods + ",\"totals\":" + totals + "}");
    }

    static Reply decimalJsonRaw(String text) {
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {"paymentMethod":{"method"}}: turns the cart into an order and empties it; answers the order id. Cash on
     * delivery orders are "pending"; prepaid ones stay "pending_payment" until the gateway reports them paid.
     */
    static Reply placeOrder(Call c, Store s, JSONObject cart, JSONObject user) throws JSONException {
        State st = state(s);
        JSONObject pm = c.json == null ? null : c.json.optJSONObject("paymentMethod");
        String method = pm == null ? "" : pm.optString("method");
        if (!METHODS.contains(method)) throw new Reply.Fail(magentoError(400, "The requested Payment Method is not available."));
        if (items(cart).length() == 0) throw new Reply.Fail(magentoError(400, "The cart is empty. Add products and try again."));
        if (!cart.has("shipping_address")) throw new Reply.Fail(magentoError(400, "Shipping address is not set"));
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).getJSONObject(i);
            checkQty(st, product(st, it.optInt("product_id")), it.optInt("qty"));
        }
        double sub = subtotal(st, cart), disc = discount(st, cart, sub);
        JSONObject bill = cart.getJSONObject("billing_address");
        int id = st.nextOrder++;
        JSONArray items = new JSONArray();
        for (int i = 0; i < items(cart).length(); i++) {
            JSONObject it = items(cart).getJSONObject(i);
            JSONObject p = product(st, it.optInt("product_id"));
            st.stock.put(p.optInt("id"), st.stock.get(p.optInt("id")) - it.optInt("qty"));
            items.put(new JSONObject().put("id", String.valueOf(it.optInt("item_id"))).put("sku", p.optString("sku")).put("name", p.optString("name"))
                    .put("image", p.optString("image")).put("qty", String.valueOf(it.optInt("qty"))).put("price", money(p.optDouble("final_price")))
                    .put("type", p.optString("type_id", "simple")).put("bundle_options", bundleChoices(st, p, it)));
        }
        String[] n = user == null ? new String[]{bill.optString("firstname"), bill.optString("lastname")} : names(user);
        // subtotal, discount_amount and grand_total are money() strings, whereas Magento writes an
        // order's amounts as numbers. The fields also differ from Magento's order entity: items
        // carry qty and price as strings, there is a payment_state field, and there is no
        // qty_ordered or base amount.
        JSONObject order = new JSONObject().put("entity_id", id).put("increment_id", String.format(Locale.ROOT, "%09d", 100000000 + id))
                .put("quote_id", cart.getInt("id")).put("customer_id", user == null ? JSONObject.NULL : user.opt("id"))
                .put("customer_is_guest", user == null).put("customer_firstname", n[0]).put("customer_lastname", n[1])
                .put("customer_email", user == null ? bill.optString("email") : user.optString("email"))
                .put("billing_address", bill).put("shipping_address", cart.getJSONObject("shipping_address"))
                .put("payment", new JSONObject().put("method", method)).put("payment_state", method.equals("cashondelivery") ? "cod" : "unpaid")
                .put("status", method.equals("cashondelivery") ? "pending" : "pending_payment")
                .put("coupon_code", cart.has("coupon_code") ? cart.optString("coupon_code") : JSONObject.NULL)
                .put("subtotal", money(sub)).put("discount_amount", money(-disc)).put("grand_total", money(sub - disc))
                .put("items", items).put("created_at", Store.now());
        st.orders.add(order);
        // Magento marks the quote inactive once its order is placed, and the customer gets a new
        // cart with a new id. Here the same cart is emptied and stays in use under its old id.
        cart.put("items", new JSONArray());
        cart.remove("coupon_code");
        cart.remove("shipping_address");
        cart.remove("billing_address");
        return Reply.json(JSONObject.quote(String.valueOf(id)));
    }

    /** An order item's bundle_options: each picked selection as its option's title and the picked product's name. */
    static JSONArray bundleChoices(State st, JSONObject p, JSONObject item) throws JSONException {
        JSONArray out = new JSONArray(), picked = picked(item, "bundle_options"), options = arr(p, "bundle_options");
        Set<String> chosen = new LinkedHashSet<>(); // "option id/selection id"
        for (int i = 0; i < picked.length(); i++) {
            JSONArray sel = arr(picked.getJSONObject(i), "option_selections");
            for (int j = 0; j < sel.length(); j++) chosen.add(picked.getJSONObject(i).optInt("option_id") + "/" + sel.optString(j));
        }
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            JSONArray links = arr(o, "links");
            for (int j = 0; j < links.length(); j++) {
                if (!chosen.contains(o.optInt("option_id") + "/" + links.getJSONObject(j).optString("id"))) continue;
                out.put(new JSONObject().put("option", o.optString("title")).put("value", productBySku(st, links.getJSONObject(j).optString("sku")).optString("name")));
            }
        }
        return out;
    }

    static JSONObject orderById(State st, int entityId) {
        for (JSONObject o : st.orders) if (o.optInt("entity_id") == entityId) return o;
        return null;
    }

    static JSONObject orderByNumber(State st, String increment) {
        for (JSONObject o : st.orders) if (o.optString("increment_id").equals(increment)) return o;
        return null;
    }

    /** An order may be read by its customer; a guest's order by anyone holding its id (the guest checkout). */
    static void mayRead(Call c, Store s, JSONObject order) {
        // Magento's GET orders/{id} is an admin resource that customer and guest tokens cannot
        // read. Here an order's own customer may read it, and a guest order needs no token at all.
        if (order.isNull("customer_id")) return;
        JSONObject viewer = shopViewer(c, s);
        if (viewer == null || viewer.optInt("id") != order.optInt("customer_id")) {
            throw new Reply.Fail(magentoError(401, "The consumer isn't authorized to access %resources."));
        }
    }

    static Reply order(Call c, Store s) throws JSONException {
        JSONObject o = orderById(state(s), parseInt(c.pathParams.get("id")));
        if (o == null) throw new Reply.Fail(magentoError(404, "The entity that was requested doesn't exist. Verify the entity and try again."));
        mayRead(c, s, o);
        return Reply.json(o);
    }

    /** The customer's orders, newest first, 10 a page: {total, orders:[{orderID, total, created_at, status, items}], customerId}. */
    static Reply myOrders(Call c, Store s) throws JSONException {
        JSONObject user = shopUser(c, s);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : state(s).orders) if (!o.isNull("customer_id") && o.optInt("customer_id") == user.optInt("id")) mine.add(0, o);
        int page = Math.max(1, c.intParam("current_page", 1)), size = 10;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JSONObject o = mine.get(i);
            out.put(new JSONObject().put("orderID", o.optString("increment_id")).put("total", o.optString("grand_total"))
                    .put("created_at", o.optString("created_at")).put("status", o.optString("status")).put("items", o.getJSONArray("items")));
        }
        return Reply.json(new JSONObject().put("total", mine.size()).put("orders", out).put("customerId", user.optString("id")));
    }

    static JSONObject payableOrder(State st, String number, String method) {
        JSONObject o = orderByNumber(st, number);
        if (o == null) throw new Reply.Fail(magentoError(404, "The order " + number + " doesn't exist."));
        JSONObject payment = o.optJSONObject("payment");
        if (payment == null || !method.equals(payment.optString("method")) || !"pending_payment".equals(o.optString("status"))) {
            throw new Reply.Fail(magentoError(400, "The order " + number + " can't be paid this way."));
        }
        return o;
    }

    /** Starts a PayUmoney payment: the parameters and the hash the plug-n-play flow needs. */
    static Reply payuPayment(Call c, Store s) throws Exception {
        State st = state(s);
        JSONObject o = payableOrder(st, c.param("orderId", ""), "pumbolt");
        String txn = o.optString("increment_id") + "-" + (o.optInt("payu_attempts") + 1);
        o.put("payu_attempts", o.optInt("payu_attempts") + 1).put("txnid", txn);
        // The key and salt are fixed literals, not merchant credentials that PayU would accept.
        // Nothing is sent to PayU; the answer only lists the parameters and their SHA-512 hash.
        String key = "stand-in-key", amount = o.optString("grand_total") + ".00", info = "POPxo shop order " + o.optString("increment_id");
        String first = c.param("customerName", o.optString("customer_firstname")).split("\\s+")[0];
        String email = c.param("customerEmail", o.optString("customer_email"));
        String hashText = String.join("|", key, txn, amount, info, first, email, "", "", "", "", "", "", "", "", "", "", "stand-in-salt");
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(hashText.getBytes(StandardCharsets.UTF_8)));
        return Reply.json(new JSONObject().put("key", key).put("txnid", txn).put("amount", amount).put("productinfo", info).put("firstname", first)
                .put("email", email).put("phone", c.param("customerPhone", "")).put("hash", hash).put("service_provider", "payu_paisa")
                .put("surl", "https://www.storefront.example/shop/payu/success").put("furl", "https://www.storefront.example/shop/payu/failure"));
    }

    /** Starts an Ingenico payment: the gateway page's URL. */
    static Reply ingenicoPayment(Call c, Store s) throws JSONException {
        State st = state(s);
        JSONObject o = payableOrder(st, c.param("orderId", ""), "paynimopayment");
        mayRead(c, s, o);
        String token = s.secret();
        st.payments.put(token, o.optInt("entity_id"));
        return Reply.json(new JSONObject().put("url", "https://www.storefront.example/shop/ingenico/pay/" + token));
    }

    /**
     * The gateway page. No gateway can be reached here, so the payment fails: the page sends the browser on to
     * the shop's /transaction/failure. Only a test (setNextGatewayResultForTest) makes one payment succeed.
     */
    static Reply ingenicoPage(Call c, Store s) throws JSONException {
        State st = state(s);
        Integer id = st.payments.remove(c.pathParams.get("token"));
        JSONObject o = id == null ? null : orderById(st, id);
        if (o == null) return html(404, "Payment session expired", "<p>This payment session is no longer valid.</p>");
        boolean paid = st.nextGatewayPaid;
        st.nextGatewayPaid = false;
        o.put("payment_state", paid ? "paid" : "failed");
        if (paid) o.put("status", "processing");
        String next = "https://www.shop.example/transaction/" + (paid ? "success" : "failure") + "?ORDERID=" + o.optString("increment_id");
        return html(200, "Redirecting", "<meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"><p>Redirecting to <a href=\""
                + next + "\">" + next + "</a></p>");
    }

    static Reply transactionPage(Call c, Store s) {
        boolean ok = "success".equals(c.pathParams.get("result"));
        return html(200, ok ? "Payment received" : "Payment failed", ok ? "<p>Thank you, your payment was received.</p>" : "<p>The payment failed.</p>");
    }

    static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- phone verification (OTP) ----

    /** Sends a 4-digit OTP to the number: kept here, where a test reads it (otpSentTo); answers its verification_id. */
    static Reply sendOtp(Call c, Store s) throws JSONException {
        State st = state(s);
        String number = c.param("mobile_number", "").replaceAll("[\\s-]", "");
        if (!number.matches("\\+?\\d{10,13}")) {
            return Reply.json(new JSONObject().put("success", 0).put("message", "Please enter a valid mobile number"));
        }
        String otp = String.format(Locale.ROOT, "%04d", Math.floorMod(s.secret().hashCode(), 10000));
        int id = st.nextOtp++;
        st.otps.add(new JSONObject().put("verification_id", id).put("mobile_number", number).put("otp", otp).put("verified", false).put("sent_at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("verification_id", id).put("message", "OTP sent to " + number));
    }

    static Reply verifyOtp(Call c, Store s) throws JSONException {
        State st = state(s);
        String number = c.param("mobile_number", "").replaceAll("[\\s-]", "");
        int id = parseInt(c.param("verification_id", "0"));
        JSONObject sent = null;
        for (JSONObject o : st.otps) if (o.optInt("verification_id") == id && o.optString("mobile_number").equals(number)) sent = o;
        if (sent == null || sent.optBoolean("verified")) {
            return Reply.json(new JSONObject().put("success", 0).put("message", "This code has expired, please ask for a new one"));
        }
        if (!sent.optString("otp").equals(c.param("otp", "").trim())) {
            return Reply.json(new JSONObject().put("success", 0).put("message", "The OTP you entered is incorrect"));
        }
        sent.put("verified", true);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Your mobile number is verified"));
    }

    // ---- helpers ----

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Magento's error body: {"message": ...} (read by the app's ShopHelper.showErrorMessage). */
    static Reply magentoError(int status, String message) {
        try {
            // Only a message is sent, so placeholders such as %resources reach the app unfilled.
            // Magento adds a parameters object that supplies their values.
            return Reply.json(status, new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- read access and controls for tests ----

    private static String userId(Store s, String email) {
        JSONObject u = s.userByEmail(email);
        return u == null ? "" : u.optString("id");
    }

    /** The last OTP sent to the number, or null. */
    public static String otpSentTo(Store s, String mobile) {
        synchronized (s) {
            String otp = null;
            for (JSONObject o : state(s).otps) if (o.optString("mobile_number").equals(mobile)) otp = o.optString("otp");
            return otp;
        }
    }

    public static List<JSONObject> orders(Store s) {
        synchronized (s) {
            return Store.copies(state(s).orders);
        }
    }

    public static List<JSONObject> reviews(Store s) {
        synchronized (s) {
            return Store.copies(state(s).reviews);
        }
    }

    public static List<JSONObject> questions(Store s) {
        synchronized (s) {
            return Store.copies(state(s).questions);
        }
    }

    /** The user's wishlist as the app lists it. */
    public static List<JSONObject> wishlist(Store s, String email) {
        synchronized (s) {
            List<JSONObject> out = new ArrayList<>();
            try {
                for (JSONObject w : state(s).wishlists.getOrDefault(userId(s, email), List.of())) out.add(wishJson(state(s), w));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }
    }

    public static List<JSONObject> addresses(Store s, String email) {
        synchronized (s) {
            return Store.copies(state(s).addresses.getOrDefault(userId(s, email), List.of()));
        }
    }

    /** The customer's cart as the app reads it (null when none), or a guest cart by its id. */
    public static JSONObject cart(Store s, String emailOrGuestCartId) {
        synchronized (s) {
            State st = state(s);
            Integer q = st.guestCarts.containsKey(emailOrGuestCartId) ? st.guestCarts.get(emailOrGuestCartId) : st.customerCarts.get(userId(s, emailOrGuestCartId));
            try {
                return q == null ? null : cartJson(s, st.carts.get(q));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** For tests only: forgets everything the shop kept (carts, orders, wishlists, ...), as at the stand-in's start. */
    public static void resetForTest(Store s) {
        synchronized (s) {
            STATES.remove(s);
        }
    }

    /** For tests only: the next Ingenico gateway page reports the payment as made. The app never calls this. */
    public static void setNextGatewayResultForTest(Store s, boolean paid) {
        synchronized (s) {
            state(s).nextGatewayPaid = paid;
        }
    }
}
