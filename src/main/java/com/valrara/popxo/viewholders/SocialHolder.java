/*
 * Binds a social-media card: label, colour and detail text, a background image loaded through
 * Volley, and buttons that open the card's Instagram, YouTube, Facebook and Twitter links. It also
 * sets up a Facebook LikeView for the card's page and a YouTube subscribe button that needs the
 * GET_ACCOUNTS permission. When that permission is missing, the click requests it. The result
 * comes back through a callback registered on the host activity, which then starts AuthActivity
 * with the card's channel id, as a click with the permission already granted does. The host
 * activity must be a POPxoBaseActivity because bindHolderAdapter casts to it.
 */
package com.valrara.popxo.viewholders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.LikeView;
import com.valrara.popxo.AuthActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.SocialCardEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;

public class SocialHolder extends RecyclerView.ViewHolder{
    
    private final TypefacedTextView detailTv,categoryTv;
    private final ImageView instaButton,youtubeButton,fbButton,twitterButton;
    private final LinearLayout view;
    private final LikeView likeView;
    private final CardView youtubeSubscribeBtn;

    public SocialHolder(View itemView) {
        super(itemView);
        view = itemView.findViewById(R.id.social_parent);
        likeView = itemView.findViewById(R.id.fb_like_btn);
        youtubeSubscribeBtn = itemView.findViewById(R.id.youtube_subscribe);
        instaButton = itemView.findViewById(R.id.social_insta);
        youtubeButton = itemView.findViewById(R.id.social_youtube);
        fbButton = itemView.findViewById(R.id.social_facebook);
        twitterButton = itemView.findViewById(R.id.social_twitter);
        detailTv = itemView.findViewById(R.id.social_detail_text);
        categoryTv = itemView.findViewById(R.id.social_category_text);
    }

    public void bindHolderAdapter(final Activity activity, final SocialCardEntity socialCardEntity, final TrendingFragmentAdapter adapter, String imageUrl,
                                  ArrayList<Entity> getCarouselDataList) {
        categoryTv.setText(socialCardEntity.getLabel().toUpperCase());
        // Color.parseColor throws IllegalArgumentException when the code is not a colour string
        // such as #RRGGBB, so the entity must carry a valid colour code.
        categoryTv.setTextColor(Color.parseColor(socialCardEntity.getColorCode()));
        detailTv.setText(socialCardEntity.getDetailText());
        byte[] decodedString = Base64.decode("", Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // The background image URL is fetched with the shared Volley image loader; the listener
        // built by VolleySingleton receives the social_parent layout and the decoded bitmap.
        VolleySingleton.getInstance(activity).getImageLoader().get(socialCardEntity.getSocialBg(), VolleySingleton.getBackgroundImageListener(activity,view, decodedByte));
        Log.d("images_social",socialCardEntity.getSocialBg());
        // The Instagram, Facebook and Twitter links go through Utils.openLinkInCrome with the host
        // activity.
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openLinkInCrome(activity,socialCardEntity.getInstaLink());
            }
        });
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three buttons, the YouTube link is opened with a plain
                // ACTION_VIEW intent, so the system chooses the app that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(socialCardEntity.getYoutubeLink()));
                activity.startActivity(intent);
            }
        });
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openLinkInCrome(activity,socialCardEntity.getFbLink());
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openLinkInCrome(activity,socialCardEntity.getTwitterLink());
            }
        });

        // The LikeView treats the Facebook link as a page object, so the like applies to that
        // page.
        likeView.setObjectIdAndType(
                socialCardEntity.getFbLink(),
                LikeView.ObjectType.PAGE);
        likeView.setLikeViewStyle(LikeView.Style.STANDARD);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);

        youtubeSubscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without GET_ACCOUNTS the click only requests the permission; AuthActivity is
                // then launched from the callback registered below once the user grants it.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 10);
                } else {
                    Intent intent = new Intent(activity, AuthActivity.class);
                    intent.putExtra("channel_id", socialCardEntity.getYoutubeChannelId());
                    activity.startActivity(intent);
                }
            }
        });


        POPxoBaseActivity popxoBaseActivity = (POPxoBaseActivity) activity;
        // The callback captures this card's channel id and checks only the first grant result, not
        // the request code.
        popxoBaseActivity.setOnPermissionGranted(new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode,
                                                   @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(activity, AuthActivity.class);
                    intent.putExtra("channel_id", socialCardEntity.getYoutubeChannelId());
                    activity.startActivity(intent);
                }
            }
        });
    }
}
