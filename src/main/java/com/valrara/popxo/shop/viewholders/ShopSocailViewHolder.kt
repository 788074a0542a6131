/*
 * Shows one square social image tile, sized once at construction. On a tap it logs a tracking
 * event and then opens the banner's click URL through an ACTION_VIEW intent.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.ShopBannerEntity
import com.valrara.popxo.tracker.CustomTracker

class ShopSocailViewHolder(inflate: View, context: Activity) : RecyclerView.ViewHolder(inflate) {
    var img: ImageView
    init {
        img = inflate.findViewById(R.id.social_img)
        var screenWidth = Utils.getTotalScreenWidth(context)
         // The tile is square at screen width / 2.4, so about 2.4 tiles fit across; a 1080 px
         // screen gives 450 x 450 with an 8 px right margin between tiles.
         val  parms = RecyclerView.LayoutParams((screenWidth / 2.4).toInt(),(screenWidth / 2.4).toInt())
        parms.setMargins(0, 0, 8, 0)
        img.setLayoutParams(parms);
    }
    fun bind(context: Activity, shopBannerEntity: ShopBannerEntity) {
        Glide.with(context).asBitmap().load(shopBannerEntity.image).into(img)
        itemView.setOnClickListener {
            CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop From Instagram Feed", shopBannerEntity.clickUrl, "")
            // ACTION_VIEW hands clickUrl to whatever app on the device handles it, and the
            // tracking event is sent before the activity starts.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(shopBannerEntity.clickUrl)
            context.startActivity(intent)
        }
    }
}
