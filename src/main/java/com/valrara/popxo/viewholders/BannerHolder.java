/*
 * Binds an advertisement banner row: the entity's image is loaded through the shared Volley
 * ImageLoader into the banner view. Tapping the banner opens the entity's story URL in the app web
 * view and reports the click to the tracker twice, once as a GA event and once as a banner click,
 * both keyed by entity id and feed name.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.entities.BannerEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

public class BannerHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private CustomTracker tracker;

    public BannerHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.banner_iv);
    }

    public void bindHolderAdapter(final Activity activity, final BannerEntity entity, final String feedName) {
        // The tracker is fetched on each bind, and the click listener reads this field when the
        // banner is tapped.
        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        volleySingleton.getImageLoader().get(entity.getOriginalImageUrl(), volleySingleton.getImageListener(imageView, null));
        Log.d("images_banner", entity.getOriginalImageUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openPopxoWebView(activity, entity.getStoryTextUrl());
                tracker.sendGAEvent("Advertisement Click", feedName, entity.getEntityId());
                tracker.sendBannerClicK(entity.getEntityId(), entity, feedName);
            }
        });
    }
}
