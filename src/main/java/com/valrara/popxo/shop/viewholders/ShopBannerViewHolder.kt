/*
 * Hosts a swipeable banner ViewPager with a page indicator. One adapter is created per holder with
 * an empty list and attached once in init. Each bind passes the new banner entity into that same
 * adapter, notifies it and attaches the indicator again, so the dots match the new page count. An
 * empty banner list leaves the earlier content in place.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.valrara.popxo.R
import com.valrara.popxo.pagerindicator.PageIndicator
import com.valrara.popxo.shop.adapter.ShopBannerAdapter
import com.valrara.popxo.shop.entity.ShopBannerEntity

import java.util.ArrayList

class ShopBannerViewHolder(inflate: View, context: Activity) : RecyclerView.ViewHolder(inflate) {
    private val viewpager: ViewPager = inflate.findViewById(R.id.shopbanner_pager)
    private val pageIndicator: PageIndicator = inflate.findViewById(R.id.shopbanner_indicators)
    private val pagerAdapter: ShopBannerAdapter;

    init {
        val dataList = ArrayList<ShopBannerEntity>()
        pagerAdapter = ShopBannerAdapter(context, dataList)
        viewpager.adapter = pagerAdapter
        pageIndicator.attachTo(viewpager)
    }

    fun bind(context: Activity, shopBannerEntity: ShopBannerEntity) {
        if (shopBannerEntity.dataList.size > 0) {
            pagerAdapter.setData(shopBannerEntity)
            pagerAdapter.notifyDataSetChanged()
            // The indicator is attached again after the data change so it picks up the new number
            // of pages.
            pageIndicator.attachTo(viewpager)
        }
    }
}
