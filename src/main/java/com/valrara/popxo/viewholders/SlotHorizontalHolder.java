/*
 * Shows a horizontal, page-snapping carousel inside a feed row. The constructor builds the inner
 * RecyclerView once: a horizontal LinearLayoutManager, a PagerSnapHelper, a page indicator and a
 * TrendingFragmentAdapter over an empty list. bindHolderAdapter then passes each slot's items and
 * message into that same adapter, and the row is shown only when the slot has more than one item.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.SlotEntitiy;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.valrara.popxo.pagerindicator.PageIndicator;

import java.util.ArrayList;

public class SlotHorizontalHolder extends RecyclerView.ViewHolder {
    private LinearLayout parent;
    private RecyclerView recyclerView;
    private TypefacedTextView titleTv;
    private PageIndicator pageIndicator;
    private TrendingFragmentAdapter adapter;
    private ArrayList<Entity> carouselDataList;
    private SlotEntitiy slotEntitiy;
    private Activity activity;


    public SlotHorizontalHolder(Activity activity, View itemView, int orientation) {
        super(itemView);
        parent = (LinearLayout) itemView.findViewById(R.id.parent);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.slot_rv);
        titleTv = (TypefacedTextView) itemView.findViewById(R.id.slot_title);
        pageIndicator = (PageIndicator) itemView.findViewById(R.id.pageIndicator);
        recyclerView.setNestedScrollingEnabled(false);

        SnapHelper snapHelper = new PagerSnapHelper();
        // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView already
        // has a fling listener, so any existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        pageIndicator.attachTo(recyclerView);
       snapHelper.attachToRecyclerView(recyclerView);


        carouselDataList = new ArrayList<>();
        slotEntitiy = new SlotEntitiy();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The slot entity here is a fresh, empty one, so the adapter starts with its default
        // message; real items and message arrive through setdata on bind.
        adapter = new TrendingFragmentAdapter(activity, carouselDataList, slotEntitiy.getMessage(), false);
        recyclerView.setAdapter(adapter);
    }

    public void bindHolderAdapter(final Activity activity, SlotEntitiy slotEntitiy) {
        this.slotEntitiy = slotEntitiy;
        this.activity = activity;

        // A null list, or a slot with only one item, hides the whole row.
        if (slotEntitiy.getCarouselDataList() != null && slotEntitiy.getCarouselDataList().size() > 1) {
            parent.setVisibility(View.VISIBLE);

            carouselDataList = slotEntitiy.getCarouselDataList();
            adapter.setdata(carouselDataList, slotEntitiy.getMessage());
            // Color.parseColor accepts forms like "#FFE4E1" and throws IllegalArgumentException
            // for an unknown colour string.
            parent.setBackgroundColor(Color.parseColor(slotEntitiy.getBgColor()));
            adapter.notifyDataSetChanged();
            // The indicator is attached again after the data changes, so it reflects the new page
            // count.
            pageIndicator.attachTo(recyclerView);

            // The title is shown, upper-cased, only for a non-null, non-empty message; otherwise
            // it is hidden.
            if (slotEntitiy.getMessage() != null && !slotEntitiy.getMessage().equalsIgnoreCase("")) {
                titleTv.setText(Html.fromHtml((slotEntitiy.getMessage()).toUpperCase()));
                titleTv.setVisibility(View.VISIBLE);
            } else titleTv.setVisibility(View.GONE);

        } else
            parent.setVisibility(View.GONE);
    }
}
