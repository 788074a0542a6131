/*
 * Shows one size-chart image per URL string in a RecyclerView. Binding loads each image through
 * the shared VolleySingleton ImageLoader into the holder's ImageView. The returned ImageContainer
 * is kept on the holder so cancelAllImageRequests can cancel that load.
 */
package com.valrara.popxo.shop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.valrara.popxo.R
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.viewholders.POPxoBaseViewHolder

class SizeGuideAdapter(val context: Context, val split: List<String>) : RecyclerView.Adapter<SizeGuideAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return split.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each plain-http prefix is rewritten to https before the image is requested.
        val url = split[position].replace("http://", "https://")
        Log.d("size_chart", url)
        val volleySingleton = VolleySingleton.getInstance(context)
        val imageLoader = volleySingleton.imageLoader
        // The container is returned by the loader and is the handle used to cancel this request.
        val container = imageLoader.get(url, volleySingleton.getImageListener(holder.img, null))
        holder.container = container

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.sizeraw_img, parent, false)
        return ViewHolder(v)

    }

    class ViewHolder(view: View) : POPxoBaseViewHolder(view) {
        var img: ImageView = view.findViewById<ImageView>(R.id.size_img)
        /**
         * This is lateinit because it is only assigned in onBindViewHolder.
         */
        internal lateinit var container: ImageLoader.ImageContainer

        override fun cancelAllImageRequests() {
            // The check prevents an error on a holder that was never bound.
            if (this::container.isInitialized)
                container.cancelRequest()
        }

    }
}
