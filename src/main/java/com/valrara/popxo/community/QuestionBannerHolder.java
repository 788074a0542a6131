/*
 * Recycler holder that shows one banner image in a question detail list. The constructor finds the
 * banner view, and bindQuestionDetailCard loads the entity's image URL into it with Glide.
 * cancelAllImageRequests does nothing in this holder.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valrara.popxo.R;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

class QuestionBannerHolder extends POPxoBaseViewHolder {
    private ImageView bannerImg;

    public QuestionBannerHolder(View itemView) {
        super(itemView);
        bannerImg = itemView.findViewById(R.id.ama_banner);


    }

    public void bindQuestionDetailCard(AppCompatActivity activity, GreetEntity greetEntity, String contest, QuestionDetailAdapter adapter) {
        // Glide is tied to the activity, so the load stops or restarts with that activity's
        // lifecycle.
        Glide.with(activity)
                .load(greetEntity.getImageUrl())
                .into(bannerImg);

    }


    @Override
    public void cancelAllImageRequests() {

    }

}
