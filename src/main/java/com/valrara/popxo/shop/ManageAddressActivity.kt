package com.valrara.popxo.shop

import android.os.Bundle
import android.view.View
import com.valrara.popxo.POPxoBaseActivity
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView

/**
 * The customer's saved addresses (profile "Manage address"): hosts ManageAddressFragment in
 * address_container, where the add and edit forms are stacked too.
 */
class ManageAddressActivity : POPxoBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text = resources.getString(R.string.manage_address)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.address_container, ManageAddressFragment())
                .commit()
        }
    }
}
