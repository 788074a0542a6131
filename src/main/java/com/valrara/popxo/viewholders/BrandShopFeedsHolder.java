/*
 * Binds a brand-shop feed card. The header and footer views get the entity, adapter and feed name,
 * and three text views get the title, the HTML-rendered subtitle and the category. A horizontal
 * RecyclerView pages through the entity's products one at a time. A scroll listener sends a "Brand
 * Shop Swipe" tracking event each time a different product becomes the first fully visible page.
 * Because a holder is rebound as rows recycle, each bind clears the previous fling and scroll
 * listeners before attaching new ones.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valrara.popxo.BrandsShopFeedsSnapAdapter;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.BrandShopFeedsFooter;
import com.valrara.popxo.customviews.BrandShopFeedsHeader;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.BrandShopEntity;
import com.valrara.popxo.entities.BrandShopProductItem;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class BrandShopFeedsHolder extends POPxoBaseViewHolder {


    private static final String TAG = "BrandShopFeedsHolder";
    private final BrandShopFeedsHeader header;
    private final BrandShopFeedsFooter footer;
    private final RecyclerView recyclerView;
    private final TypefacedTextView mainSubtitle;
    private final TypefacedTextView mainTitle;
    private final TypefacedTextView categoryTv;
    private CustomTracker tracker;
    private RecyclerView.OnScrollListener scrollListener;

    public BrandShopFeedsHolder(View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.brandshopfeeds_header);
        mainTitle = itemView.findViewById(R.id.brandshopfeeds_title);
        mainSubtitle = itemView.findViewById(R.id.brandshopfeeds_subtitle);
        categoryTv = itemView.findViewById(R.id.brandshop_category_tv);
        recyclerView = itemView.findViewById(R.id.brandItems_recyclerview);
        footer = itemView.findViewById(R.id.brandshopfeeds_footer);
    }

    public void bindHolderAdapter(final Activity activity, ArrayList<Entity> allFeeds, final BrandShopEntity brandShopEntity, TrendingFragmentAdapter trendingFragmentAdapter, int position, String feedName) {
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        // Entities without an id bind nothing, leaving the views as they were.
        if (brandShopEntity.getEntityId() != null) {
            header.setDataForStory(activity, allFeeds, brandShopEntity, trendingFragmentAdapter, feedName);
            footer.setData(activity, brandShopEntity, trendingFragmentAdapter, feedName);
            mainTitle.setText(brandShopEntity.getMainTitle());
            // Html.fromHtml renders the subtitle's markup as styled text.
            mainSubtitle.setText(Html.fromHtml(brandShopEntity.getMainText()));
            categoryTv.setText(brandShopEntity.getCategory());

            BrandsShopFeedsSnapAdapter snapAdapter = new BrandsShopFeedsSnapAdapter(activity, brandShopEntity);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(snapAdapter);
            recyclerView.setNestedScrollingEnabled(false);

            SnapHelper snapHelper = new PagerSnapHelper();
            // PagerSnapHelper refuses to attach while the RecyclerView already has a fling
            // listener, and a previous bind's snap helper leaves one in place; clearing it first
            // lets the new helper attach.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
            // Removing the old listener stops recycled rows from collecting one listener per bind
            // and sending duplicate events.
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {

                // This starts at -1 so the first fully visible page always counts as a change.
                private int beforeEntityPosition = -1;
                private int visibleItemPosition;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The first completely visible position is -1 mid-swipe, when no page fills
                    // the view, so that case is skipped; an event fires only when the page differs
                    // from the last reported one. Example: settling on index 2 after index 1 sends
                    // the label "3", the 1-based page number, together with that product's link.
                    if (visibleItemPosition >= 0 && beforeEntityPosition != visibleItemPosition) {
                        beforeEntityPosition = visibleItemPosition;
                        BrandShopProductItem productItem = brandShopEntity.getBrandShopProductItems().get(visibleItemPosition);
                        tracker.sendGAEvent("Brand Shop Swipe", productItem.getLink(), String.valueOf(visibleItemPosition + 1));
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void cancelAllImageRequests() {
    }
}
