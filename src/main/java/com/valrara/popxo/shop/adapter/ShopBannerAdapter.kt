/*
 * Pages through shop banners in a ViewPager, one image per banner entity. Each page is inflated,
 * its image is loaded with Glide, and the page is added to the container and returned as the
 * page's key object. That is why isViewFromObject compares the key with the view and destroyItem
 * can cast it back to a View to remove it. Tapping a banner opens a collection page named by the
 * last path segment of its click URL.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.ShopBannerEntity
import com.valrara.popxo.shop.helper.ShopHelper

class ShopBannerAdapter  (private var context :Context?, private var bannerList :ArrayList<ShopBannerEntity>): PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return bannerList.size
    }

    /**
     * ViewPager calls this for each page it keeps alive. The view must be added to the container
     * here because inflate was told not to attach it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.shopbanner_itemview,container,false)
        val shopItemImg:ImageView=view.findViewById(R.id.shop_banner_item_img)

        // Load the banner through the resizing image host instead of the raw storage URL
        Glide.with(context!!).asBitmap()
            .load(Utils.getCustomUrl(bannerList[position].image!!.replace("http://s3.amazonaws.com/example_rails/", "https://img-static.example/tr:w-600,rt-auto/")))
            .into(shopItemImg)

        (container as ViewPager).addView(view)
        // For a clickUrl ending in /collections/summer, lastPathSegment is summer, and that is
        // what moveToCollectionPage receives.
        shopItemImg.setOnClickListener {
            ShopHelper().moveToCollectionPage(context!!,Uri.parse(bannerList[position].clickUrl).lastPathSegment)
        }
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj==view
    }


    /**
     * Swaps in the entity's own dataList as the banner list. The cast throws ClassCastException
     * unless that list really is an ArrayList.
     */
    public fun setData(shopBannerEntity: ShopBannerEntity){
        bannerList = shopBannerEntity.dataList as ArrayList<ShopBannerEntity>
    }


}
