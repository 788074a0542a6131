/*
 * Shows a titled nested list inside a story detail screen: either a vertical table of contents or
 * a three-column grid of product mentions. The constructor picks the layout manager and adapter
 * once, from the view type. The matching bind method later hands the slot's carousel list to that
 * adapter and sets the title. Each bind method casts the shared adapter field to its own adapter
 * class, so it may only be called on a holder built with the matching view type.
 */
package com.valrara.popxo.viewholders;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.adapters.ProductMentionAdapter;
import com.valrara.popxo.adapters.TableOfContentAdapter;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.SlotEntitiy;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.interfaces.PositionListener;

import java.util.ArrayList;

public class StoryDetailViewHolderSeo extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<Entity> carouselDataList;
    private TypefacedTextView titleTv;


    public StoryDetailViewHolderSeo(StoryCardDetailActivity activity, View itemView, int viewType) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.slot_rv);
        titleTv = itemView.findViewById(R.id.slot_title);

        // The adapter starts with this empty list. Real items arrive through setData in a bind
        // method, so the nested list shows nothing until then.
        carouselDataList = new ArrayList<>();

        // view type 5009 is the table of contents, everything else shows product mentions
        if (viewType == StoryDetailBuilder.TYPE_STORY_TABLE_OF_CONTENT) {
            final LinearLayoutManager tnestedLinearLayoutManager = new LinearLayoutManager(activity,
                    RecyclerView.VERTICAL, false);
            tnestedLinearLayoutManager.setItemPrefetchEnabled(true);
            recyclerView.setLayoutManager(tnestedLinearLayoutManager);
            adapter = new TableOfContentAdapter(activity, carouselDataList);
            recyclerView.setAdapter(adapter);
        } else {
            // Three items per row, so seven mentions fill rows of 3, 3 and 1.
            final GridLayoutManager nestedLinearLayoutManager = new GridLayoutManager(activity, 3);
            nestedLinearLayoutManager.setItemPrefetchEnabled(true);
            recyclerView.setLayoutManager(nestedLinearLayoutManager);

            adapter = new ProductMentionAdapter(activity, carouselDataList);
            recyclerView.setAdapter(adapter);

        }
    }


    public void bindStoryProductMentionCell(StoryCardDetailActivity activity, Entity storyCardEntities, PositionListener positionListener) {
        // The entity must be a SlotEntitiy; any other Entity subtype throws ClassCastException
        // here.
        SlotEntitiy slotEntities = (SlotEntitiy) storyCardEntities;
        carouselDataList = slotEntities.getCarouselDataList();

        // If the list is null or empty, nothing else changes, and the title and adapter keep
        // whatever they held before.
        if (slotEntities.getCarouselDataList() != null && slotEntities.getCarouselDataList().size() > 0) {
            titleTv.setText("Product Mention");
            ((ProductMentionAdapter) adapter).setData(carouselDataList, positionListener);
            adapter.notifyDataSetChanged();
        }
    }

    public void bindStoryTableOfContentCell(StoryCardDetailActivity activity, Entity storyCardEntities, PositionListener positionListener) {
        SlotEntitiy slotEntities = (SlotEntitiy) storyCardEntities;
        carouselDataList = slotEntities.getCarouselDataList();

        if (slotEntities.getCarouselDataList() != null && slotEntities.getCarouselDataList().size() > 0) {
            ((TableOfContentAdapter) adapter).setData(carouselDataList, positionListener);
            // Same guard as the product mention bind: the title is set only when there is at least
            // one entry.
            titleTv.setText("Table of Content");
            adapter.notifyDataSetChanged();
        }
    }
}
