/*
 * Closes the configurable-option bottom sheet when its close button is tapped.
 */
package com.valrara.popxo.shop.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfigureDismissClickListener(val dialog:BottomSheetDialog):View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
