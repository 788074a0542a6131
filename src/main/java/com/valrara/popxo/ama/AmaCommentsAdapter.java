/*
 * Adapter for a comment list that renders comment rows itself and hands every other view type to
 * the inherited TrendingFragmentAdapter behaviour. onCreateViewHolder builds a comment holder for
 * Entity.COMMENT_TYPE, and onBindViewHolder then casts the item at that position to
 * CommunityComment and passes it to the holder. The holder shows the comment text, turns web URLs
 * into links and opens tapped links in the app's web view.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.viewholders.networkViewHolder.POPxoNetworkErrorViewHolder;

import java.util.ArrayList;

class AmaCommentsAdapter extends TrendingFragmentAdapter {
    /**
     * Same list reference handed to the superclass constructor; onBindViewHolder indexes it by
     * adapter position.
     */
    private final ArrayList<Entity> commentList;
    private final Activity activity;

    public AmaCommentsAdapter(Activity activity, ArrayList<Entity> objects, String pageName) {
        super(activity, objects, pageName);
        this.activity = activity;
        commentList = objects;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the view type and the holder class are checked, because the superclass may create
        // other holders; the cast below assumes every COMMENT_TYPE item is a CommunityComment.
        if (holder.getItemViewType() == Entity.COMMENT_TYPE && (holder instanceof AmaCommentsDetailViewHolder)) {
            CommunityComment commentsData = (CommunityComment) commentList.get(position);
            ((AmaCommentsDetailViewHolder)holder).onBindViewHolder(activity, holder,
                    commentsData, this, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only comment rows use the comments_row layout; any other view type, such as an error
        // row, comes from the superclass.
        if (viewType == Entity.COMMENT_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comments_row, parent, false);
            return new AmaCommentsDetailViewHolder(v);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class AmaCommentsDetailViewHolder extends RecyclerView.ViewHolder {
        private final TypefacedTextView textViewQuestion;

        public AmaCommentsDetailViewHolder(View itemView) {
            super(itemView);
            textViewQuestion = (TypefacedTextView) itemView.findViewById(R.id.cards_feeds_row_text_question);
        }

        public void onBindViewHolder(Activity activity, RecyclerView.ViewHolder holder,
                                     final CommunityComment commentsData,
                                     final AmaCommentsAdapter adapter,
                                     final int position) {
            if (holder.getItemViewType() == RecyclerView.INVALID_TYPE) {
                POPxoNetworkErrorViewHolder tempViewHolder = (POPxoNetworkErrorViewHolder) holder;
                tempViewHolder.bindImageCard(activity, commentsData, holder);

            } else if (holder instanceof AmaCommentsDetailViewHolder) {
                // Text is set before linkifying so the URL spans are added to the current comment
                // and not to text left over from a recycled row.
                textViewQuestion.setText(commentsData.getItemMainText());
                MyLinkify.addLinks(textViewQuestion, Linkify.WEB_URLS);
                // A movement method is needed for the link spans to react to taps; each bind
                // installs a fresh one whose callback opens the tapped URL with the given
                // activity.
                textViewQuestion.setMovementMethod(new CustomLinkMovementMethod().
                        setClickHandleFunctionality(new ClickHandleFunctionality() {
                            @Override
                            public void triggerOnUrlClick(String url) {
                                Utils.openPopxoWebView(activity, url);
                            }
                        }));
            }
        }
    }
}
