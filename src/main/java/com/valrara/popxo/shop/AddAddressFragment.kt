/*
 * Shows a form for adding or editing a shipping address. It fills a state spinner from a raw JSON
 * resource, checks the entered fields, and sends the customer's whole address list in one PUT
 * request. One of the getInstance overloads must run before the view is created: the two-argument
 * one sets up adding, and the three-argument one also sets addressesItem, which switches both
 * onViewCreated and getBody into edit mode. The pending request is kept so onDestroyView can
 * cancel it. On success, the listener is notified.
 */
package com.valrara.popxo.shop

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.entity.AddressEntity
import com.valrara.popxo.shop.entity.StateEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class AddAddressFragment : Fragment() {
    /**
     * Set only by getInstance. Because it is lateinit, a success callback before getInstance has
     * run would throw.
     */
    private lateinit var listener: ShopProductListener
    /**
     * The full list that getBody serializes into the request. In edit mode getBody changes its
     * entries in place.
     */
    internal lateinit var addressListData: ArrayList<AddressEntity.AddressesItem>
    /**
     * Edit mode is on exactly when this has been initialized through the three-argument
     * getInstance.
     */
    internal lateinit var addressesItem: AddressEntity.AddressesItem
    /**
     * Null until the first submit. It is replaced on each later submit, so only the latest request
     * can be cancelled.
     */
    private var addresslistRequest: GsonRequestListener<Any>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_address, container, false)
    }

    override fun onDestroyView() {
        // Cancels only a request that exists and is not already cancelled.
        if (addresslistRequest != null && !addresslistRequest?.isCanceled!!) {
            addresslistRequest?.cancel()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(view)

        val pin = view.findViewById<EditText>(R.id.add_address_pincode)
        val address = view.findViewById<EditText>(R.id.add_address_address)
        val city = view.findViewById<EditText>(R.id.add_address_city)
        val first = view.findViewById<EditText>(R.id.add_address_first)
        val last = view.findViewById<EditText>(R.id.add_address_last)
        val phone = view.findViewById<EditText>(R.id.add_address_phone)
        val spinner = view.findViewById<Spinner>(R.id.add_address_state)
        val addAddress = view.findViewById<TypefacedTextView>(R.id.addAddress_title)
        try {


            // The whole states file is read into one buffer sized by available() and decoded as
            // UTF-8 before parsing.
            val `is` = context?.resources?.openRawResource(R.raw.states)
            val buffer = ByteArray(`is`!!.available())

            `is`.read(buffer)
            `is`.close()
            val json = String(buffer, StandardCharsets.UTF_8)

            val jsonArray = JSONArray(json)
            // The JSONArray is turned back into a string and parsed by Gson into an array, which
            // the following code indexes by spinner position.
            val states = Gson().fromJson(jsonArray.toString(), Array<StateEntity>::class.java)
            // The first entry is replaced by the "select state" placeholder
            states[0] = StateEntity("IN", 0, resources.getString(R.string.select_state), "", "")

            // The adapter lists the states in array order, so a spinner position is also an index
            // into states.
            val arrayAdapter =
                ArrayAdapter(this@AddAddressFragment.context!!, R.layout.spinner_item, states)
            arrayAdapter.setDropDownViewResource(R.layout.spinner_item)
            spinner.adapter = arrayAdapter

            if (::addressesItem.isInitialized) {
                addAddress.text = resources.getString(R.string.edit_address)
                pin.setText(addressesItem.postcode)
                // Only the first street line of the saved address is shown for editing.
                address.setText(addressesItem.street?.get(0))
                city.setText(addressesItem.city)
                first.setText(addressesItem.firstname)
                last.setText(addressesItem.lastname)
                phone.setText(addressesItem.telephone)

                // A linear scan selects the first state whose regionId equals the saved one. If
                // none matches, the spinner stays on the placeholder at position 0. Because the
                // placeholder's regionId is 0, a saved regionId of 0 matches index 0.
                val len = states.size
                if (len > 0) {
                    var i = 0
                    while (true) {
                        val j = i + 1
                        if (states[i]!!.regionId!! == addressesItem.regionId) {
                            spinner.setSelection(i)
                            break
                        }
                        if (j >= len) {
                            break
                        }
                        i = j
                    }
                }
            } else {
                addAddress.text = resources.getString(R.string.add_new_address_without_plus)
            }

            // The checks run in order, and only the first failing one shows a toast. The request
            // is sent only when every check passes.
            view.findViewById<FlatButton>(R.id.add_address_submitbtn)
                .setOnClickListener(View.OnClickListener {
                    if (pin.text.toString().trim().isEmpty()) {
                        POPxoToast.showText(context, "Please enter pincode!")
                    } else if (pin.text.toString().trim().length < 6) {
                        POPxoToast.showText(context, "Please enter valid pincode!")
                    } else if (address.text.toString().trim().isEmpty()) {
                        POPxoToast.showText(context, "Please enter address!")
                    } else if (city.text.toString().trim().isEmpty()) {
                        POPxoToast.showText(context, "Please enter city!")
                    } else if (first.text.toString().trim().isEmpty()) {
                        POPxoToast.showText(context, "Please enter first name!")
                    } else if (last.text.toString().trim().isEmpty()) {
                        POPxoToast.showText(context, "Please enter last name!")
                    } else if (phone.text.toString().length < 10 || phone.text.toString()
                            .toLong() < 6000000000
                    ) {
                        // Reached when the phone text is shorter than 10 characters or its numeric
                        // value is below 6000000000. For example, 5999999999 fails and 9876543210
                        // passes.
                        POPxoToast.showText(context, "Please enter phone number!")
                    } else if (spinner.selectedItemPosition == 0) {
                        // Position 0 is the placeholder, so it means no state was chosen.
                        POPxoToast.showText(context, "Please select state!")
                    } else if (pin.text.toString()
                            .toInt() < states[spinner.selectedItemPosition]!!.pinCode!!.minPincode!! || pin.text.toString()
                            .toInt() > states[spinner.selectedItemPosition]!!.pinCode!!.maxPincode!!
                    ) {
                        // The pincode must lie within the chosen state's minPincode..maxPincode,
                        // inclusive. For a range of 110001..110096, the value 110097 lands here.
                        POPxoToast.showText(context, "Please enter valid pincode and state!")
                    } else {
                        // The raw field text is sent, not the trimmed text used by the checks.
                        addAddress(
                            pin.text.toString(),
                            address.text.toString(),
                            city.text.toString(),
                            first.text.toString(),
                            last.text.toString(),
                            phone.text.toString(),
                            states[spinner.selectedItemPosition]!!
                        )
                    }
                })
        } catch (e: Exception) {
            // Any failure during setup is only printed. If it happens before the submit listener
            // is attached, the button does nothing.
            e.printStackTrace()
        } catch (error: Error) {
            error.printStackTrace()
        }

    }

    /**
     * Sets up adding. addressesItem is left uninitialized, so the form opens empty.
     */
    fun getInstance(
        addressListData: ArrayList<AddressEntity.AddressesItem>,
        listener: ShopProductListener
    ) {
        this.addressListData = addressListData
        this.listener = listener
    }

    /**
     * Sets up editing. addressesItems must be an element of addressList by equals, because getBody
     * finds it with indexOf.
     */
    fun getInstance(
        addressList: ArrayList<AddressEntity.AddressesItem>,
        listenerAdd: ShopProductListener,
        addressesItems: AddressEntity.AddressesItem
    ) {
        this.addressListData = addressList
        listener = listenerAdd
        addressesItem = addressesItems
    }

    private fun addAddress(
        pin: String,
        address: String,
        city: String,
        first: String,
        last: String,
        phone: String,
        stateEntity: StateEntity
    ) {
        // The dialog is dismissed in both the success and the error callback.
        val progressDialog = LoginProgressDialog.show(context)
        progressDialog.show()

        // Built as an anonymous subclass so that the body can be created from the form values when
        // Volley asks for it.
        addresslistRequest = object : GsonRequestListener<Any>(
            Request.Method.PUT,
            "https://www.popxo.com/shop/rest/V1/customers/me",
            Any::class.java,
            AuthenticationManager.getShopAuth(context),
            Response.Listener { any -> onAddressResponse(progressDialog, any) },
            Response.ErrorListener { volleyError ->
                progressDialog.dismiss()
                // Only the network response object is logged, and the user gets a generic retry
                // message.
                Log.d("Response", "" + volleyError.networkResponse)
                POPxoToast.showText(context, "Could not save address, please try again!")
            }) {
            // Produces the shape customer with email, firstname, lastname, addresses and
            // website_id 1. Each address is one object in the addresses array.
            override fun getBody(): ByteArray {
                val mainData = JSONObject()
                val customerData = JSONObject()
                customerData.put("email", AuthenticationManager.getUserEmail(context))
                customerData.put("firstname", AuthenticationManager.getUserFirstName(context))
                customerData.put("lastname", AuthenticationManager.getUserFullName(context))

                val addressArray = JSONArray()
                // When editing, the existing entry is updated in place; otherwise a new address is added
                if (this@AddAddressFragment::addressesItem.isInitialized) {
                    // The edit is written into the shared list itself. The caller's list therefore
                    // holds the change before the server replies, whatever the outcome.
                    val index = addressListData.indexOf(addressesItem)
                    addressListData[index]!!.street = listOf(address)
                    addressListData[index]!!.postcode = pin
                    addressListData[index]!!.city = city
                    addressListData[index]!!.firstname = first
                    addressListData[index]!!.lastname = last
                    addressListData[index]!!.telephone = phone
                    addressListData[index]!!.regionId = stateEntity.regionId
                } else {
                    // A new address is put at the front of the array, with company HOME and
                    // countryId IN, ahead of the existing entries.
                    val addressItemJsonObject = JSONObject()
                    val streetJsonArray = JSONArray()
                    streetJsonArray.put(address)
                    addressItemJsonObject.put("street", streetJsonArray)
                    addressItemJsonObject.put("postcode", pin)
                    addressItemJsonObject.put("city", city)
                    addressItemJsonObject.put("firstname", first)
                    addressItemJsonObject.put("lastname", last)
                    addressItemJsonObject.put("telephone", phone)
                    addressItemJsonObject.put("regionId", stateEntity.regionId)
                    addressItemJsonObject.put("company", "HOME")
                    addressItemJsonObject.put("countryId", "IN")
                    addressArray.put(addressItemJsonObject)
                }
                // Every entry of addressListData is appended after being serialized with Gson,
                // with its "selected" key removed. Adding to a list of 3 gives 4 entries with the
                // new one first, while editing gives 3.
                var i = 0
                val len = addressListData.size
                if (len > 0) {
                    do {
                        val j = i + 1
                        val jsonObject =
                            JSONObject(Gson().toJson(addressListData.get(i)))
                        if (jsonObject.has("selected")) {
                            jsonObject.remove("selected")
                        }

                        addressArray.put(jsonObject)
                        i = j
                    } while (i < len)
                }
                customerData.put("addresses", addressArray)
                customerData.put("website_id", 1)
                mainData.put("customer", customerData)
                return mainData.toString().toByteArray()
            }
        }
        // The request goes onto the app-wide Volley queue and runs asynchronously.
        val volleySingleton = VolleySingleton.getInstance(context)
        volleySingleton!!.addToRequestQueue(addresslistRequest)
    }

    /**
     * The response body is only logged. The listener is then called with an empty string to signal
     * that saving is done.
     */
    private fun onAddressResponse(progressDialog: Dialog, any: Any) {
        Log.d("Response", "" + any)
        progressDialog.dismiss()
        listener.ProductListener("")
    }

}
