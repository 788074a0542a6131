/*
 * Closes the bundle options bottom sheet when its close control is tapped.
 */
package com.valrara.popxo.shop.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class BundleOptionsDismissListener(val dialog:BottomSheetDialog):View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
