/*
 * Shows the checkout price breakdown, lets the user pick a payment mode and starts order placement
 * through Volley requests whose listeners receive this fragment. onViewCreated binds the views,
 * builds the price list and adapter, then calls fetchPriceData; every other method relies on those
 * lateinit fields being set first. The click handlers share totalPrice, priceDataList and
 * isCodAdded, so choosing COD or leaving it keeps a flat INR 50 charge row and the total in step.
 * placeOrder carries the chosen mode code into its listeners, and the order lookup and payment
 * starters take the progress dialog along.
 */
package com.valrara.popxo.shop.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.ApplyCouponsActivity
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.CartPriceAdapter
import com.valrara.popxo.shop.entity.CartPriceEntity
import com.valrara.popxo.shop.entity.PayUEntity

class PaymentModeFragment : Fragment() {
    /**
     * Grand total in INR shown as "INR $totalPrice"; the COD handlers shift it by exactly 50.
     */
    internal var totalPrice = 0
    lateinit var ingenicoBtn:RadioButton
    lateinit var payUBtn: RadioButton
    lateinit var codBtn: RadioButton
    private lateinit var payUParent: ConstraintLayout
    private lateinit var ingenicoParent: ConstraintLayout
    private lateinit var codParent: ConstraintLayout
    internal lateinit var grandTotalPrice: TypefacedTextView
    internal lateinit var grandTotalTitle: TypefacedTextView
    /**
     * True only while the COD charge row sits at index 0 of priceDataList; it blocks a second
     * insert and tells the other modes to remove that row.
     */
    internal var isCodAdded = false
    /**
     * Request code checked in onActivityResult; a RESULT_OK for it finishes the checkout activity.
     */
    val KEY_INGENICO_PAYMENT = 10
    /**
     * Checked case-insensitively for "one@" to refuse COD, and passed to ApplyCouponsActivity as
     * the "coupon" extra.
     */
    internal var appliedCoupon = ""
    /**
     * Tag on the price and payment requests so onStop can cancel them; the place-order and
     * order-lookup requests are queued without it.
     */
    private val screenTag = "PaymentModeFragment"
    internal lateinit var mActivity: CheckoutActivity
    internal lateinit var priceDataList:ArrayList<CartPriceEntity>
    internal lateinit var cartPriceAdapter:CartPriceAdapter
    internal lateinit var swipe:SwipeRefreshLayout

    /**
     * Payment method codes sent by placeOrder for the radio button that is checked.
     */
    val cashOnDelivery = "cashondelivery"
    val payU = "pumbolt"
    val ingenico = "paynimopayment"

    /**
     * Picks the logged-in or guest totals endpoint, clears the shown breakdown and hides the
     * totals before queueing the request; totalPrice itself is not reset here.
     */
    private fun fetchPriceData(){
        swipe.isRefreshing = true
        var url = "https://www.storefront.example/shop/rest/V1/carts/mine/totals"
        // With no shop auth token the URL targets the guest cart, built from the stored guest cart
        // token.
        if (AuthenticationManager.getShopAuth(context).isNullOrEmpty()){
            url = "https://www.storefront.example/shop/rest/V1/guest-carts/"+ PopXoPreference.getString(
                context,
                "shop_guest_cart_token",
                ""
            )+"/totals"
        }
        // Clearing drops any COD row too, so isCodAdded must go false with it; otherwise a later
        // non-COD click would removeAt(0) a real price row and subtract 50.
        priceDataList.clear()
        isCodAdded = false
        cartPriceAdapter.notifyDataSetChanged()
        grandTotalPrice.visibility = View.GONE
        grandTotalTitle.visibility = View.GONE
        VolleySingleton.getInstance(context).addToRequestQueue(PriceDataRequest(this,
                url,
                context,
                PriceDataResponseListener(this),
                PriceDataErrorListener(this)), screenTag)
    }
    /**
     * The progress dialog is shown before the request and handed to both listeners together with
     * the mode code.
     */
    private fun placeOrder(paymentMode:String){
        val dialog = LoginProgressDialog.show(context)
        dialog.show()
        var url = "https://www.storefront.example/shop/rest/V1/carts/mine/order"
        if (AuthenticationManager.getShopAuth(context).isNullOrEmpty()){
            url = "https://www.storefront.example/shop/rest/V1/guest-carts/"+ PopXoPreference.getString(
                context,
                "shop_guest_cart_token",
                ""
            )+"/order"
        }
        VolleySingleton.getInstance(context).addToRequestQueue(PlaceOrderRequest(paymentMode,this,
            url,
            context,
            PlaceOrderResponseListener(paymentMode,this,dialog),
            PlaceOrderErrorListener(this,dialog)))

    }
    /**
     * Fetches the order by the given reference id, passing paymentMode and the still-open dialog
     * on to the listeners.
     */
    internal fun getOrderIdDetails(paymentMode: String,refranceId:String,dialog: Dialog){
        VolleySingleton.getInstance(context).addToRequestQueue(OrderIdRequest(context,
            "https://www.storefront.example/shop/rest/V1/orders/"+refranceId,
            OrderIdResponseListener(paymentMode,this,dialog),
            OrderIdErrorListener(this,dialog)))
    }
    /**
     * A coupon result triggers a price refetch because the coupon changes the totals; an Ingenico
     * result closes the whole checkout activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ShopConstants.REQUEST_UPDATE_CART_PRICE && resultCode == Activity.RESULT_OK)
            fetchPriceData()
        else if (requestCode == KEY_INGENICO_PAYMENT && resultCode == Activity.RESULT_OK){
            mActivity.finish()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_mode,container,false)
    }

    override fun onStop() {
        super.onStop()
        // Cancels only requests tagged with screenTag.
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // CheckoutActivity.
        mActivity = (activity as CheckoutActivity)
        mActivity.titleTv.text = "PAYMENTS"
        view.findViewById<TypefacedTextView>(R.id.addcoupons).setOnClickListener {
            val bundle = arguments
            // The coupon screen opens only when the arguments carry a "cartId".
            if (bundle != null && bundle.containsKey("cartId")) {
                val intent = Intent(context, ApplyCouponsActivity::class.java)
                intent.putExtra("coupon",appliedCoupon)
                startActivityForResult(intent.putExtra("cartId",bundle.getString("cartId")),
                    ShopConstants.REQUEST_UPDATE_CART_PRICE)
            }
        }
        payUBtn = view.findViewById(R.id.netbanking)
        ingenicoBtn = view.findViewById(R.id.ingenico)
        codBtn = view.findViewById(R.id.cod)

        payUParent = view.findViewById(R.id.netbanking_parent)
        ingenicoParent = view.findViewById(R.id.ingenico_parent)
        codParent = view.findViewById(R.id.cod_parent)

        view.findViewById<TypefacedTextView>(R.id.pay_continue).setOnClickListener {
            // COD can still be checked when a "one@" coupon is present, so the selection is
            // switched to Ingenico and no order is placed on this tap.
            if (appliedCoupon.contains("one@", true)) {
                // coupons containing "one@" can't be combined with COD
                if (codBtn.isChecked){
                    payUBtn.isChecked=false
                    codBtn.isChecked=false
                    ingenicoBtn.isChecked = true
                    Toast.makeText(context, "COD not applicable with this coupon", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            when {
                // Checks run in the order PayU, Ingenico, COD; the first checked button decides
                // the mode.
                payUBtn.isChecked -> placeOrder(payU)
                ingenicoBtn.isChecked -> placeOrder(ingenico)
                codBtn.isChecked -> placeOrder(cashOnDelivery)
                else -> POPxoToast.makeText(context, "Please select payment option", Toast.LENGTH_SHORT).show()
            }
        }


        val deliveryPriceRv = view.findViewById<RecyclerView>(R.id.delivery_price_rv)
        grandTotalTitle = view.findViewById(R.id.total)
        grandTotalPrice = view.findViewById(R.id.total_price)
        swipe = view.findViewById(R.id.payment_swipe)
        swipe.measure(View.MEASURED_SIZE_MASK,View.MEASURED_HEIGHT_STATE_SHIFT)
        swipe.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal,R.color.popxo_yellow)
        deliveryPriceRv.layoutManager = LinearLayoutManager(context)
        deliveryPriceRv.isNestedScrollingEnabled = false
        priceDataList = ArrayList()
        cartPriceAdapter = CartPriceAdapter(priceDataList)
        deliveryPriceRv.adapter = cartPriceAdapter
        swipe.setOnRefreshListener {
            fetchPriceData()
        }
        // Called only after swipe, priceDataList, the adapter and the total views are assigned,
        // since fetchPriceData uses all of them.
        fetchPriceData()

        // Leaving COD removes its row and charge, e.g. totalPrice 1250 with the COD row becomes
        // 1200 with the row gone; with totalPrice at 0 nothing is removed.
        payUParent.setOnClickListener {
            if (totalPrice>0){
                if ((priceDataList.isNotEmpty()) && (isCodAdded)){
                    isCodAdded = false
                    priceDataList.removeAt(0)
                    totalPrice -= 50
                }
            }
            payUBtn.isChecked=true
            ingenicoBtn.isChecked = false
            codBtn.isChecked = false
            grandTotalPrice.text ="INR $totalPrice"
            cartPriceAdapter.notifyDataSetChanged()
        }
        // Same COD removal as the PayU row, then Ingenico becomes the only checked button.
        ingenicoParent.setOnClickListener {
            if (totalPrice>0){
                if ((priceDataList.isNotEmpty()) && (isCodAdded)){
                    isCodAdded = false
                    priceDataList.removeAt(0)
                    totalPrice -= 50
                }
            }
            payUBtn.isChecked=false
            ingenicoBtn.isChecked = true
            codBtn.isChecked = false
            grandTotalPrice.text ="INR $totalPrice"
            cartPriceAdapter.notifyDataSetChanged()
        }


        // Selecting COD adds the charge once, e.g. 1200 becomes 1250 with "COD Charges / INR 50"
        // inserted at index 0; a repeat tap only redraws the total, and a "one@" coupon forces
        // Ingenico instead.
        codParent.setOnClickListener {
            if (appliedCoupon.contains("one@", true)) {
                // coupons containing "one@" can't be combined with COD
                codBtn.isChecked=false
                payUBtn.isChecked = false
                ingenicoBtn.isChecked = true
                Toast.makeText(context, "COD not applicable with this coupon", Toast.LENGTH_SHORT).show()
            }else if (!isCodAdded){
                // COD adds a fixed charge of INR 50 as the first price row
                isCodAdded = true
                payUBtn.isChecked = false
                ingenicoBtn.isChecked = false
                codBtn.isChecked = true
                totalPrice += 50
                priceDataList.add(0,CartPriceEntity("COD Charges","INR 50"))
            }
            grandTotalPrice.text ="INR $totalPrice"
            cartPriceAdapter.notifyDataSetChanged()
        }
    }
    /**
     * Starts an Ingenico payment for the order, sending the shop auth token as a query parameter;
     * the request is tagged so onStop can cancel it.
     */
    internal fun startPaymentViaIngenico(orderId: String, name: String, email: String, phoneNumber: String, dialog: Dialog){
        VolleySingleton.getInstance(context).addToRequestQueue(IngenicoRequest(orderId,
            name,
            phoneNumber,
            email,
            this,context,
            "https://www.storefront.example/shop/rest/V1/ingenico_payment/?auth_token=" + AuthenticationManager.getShopAuth(context)
            ,
            IngenicoResponseListener(dialog, this),
            IngenicoErrorListener(dialog, this)), screenTag)
    }

    /**
     * Starts a PayU payment whose response is parsed into PayUEntity; the dialog goes to both
     * listeners and the request is tagged with screenTag.
     */
    internal fun startPaymentViaPayU(orderId: String, name: String, email: String, phoneNumber: String, dialog: Dialog){
        VolleySingleton.getInstance(context).addToRequestQueue(PaymentModeFragmentPayURequest(orderId,
            name,
            phoneNumber,
            email,
            "https://www.storefront.example/shop/rest/V1/payu_payment",
            PayUEntity::class.java,
            PaymentModeFragmentPayUSuccessListener(dialog, this),
            PaymentModeFragmentPayUErrorListener(dialog, this)), screenTag)
    }
}
