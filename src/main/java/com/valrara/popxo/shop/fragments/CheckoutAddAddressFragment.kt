/*
 * Collects a new shipping address, and optionally a separate billing address, during checkout,
 * checks each field locally, then sends it to the shop's REST endpoints. onViewCreated binds the
 * form, fills both state spinners from a bundled JSON list and wires the submit button, whose
 * click handler runs the validation chain and calls postAddress only when every check passes.
 * postAddress picks the guest or logged-in cart URL, and uploadAddress posts the shipping
 * information, fills selectedAddress while building its body and, on success, opens
 * DeliveryFragment with it. For logged-in users addAddress also PUTs the customer record with the
 * new address placed before the existing ones.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.shop.entity.AddressEntity.AddressesItem
import com.valrara.popxo.shop.entity.StateEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener
import java.nio.charset.StandardCharsets
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hosts the address form; allAddressList holds the customer's existing addresses, defaults to
 * empty, and is read only by addAddress, which sends each of them after the new one.
 */
class CheckoutAddAddressFragment(private val allAddressList: java.util.ArrayList<AddressesItem> = java.util.ArrayList()) : Fragment() {
    internal lateinit var mActivity: CheckoutActivity
    /**
     * Fields prefixed with s belong to the shipping form and those prefixed with b to the billing
     * form; all are bound in onViewCreated, and being lateinit they cannot be read before it runs.
     */
    internal lateinit var sName:EditText
    internal lateinit var sLastName:EditText
    internal lateinit var sCity:EditText
    internal lateinit var sState:Spinner
    internal lateinit var sHouse:EditText
    internal lateinit var sPincode:EditText
    internal lateinit var sMobile:EditText
    internal lateinit var sLandmark:EditText
    internal lateinit var sMobileAlternate:EditText
    internal lateinit var sEmail:EditText
    internal lateinit var bName:EditText
    internal lateinit var bLastName:EditText
    internal lateinit var bCity:EditText
    internal lateinit var bState:Spinner
    internal lateinit var bHouse:EditText
    internal lateinit var bPincode:EditText
    internal lateinit var bMobile:EditText
    private lateinit var bLandmark:EditText
    internal lateinit var bEmail:EditText
    internal lateinit var addressCheckBtn:CheckBox
    /**
     * Parsed from the raw states resource with index 0 replaced by a placeholder, so a spinner
     * position maps straight to an entry here and position 0 means no state chosen.
     */
    internal lateinit var statesList:Array<StateEntity>
    /**
     * Assigned only while uploadAddress builds its request body, which happens before any response
     * arrives, so it is set by the time onResponse hands it to DeliveryFragment.
     */
    internal lateinit var selectedAddress:AddressesItem
    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View? { // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checkoutadd_address, container, false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the host to be CheckoutActivity; its title view and fragment manager
        // are used here and after a successful upload.
        mActivity = activity as CheckoutActivity
        mActivity.titleTv.text = "ADD A NEW ADDRESS"
        addressCheckBtn = view.findViewById(R.id.address_checkbtn)
        // Checked means billing equals shipping: the billing section is hidden, the click handler
        // skips every billing check, and uploadAddress sends the shipping object as both
        // addresses.
        addressCheckBtn.setOnCheckedChangeListener { compoundButton, isCheck ->
            if(isCheck) {
                view.findViewById<TypefacedTextView>(R.id.billing_title).visibility = View.GONE
                view.findViewById<ConstraintLayout>(R.id.billing_parent).visibility = View.GONE
            }
            else {
                view.findViewById<TypefacedTextView>(R.id.billing_title).visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(R.id.billing_parent).visibility = View.VISIBLE
            }
        }
        sPincode = view.findViewById(R.id.shipping_pin)
        sHouse = view.findViewById(R.id.shipping_house)
        sCity = view.findViewById(R.id.shipping_city)
        sState = view.findViewById(R.id.shipping_state)
        sLandmark = view.findViewById(R.id.shipping_landmark)
        sName = view.findViewById(R.id.shipping_name)
        sLastName = view.findViewById(R.id.shipping_lastname)
        sMobile = view.findViewById(R.id.shipping_mobile)
        sMobileAlternate = view.findViewById(R.id.shipping_mobile_alternate)
        sEmail = view.findViewById(R.id.shipping_email)
        bPincode = view.findViewById(R.id.billing_pin)
        bHouse = view.findViewById(R.id.billing_house)
        bCity = view.findViewById(R.id.billing_city)
        bState = view.findViewById(R.id.billing_state)
        bLandmark = view.findViewById(R.id.billing_landmark)
        bName = view.findViewById(R.id.billing_name)
        bLastName = view.findViewById(R.id.billing_lastname)
        bMobile = view.findViewById(R.id.billing_mobile)
        bEmail = view.findViewById(R.id.billing_email)
        // The whole states file is read into one buffer sized by available(), decoded as UTF-8 and
        // parsed as a JSON array before Gson maps it to StateEntity objects.
        val inputStream = context?.resources?.openRawResource(R.raw.states)
        val buffer = ByteArray(inputStream!!.available())
        inputStream.read(buffer)
        inputStream.close()
        val json = String(buffer, StandardCharsets.UTF_8)
        val jsonArray = JSONArray(json)
        statesList = Gson().fromJson(jsonArray.toString(), Array<StateEntity>::class.java)
        // The first entry is overwritten with a placeholder carrying the select-state label and
        // region id 0, which is why both validators reject position 0.
        statesList[0] = StateEntity("IN", 0, this.resources.getString(R.string.select_state), "", "")
        val countryAdapter = ArrayAdapter(context!!, R.layout.spinner_item, statesList)
        countryAdapter.setDropDownViewResource(R.layout.spinner_item)
        // Both spinners share one adapter over the same array, so a given position means the same
        // state in the shipping and billing checks and in the request bodies.
        sState.adapter = countryAdapter
        bState.adapter = countryAdapter
        // Checks run in a fixed order and stop at the first failure with a single toast;
        // postAddress is reached only when all shipping checks pass and, when the box is
        // unchecked, all billing checks too.
        view.findViewById<TypefacedTextView>(R.id.deviver_here).setOnClickListener {
            // Exactly six characters are required here; the numeric range check against the chosen
            // state comes later, after the state itself has been validated.
            if(sPincode.text.length != 6) {
                POPxoToast.showText(context, "Enter valid pincode")
                return@setOnClickListener
            }
            if(sHouse.text.isNullOrBlank()) {
                POPxoToast.showText(context, "Enter address")
                return@setOnClickListener
            }
            if(sCity.text.isNullOrBlank()) {
                POPxoToast.showText(context, "Select city")
                return@setOnClickListener
            }
            if(sState.selectedItemPosition == 0) {
                POPxoToast.showText(context, "Select state")
                return@setOnClickListener
            }
            if(sName.text.isNullOrBlank()) {
                POPxoToast.showText(context, "Enter first name")
                return@setOnClickListener
            }
            if(sLastName.text.isNullOrBlank()) {
                POPxoToast.showText(context, "Enter last name")
                return@setOnClickListener
            }
            // Passes only with at least 10 characters whose numeric value is 6000000000 or more:
            // 9876543210 passes, 5999999999 fails.
            if(!(sMobile.text.toString().length >= 10 && sMobile.text.toString().toLong() >= 6000000000L)) {
                POPxoToast.showText(context, "Enter valid mobile no.")
                return@setOnClickListener
            }
            if(!Patterns.EMAIL_ADDRESS.matcher(sEmail.text).matches()) {
                POPxoToast.showText(context, "Enter valid email")
                return@setOnClickListener
            }
            // The pincode must lie within the selected state's inclusive min/max range; for a
            // state whose range were 110001 to 110096, 110020 would pass and 400001 would show
            // this toast.
            if(!(sPincode.text.toString().toInt() >= statesList[sState.selectedItemPosition].pinCode!!.minPincode && sPincode.text.toString().toInt() <= statesList[sState.selectedItemPosition].pinCode!!.maxPincode)) {
                POPxoToast.showText(context, "Please enter valid pincode and state!")
                return@setOnClickListener
            }
            // Billing checks mirror the shipping ones, with no alternate number and with the range
            // check running before the email check.
            if(!addressCheckBtn.isChecked) {
                if(bPincode.text.length != 6) {
                    POPxoToast.showText(context, "Enter valid pincode")
                    return@setOnClickListener
                }
                if(bHouse.text.isNullOrBlank()) {
                    POPxoToast.showText(context, "Enter address")
                    return@setOnClickListener
                }
                if(bCity.text.isNullOrBlank()) {
                    POPxoToast.showText(context, "Select city")
                    return@setOnClickListener
                }
                if(bState.selectedItemPosition == 0) {
                    POPxoToast.showText(context, "Select state")
                    return@setOnClickListener
                }
                if(bName.text.isNullOrBlank()) {
                    POPxoToast.showText(context, "Enter first name")
                    return@setOnClickListener
                }
                if(bLastName.text.isNullOrBlank()) {
                    POPxoToast.showText(context, "Enter last name")
                    return@setOnClickListener
                }
                // The same mobile rule as for shipping, written in negated form: fewer than 10
                // characters or a value under 6000000000 fails.
                if(bMobile.text.toString().length < 10 || bMobile.text.toString().toLong() < 6000000000L) {
                    POPxoToast.showText(context, "Enter valid mobile no.")
                    return@setOnClickListener
                }
                if(!(bPincode.text.toString().toInt() >= statesList[bState.selectedItemPosition].pinCode!!.minPincode && bPincode.text.toString().toInt() <= statesList[bState.selectedItemPosition].pinCode!!.maxPincode)) {
                    POPxoToast.showText(context, "Please enter valid pincode and state!")
                    return@setOnClickListener
                }
                if(!Patterns.EMAIL_ADDRESS.matcher(bEmail.text).matches()) {
                    POPxoToast.showText(context, "Enter valid email")
                    return@setOnClickListener
                }
                // Returning here keeps the outer postAddress call from running a second time for
                // the same click.
                postAddress()
                return@setOnClickListener
            }
            postAddress()
        }
    }

    /**
     * Chooses the endpoint by login state: a missing or empty shop auth token counts as a guest,
     * and the guest cart token returned by the callback is placed in the URL path. A logged-in
     * customer posts to the carts/mine URL, ignoring the callback value, and also saves the
     * address to the profile; both requests are queued one after the other and nothing here makes
     * one wait for the other.
     */
    private fun postAddress() {
        val shopAuth = AuthenticationManager.getShopAuth(context)
        if(shopAuth == null || shopAuth.isEmpty()) { //Guest
            AuthenticationManager.getShopGuestCustomerCartToken(context, object:ShopProductListener {
                override fun ProductListener(any:Any) {
                    uploadAddress("https://www.shop-app.example/shop/rest/V1/guest-carts/$any/shipping-information")
                }
            })
        }
        else {
            AuthenticationManager.getShopCustomerCartToken(context, object:ShopProductListener {
                override fun ProductListener(any:Any) {
                    uploadAddress("https://www.shop-app.example/shop/rest/V1/carts/mine/shipping-information")
                    addAddress()
                }
            })
        }
    }

    /**
     * PUTs the full customer record, using the email and names AuthenticationManager returns for
     * the user, the new shipping address first in the addresses array and then every address from
     * allAddressList; success and failure are only logged.
     */
    private fun addAddress() {
        val request:GsonRequestListener<Any> = object:GsonRequestListener<Any>(Method.PUT, "https://www.shop-app.example/shop/rest/V1/customers/me", Any::class.java, AuthenticationManager.getShopAuth(context), { response ->
            Log.d("Checkout", "Check Save Address Sucessfully$response")
        }, { error ->
            Log.d("Response", error.networkResponse.toString() + "")
            Log.d("Checkout", "Check Save Address Failed$error")
        }) {
            override fun getBody():ByteArray {
                val main = JSONObject()
                main.put("email", AuthenticationManager.getUserEmail(context))
                main.put("firstname", AuthenticationManager.getUserFirstName(context))
                main.put("lastname", AuthenticationManager.getUserFullName(context))
                val addressArray = JSONArray()
                val addressJson = JSONObject()
                val street = JSONArray()
                street.put(sHouse.text)
                addressJson.put("street", street)
                addressJson.put("postcode", sPincode.text)
                addressJson.put("city", sCity.text)
                addressJson.put("firstname", sName.text)
                addressJson.put("lastname", sLastName.text)
                addressJson.put("telephone", sMobile.text)
                addressJson.put("regionId", statesList[sState.selectedItemPosition].regionId)
                addressJson.put("company", "HOME")
                addressJson.put("countryId", "IN")
                addressArray.put(addressJson)
                val count = allAddressList.size
                if(count > 0) {
                    for(i in 0 until count) {
                        // Each existing address is turned into JSON through Gson, and its selected
                        // key is dropped before it joins the array.
                        val addressObj = JSONObject(Gson().toJson(allAddressList[i]))
                        if(addressObj.has("selected")) addressObj.remove("selected")
                        addressArray.put(addressObj)
                    }
                }
                main.put("addresses", addressArray)
                main.put("website_id", 1)
                // The record is wrapped in a customer object, giving a body shaped like
                // {"customer":{"email":…,"addresses":[new, old1, old2],"website_id":1}}.
                return JSONObject().put("customer", main).toString().toByteArray()
            }
        }
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Shows a progress dialog, POSTs the shipping information to the given URL and dismisses the
     * dialog on either outcome; only success moves on to DeliveryFragment, which is added to the
     * back stack so Back returns to this form.
     */
    internal fun uploadAddress(url:String) {
        val dialog = LoginProgressDialog.show(context)
        dialog.show()
        VolleySingleton.getInstance(context).addToRequestQueue(object:POPxoJsonObjectRequest(context, Method.POST, url, null, object:POPxoResponseListener<JSONObject?>() {
            override fun onResponse(response:JSONObject?) {
                super.onResponse(response)
                dialog.dismiss()
                val deliveryFragment = DeliveryFragment()
                deliveryFragment.setAddress(selectedAddress)
                mActivity.supportFragmentManager.beginTransaction().replace(R.id.checkout_container, deliveryFragment).addToBackStack("DeliveryFragment").commit()
            }
        }, object:POPxoErrorResponseListener() {
            override fun onErrorResponse(error:VolleyError?) {
                super.onErrorResponse(error)
                dialog.dismiss()
            }
        }) {
            // Built when the request is sent, so it reads the form values at that moment; the
            // shipping object always comes from the s-fields, while selectedAddress is filled from
            // shipping when the box is checked and from billing otherwise.
            override fun getBody():ByteArray {
                val main = JSONObject()
                main.put("showAddressSummary", false)
                main.put("addAnotherAddress", false)
                main.put("deliverAddress", 0)
                val addressInformation = JSONObject()
                addressInformation.put("shipping_method_code", "paytm")
                addressInformation.put("shipping_carrier_code", "paytm")

                //Shipping Address
                val shipping = JSONObject()
                shipping.put("region_id", statesList[sState.selectedItemPosition].regionId)
                shipping.put("country_id", "IN")
                val street:JSONArray = JSONArray()
                street.put(sHouse.text)
                shipping.put("street", street)
                shipping.put("company", "HOME")
                shipping.put("telephone", sMobile.text)
                shipping.put("postcode", sPincode.text)
                shipping.put("city", sCity.text)
                shipping.put("firstname", sName.text)
                shipping.put("lastname", sLastName.text)
                shipping.put("email", sEmail.text)
                // A fresh AddressesItem is created on every body build, and only name, street,
                // city, postcode and telephone are set on it.
                selectedAddress = AddressesItem()
                if(addressCheckBtn.isChecked) { //Same billing Address
                    shipping.put("sameAsBilling", 1)
                    selectedAddress.firstname = sName.text.toString()
                    selectedAddress.lastname = sLastName.text.toString()
                    selectedAddress.street = listOf(sHouse.text.toString())
                    selectedAddress.city = sCity.text.toString()
                    selectedAddress.postcode = sPincode.text.toString()
                    selectedAddress.telephone = sMobile.text.toString()
                    addressInformation.put("shippingAddress", shipping)
                    // The same JSON object serves as both shipping and billing address, carrying
                    // sameAsBilling 1.
                    addressInformation.put("billingAddress", shipping)
                }
                else {
                    shipping.put("sameAsBilling", 0)
                    addressInformation.put("shippingAddress", shipping)

                    // Billing Address
                    val billing = JSONObject()
                    billing.put("region_id", statesList[bState.selectedItemPosition].regionId)
                    billing.put("country_id", "IN")
                    val street1:JSONArray = JSONArray()
                    street1.put(bHouse.text)
                    billing.put("street", street1)
                    billing.put("company", "HOME")
                    billing.put("telephone", bMobile.text)
                    billing.put("postcode", bPincode.text)
                    billing.put("city", bCity.text)
                    billing.put("firstname", bName.text)
                    billing.put("lastname", bLastName.text)
                    billing.put("email", bEmail.text)
                    addressInformation.put("billingAddress", billing)
                    selectedAddress.firstname = bName.text.toString()
                    selectedAddress.lastname = bLastName.text.toString()
                    selectedAddress.street = listOf(bHouse.text.toString())
                    selectedAddress.city = bCity.text.toString()
                    selectedAddress.postcode = bPincode.text.toString()
                    selectedAddress.telephone = bMobile.text.toString()
                }
                main.put("addressInformation", addressInformation)
                Log.d("body", main.toString())
                return main.toString().toByteArray()
            }

            // Adds a Bearer Authorization header only when a shop token exists; guest requests go
            // out with no headers, their cart being identified by the token in the URL.
            override fun getHeaders():Map<String, String> {
                val headBody:MutableMap<String, String> = HashMap()
                val shopAuth = AuthenticationManager.getShopAuth(context)
                if(!shopAuth.isNullOrEmpty()) headBody["Authorization"] = "Bearer " + shopAuth
                return headBody
            }
        })
    }
}
