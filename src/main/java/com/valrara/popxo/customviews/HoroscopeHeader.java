/*
 * Header for a horoscope card that reuses BaseFeedsHeader's avatar and name views.
 * setDataForHoroscope loads the author image with the same "square" to "normal" swap as
 * HeaderFooterActionHandler, keeps the request in the inherited imageContainers, and shows the
 * story title in place of an author name.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.entities.HoroscopeEntity;
import com.valrara.popxo.helper.VolleySingleton;

public class HoroscopeHeader extends BaseFeedsHeader {

    private HoroscopeEntity horoscopeEntity;
    private String feedName;

    public HoroscopeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.horoscope_color));
    }

    public void setDataForHoroscope(Activity activity, HoroscopeEntity horoscopeEntity, String feedName) {
        this.horoscopeEntity = horoscopeEntity;
        this.feedName = feedName;
        ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
        String authorImage = horoscopeEntity.getAuthorImage();
        String url;
        this.activity = activity;
        // swap the "square" size suffix for the "normal" one
        if (authorImage.endsWith("square"))
            url = authorImage.substring(0, authorImage.length() - 6) + "normal";
        else
            url = authorImage;
        imageContainers.add(imageLoader.get(url, ImageLoader.getImageListener(userImage, R.drawable.white, R.drawable.white)));

        // Unlike HeaderFooterActionHandler.setUserName, the blur is hidden unconditionally here,
        // so the title shows whether or not a user is logged in.
        userNameBlur.setVisibility(GONE);
        userNameTv.setText(String.format("%s", horoscopeEntity.getStoryTitle()));
    }
}
