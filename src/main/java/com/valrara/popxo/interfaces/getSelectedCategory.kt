/*
 * Declares a mutable Topics category property that implementers must hold.
 */
package com.valrara.popxo.interfaces

import com.valrara.popxo.user.Topics

interface getSelectedCategory {
    var category : Topics
}
