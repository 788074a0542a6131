/*
 * Extends the trending feed adapter so a question detail list can show a banner, the question card
 * and its answers; every other view type is passed to the parent class. onCreateViewHolder and
 * onBindViewHolder must agree on view types, because bind casts each holder back to the class that
 * create made for that type. The list given to the constructor is shared with the superclass and
 * read here by position. When a row is recycled, any image requests it still has pending are
 * cancelled.
 */
package com.valrara.popxo.community;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class QuestionDetailAdapter extends TrendingFragmentAdapter {
    private static final int TYPE_FOOTER = -2;
    private static final int QUESTION = 0;
    /**
     * The same list reference is also handed to the superclass, so the caller's changes show up in
     * both.
     */
    private final ArrayList<Entity> entityArrayList;
    private final AppCompatActivity questionDetailActivity;
    private final String feedName;


    public QuestionDetailAdapter(AppCompatActivity appCompatActivity, ArrayList<Entity> objects, String feedName) {
        super(appCompatActivity,objects,feedName);
        this.questionDetailActivity = appCompatActivity;
        this.entityArrayList = objects;
        this.feedName = feedName;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type picks the cast, which only works because onCreateViewHolder built the
        // matching holder class for that type.
        if (holder.getItemViewType() == Entity.GREET_ENTITY) {
            QuestionBannerHolder galleryHolder = (QuestionBannerHolder) holder;
            // The adapter passes itself to banner and question holders; answer holders get no
            // adapter.
            galleryHolder.bindQuestionDetailCard(questionDetailActivity,(GreetEntity) entityArrayList.get(position),feedName,this);

        } else if (holder.getItemViewType() == Entity.DETAIL_QUESTION_TYPE) {

            QuestionHolder questionHolder = (QuestionHolder) holder;
            questionHolder.bindQuestionDetailCard(questionDetailActivity,(CommunityQuestion) entityArrayList.get(position), feedName,this);

        }
        else if(holder.getItemViewType() == Entity.DETAIL_ANSWER_TYPE){
            AnswerHolder answerHolder = (AnswerHolder) holder;
            answerHolder.bindAnswerDetailCard(questionDetailActivity,(CommunityAnswer) entityArrayList.get(position),feedName);
        }else {
            // Types not handled here, such as ordinary feed cards, use the parent adapter's
            // binding.
            super.onBindViewHolder(holder,position);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == Entity.GREET_ENTITY) {
            return new QuestionBannerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_banner_holder, viewGroup, false));
        }
        else if (viewType == Entity.DETAIL_QUESTION_TYPE) {
            return new QuestionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_holder, viewGroup, false));
        }
        else if (viewType == Entity.DETAIL_ANSWER_TYPE) {
            // Answer rows inflate the same question_holder layout as the question card but are
            // wrapped in an AnswerHolder.
            return new AnswerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_holder, viewGroup, false));
        }
        else {
            return super.onCreateViewHolder(viewGroup,viewType);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The parent's recycling runs first; after that the holder's image loads are cancelled so
        // a late response cannot land on a reused row.
        super.onViewRecycled(holder);
        // Only POPxoBaseViewHolder subclasses provide cancelAllImageRequests, so other holders are
        // skipped.
        if (holder instanceof POPxoBaseViewHolder) {
            ((POPxoBaseViewHolder) holder).cancelAllImageRequests();
        }
    }
}
