/*
 * RecyclerView adapter that shows a list of WebSeriesEntity items as cards, with an optional
 * banner on one row. For each bind it loads the images through Volley's ImageLoader and renders
 * the HTML name and title. Taps on a row go to the JwPlayerListClick with that position and
 * entity, and selected entries get a thin padded border. The banner set by setBannerEntity appears
 * only on the row whose position equals the banner's index, and tapping it reopens MainActivity on
 * Home in a fresh task. Each holder keeps its main image request so cancelAllImageRequests can
 * stop it.
 */
package com.valrara.popxo.jwplayer;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.BannerEntity;
import com.valrara.popxo.entities.WebSeriesEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.WebSeriesHorizontalViewHolder> {
    /**
     * Kept as the caller's own reference, so the item count and click lookups read its current
     * contents.
     */
    private final ArrayList<WebSeriesEntity> entityArrayList;
    private final Activity activity;
    private final String feedName;
    private final JwPlayerListClick jwPlayerListClick;
    private CustomTracker tracker;
    /**
     * Null until setBannerEntity is called, and while it is null no row shows a banner.
     */
    private BannerEntity bannerEntity;

    public PlayListDetailAdapter(PlayListDetailActivity activity, ArrayList<WebSeriesEntity> entityArrayList, String feedName, JwPlayerListClick jwPlayerListClick) {
        this.activity = activity;
        this.entityArrayList = entityArrayList;
        this.feedName = feedName;
        this.jwPlayerListClick = jwPlayerListClick;
    }

    @Override
    public int getItemCount() {
        return entityArrayList.size();
    }


    /**
     * The adapter does not refresh itself here, so rows already on screen change only after they
     * are bound again.
     */
    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    @Override
    public void onBindViewHolder(WebSeriesHorizontalViewHolder holder, final int position) {
        // Fetched on every bind because the banner click listener below reads this field.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        // The banner index is compared with the adapter position. For example, index 2 shows the
        // banner only on the third row.
        if (bannerEntity != null && bannerEntity.getIndex() == position) {
            holder.bannerView.setVisibility(View.VISIBLE);
            // The bitmap is cleared so that a recycled holder does not show the previous banner
            // while the new one loads.
            holder.bannerView.setImageBitmap(null);
            VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
            ImageLoader imageLoader = volleySingleton.getImageLoader();
            imageLoader.get(bannerEntity.getOriginalImageUrl(), volleySingleton.getImageListener(holder.bannerView, null));
            holder.bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tracker.sendEventOnAllPlateforms("Webseries", "Banner", "Click");
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("fragment_type", "Home");
                    // Clearing the task leaves MainActivity as the only activity in it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
        } else {
            // Needed because holders are recycled, so a holder that once showed the banner would
            // otherwise keep it visible.
            holder.bannerView.setVisibility(View.GONE);
        }

        WebSeriesEntity entity = entityArrayList.get(position);

        // The old bitmap is cleared first, or a recycled card would show the previous item's image
        // until the load finishes.
        holder.mainImage.setImageBitmap(null);
        holder.categoryTv.setText(Html.fromHtml(entity.getWebSeriesName()));
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        ImageLoader imageLoader = volleySingleton.getImageLoader();
        // The returned container is stored so that cancelAllImageRequests can cancel this load.
        holder.container = imageLoader.get(entity.getOriginalImageUrl(), volleySingleton.getImageListener(holder.mainImage, null));
        holder.mainTitle.setText(Html.fromHtml(entity.getMainTitle()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the entity is read from the
                // list again when the row is tapped.
                jwPlayerListClick.postClick(position, entityArrayList.get(position));
            }
        });

        // A selected card gets 1dp of content padding on every side, converted to pixels.
        // Otherwise the padding is reset to zero, because a recycled card may still carry it.
        if (entity.isSelected()) {
            final int padding = Utils.pxFromDp(activity, 1.0F);
            holder.parentView.setContentPadding(padding, padding, padding, padding);
        } else {
            holder.parentView.setContentPadding(0, 0, 0, 0);
        }
    }

    @Override
    public WebSeriesHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_horizontal_webseries_card, parent, false);
        return new WebSeriesHorizontalViewHolder(v);
    }


    /**
     * Holds the card's views, looked up by id, together with the latest main image request.
     */
    public class WebSeriesHorizontalViewHolder extends POPxoBaseViewHolder {

        private final TypefacedTextView categoryTv;
        private final ImageView bannerView;
        private final ImageView mainImage;
        private final TypefacedTextView mainTitle;
        private final CardView parentView;
        private final View view;
        /**
         * Set by onBindViewHolder on each bind, and null until the first bind.
         */
        public ImageLoader.ImageContainer container;
        private Activity activity;
        private CustomTracker tracker;

        public WebSeriesHorizontalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
            mainImage = (ImageView) itemView.findViewById(R.id.youtubefeeds_imageview);
            mainTitle = (TypefacedTextView) itemView.findViewById(R.id.youtubefeeds_title);
            categoryTv = (TypefacedTextView) itemView.findViewById(R.id.feeds_video_category);
            parentView = (CardView) itemView.findViewById(R.id.parent_webseries);
            bannerView = (ImageView) itemView.findViewById(R.id.banner_iv);
        }

        @Override
        public void cancelAllImageRequests() {
            // The null check covers holders that were never bound.
            if (container != null) {
                container.cancelRequest();
            }
        }

    }
}
