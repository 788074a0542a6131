/*
 * Lets the user pick one saved address during checkout and posts it as both the shipping and
 * billing address before moving on to delivery. The addBtn and addressListData it uses come from
 * ManageAddressFragment, and this class sets isSelectable and containerId so that its child
 * screens go into the checkout container. Tapping the deliver button scans the list for the
 * selected entry and only then sends the request. A successful response opens DeliveryFragment
 * with that address, while a failure only closes the progress dialog.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.VolleyError
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.shop.ManageAddressFragment
import com.valrara.popxo.shop.entity.AddressEntity
import com.valrara.popxo.tracker.CustomTracker

import org.json.JSONArray
import org.json.JSONObject

class CheckoutSelectAddressFragment : ManageAddressFragment() {

    private lateinit var deliverBtn: TypefacedTextView
    internal lateinit var mActivity: CheckoutActivity
    /**
     * Written by the deliver button click, then read by getBody and by the success listener. Once
     * set, it keeps its value until a later click finds another selected item.
     */
    internal var selectedAddress: AddressEntity.AddressesItem? = null
    override val isSelectable = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout_select_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if any other activity hosts this fragment. The
        // titleTv and fragment manager used below come from this activity.
        mActivity = activity as CheckoutActivity
        mActivity.titleTv.text = "SELECT ADDRESS"

        deliverBtn = view.findViewById(R.id.deviver_here)

        // Passes the current address list to the add form. The back-stack entry makes Back return
        // to this list.
        addBtn.setOnClickListener {
            CustomTracker.getInstance(context)
                    .sendEventOnAllPlateforms("Shop Checkout", "add address", "")
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.checkout_container, CheckoutAddAddressFragment(addressListData))
                    .addToBackStack("CheckoutAddAddressFragment").commit()
        }

        deliverBtn.setOnClickListener {

            // If several items are marked selected, the last one in list order wins, because each
            // match overwrites the one before.
            for (i in addressListData.indices) {
                if (addressListData[i].selected) {
                    selectedAddress = addressListData[i]
                }
            }

            // Without a selection the user only sees a toast, and no request or tracking event is
            // sent.
            if (selectedAddress != null) {
                deleverHere()
                CustomTracker.getInstance(context)
                        .sendEventOnAllPlateforms("Shop Checkout", "select address", "")
            } else {
                POPxoToast.makeText(context, "Please select address!", Toast.LENGTH_SHORT)
                        .show()
            }

        }
    }

    override fun updateView() {
        deliverBtn.visibility = View.VISIBLE
    }

    override val containerId: Int
        get() = R.id.checkout_container

    internal fun deleverHere() {

        // Both the success and error listeners dismiss this dialog, so it stays up for the whole
        // round trip.
        val dialog = LoginProgressDialog.show(context)
        dialog.show()

        VolleySingleton.getInstance(context).addToRequestQueue(object : POPxoJsonObjectRequest(context, Request.Method.POST,
                "https://api.shop.example/shop/rest/V1/carts/mine/shipping-information", null,
                object : POPxoResponseListener<JSONObject>(){
                    override fun onResponse(response: JSONObject?) {
                        super.onResponse(response)
                        dialog.dismiss()
                        // Navigation happens only on success, and it hands over whatever
                        // selectedAddress holds when the response arrives.
                        val fragment= DeliveryFragment()
                        fragment.setAddress(selectedAddress)
                        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.checkout_container, fragment)
                                .addToBackStack("DeliveryFragment").commit()
                    }
                },
                object : POPxoErrorResponseListener(){
                    override fun onErrorResponse(error: VolleyError?) {
                        super.onErrorResponse(error)
                        dialog.dismiss()
                    }
                }){

            // Volley calls this when it sends the request, so the JSON reflects selectedAddress at
            // that moment. The resulting shape is
            // {"showAddressSummary":false,"addAnotherAddress":false,"deliverAddress":0,"addressInformation":{"shipping_method_code":"paytm",...,"shippingAddress":{...},"billingAddress":{...}}}.
            override fun getBody(): ByteArray {

                val body = JSONObject()
                body.put("showAddressSummary", false)
                body.put("addAnotherAddress", false)
                body.put("deliverAddress", 0)

                val address = JSONObject()
                address.put("shipping_method_code", "paytm")
                address.put("shipping_carrier_code", "paytm")

                val shippingAddres = JSONObject()
                // These values use safe calls, and JSONObject.put with a null value removes the
                // key. A missing field is therefore left out of the body rather than sent as null.
                shippingAddres.put("region_id", selectedAddress?.regionId)
                shippingAddres.put("country_id", "IN")
                shippingAddres.put("street", JSONArray(selectedAddress?.street))
                shippingAddres.put("company", "HOME")
                shippingAddres.put("telephone", selectedAddress?.telephone)
                shippingAddres.put("postcode", selectedAddress?.postcode)
                shippingAddres.put("city", selectedAddress?.city)
                shippingAddres.put("firstname", selectedAddress?.firstname)
                shippingAddres.put("lastname", selectedAddress?.lastname)
                shippingAddres.put("sameAsBilling", 1)

                // The same address is sent for shipping and billing
                address.put("shippingAddress", shippingAddres)
                // Both keys point at the same JSONObject instance, so any later change to it would
                // show up under both.
                address.put("billingAddress", shippingAddres)

                body.put("addressInformation", address)

                // Encoded as UTF-8 to match the application/json Content-Type set in getHeaders.
                return body.toString().toByteArray(Charsets.UTF_8)
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                // The Authorization header is added only when a shop token exists. Otherwise the
                // request goes out with just the Accept and Content-Type headers.
                if (AuthenticationManager.getShopAuth(this@CheckoutSelectAddressFragment.context) != null) {
                    params["Authorization"] = "Bearer " + AuthenticationManager.getShopAuth(this@CheckoutSelectAddressFragment.context)
                }
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }

        })

    }

}
