/*
 * Holds the settings for one tab: label, fragment type, optional category and content types,
 * endpoint, selection flag and the Fragment shown for it. The label and fragment type are set in
 * the constructor. Each setter returns the same instance, so calls chain, as in
 * item.setmCategoryType(c).setEndPoint(e). Getters return null for any field not yet set.
 */
package com.valrara.popxo.fragments

import androidx.fragment.app.Fragment

class TrendingFragmentTabItem(tabText: String, fragmentType: String) {
    /**
     * Starts false; setSelected changes it and returns the item for chaining.
     */
    internal var isSelected: Boolean = false
    private var mCategoryType: String? = null
    private var mFragmentType: String? = null
    private var mContentType: String? = null
    private var mTabText: String? = null
    private var mFragment: Fragment? = null
    private var endPoint: String? = null

    init {
        setmTabText(tabText)
        setmFragmentType(fragmentType)
    }

    fun getEndPoint(): String? {
        return endPoint
    }

    fun getmCategoryType(): String? {
        return mCategoryType
    }

    fun getmContentType(): String? {
        return mContentType
    }

    fun getmFragment(): Fragment? {
        return mFragment
    }

    fun getmFragmentType(): String? {
        return mFragmentType
    }

    fun getmTabText(): String? {
        return mTabText
    }

    fun isSelected(): Boolean {
        return isSelected
    }

    fun setmFragment(mFragment: Fragment): TrendingFragmentTabItem {
        this.mFragment = mFragment
        return this
    }

    fun setmFragmentType(mFragmentType: String): TrendingFragmentTabItem {
        this.mFragmentType = mFragmentType
        return this
    }

    fun setmTabText(mTabText: String): TrendingFragmentTabItem {
        this.mTabText = mTabText
        return this
    }

    fun setmCategoryType(mCategoryType: String): TrendingFragmentTabItem {
        this.mCategoryType = mCategoryType
        return this
    }

    fun setmContentType(mContentType: String): TrendingFragmentTabItem {
        this.mContentType = mContentType
        return this
    }

    /**
     * Returns this like the other setters, so selection can be set within a chain of calls.
     */
    fun setSelected(selected: Boolean): TrendingFragmentTabItem {
        isSelected = selected
        return this
    }

    fun setEndPoint(endPoint: String): TrendingFragmentTabItem {
        this.endPoint = endPoint
        return this
    }
}
