/*
 * Renders a story's detail page as a list whose rows are chosen by each entity's item type:
 * headers, author bar, text, titles, embeds, horizontal cards, product mentions, table of contents
 * and images, each with its own layout and holder. Types it does not handle, including entities
 * with no item type and the footer slot, go to TrendingFragmentAdapter for both creation and
 * binding. The entity list is the same one handed to the superclass, so both read one list.
 * Creation and binding must agree, because each bind case casts the holder to the class the
 * matching create case builds. Recycled holders of the base holder class have their image requests
 * cancelled.
 */
package com.valrara.popxo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.interfaces.PositionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;
import com.valrara.popxo.viewholders.StoryDetailImageViewHolder;
import com.valrara.popxo.viewholders.StoryDetailViewHolder;
import com.valrara.popxo.viewholders.StoryDetailViewHolderSeo;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class StoryCardDetailAdapter extends TrendingFragmentAdapter {
    private static final String TAG = StoryCardDetailAdapter.class.getSimpleName();
    /**
     * Returned for the slot one past the last entity; it matches no case here, so creating and
     * binding that row fall to the superclass.
     */
    private static final Integer TYPE_FOOTER = -2;
    private final WeakHashMap<View, Integer> mViewPositionMap = new WeakHashMap<>();
    public StoryCardDetailActivity activity;
    private CustomTracker tracker;
    private final ArrayList<Entity> entities;
    private final String feedName;
    private final String feedNameRelated;
    //Content width passed on to the embed cells
    private int widthOfContent;
    /**
     * Handed only to product-mention and table-of-contents rows.
     */
    private PositionListener positionListener;


    public StoryCardDetailAdapter(StoryCardDetailActivity storyDetailsActivity, ArrayList<Entity> entities, String feedName, String feedNameRelated, int widthOfContent, PositionListener  positionListener) {
        super(storyDetailsActivity, entities, feedName);
        this.activity = storyDetailsActivity;
        this.entities = entities;
        this.feedName = feedName;
        // The tracker comes from the application object, so the activity must run under
        // PopXoApplication or this cast throws.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        this.feedNameRelated = feedNameRelated;
        this.widthOfContent = widthOfContent;
        this.positionListener = positionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to entities.size() is the footer slot. Checking it first keeps the get
        // calls below from throwing IndexOutOfBoundsException; with 5 entities, position 5 yields
        // -2.
        if (position == entities.size()) {
            return TYPE_FOOTER;
        }
        // A non-null item type decides the row; a null one lets the superclass decide.
        if (entities.get(position).getItemType() != null){
            return entities.get(position).getItemType();
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switching on the holder's own type, rather than re-reading the entity, keeps each cast
        // matched to the class onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case StoryDetailBuilder.TYPE_STORY_HEADER:
                ((StoryDetailViewHolder) holder).bindStoryHeader(activity, entities.get(position), ((StoryDetailViewHolder) holder));
                break;
            case StoryDetailBuilder.TYPE_AUTHOR_HEADER:
                ((StoryDetailViewHolder) holder).bindStoryAuthorbar(activity, entities.get(position), ((StoryDetailViewHolder) holder));
                break;
            case StoryDetailBuilder.TYPE_STORY_DESCRIPTION:
                ((StoryDetailViewHolder) holder).bindStoryDescriptionCell(activity, entities.get(position),  ((StoryDetailViewHolder) holder));
                break;
            case StoryDetailBuilder.TYPE_STORY_H_TITLE:
                ((StoryDetailViewHolder) holder).bindStoryTitleCell(activity, entities.get(position),  ((StoryDetailViewHolder) holder));
                break;
            case StoryDetailBuilder.TYPE_STORY_H_SUBTITLE:
                ((StoryDetailViewHolder) holder).bindStorySubtitleCell(activity, entities.get(position), ((StoryDetailViewHolder) holder));
                break;
            case StoryDetailBuilder.TYPE_STORY_EMBED:
                ((StoryDetailViewHolder) holder).bindStoryEmbedCell(activity, entities.get(position), ((StoryDetailViewHolder) holder), widthOfContent);
                break;
            case StoryDetailBuilder.TYPE_STORY_HORIZONTAL:
                ((StoryDetailViewHolder) holder).bindStoryHorizontalCell(activity, entities.get(position), ((StoryDetailViewHolder) holder));
                break;
            // These rows receive the position listener instead of the holder reference passed to
            // the other binders.
            case StoryDetailBuilder.TYPE_STORY_PRODUCT_MENTION:
                ((StoryDetailViewHolderSeo) holder).bindStoryProductMentionCell(activity, entities.get(position), positionListener);
                break;
            case StoryDetailBuilder.TYPE_STORY_TABLE_OF_CONTENT:
                ((StoryDetailViewHolderSeo) holder).bindStoryTableOfContentCell(activity, entities.get(position),positionListener);
                break;
            case StoryDetailBuilder.TYPE_STORY_IMAGE:
                ((StoryDetailImageViewHolder) holder).bindStoryDetailImageCell(activity, entities.get(position));
                break;
            default:
                super.onBindViewHolder(holder,position);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Case labels must be compile-time constants, so every StoryDetailBuilder type used here
        // is a constant and all of them must differ.
        switch (viewType) {
            case StoryDetailBuilder.TYPE_STORY_HEADER:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_detail_image_title, parent, false),viewType);
            case StoryDetailBuilder.TYPE_AUTHOR_HEADER:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_detail_author_bar, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_DESCRIPTION:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_view_description_cell, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_H_TITLE:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_view_h_title_cell, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_H_SUBTITLE:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_view_h_subtitle_cell, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_EMBED:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_view_embed_cell, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_HORIZONTAL:
                return new StoryDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_horizontal_story_card, parent, false),viewType);
            // Both types share one layout and holder class; the view type passed to the
            // constructor is the only difference between them at creation.
            case StoryDetailBuilder.TYPE_STORY_PRODUCT_MENTION:
            case StoryDetailBuilder.TYPE_STORY_TABLE_OF_CONTENT:
                return new StoryDetailViewHolderSeo(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_table_content_and_product, parent, false),viewType);
            case StoryDetailBuilder.TYPE_STORY_IMAGE:
                // Unlike the other holders, the image holder is built without the view type.
                return new StoryDetailImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_view_image_card_cell, parent, false));
            // Unknown types are created by the superclass, matching the default branch in binding.
            default:
                return super.onCreateViewHolder(parent,viewType);
        }

    }

    //cancel pending image loads of recycled rows
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Superclass recycling runs first; only holders extending POPxoBaseViewHolder cancel image
        // loads, and other holders are left as the superclass leaves them.
        super.onViewRecycled(holder);
        if (holder instanceof POPxoBaseViewHolder){
            ((POPxoBaseViewHolder) holder).cancelAllImageRequests();
        }
    }
}
