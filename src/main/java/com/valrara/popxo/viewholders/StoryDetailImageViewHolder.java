/*
 * Binds an image cell of the story detail list from a GreetEntity: its message as caption, its
 * image, and a tap that opens its link in the app's web view when a link is set. GIF URLs are
 * loaded with Glide and all others with the shared Volley image loader. Only the Volley request is
 * kept, so cancelAllImageRequests can cancel it.
 */
package com.valrara.popxo.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

public class StoryDetailImageViewHolder extends POPxoBaseViewHolder {

    private ImageView cardImage;
    private ImageLoader.ImageContainer imageContainer;
    private TypefacedTextView descriptionTv;

    public StoryDetailImageViewHolder(View itemView) {
        super(itemView);

        cardImage = itemView.findViewById(R.id.story_image_cell_iv);
        descriptionTv = itemView.findViewById(R.id.story_image_cell_tv);
    }

    public void bindStoryDetailImageCell(final StoryCardDetailActivity activity, final Entity entity) {
        // The entity must be a GreetEntity; any other type makes this cast throw
        // ClassCastException.
        final GreetEntity greetEntity = (GreetEntity) entity;
        ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
        descriptionTv.setText(greetEntity.getMessage());
        // A URL counts as a GIF when .gif appears anywhere in it, including before a query string,
        // not only at the end.
        if(greetEntity.getImageUrl().contains(".gif")) {
            Glide.with(activity).load(greetEntity.getImageUrl()).into(cardImage);
        }else {
            imageContainer = imageLoader.get(greetEntity.getImageUrl(), VolleySingleton.getInstance(activity).getImageListener(cardImage,null));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (greetEntity.getLinkUrl() != null && greetEntity.getLinkUrl().length() > 0) {
                    Utils.openPopxoWebView(activity, greetEntity.getLinkUrl());
                }

            }
        });



    }


    @Override
    public void cancelAllImageRequests() {
        if(imageContainer!=null){
            imageContainer.cancelRequest();
        }
    }

}
