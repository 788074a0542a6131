/*
 * Binds one web-series episode card, either as a compact tile in a horizontal slot or as a full
 * card with the series name and like and view counters. Binding picks the layout, loads the
 * vertical artwork through the shared Volley image loader and installs a click handler that opens
 * the playlist screen at this episode. The tracker and the image container are stored on the
 * holder at bind time. The click handler uses the tracker later, and the container lets
 * cancelAllImageRequests stop the latest load.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.WebSeriesEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

public class WebSeriesHolder extends POPxoBaseViewHolder {

    private final TypefacedTextView counterCenter;
    private final TypefacedTextView counterLeft;
    private final TypefacedTextView titleTv;
    private final TypefacedTextView titleTvParent;
    private final LinearLayout parentView;
    private final ImageView iv;
    private final View view;
    /**
     * Holds only the most recent request; each bind replaces it, so earlier requests can no longer
     * be cancelled through this field.
     */
    private ImageLoader.ImageContainer container;
    private CustomTracker tracker;


    public WebSeriesHolder(View itemView) {
        super(itemView);
        view = itemView;
        iv = (ImageView) itemView.findViewById(R.id.webseries_iv);
        titleTv = (TypefacedTextView) itemView.findViewById(R.id.webseries_title);
        titleTvParent = (TypefacedTextView) itemView.findViewById(R.id.webseries_title_parent);
        parentView = (LinearLayout) itemView.findViewById(R.id.webseries_parent);
        counterLeft = (TypefacedTextView) itemView.findViewById(R.id.feeds_footer_counter_left);
        counterCenter = (TypefacedTextView) itemView.findViewById(R.id.feeds_footer_counter_center);

    }

    public void bindHolderAdapter(final Activity activity, final WebSeriesEntity webSeriesEntity, final int position) {
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
        // The compact layout needs both a horizontal slot and a host other than
        // VideoDetailActivity, so in that screen even slot entities get the full card. Each branch
        // sets background and visibility explicitly because a recycled view keeps whatever the
        // previous bind left.
        if (webSeriesEntity.isSlotHorizontal()
                && !(activity instanceof VideoDetailActivity)) {
            view.setLayoutParams(Utils.setSlotChildWebSericesParams(activity));
            parentView.setBackgroundColor(Color.TRANSPARENT);
            titleTvParent.setVisibility(View.GONE);
            counterCenter.setVisibility(View.GONE);
            counterLeft.setVisibility(View.GONE);
        } else {
            parentView.setBackgroundColor(Color.WHITE);
            titleTvParent.setVisibility(View.VISIBLE);
            titleTvParent.setText(Html.fromHtml(webSeriesEntity.getWebSeriesName()));
            // A counter appears only when its formatted text is non-null and its raw count is
            // non-null and above zero. A count of 0 hides the counter and clears its text;
            // otherwise it shows the formatted value, a space and the label string.
            if (webSeriesEntity.getFormattedViewCount() != null && webSeriesEntity.getViewCount() != null && webSeriesEntity.getViewCount() > 0) {
                counterCenter.setVisibility(View.VISIBLE);
                counterCenter.setText(String.format("%s %s", webSeriesEntity.getFormattedViewCount(), activity.getResources().getString(R.string.views)));
            } else {
                counterCenter.setText("");
                counterCenter.setVisibility(View.GONE);
            }
            if (webSeriesEntity.getFormattedLikeCount() != null && webSeriesEntity.getLikeCount() != null
                    && webSeriesEntity.getLikeCount() > 0) {
                counterLeft.setVisibility(View.VISIBLE);
                counterLeft.setText(String.format("%s %s", webSeriesEntity.getFormattedLikeCount(), activity.getResources().getString(R.string.likes)));
            } else {
                counterLeft.setVisibility(View.GONE);
                counterLeft.setText("");
            }
        }
        titleTv.setText(webSeriesEntity.getMainTitle());
        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        container = volleySingleton.getImageLoader().get(webSeriesEntity.getVerticalOriginal(), volleySingleton.getImageListener(iv, null));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webSeriesEntity.isSlotHorizontal()) {
                    // Tracking depends on isSlotHorizontal alone, not on the host check above. The
                    // label is one-based, so position 0 gives Carousel Ep 1.
                    tracker.sendEventOnAllPlateforms("Web Series", "Clicks", "Carousel Ep " + (position + 1));
                }
                Intent i = new Intent(activity, PlayListDetailActivity.class);
                i.putExtra("playlist_id", webSeriesEntity.getPlayListId());
                // The episode is passed as getIndex() under the video_id key, next to the playlist
                // id.
                i.putExtra("video_id", webSeriesEntity.getIndex());
                activity.startActivity(i);
            }
        });
    }

    @Override
    public void cancelAllImageRequests() {
        if (container != null) {
            container.cancelRequest();
        }
    }
}
