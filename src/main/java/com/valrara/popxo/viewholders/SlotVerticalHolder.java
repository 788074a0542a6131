/*
 * Binds one vertical slot in a list: a titled, snap-paging vertical RecyclerView of entities and a
 * load-more button, all taken from a SlotEntitiy. The constructor sets up the inner list once with
 * an empty adapter. bindHolderAdapter then runs on each bind to swap in the slot's items, title
 * and load-more behaviour, or to hide the whole block when the slot has no items.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.SlotEntitiy;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.valrara.popxo.interfaces.ActionListener;

import java.util.ArrayList;

public class SlotVerticalHolder extends RecyclerView.ViewHolder {

    private TypefacedTextView titleTv;
    private RecyclerView recyclerView;
    private LinearLayout parent;
    private TrendingFragmentAdapter adapter;
    private ArrayList<Entity> carouselDataList;
    private SlotEntitiy slotEntitiy;
    private FlatButton loadMoreBtn;

    public SlotVerticalHolder(final Activity activity, View view, int type) {
        super(view);
        parent = (LinearLayout)view.findViewById(R.id.parent);
        recyclerView = (RecyclerView)view.findViewById(R.id.slot_rv);
        titleTv = (TypefacedTextView)view.findViewById(R.id.slot_title);
        loadMoreBtn = (FlatButton)view.findViewById(R.id.loadmorebtn);
        // Nested scrolling is turned off so the inner list does not take scroll gestures from the
        // outer list that hosts this holder.
        recyclerView.setNestedScrollingEnabled(false);
        SnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so any existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        carouselDataList = new ArrayList<Entity>();
        slotEntitiy = new SlotEntitiy();
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL,false);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on an empty list with the message of a fresh SlotEntitiy; real data
        // arrives later through setdata in bindHolderAdapter.
        adapter = new TrendingFragmentAdapter(activity,carouselDataList,slotEntitiy.getMessage(),false);
        recyclerView.setAdapter(adapter);
    }

    public void bindHolderAdapter(final Activity activity, SlotEntitiy slotEntitiy) {
        this.slotEntitiy = slotEntitiy;
        // A null or empty item list sets the parent layout to GONE, so the slot takes no space.
        if (slotEntitiy.getCarouselDataList()!=null && slotEntitiy.getCarouselDataList().size() > 0) {
            parent.setVisibility(View.VISIBLE);
            this.carouselDataList = slotEntitiy.getCarouselDataList();
            adapter.setdata(carouselDataList,slotEntitiy.getMessage());
            adapter.notifyDataSetChanged();

            // The message is upper-cased and then parsed as HTML for the title; a null or empty
            // message hides the title view instead.
            if (slotEntitiy.getMessage()!=null && !slotEntitiy.getMessage().equalsIgnoreCase("")){
                titleTv.setText(Html.fromHtml(slotEntitiy.getMessage().toUpperCase()));
                titleTv.setVisibility(View.VISIBLE);
            }else
                titleTv.setVisibility(View.GONE);
            // The slot reports its load state through this listener, which shows or hides the
            // button's progress bar.
            slotEntitiy.setActionListener(new ActionListener() {
                @Override
                public void actionSuccess(boolean status) {
                    loadMoreBtn.setProgressbarVisibility(status);
                }
            });
            loadMoreBtn.setButtonText(slotEntitiy.getLoadMoreText()==null?"Load More":slotEntitiy.getLoadMoreText());
            loadMoreBtn.setOnClickListener(slotEntitiy.getLoadMoreClickListner());
        } else {
            parent.setVisibility(View.GONE);
        }
    }

}
