/*
 * Shows the signed-in shop customer's saved addresses in a swipe-to-refresh list and lets the user
 * add, edit or delete them. onViewCreated wires the views and callbacks, then calls fetchdata,
 * which GETs the customer record and refills addressListData. That same list is handed to the
 * adapter and to each AddAddressFragment, so all of them see one shared collection. Add and edit
 * open AddAddressFragment on the back stack, and their success callbacks pop it and refetch.
 * Delete PUTs the customer back without the chosen address and then drops it locally.
 */
package com.valrara.popxo.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.ManageAddressListAdapter
import com.valrara.popxo.shop.entity.AddressEntity
import com.valrara.popxo.shop.entity.AddressEntity.AddressesItem
import com.valrara.popxo.shop.interfaces.ShopProductListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Open so a subclass can override isSelectable, containerId and updateView to reuse this screen,
 * for example with selectable rows or another host container.
 */
open class ManageAddressFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var addresslistRequest: GsonRequestListener<AddressEntity>
    internal lateinit var addressListData: ArrayList<AddressEntity.AddressesItem>
    internal lateinit var adpter: ManageAddressListAdapter
    internal lateinit var addressDeleteRequest: GsonRequestListener<Any>
    open val isSelectable = false
    internal lateinit var addBtn: TypefacedTextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manageaddress, container, false)
    }

    /**
     * Only the list request is cancelled here; the isInitialized check guards the case where
     * fetchdata has not yet assigned it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (::addresslistRequest.isInitialized) {
            if (!addresslistRequest.isCanceled)
                addresslistRequest.cancel()
        }
    }

    /**
     * Used as the target container when editing, so a subclass that hosts the list elsewhere can
     * redirect the edit screen.
     */
    open val containerId: Int
        get() = R.id.address_container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.wishlist_rv) as RecyclerView
        swipeRefresh = view.findViewById(R.id.wishlist_swrf) as SwipeRefreshLayout
        // A new empty list on each view creation; it must exist before the adapter and the add
        // button's callback capture it.
        addressListData = ArrayList()
        addBtn = view.findViewById(R.id.addNewAddressBtn) as TypefacedTextView
        // Add opens AddAddressFragment over R.id.address_container; its callback shows a toast,
        // pops that fragment with onBackPressed and reloads the list from the server.
        addBtn.setOnClickListener {
            val fragment = AddAddressFragment()
            fragment.getInstance(addressListData, object : ShopProductListener {
                        override fun ProductListener(any: Any) {
                            POPxoToast.showText(context, "Added successfully!")
                            activity?.onBackPressed()
                            fetchdata()
                        }

                    })
            (activity as AppCompatActivity).supportFragmentManager
                    .beginTransaction()
                    .add(R.id.address_container, fragment)
                    .addToBackStack("AddAddress")
                    .commit()
        }
        swipeRefresh?.measure(0xffffff, 16)
        swipeRefresh?.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        swipeRefresh?.setOnRefreshListener { fetchdata() }
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        // context!! means the adapter is only built while the fragment is attached. The first
        // listener handles edit, the second handles delete, and isSelectable is passed through to
        // the adapter.
        adpter = ManageAddressListAdapter(context!!, addressListData, object : ShopProductListener {
            override fun ProductListener(any: Any) {
                val fragment = AddAddressFragment()
                // The tapped item arrives as Any and is cast to AddressesItem, which preselects it
                // in the edit form; a value of any other type throws here.
                fragment.getInstance(addressListData, object : ShopProductListener {
                            override fun ProductListener(any: Any) {
                                POPxoToast.showText(context, "Submitted successfully!")
                                activity?.onBackPressed()
                                fetchdata()
                            }

                        }, any as AddressesItem)
                (activity as AppCompatActivity).supportFragmentManager
                        .beginTransaction()
                        .add(containerId, fragment)
                        .addToBackStack("AddAddress")
                        .commit()
            }

        }, object : ShopProductListener {
            override fun ProductListener(any: Any) {
                // A progress dialog blocks the screen until the PUT succeeds or fails, and both
                // paths dismiss it.
                val dialog = LoginProgressDialog.show(context)
                dialog.show()
                addressDeleteRequest = object : GsonRequestListener<Any>(Request.Method.PUT,
                        "https://shop.store-host.example/shop/rest/V1/customers/me",
                        Any::class.java,
                        AuthenticationManager.getShopAuth(context),
                        Response.Listener {
                            Log.d("Response", "" + it)
                            POPxoToast.showText(context, "Deleted successfully!")
                            dialog.dismiss()
                            // The local list only changes on success; on error it stays as it was,
                            // so the row remains visible.
                            addressListData.remove(any)
                            adpter.notifyDataSetChanged()
                        },
                        Response.ErrorListener {
                            dialog.dismiss()
                            Log.d("Response", "" + it.networkResponse)
                        }
                ) {
                    // Deleting sends the customer back with every address except the removed one
                    override fun getBody(): ByteArray {
                        val mainObj = JSONObject()
                        mainObj.put("email", AuthenticationManager.getUserEmail(context))
                        mainObj.put("firstname", AuthenticationManager.getUserFirstName(context))
                        mainObj.put("lastname", AuthenticationManager.getUserFullName(context))
                        val addressArray = JSONArray()
                        val n = addressListData.size
                        if (n > 0) {
                            for (i in 0 until n) {
                                // Entries are matched by id. With ids 3, 5 and 7 and item 5 being
                                // deleted, the body carries 3 and 7. An entry with a null id
                                // throws here.
                                if (addressListData[i].id!! != (any as AddressesItem).id) {
                                    // Each item goes through Gson and back into a JSONObject so
                                    // that keys can be removed before it is added to the array.
                                    val formData = Gson().toJson(addressListData[i])
                                    val dataMap = JSONObject(formData)
                                    if (dataMap.has("selected")) {
                                        dataMap.remove("selected")
                                    }
                                    addressArray.put(dataMap)
                                }
                            }
                        }
                        mainObj.put("addresses", addressArray)
                        mainObj.put("website_id", 1)
                        val obj = JSONObject()
                        obj.put("customer", mainObj)

                        // The result is wrapped as {"customer": {...}}, and the bytes come from
                        // the default charset of String.toByteArray.
                        return obj.toString().toByteArray()
                    }
                }
                VolleySingleton.getInstance(context).addToRequestQueue(addressDeleteRequest)
            }

        }, isSelectable)
        recyclerView?.setAdapter(adpter)
        fetchdata()
    }

    /**
     * Replaces addresslistRequest on each call, so onDestroyView cancels only the most recent
     * fetch.
     */
    internal fun fetchdata() {
        swipeRefresh?.setRefreshing(true)
        addresslistRequest = GsonRequestListener(Request.Method.GET,
                "https://shop.store-host.example/shop/rest/V1/customers/me",
                AddressEntity::class.java,
                AuthenticationManager.getShopAuth(context),
                Response.Listener {
                    // Cleared and refilled in place rather than replaced, because the adapter and
                    // any open AddAddressFragment hold this same list instance.
                    addressListData.clear()
                    val n: Int = it.addresses!!.size
                    if (n > 0) {
                        for (i in 0 until n) {
                            val obj = it.addresses!![i]
                            addressListData.add(obj!!)
                        }
                    }
                    swipeRefresh?.setRefreshing(false)
                    // The add button is made visible only after a successful load; the error path
                    // only stops the refresh spinner.
                    addBtn.visibility = View.VISIBLE

                    // updateView runs only when at least one address came back. An empty result
                    // still refreshes the adapter, but the hook is skipped.
                    if (addressListData.size > 0) {
                        updateView()
                    }

                    adpter.notifyDataSetChanged()
                },
                Response.ErrorListener {
                    swipeRefresh?.setRefreshing(false)
                }
        )
        VolleySingleton.getInstance(context).addToRequestQueue(addresslistRequest)
    }

    /**
     * Empty hook for subclasses, called after a non-empty load and before the adapter is notified.
     */
    open fun updateView() {}
}
