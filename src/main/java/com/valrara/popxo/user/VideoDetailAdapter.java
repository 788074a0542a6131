/*
 * Extends the trending feed adapter with one extra row type, a YouTube detail card, and passes
 * every other row type to the superclass for both creation and binding. onCreateViewHolder
 * inflates the detail layout for that type and onBindViewHolder fills its title, category,
 * caption, like and view counters. The caption starts collapsed, and tapping the arrow area
 * toggles it and scrolls the list back to its top through the RecyclerView given to the
 * constructor. Links in the caption open in the app's web view.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class VideoDetailAdapter extends TrendingFragmentAdapter {
    private Activity activity;
    /**
     * Kept here as well as passed to super, because the detail binding reads its card by position
     * from this list.
     */
    private ArrayList<Entity> entityArrayList;
    private CustomTracker tracker;
    /**
     * Holds the most recently bound detail holder; the arrow click listener reads this field when
     * it runs.
     */
    private VideoDetalHolder myholder;
    /**
     * Used only to scroll back to the first row after the caption is toggled, so its layout
     * manager must be a LinearLayoutManager.
     */
    private RecyclerView mRecyclerview;
    private String feedName;

    public VideoDetailAdapter(
            Activity activity,
            ArrayList<Entity> entityArrayList,
            String feedName,
            RecyclerView mRecyclerview) {
        super(activity, entityArrayList, feedName);
        this.activity = activity;
        this.entityArrayList = entityArrayList;
        this.feedName = feedName;
        this.mRecyclerview = mRecyclerview;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looked up again on every bind; the application must be a PopXoApplication for the cast.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();

        if (holder.getItemViewType() == Entity.DETAIL_YOUTUBE_TYPE) {
            // The item at a position reporting DETAIL_YOUTUBE_TYPE must be a YoutubeVideoCard, or
            // this cast throws.
            YoutubeVideoCard videoCard = (YoutubeVideoCard) entityArrayList.get(position);
            myholder = (VideoDetalHolder) holder;

            myholder.title.setText(Html.fromHtml(videoCard.getMainTitle()));


            // Black font colours in the caption HTML are swapped for grey before parsing, so the
            // replace must act on the raw string.
            myholder.detailTv.setText(Html.fromHtml(videoCard.getCaptionText().replace("#000000", "#858484")));
            // getCategory() must not be null here.
            myholder.categoryTv.setText(videoCard.getCategory().toUpperCase());
            MyLinkify.addLinks(myholder.detailTv, Linkify.WEB_URLS);

            // Taps on links in the caption are handed to Utils.openPopxoWebView with the URL
            // instead of the default link handling.
            myholder.detailTv.setMovementMethod(
                    new CustomLinkMovementMethod().
                            setClickHandleFunctionality(new ClickHandleFunctionality() {
                                @Override
                                public void triggerOnUrlClick(String url) {
                                    Utils.openPopxoWebView(activity,url
                                    );

                                }
                            })

            );


            myholder.detailTv.setText(Html.fromHtml(videoCard.getCaptionText().replace("#000000", "#858484")));
            MyLinkify.addLinks(myholder.detailTv, Linkify.WEB_URLS);


            // Shown only when the formatted text and the raw count are both present and the count
            // is above zero, so a count of 0 hides it. The else branch both clears and hides the
            // view because holders are reused.
            if (videoCard.getFormattedViewCount() != null && videoCard.getViewCount()!=null && videoCard.getViewCount() > 0) {
                myholder.counterCenter.setVisibility(View.VISIBLE);
                myholder.counterCenter.setText
                        (String.format("%s %s", videoCard.getFormattedViewCount(),
                                activity.getResources().getString(R.string.views))
                        );
            } else {
                myholder.counterCenter.setText("");
                myholder.counterCenter.setVisibility(View.GONE);
            }

            // Same rule for likes: formatted text, a non-null count and a count above zero, giving
            // the formatted count followed by the likes string.
            if (videoCard.getFormattedLikeCount() != null && videoCard.getLikeCount()!=null && videoCard.getLikeCount() > 0) {
                myholder.counterLeft.setVisibility(View.VISIBLE);
                myholder.counterLeft.setText
                        (String.format(
                                "%s %s",
                                videoCard.getFormattedLikeCount(),
                                activity.getResources().getString(R.string.likes))
                        );
            } else {
                myholder.counterLeft.setVisibility(View.GONE);
                myholder.counterLeft.setText("");
            }
            // Every bind resets the caption to collapsed, with 270 degrees marking the collapsed
            // arrow and 90 the expanded one.
            myholder.detailTv.setVisibility(View.GONE);
            myholder.arrow.setRotation(270f);
            myholder.arrowParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myholder.detailTv.getVisibility() == View.VISIBLE) {
                        myholder.detailTv.setVisibility(View.GONE);
                        myholder.arrow.setRotation(270f);

                    } else {
                        myholder.detailTv.setVisibility(View.VISIBLE);
                        myholder.arrow.setRotation(90f);

                    }
                    ((LinearLayoutManager) mRecyclerview.getLayoutManager()).scrollToPositionWithOffset(0, 0);

                }
            });

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the detail type gets this layout; inflating with attachToRoot false leaves the
        // attaching to the RecyclerView.
        if (viewType == Entity.DETAIL_YOUTUBE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videodetail_holder, parent, false);
            return new VideoDetalHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public class VideoDetalHolder extends RecyclerView.ViewHolder {

        private TypefacedTextView title, counterCenter, counterLeft, detailTv, categoryTv;
        private ImageView arrow;

        private LinearLayout arrowParent;

        public VideoDetalHolder(View v) {
            super(v);
            title = v.findViewById(R.id.youtubedetail_title);
            detailTv = v.findViewById(R.id.youtubedetail_text);
            counterLeft = v.findViewById(R.id.feeds_footer_counter_left);
            counterCenter = v.findViewById(R.id.feeds_footer_counter_center);
            // itemView is the same view v passed to super, so this lookup matches the others.
            categoryTv = itemView.findViewById(R.id.categoryTv);
            arrow = v.findViewById(R.id.arrow);
            arrowParent = v.findViewById(R.id.arrow_parent);
        }


    }
}
