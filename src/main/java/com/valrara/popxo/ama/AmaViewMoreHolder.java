/*
 * Row holder for a "view more" item: a tap on the row opens AmaCommentDetailActivity for the
 * comment's AMA.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.community.CommunityComment;

class AmaViewMoreHolder extends RecyclerView.ViewHolder {
    private final View view;

    public AmaViewMoreHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    /**
     * Extras are ama_id from the item id, isended as 1 or 0 from isEnded, and open_comment_screen,
     * which is always 0 from this row.
     */
    public void bindHolderAdapter(final Activity activity, final CommunityComment communityComment) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AmaCommentDetailActivity.class);
                intent.putExtra("ama_id", communityComment.getPopXoCommunityItemId());
                intent.putExtra("isended", communityComment.isEnded() ? 1 : 0);
                intent.putExtra("open_comment_screen", 0);
                activity.startActivity(intent);
            }
        });

    }
}
