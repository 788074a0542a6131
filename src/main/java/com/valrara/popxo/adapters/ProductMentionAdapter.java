/*
 * Shows mentioned products as image tiles with brand names. Every Entity in the list is treated as
 * a ProductCard. The image size is a square computed once from the screen width. Each holder keeps
 * its pending image request, so a rebind can cancel it before starting a new load. A tap reports
 * the entity's own index to the PositionListener that setData supplied.
 */
package com.valrara.popxo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.PositionListener;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class ProductMentionAdapter extends RecyclerView.Adapter<ProductMentionAdapter.ProductViewHolder> {

    /**
     * Used only as the context for the image loader singleton.
     */
    private StoryCardDetailActivity activity;
    private ArrayList<Entity> carouselDataList;
    private PositionListener positionListener;
    /**
     * One params object, built in the constructor, is shared by every product image.
     */
    private LinearLayout.LayoutParams layoutParams;


    public ProductMentionAdapter(StoryCardDetailActivity activity, ArrayList<Entity> data) {
        this.activity = activity;
        this.carouselDataList = data;
        // One third of the screen width minus 24dp. On a 1080px screen where 24dp is 72px, this
        // gives 360 - 72 = 288px.
        int dimen = Utils.getTotalScreenWidth(activity) / 3 - Utils.pxFromDp(activity, 24);
        layoutParams = new LinearLayout.LayoutParams(dimen, dimen);
        layoutParams.setMargins(Utils.pxFromDp(activity, 4),
                Utils.pxFromDp(activity, 2), Utils.pxFromDp(activity, 4), Utils.pxFromDp(activity, 2));
    }


    /**
     * Replaces both the list and the click listener. The listener is null until this runs.
     */
    public void setData(ArrayList<Entity> carousels, PositionListener positionListener) {
        this.carouselDataList = carousels;
        this.positionListener = positionListener;
    }


    @Override
    @NonNull
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_mention, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        // Every entry must be a ProductCard, or this cast throws a ClassCastException.
        ProductCard product = (ProductCard) carouselDataList.get(position);

        holder.productBrandName.setText(product.getBrand());
        holder.productImg.setLayoutParams(layoutParams);
        final VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        // A reused holder drops its earlier row's request before loading this one.
        holder.cancelAllImageRequests();
        // The container is stored so the next bind of this holder can cancel the request.
        holder.productImageContainer = volleySingleton.getImageLoader().get(product.getOriginalImageUrl(),
                volleySingleton.getImageListener(holder.productImg, null));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports getIndex of the entity at the position captured at bind time, not the
                // adapter position itself.
                positionListener.onClickPosition(carouselDataList.get(position).getIndex());
            }
        });
    }

    @Override
    public int getItemCount() {
        return carouselDataList.size();
    }


    public class ProductViewHolder extends POPxoBaseViewHolder {

        private ImageView productImg;
        private TypefacedTextView productBrandName;
        /**
         * Handle for this holder's latest image request. It stays null until the first bind.
         */
        private ImageLoader.ImageContainer productImageContainer;

        public ProductViewHolder(View view) {
            super(view);
            productImg = view.findViewById(R.id.product_mention_img);
            productBrandName = view.findViewById(R.id.product_mention_brand);
        }

        @Override
        public void cancelAllImageRequests() {
            // Holders that never started a load have nothing to cancel.
            if (productImageContainer != null) {
                productImageContainer.cancelRequest();
            }
        }
    }
}
