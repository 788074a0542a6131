/*
 * Shows a row of product cards for a story, one card per ProductItemEntity in the list passed to
 * the constructor. Card sizes come from the screen width and height, which the constructor reads
 * once. Each bind loads the product's original image through the shared VolleySingleton loader,
 * sets the title and cost text, and installs a click handler. A tap opens the product link in the
 * in-app web view and sends an outgoing-link event tagged with the story's entity id.
 */
package com.valrara.popxo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductItemEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class TrendingProductAdapter extends RecyclerView.Adapter<TrendingProductAdapter.ViewHolder> {

    private final ArrayList<ProductItemEntity> productList;
    private final StoryCardDetailActivity activity;
    private final int height;
    private final int width;
    private final Entity story;
    private CustomTracker tracker;

    public TrendingProductAdapter(StoryCardDetailActivity networkActivity, ArrayList<ProductItemEntity> productList, Entity story) {
        this.activity = networkActivity;
        this.story = story;

        this.productList = productList;
        // Screen dimensions are captured once here, so every card uses the size measured at
        // construction.
        height = Utils.getTotalScreenHeight(networkActivity);
        width = Utils.getTotalScreenWidth(networkActivity);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The tracker is refreshed on every bind, so it is already set before any card can be
        // tapped.
        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
        // Card width is the screen width divided by 2.5: a 1080px screen gives 432px cards, so
        // about two and a half cards fit across.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (width / 2.5), RecyclerView.LayoutParams.WRAP_CONTENT);
        // 8dp of horizontal margin goes on each side, converted to pixels for this device.
        params.setMargins((Utils.pxFromDp(activity, 8)), 0, (Utils.pxFromDp(activity, 8)), 0);
        holder.view.setLayoutParams(params);

        // The image is as wide as the card and a quarter of the screen height tall: 1920px gives
        // 480px.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (width / 2.5), height / 4);
        holder.imageView.setLayoutParams(imageParams);

        final ProductItemEntity productStoryItem = productList.get(position);

        // Writes into the shared list entry itself, so later readers of this item see a non-null
        // blur URL.
        if (productStoryItem.getProductBlurImageUrl() == null) {
            productStoryItem.setProductBlurImageUrl("");
        }

        final VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        // The original image URL is loaded, not the blur one.
        volleySingleton.getImageLoader().get(productStoryItem.getProductOriginalImageUrl(), volleySingleton.getImageListener(holder.imageView, null));
        // Joins title and cost with a comma, for example "Lipstick, 499".
        holder.costTv.setText(productStoryItem.getProductTitle() + ", " + productStoryItem.getProductCost());

        // The handler captures the item bound now, so a reused holder gets a fresh handler on each
        // bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openPopxoWebView(activity, productStoryItem.getProductLink());
                tracker.sendGAOutGoingLink(productStoryItem.getProductLink(), story.getEntityId());
            }
        });
    }


    @Override
    public TrendingProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_trending_product_item_card, parent, false));
    }

    public class ViewHolder extends POPxoBaseViewHolder {

        private final ImageView imageView;
        private final TypefacedTextView costTv;
        private final View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.trending_product_item_image);
            costTv = (TypefacedTextView) itemView.findViewById(R.id.trending_product_item_cost);
        }

        @Override
        public void cancelAllImageRequests() {

        }
    }
}
