/*
 * Builds the shop home screen's sections from network data and carries out the shop's wishlist and
 * cart actions. Each section method sets up a row entity whose index is dataList.size and queues a
 * Volley request under the caller's tag. It returns the entity at once, and the listener later
 * fills that entity's own dataList and calls adapter.notifyItemChanged(index). The refresh lands
 * on the right row only if the caller appends the returned entity to dataList. Wishlist and cart
 * counts are stored as preferences and adjusted by one in the success handlers, while the
 * companion object caches the attribute list and turns server errors into toasts.
 */
package com.valrara.popxo.shop.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.valrara.popxo.MainActivity
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.LoginActivity
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.POPxoJsonArrayRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.interfaces.ActionListener
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopBaseActivity
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.CustomAttributesItem
import com.valrara.popxo.shop.entity.LoadMoreEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.ShopHomeEntity
import com.valrara.popxo.shop.entity.ShopProductEntity
import com.valrara.popxo.shop.entity.SocialCardFeedEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances hold no state, so callers create them freely; getShopFeedItems' click handler makes a
 * new one. Shared data lives only in the companion object.
 */
class ShopHelper {
    /**
     * Builds a paged carousel row: the first page is requested now, and each tap on the row's
     * load-more button requests the next page and appends its products. An attached actionListener
     * gets actionSuccess(true) when a page is requested and actionSuccess(false) when that request
     * ends either way.
     */
    fun getFeedItems(context: Context?, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag:String): Entity {
        val loadMoreEntity = LoadMoreEntity()
        loadMoreEntity.apply {
            itemType=ShopConstants.SHOP_FEED_CAROUSEL
            title = shopHomeEntity.title
            loadMoreText = shopHomeEntity.buttonText
            // This is the row position the entity will take once appended, and every later
            // notifyItemChanged uses it.
            index = dataList.size
        }
        // The parameters are joined with "&", so shopHomeEntity.api must already carry a query
        // string. The first request uses whatever page LoadMoreEntity starts with.
        var url=shopHomeEntity.api+"&auth_token="+AuthenticationManager.getAuthenticationToken(context)+"&sp="+ AuthenticationManager.getDeviceId(context)+"&page=${loadMoreEntity.page}"
        val successListener = object : Response.Listener<JSONArray>{
            override fun onResponse(response: JSONArray){
                loadMoreEntity.actionListener?.actionSuccess(false)
                // Only the first object of the array is read, and its items list holds the
                // products. An empty array gives null, so itemSize is 0 and nothing is appended.
                val feedItem = if (response.length() > 0) Gson().fromJson(response.getJSONObject(0).toString(), ShopFeedProductItem::class.java) else null
                var tempIndex=0;
                val itemSize=feedItem?.items?.size?:0
                if(itemSize>0){
                    while (tempIndex<itemSize){
                        val item=feedItem?.items?.get(tempIndex)
                        item?.apply{
                            // Each product is tagged with the row title before it is appended, so
                            // tracking can name the carousel it was tapped in.
                            trackingEventName="Shop_feed"
                            trackingCategory=loadMoreEntity.title
                            loadMoreEntity.dataList.add(this)}
                        tempIndex++
                    }
                }
                // The notification is sent even when nothing was added, so the row is rebound and
                // the loading state it shows is cleared.
                adapter.notifyItemChanged(loadMoreEntity.index)
            }
        }
        val errorListener = object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError) {
                // A failed page ends the loading signal but shows no message.
                loadMoreEntity.actionListener?.actionSuccess(false)
                // The failed page is requested again on the next click.
                loadMoreEntity.page--
            }
        }
        // For example, with page at 1 a tap makes it 2 and requests page=2. If that fails, the
        // error listener sets it back to 1, so the next tap asks for 2 again.
        loadMoreEntity.loadMoreClickListner = View.OnClickListener {
            CustomTracker.getInstance(context).sendEventOnAllPlateforms(loadMoreEntity.title,"load more","")
            loadMoreEntity.actionListener?.actionSuccess(true)
            loadMoreEntity.page++;
            // The URL is rebuilt on every tap so it carries the current token and page. The same
            // listeners serve every page, so each answer appends to the same row list.
            url=shopHomeEntity.api+"&auth_token="+AuthenticationManager.getAuthenticationToken(context)+"&sp="+ AuthenticationManager.getDeviceId(context)+"&page=${loadMoreEntity.page}"
            VolleySingleton.getInstance(context).addToRequestQueue(POPxoJsonArrayRequest(context,Request.Method.GET,url,null,successListener,errorListener),tag)
        }

        VolleySingleton.getInstance(context).addToRequestQueue(POPxoJsonArrayRequest(context,Request.Method.GET,url,null,successListener,errorListener),tag)
        return loadMoreEntity
    }

    /**
     * Unlike the other section methods, this one reuses shopHomeEntity itself as the row rather
     * than a new LoadMoreEntity. The api field must be non-null, because the !! throws otherwise.
     */
    fun getProductCollection(context: Context?, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag:String): Entity? {
        var collection_api=shopHomeEntity.api!!
        shopHomeEntity.apply {
            itemType=ShopConstants.SHOP_COLLECTION
            index = dataList.size
        }
        val successListener = object : Response.Listener<ShopFeedProductItem>{
            override fun onResponse(response: ShopFeedProductItem){
                shopHomeEntity.apply{
                    category=response.categoryName
                    // Inside apply, this.dataList is the entity's own list, not the dataList
                    // parameter, so products go into the row and the screen list is left alone.
                    this.dataList.addAll(response.items as ArrayList<Entity>)
                }
                adapter.notifyItemChanged(shopHomeEntity.index)
            }
        }
        val errorListener = object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError) {
                showErrorMessage(context,error)
            }
        }
        // The answer is parsed straight into ShopFeedProductItem, and the shop auth token is
        // handed to the request. A failure shows the server's message through showErrorMessage.
        VolleySingleton.getInstance(context).addToRequestQueue(
                GsonRequestListener<ShopFeedProductItem>(Request.Method.GET,collection_api, ShopFeedProductItem::class.java,AuthenticationManager.getShopAuth(context),successListener,errorListener),tag)
        return shopHomeEntity
    }

    /**
     * This overload fetches the grid row with GET.
     */
    fun getShopFeedItems(context: Context, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag:String): Entity {
        return getShopFeedItems(context, dataList, adapter, shopHomeEntity, tag,Request.Method.GET)
    }

    // Builds a URL slug from a category title
    fun getSlugfromCategory(categoryTitle: String?): String? {
        // For example, "Tops & Tees!" first loses "& " (a non-alphanumeric character followed by a
        // space) to become "Tops Tees!". Trimming, turning spaces into hyphens and removing "!"
        // then give "Tops-Tees".
        return Regex("[^A-Za-z0-9] ").replace(categoryTitle as CharSequence, "").trim().replace(" ", "-").replace("!", "")
    }

    /**
     * Counts are read from preferences with a default of 0. They are not fetched from the server;
     * the wishlist and cart success handlers below move them by one.
     */
    fun getWishListItemCount(context:Context):Int{
            return PopXoPreference.getInt(context, "key_wishlist_item_count",0)
            }

    fun getCartItemCount(context:Context):Int{
        return PopXoPreference.getInt(context, "key_cart_item_count",0)
    }
fun setWishListItemCount(context:Context,count:Int){
    PopXoPreference.saveInt(context, "key_wishlist_item_count", count,true)
}
    fun setCartItemCount(context:Context,count:Int){
        PopXoPreference.saveInt(context, "key_cart_item_count", count,true)
}

    /**
     * Builds a horizontal social-card row from one request, with no paging. Its button opens
     * buttonLink with ACTION_VIEW instead of loading more, and a failed request leaves the row
     * empty without any message.
     */
    fun getSocialCardFeed(context: Context?, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag:String): Entity? {
        val loadMoreEntity = LoadMoreEntity()
        loadMoreEntity.apply {
            itemType = ShopConstants.SHOP_FEED_HORIZONTAL_CAROUSEL
            title = shopHomeEntity.title
            loadMoreText = shopHomeEntity.buttonText
            index = dataList.size
        }
        var url=shopHomeEntity.api!!
        val successListener = object : Response.Listener<JSONArray>{
            override fun onResponse(response: JSONArray){
                if(response!=null && response.length()>0){
                    // Only the first object is read, and its socialCardItem list is appended to
                    // the row. An empty answer leaves the row unrefreshed.
                    var socialCardEntity= Gson().fromJson(response.getJSONObject(0).toString(), SocialCardFeedEntity::class.java)
                    loadMoreEntity.dataList.addAll(socialCardEntity.socialCardItem)
                    adapter.notifyItemChanged(loadMoreEntity.index)
                }
            }
        }
        val errorListener = object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError) {

            }
        }
        val jsonObjectRequest= POPxoJsonArrayRequest(context,Request.Method.GET,url,null,successListener,errorListener)
        loadMoreEntity.loadMoreClickListner = View.OnClickListener {v ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(shopHomeEntity.buttonLink));
            // With a null context the tap does nothing.
            context?.startActivity(intent);
        }
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest,tag)
        return loadMoreEntity
    }



    /**
     * Toggles the product's wishlist state. Without a shop token it only opens LoginActivity and
     * sends no request. With a token it shows a progress dialog, sends a POST to add or a DELETE
     * to remove, and on success flips the product's flag, moves the stored count by one, tracks
     * the event and shows a toast.
     */
    fun addAndRemoveFromWishLish(context: Context, product: ShopProductEntity, actionListener: ActionListener, tag:String){
        if(AuthenticationManager.getShopAuth(context).isNullOrEmpty()){
            val goToLoginIntent = Intent(context,LoginActivity::class.java)
            goToLoginIntent.putExtra("screen_type", "question_detail")
            context.startActivity(goToLoginIntent)
        }else {
            val loginProgressDialog = LoginProgressDialog.show(context)
            loginProgressDialog.show()

            var wishlist_api="https://shop-api.example/shop/rest/V1/wishlist/add?"
            var method=Request.Method.POST
            val successListener: POPxoResponseListener<JSONArray>
                // isWishlistProduct must be non-null, because the !! throws otherwise. True means
                // the product is already listed, so the request removes it by its wishlistItemId.
                if(product.extensionAttributes?.isWishlistProduct!!){
                    method = Request.Method.DELETE
                    wishlist_api = "https://shop-api.example/shop/rest/V1/wishlist/remove/${product.extensionAttributes.wishlistItemId}"
                    successListener = object : POPxoResponseListener<JSONArray>() {
                        override fun onResponse(response: JSONArray?) {
                            if (loginProgressDialog.isShowing) loginProgressDialog.dismiss()
                            product.extensionAttributes?.isWishlistProduct = false
                            actionListener.actionSuccess(true)
                            setWishListItemCount(context, getWishListItemCount(context) - 1)

                            CustomTracker.getInstance(context).sendEventOnAllPlateforms(product.name, "Remove", "")
                            Toast.makeText(context, "Removed from Wishlist", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    successListener = object : POPxoResponseListener<JSONArray>() {
                        override fun onResponse(response: JSONArray?) {
                            if (loginProgressDialog.isShowing) loginProgressDialog.dismiss()
                            // The add answer's first object carries wishlist_item_id. It is kept
                            // on the product so a later remove can build its URL without fetching
                            // the list again.
                            product.extensionAttributes?.wishlistItemId = (response?.get(0) as JSONObject).getString("wishlist_item_id")
                            product.extensionAttributes?.isWishlistProduct = true
                            actionListener.actionSuccess(true)
                            setWishListItemCount(context, getWishListItemCount(context) + 1)

                            CustomTracker.getInstance(context).sendEventOnAllPlateforms(product.name, "Add", "")
                            Toast.makeText(context, "Added to Wishlist", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            // Every path out of the request dismisses the dialog, including the error path, which
            // also shows the server's message.
            val errorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    if (loginProgressDialog.isShowing) loginProgressDialog.dismiss()
                    showErrorMessage(context, error)
                }
            }
            // The Bearer header is built from the shop token at send time.
            val addToCartItemRequest = object : JsonArrayRequest(method, wishlist_api, null, successListener, errorListener) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Authorization"] = "Bearer " + AuthenticationManager.getShopAuth(context)
                    return headers
                }

                // The remove answer is an object ({"wishlist_items": [...]}, as WishListActivity reads
                // it); it reaches the listener as a one-element array, like the add answer.
                override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray> {
                    // The body is decoded as UTF-8 and trimmed so that leading whitespace does not
                    // hide the "{". Any other text goes to JsonArrayRequest's own parsing.
                    val text = String(response.data, Charsets.UTF_8).trim()
                    return if (text.startsWith("{")) Response.success(JSONArray().put(JSONObject(text)), HttpHeaderParser.parseCacheHeaders(response))
                    else super.parseNetworkResponse(response)
                }

                override fun getBody(): ByteArray {
                    // Overriding getBody means the null body given to the constructor is never
                    // used, so this body goes with both the POST and the DELETE. For product id 42
                    // it reads {"wishlist_product":{"entity_id":42}}, with the id unquoted.
                    val wishlistJsonString = """
                                {
                                    "wishlist_product": {
                                            "entity_id": ${product.id}
                                        }
                                }
                                """
                    return wishlistJsonString.toByteArray()
                }
            }
            VolleySingleton.getInstance(context).addToRequestQueue(addToCartItemRequest,tag)
        }
    }

    /**
     * Builds a grid carousel row from one request, using the given HTTP method. Although page is
     * set to 1, no further page is ever requested. The button instead opens the collection named
     * by the last path segment of buttonLink, so a link ending in /collections/summer-sale opens
     * slug "summer-sale".
     */
    fun getShopFeedItems(context: Context, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag:String, method:Int): Entity {

        var collection_api=shopHomeEntity.api!!

            val loadMoreEntity = LoadMoreEntity()
            loadMoreEntity.apply {
                itemType = ShopConstants.SHOP_FEED_GRID_CAROUSEL
                index = dataList.size
                title = shopHomeEntity.title
                loadMoreText = shopHomeEntity.buttonText
                page = 1
            }
            val successListener = object : Response.Listener<ShopFeedProductItem> {
                override fun onResponse(response: ShopFeedProductItem) {
                    loadMoreEntity.actionListener?.actionSuccess(false)
                    var itemSize = response.items?.size ?: 0;
                    var tempIndex = 0;
                    if (itemSize > 0) {
                        while (tempIndex < itemSize) {
                            // Each element is read as a ShopFeedProductItem, the same type as the
                            // whole answer, then tagged and appended.
                            val item = response.items?.get(tempIndex) as ShopFeedProductItem
                            item.apply {
                                trackingEventName = "Shop_feed"
                                trackingCategory = loadMoreEntity.title
                                loadMoreEntity.dataList.add(this)
                            }
                            tempIndex++
                        }
                    }
                    adapter.notifyItemChanged(loadMoreEntity.index)
                }
            }
            val errorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Only the loading signal is cleared; no message is shown and the row stays
                    // empty.
                    loadMoreEntity.actionListener?.actionSuccess(false)
                }
            }

            loadMoreEntity.loadMoreClickListner = View.OnClickListener { view ->
                val data = Uri.parse(shopHomeEntity.buttonLink)
                val id = data.lastPathSegment
                ShopHelper().moveToCollectionPage(context, id)
            }
            val gasonRequest = GsonRequestListener<ShopFeedProductItem>(method, collection_api, ShopFeedProductItem::class.java, AuthenticationManager.getShopAuth(context), successListener, errorListener)
            // Volley waits 12 s per attempt and retries twice. A backoff of 1.0 keeps the timeout
            // at 12 s, so up to three attempts, about 36 s, pass before the error listener runs.
            var retryPolicy = DefaultRetryPolicy(
                    12000, // timeout in milliseconds
                    2,
                    1.0f)
            gasonRequest.setRetryPolicy(retryPolicy)
            VolleySingleton.getInstance(context).addToRequestQueue(gasonRequest, tag)
            return loadMoreEntity
    }

    /**
     * Stores the Set-Cookie value of a shop response (preference "shop_res_cookies"); a response
     * without cookies leaves the stored value as it is.
     */
    fun getResCookies(cookies: String?, context: Context) {
        if (!cookies.isNullOrEmpty()) PopXoPreference.saveString(context, "shop_res_cookies", cookies, true)
    }

    /**
     * Opens ShopBaseActivity on the detail screen, which is chosen by KEY_MOVE_TO. The slug is
     * passed as given, null included.
     */
    fun moveToDetailPage(context: Context, itemslug: String?) {
        context.startActivity(Intent(context,ShopBaseActivity::class.java)
                        .putExtra("slug", itemslug)
                        .putExtra(ShopConstants.KEY_MOVE_TO,ShopConstants.MOVE_TO_DETAIL)
                )
    }

    fun moveToCollectionPage(context: Context, slug: String?) {
        context.startActivity(Intent(context,ShopBaseActivity::class.java)
                        .putExtra(ShopConstants.KEY_MOVE_TO, ShopConstants.MOVE_TO_COLLECTION)
                        .putExtra("slug", slug)
                )
    }

    /**
     * Sends no extras, so ShopBaseActivity opens without KEY_MOVE_TO.
     */
    fun moveToShopHomePage(context: Activity) {
        context.startActivity(Intent(context,ShopBaseActivity::class.java)
        )
    }
    /**
     * Goes back to MainActivity with the Shop fragment selected. The launch flags are passed as a
     * raw integer.
     */
    fun moveToShopHomePageWithClearStack(activity: Activity) {
        activity.startActivity(
                Intent(activity, MainActivity::class.java)
                        .putExtra("fragment_type", "Shop")
                        .putExtra("fragment_sub_type", "Shop")
                        .addFlags(268468224)
        )
    }
    /**
     * Posts one unit of the product to requestUrl, with token sent as quote_id. On success the
     * stored cart count goes up by one whatever the answer holds. Guest carts have no shop token,
     * so their request goes without an Authorization header.
     */
    internal fun addItemToCart(context: Context, product: ShopProductEntity, actionListener: ActionListener, tag:String,token:String, requestUrl:String){
        val loginProgressDialog = LoginProgressDialog.show(context)
        loginProgressDialog.show()
        var successListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                if (loginProgressDialog.isShowing) loginProgressDialog.dismiss()
                setCartItemCount(context, getCartItemCount(context) + 1)
                actionListener.actionSuccess(true)
                CustomTracker.getInstance(context).sendEventOnAllPlateforms(product.name, "add to cart", "")
            }
        }
        var errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                if (loginProgressDialog.isShowing) loginProgressDialog.dismiss()
                showErrorMessage(context, error)
            }
        }
        var addToCartRequest = object : JsonObjectRequest(Request.Method.POST, requestUrl, null, successListener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val shopAuth = AuthenticationManager.getShopAuth(context)
                if (!shopAuth.isNullOrEmpty()) headers["Authorization"] = "Bearer $shopAuth"
                return headers
            }

            override fun getBody(): ByteArray {
                val cartItem = JSONObject()
                cartItem.put("sku", product.sku)
                cartItem.put("qty", 1)
                cartItem.put("quote_id", token)
                // The size or shade picked on the product page goes with the item; a product with
                // nothing picked sends no product_option.
                val configurable = product.extensionAttributes?.configurableProductOptions.orEmpty().filter { it.selectedOptionValue != null }
                        .map { JSONObject().put("option_id", it.attributeId).put("option_value", it.selectedOptionValue) }
                val bundle = product.extensionAttributes?.bundleProductOptions.orEmpty().filter { it.bundleId.isNotEmpty() }
                        .map { JSONObject().put("option_id", it.bundleId).put("option_qty", 1).put("option_selections", JSONArray().put(it.bundleOption)) }
                // product_option is added only when there is at least one picked option, and then
                // both arrays are always sent, even if one is empty. For sku "ABC", token "q1" and
                // attribute 93 set to value 57, the body is
                // {"cartItem":{"sku":"ABC","qty":1,"quote_id":"q1","product_option":{"extension_attributes":{"configurable_item_options":[{"option_id":93,"option_value":57}],"bundle_options":[]}}}}.
                if (configurable.isNotEmpty() || bundle.isNotEmpty()) cartItem.put("product_option", JSONObject().put("extension_attributes",
                        JSONObject().put("configurable_item_options", JSONArray(configurable)).put("bundle_options", JSONArray(bundle))))
                return JSONObject().put("cartItem", cartItem).toString().toByteArray()
            }
        }
        VolleySingleton.getInstance(context).addToRequestQueue(addToCartRequest,tag)
    }

    /**
     * The cart request is queued only after the token callback runs, and the callback value must
     * be a String for the cast to succeed. Guests get a guest cart token and post to
     * guest-carts/{token}/items, while signed-in users get their customer cart token and post to
     * carts/mine/items.
     */
    fun addToCart(context: Context, product: ShopProductEntity, actionListener: ActionListener, tag:String){
        if(AuthenticationManager.getShopAuth(context).isNullOrEmpty()){
            AuthenticationManager.getShopGuestCustomerCartToken(context,object :ShopProductListener{
                override fun ProductListener(t: Any) {
                    addItemToCart(context,product,actionListener,tag,t as String,
                            "https://shop-api.example/shop/rest/V1/guest-carts/${t}/items?&locale=en"
                    )
                }
            })
        }else {
            AuthenticationManager.getShopCustomerCartToken(context,object :ShopProductListener{
                override fun ProductListener(t: Any) {
                    addItemToCart(context,product,actionListener,tag,t as String, "https://shop-api.example/shop/rest/V1/carts/mine/items")
                }
            })
        }
    }

    companion object {
        /**
         * This list is shared by every caller in the process. It is created once and filled once.
         */
        internal lateinit var configurableList: ArrayList<CustomAttributesItem>

        fun getConfigrableItemList(context: Context?,listener: ShopProductListener): ArrayList<CustomAttributesItem> {
            // Only a non-empty list counts as cached. While it is empty, each call starts a new
            // request and the same list is filled by the first answer.
            if(this::configurableList.isInitialized && !configurableList.isEmpty()){
                 return configurableList
            }

            // The list is never replaced, so a caller holding the empty list returned below sees
            // it filled in place when the answer arrives.
            if(!this::configurableList.isInitialized) configurableList = ArrayList()
            // The fixed tag "configure" is used rather than a caller's tag.
            VolleySingleton.getInstance(context).addToRequestQueue(GsonRequestListener<Array<CustomAttributesItem>>(
                            Request.Method.GET, "https://shop-api.example/shop/rest/V1/attributes?&locale=en"
                            , Array<CustomAttributesItem>::class.java, AuthenticationManager.getShopAuth(context)
                            , Response.Listener<Array<CustomAttributesItem>> { response -> onConfigurableListLoaded(listener, response) }
                            , Response.ErrorListener { error -> onConfigurableListError(context, error) }
                        ),"configure")
            return configurableList
        }

        private fun onConfigurableListLoaded(adapter: ShopProductListener,response: Array<CustomAttributesItem>) {
            // Only the first answer fills the list. Answers to overlapping calls still notify
            // their own listener with the already filled list, so nothing is added twice.
            if(configurableList.isEmpty()) configurableList.addAll(response)
            adapter.ProductListener(configurableList)
        }

        private fun onConfigurableListError(context: Context?, error: VolleyError?) {
            // With no context the error is dropped silently.
            if(context!=null)
            showErrorMessage(context,error)
        }

        /**
         * Shows the "message" field of the server's JSON error body as a toast. If there is no
         * context, error or response body, nothing is shown. A body that is not JSON or lacks
         * "message" throws inside the try, so the stack trace is printed and no toast appears.
         */
        fun showErrorMessage(context: Context?, error: VolleyError?) {
            try {
                if(context==null || error==null){
                    return;
                }
                val error_message=error.networkResponse
                if(error_message!=null && error_message.data!=null){
                    val error_string=String(error.networkResponse.data)
                    // The body text goes into a VolleyError and comes straight back out as its
                    // localizedMessage. For example, {"message":"Out of stock"} shows "Out of
                    // stock".
                    val err= VolleyError(error_string)

                    POPxoToast.makeText(context,""+(JSONObject(err.localizedMessage)).getString("message"),Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
