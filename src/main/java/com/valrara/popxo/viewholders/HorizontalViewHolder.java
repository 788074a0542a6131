/*
 * Binds one story to a row in a horizontal list, drawing its image and category and theming the
 * row dark inside the video detail screen or light elsewhere. The image load goes through the
 * shared Volley loader, and the returned container is kept so cancelAllImageRequests can stop it
 * when the row is recycled.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;

public class HorizontalViewHolder extends POPxoBaseViewHolder {

    public TypefacedTextView mainTitle;
    public View videoIcon;
    public ImageView reportBtn;
    public ImageLoader.ImageContainer container;
    public View view;
    private TypefacedTextView categoryTv;
    private View dividerView;
    private ImageView mainImage;

    public HorizontalViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        this.view = itemView.findViewById(R.id.parent);

        mainImage = (ImageView) itemView.findViewById(R.id.youtubefeeds_imageview);
        mainTitle = (TypefacedTextView) itemView.findViewById(R.id.youtubefeeds_title);
        categoryTv = (TypefacedTextView) itemView.findViewById(R.id.feeds_video_category);
        reportBtn = (ImageView) itemView.findViewById(R.id.vedioReportBtn);
        videoIcon = itemView.findViewById(R.id.horizontal_video_icon);
        dividerView = itemView.findViewById(R.id.divider);
    }

    public void bindHolderAdapter(final Activity activity, final Story mainFeedItem,
                                  final String type,final ArrayList<Entity> dataHolder,RecyclerView.Adapter mainFeedAdapter) {

        // Both branches set the background, title colour, report icon and divider, so a recycled
        // row never keeps the other screen's theme.
        if((activity) instanceof VideoDetailActivity){
            view.setBackgroundColor(activity.getResources().getColor(R.color.dark_black));
            mainTitle.setTextColor(activity.getResources().getColor(R.color.popxo_white));
            reportBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_report_icon_white));
            dividerView.setBackgroundColor(activity.getResources().getColor(R.color.divider_color));
        }else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.popxo_white));
            reportBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_report_icon_black));
            mainTitle.setTextColor(activity.getResources().getColor(R.color.popxo_87_black));
            dividerView.setBackgroundColor(activity.getResources().getColor(R.color.app_bg));
        }

        // With a null story only the theme is applied; the image and category keep whatever the
        // row showed before.
        if (mainFeedItem != null) {
            // Clears the recycled row's previous bitmap so it does not show while the new image
            // loads.
            mainImage.setImageBitmap(null);
            categoryTv.setText(mainFeedItem.getCategory());
            categoryTv.setTextColor(activity.getResources().getColor(R.color.category));
            VolleySingleton singleton=VolleySingleton.getInstance(activity);
            // The new container replaces any earlier one, so only this load can be cancelled
            // later.
            container  = singleton.getImageLoader().get(mainFeedItem.getOriginalImageUrl(), singleton.getImageListener(mainImage, null));
            Log.d("images_horizon",mainFeedItem.getOriginalImageUrl());
        }
    }

    @Override
    public void cancelAllImageRequests() {
        // Container is null until a story has been bound, so nothing is cancelled for rows that
        // never loaded an image.
        if(container!=null){
            container.cancelRequest();
        }
    }
}
