/*
 * Feeds a RecyclerView image slider for a product's media gallery. Each position inflates the
 * shop_product_img layout and hands the held activity and that position's gallery entry to the
 * view holder, which does all the displaying. The list is read directly, so its order is the slide
 * order.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.MediaGalleryEntriesItem
import com.valrara.popxo.shop.viewholders.ProductDetailImageSliderViewHOlder

class ProductDetailImageSliderAdapter (private var activity : AppCompatActivity,
                                       private var imageList : ArrayList<MediaGalleryEntriesItem>):
    RecyclerView.Adapter<ProductDetailImageSliderViewHOlder>(){
    override fun getItemCount(): Int {
        return  imageList.size
    }

    override fun onBindViewHolder(holder: ProductDetailImageSliderViewHOlder, position: Int) {
        holder.bindView(activity,imageList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductDetailImageSliderViewHOlder {
        // Inflates with the held activity as its context rather than the parent's. attachToRoot is
        // false because RecyclerView attaches the view itself.
        return ProductDetailImageSliderViewHOlder(LayoutInflater.from(activity).inflate(R.layout.shop_product_img,parent,false))
    }
}
