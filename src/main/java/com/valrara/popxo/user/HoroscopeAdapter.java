/*
 * Shows horoscope cards inside the shop home list. Items with view type 28 get the horoscope card
 * layout and are bound here from HoroscopeEntity data, and every other view type is created and
 * bound by the parent class. Each card has a share button. When both storage permissions are
 * granted, the button captures the card view as a bitmap and hands it, with a fixed text, to
 * ShareBuilder. When they are missing, the share waits for a callback that is set on the activity
 * before the permissions are requested.
 */
package com.valrara.popxo.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.HoroscopeEntity;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.shop.adapter.ShopHomeAdapter;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class HoroscopeAdapter extends ShopHomeAdapter {
    /**
     * Typed as MyHoroscopeActivity and used as the Glide context, the permission context and the
     * share source.
     */
    private MyHoroscopeActivity activity;
    /**
     * The same list that is passed to the parent, and positions from the RecyclerView index
     * straight into it.
     */
    private ArrayList<Entity> entityList;
    /**
     * Only read by ViewHolder.cancelAllImageRequests, which cancels it when it is not null.
     */
    private ImageLoader.ImageContainer imageContainer;

    public HoroscopeAdapter(MyHoroscopeActivity activity, ArrayList<Entity> feed, String fragmentType) {
        super(activity, feed,fragmentType,false);
        this.activity = activity;
        this.entityList = feed;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 28 marks a horoscope card. Its holder was made by onCreateViewHolder below, so
        // the cast to ViewHolder holds only while both methods use the same number.
        if (holder.getItemViewType() == 28) {
            // With a null list or a null entry nothing is bound, so the holder keeps whatever it
            // showed before. Any other entry must be a HoroscopeEntity, or the cast below throws
            // ClassCastException.
            if (this.entityList != null && this.entityList.get(position) != null) {
                ViewHolder viewHolder = (ViewHolder) holder;
                HoroscopeEntity item = (HoroscopeEntity) entityList.get(position);
                viewHolder.dateTv.setText(item.getDateLabel());
                viewHolder.desTv.setText(item.getHoroscopeText());
                viewHolder.summaryTv.setText(item.getCardSummary());
                // Only the first card shows the zodiac icon. The else branch hides it again on
                // holders recycled from position 0.
                if (position == 0) {
                    viewHolder.iconIv.setVisibility(View.VISIBLE);
                    // Glide loads the icon as a bitmap into the ImageView, and the request is tied
                    // to the activity's lifecycle.
                    Glide.with(activity).asBitmap().load(item.getZodiacIcon()).into(viewHolder.iconIv);
                } else {
                    viewHolder.iconIv.setVisibility(View.GONE);
                }
                // Both storage permissions must be granted before the card is captured and shared.
                // Otherwise they are requested with request code 10, and sharing waits for the
                // callback set before the request.
                viewHolder.shareBtn.setOnClickListener(view -> {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                        share(viewHolder);
                    } else {
                        // The activity holds one callback. It is set on the tap, so a later grant
                        // shares the card that was tapped.
                        if (activity instanceof POPxoBaseActivity) {
                            ((POPxoBaseActivity) activity).setOnPermissionGranted(new ActivityCompat.OnRequestPermissionsResultCallback() {
                                @Override
                                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                                       @NonNull int[] grantResults) {
                                    // The length check guards the two index reads. Index 0 and
                                    // index 1 follow the READ, WRITE order of the request below.
                                    if (requestCode == 10 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                        share(viewHolder);
                                    }
                                }
                            });
                        }
                        // Request code 10 must match the check in the callback above, or the
                        // deferred share never runs.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);

                    }

                });
            }
        } else {
            // Every view type other than 28 is bound by the parent.
            super.onBindViewHolder(holder, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // A view type of 28 inflates the horoscope card layout.
        if (viewType == 28) {
            viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horoscope_detail_card, viewGroup, false));
        } else {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    private void share(ViewHolder topicViewHolder) {
        // Hide the share button while the card is captured as an image
        topicViewHolder.shareBtn.setVisibility(View.INVISIBLE);
        // The share text is fixed, so only the captured image differs from card to card.
        ShareBuilder shareBuilder = new ShareBuilder(activity)
                .setSharingText("See what my stars have to say about my day! For your own horoscope, visit https://www.stars.example");
        // The bitmap is built before caching is switched off again, because switching it off
        // discards the cached image.
        topicViewHolder.view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(topicViewHolder.view.getDrawingCache());
        topicViewHolder.view.setDrawingCacheEnabled(false);
        topicViewHolder.shareBtn.setVisibility(View.VISIBLE);
        // ShareBuilder turns the bitmap into a Uri. When that Uri is null nothing is shared, but
        // the button has already been made visible again.
        Uri uri = ShareBuilder.getUri(activity, bitmap);
        if (uri != null) {
            shareBuilder.setImageUri(uri);
            shareBuilder.share();
        }
    }

    /**
     * Holds the card's views. The root view is kept so that share can capture the whole card.
     */
    public class ViewHolder extends POPxoBaseViewHolder {
        private TypefacedTextView dateTv, desTv, summaryTv;
        private View view;
        private ImageView iconIv, shareBtn;

        public ViewHolder(@NonNull View parent) {
            super(parent);
            this.view = parent;
            this.dateTv = parent.findViewById(R.id.horo_time);
            this.desTv = parent.findViewById(R.id.horo_des);
            this.summaryTv = parent.findViewById(R.id.horo_summary);
            this.iconIv = parent.findViewById(R.id.horo_icon);
            this.shareBtn = parent.findViewById(R.id.horo_share);

        }

        @Override
        public void cancelAllImageRequests() {
            if (imageContainer != null)
                imageContainer.cancelRequest();
        }
    }

}
