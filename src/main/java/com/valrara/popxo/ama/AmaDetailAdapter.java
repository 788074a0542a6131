/*
 * Adapter for the AMA detail list that builds four kinds of rows itself: the AMA card, a view-more
 * row, comments and answers. Every other view type is handed to TrendingFragmentAdapter.
 * getItemViewType chooses the type, onCreateViewHolder inflates the layout and holder for it, and
 * onBindViewHolder casts both the holder and the list entry to the classes for that type. The
 * activity, list and feed name given to the superclass are also kept here for binding.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.AmaAnswerEntity;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

import java.util.ArrayList;

public class AmaDetailAdapter extends TrendingFragmentAdapter {

    private final Activity activity;
    private final ArrayList<Entity> entityList;
    private final String feedName;

    public AmaDetailAdapter(Activity activity, ArrayList<Entity> entityList, String feedName) {
        super(activity, entityList, feedName);
        this.activity = activity;
        this.entityList = entityList;
        this.feedName = feedName;
    }

    @Override
    public int getItemViewType(int i) {
        // Only the view-more type is decided here. Any other entry, or an index at or beyond the
        // list size, falls through to the superclass's choice.
        if (i < entityList.size())
            if(entityList.get(i).getItemType() == AmaDetailActivity.TYPE_VIEW_MORE)
                return entityList.get(i).getItemType();

        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Each branch casts the entry at i, so the type must match the entity class: AMA_TYPE
        // needs an AmaEntity, view-more and COMMENT_TYPE a CommunityComment, and AMA_ANSWERS_TYPE
        // an AmaAnswerEntity, or a ClassCastException follows.
        if (holder.getItemViewType() == Entity.AMA_TYPE) {
            ((AmaFeedsHolder) holder).bindHolderAdapter(activity, (AmaEntity) entityList.get(i), this, feedName, null);
        } else if (holder.getItemViewType() == AmaDetailActivity.TYPE_VIEW_MORE) {
            ((AmaViewMoreHolder) holder).bindHolderAdapter(activity, (CommunityComment) entityList.get(i));
        } else if (holder.getItemViewType() == Entity.COMMENT_TYPE) {
            ((AmaDetailsCommentsViewHolder) holder).onBindViewHolder(activity, (CommunityComment) entityList.get(i), this);
        } else if (holder.getItemViewType() == Entity.AMA_ANSWERS_TYPE) {
            ((AmaAnswerHolder) holder).bindHolderAdapter(activity, (AmaAnswerEntity) entityList.get(i), feedName, this);
        } else {
            super.onBindViewHolder(holder, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == Entity.AMA_TYPE) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row view
            // itself.
            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ama_feeds_view, viewGroup, false);
            return new AmaFeedsHolder(view1);
        } else if (viewType == AmaDetailActivity.TYPE_VIEW_MORE) {
            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ama_view_view, viewGroup, false);
            return new AmaViewMoreHolder(view1);
        } else if (viewType == Entity.COMMENT_TYPE) {
            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ama_answerdetail_comments_row, viewGroup, false);
            return new AmaDetailsCommentsViewHolder(view1);
        } else if (viewType == Entity.AMA_ANSWERS_TYPE) {
            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ama_answer_view, viewGroup, false);
            return new AmaAnswerHolder(view1);
        }

        // Types not listed above get the superclass's holders, so its own rows still work in this
        // list.
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
