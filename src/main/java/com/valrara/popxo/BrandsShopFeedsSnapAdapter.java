/*
 * Shows each product item of one brand shop entity as a card three quarters of the screen wide,
 * with its image loaded through the shared Volley image loader. The constructor reads the item
 * list and screen width once. onBindViewHolder then picks one of two layouts: a priced product
 * layout, or a title-only layout for the final position. Every card click opens the item's link in
 * the in-app web view and sends an outgoing-link event tagged with the entity's id. ViewHolder
 * keeps each card's child views, looked up once per inflated card.
 */
package com.valrara.popxo;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.BrandShopEntity;
import com.valrara.popxo.entities.BrandShopProductItem;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class BrandsShopFeedsSnapAdapter extends RecyclerView.Adapter<BrandsShopFeedsSnapAdapter.ViewHolder> {

    /**
     * Bind positions and getItemCount both index into this list, as returned by the entity in the
     * constructor.
     */
    private final ArrayList<BrandShopProductItem> productItems;
    private final Activity activity;
    private final BrandShopEntity brandShopEntity;
    /**
     * Measured once at construction, so every bound card uses that width.
     */
    private final int width;
    /**
     * Assigned on each bind rather than in the constructor. The click listener reads this field at
     * click time, so it must be set by a bind before any click.
     */
    private CustomTracker tracker;

    public BrandsShopFeedsSnapAdapter(Activity activity, BrandShopEntity brandShopEntity) {
        this.activity = activity;
        this.brandShopEntity = brandShopEntity;
        this.productItems = brandShopEntity.getBrandShopProductItems();
        this.width = Utils.getTotalScreenWidth(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feeds_brand_shop_card_snap_item_card, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
        // The width keeps three quarters of the screen using integer division: a 1080 px screen
        // gives 1080 - 270 = 810 px, and 1081 px gives 1081 - 270 = 811 px. The height fills the
        // parent.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width-(width/4), RecyclerView.LayoutParams.MATCH_PARENT);
        // Eight dp on the left and right, converted to pixels, leaves a 16 dp gap between
        // neighbouring cards.
        layoutParams.setMargins(Utils.pxFromDp(activity, 8f), 0, Utils.pxFromDp(activity, 8f), 0);
        holder.view.setLayoutParams(layoutParams);
        final BrandShopProductItem brandShopProductItem = productItems.get(position);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        ImageLoader imageLoader = volleySingleton.getImageLoader();
        // The image listener is given null as its second argument, and the request is keyed by the
        // item's original image URL.
        imageLoader.get(brandShopProductItem.getOriginalImageUrl(), volleySingleton.getImageListener(holder.imageView, null));
        Log.d("images_shop", brandShopProductItem.getOriginalImageUrl());
        // With five items, position 4 takes this branch. The price bar is hidden, and the item's
        // title is parsed as HTML, reduced to plain trimmed text and shown in the last-card bar.
        if(!productItems.isEmpty() && position == productItems.size()-1){
            holder.titleBar.setVisibility(View.GONE);
            holder.lastCardTitleBar.setVisibility(View.VISIBLE);
            holder.lastCardTv.setText(Html.fromHtml(brandShopProductItem.getTitle()).toString().trim());
        }else {
            // Both bars get their visibility reset because holders are recycled, and a holder last
            // used for the final card must get its price bar back.
            holder.titleBar.setVisibility(View.VISIBLE);
            holder.lastCardTitleBar.setVisibility(View.GONE);
            holder.brandName.setText(String.format("%s", brandShopProductItem.getTitle()));
            // A discount price that is non-null and non-empty becomes the main price, with the
            // regular cost struck through and the discount percentage shown beside it.
            if (brandShopProductItem.getDiscountPrice() != null && !brandShopProductItem.getDiscountPrice().equalsIgnoreCase("")) {
                holder.costTv.setText(String.format("%s", brandShopProductItem.getDiscountPrice()));
                holder.strikeTv.setText(String.format("%s", brandShopProductItem.getCost()));
                // ORing the flag keeps any paint flags the view already had.
                holder.strikeTv.setPaintFlags(holder.strikeTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.discountTv.setText(String.format("%s", brandShopProductItem.getDiscountPercentage()));
                holder.strikeTv.setVisibility(View.VISIBLE);
                holder.discountTv.setVisibility(View.VISIBLE);
            } else {

                // Hiding the strike and discount views stops a recycled holder from still showing
                // a previous item's discount values.
                holder.costTv.setText(String.format("%s", brandShopProductItem.getCost()));
                holder.discountTv.setVisibility(View.GONE);
                holder.strikeTv.setVisibility(View.GONE);
            }
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openPopxoWebView(activity, brandShopProductItem.getLink());
                tracker.sendGAOutGoingLink(brandShopProductItem.getLink(), brandShopEntity.getEntityId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return productItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final ImageView imageView;
        private final TypefacedTextView brandName;
        private final TypefacedTextView costTv;
        private final TypefacedTextView strikeTv;
        private final TypefacedTextView discountTv;
        private final FlatButton buyNowBtn;
        private final LinearLayout titleBar;
        private final LinearLayout lastCardTitleBar;
        private final TypefacedTextView lastCardTv;


        /**
         * The casts require the layout's views to be of these types, otherwise construction throws
         * ClassCastException.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = (ImageView) view.findViewById(R.id.feeds_brandshop_snapitem_image);
            brandName = (TypefacedTextView) view.findViewById(R.id.feeds_brandshop_snapitem_brand_name);
            costTv = (TypefacedTextView) view.findViewById(R.id.feeds_brandshop_snapitem_cost);
            strikeTv = (TypefacedTextView) view.findViewById(R.id.feeds_brandshop_snapitem_cost_stickthrough);
            discountTv = (TypefacedTextView) view.findViewById(R.id.feeds_brandshop_snapitem_cost_discount);
            buyNowBtn = (FlatButton) view.findViewById(R.id.feeds_brandshop_snapitem_buy_btn);
            titleBar = (LinearLayout) view.findViewById(R.id.snap_titlebar);
            lastCardTitleBar = (LinearLayout) view.findViewById(R.id.last_card_titlebar);
            lastCardTv = (TypefacedTextView) view.findViewById(R.id.last_card_tv);
        }

    }
}
