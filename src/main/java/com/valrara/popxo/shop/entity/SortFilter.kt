package com.valrara.popxo.shop.entity

/**
 * One choice in the shop listing's sort dialog: its label, the sort_by field and sort_order
 * ("asc"/"desc") sent to get_products, and whether it is the ticked choice.
 */
class SortFilter {
    var name: String? = null
    var sortBy: String? = null
    var sortOrder: String? = null
    var isSelelcted: Boolean = false
}
