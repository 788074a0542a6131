/*
 * Footer view for a horoscope card that shows the card icon, a summary line and a share button.
 * The constructor inflates horoscope_footer and finds the three views. setData must be called
 * before the button is tapped, because it stores the activity, entity, card container, feed name
 * and tracker that share() uses. A tap first makes sure read and then write storage permission is
 * held, requesting one per tap; only when both are granted does it snapshot the card and share it.
 */
package com.valrara.popxo.customviews;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.entities.HoroscopeEntity;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

public class HoroscopeFooter extends LinearLayout {
    private final FlatButton shareBtn;
    private HoroscopeEntity horoscopeEntity;
    private Activity activity;
    private CustomTracker tracker;
    private RelativeLayout conatainer;
    private final TypefacedTextView textTv;
    private final ImageView img;
    private String feedName;

    public HoroscopeFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.horoscope_footer, this);

        shareBtn = (FlatButton) findViewById(R.id.horoscope_footer_btn);
        textTv = (TypefacedTextView) findViewById(R.id.horoscope_footer_text);
        img = (ImageView) findViewById(R.id.horoscope_footer_img);
    }

    public void setData(Activity activity, HoroscopeEntity horoscopeEntity, RelativeLayout conatainer, String feedName) {
        this.activity = activity;
        this.conatainer = conatainer;
        this.horoscopeEntity = horoscopeEntity;
        this.feedName = feedName;
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();

        VolleySingleton.getInstance(activity).getImageLoader().get(horoscopeEntity.getCardIcon(), ImageLoader.getImageListener(img, R.drawable.white, R.drawable.white));
        // When the card shows a sign button or a turn-on-notification prompt, the share button is
        // hidden and a fixed line replaces the summary.
        if (horoscopeEntity.isShowSignBtn() || horoscopeEntity.isShowTurnOnNotification()) {
            textTv.setText("It's a great day for relationships!");
            shareBtn.setVisibility(GONE);
        } else {
            shareBtn.setVisibility(VISIBLE);
            textTv.setText(String.format("%s", horoscopeEntity.getCardSummary()));
        }
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read is checked before write, so a tap with neither permission asks only for
                // read (request code 10) and a later tap asks for write (11). share() runs only on
                // a tap with both granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                } else {
                    share();
                }
            }
        });
    }

    private void share() {
        // The analytics event is sent before the image is built, so it is recorded even if no Uri
        // is obtained.
        tracker.sendHoroscopeCleverTap("Share Horoscope", horoscopeEntity, horoscopeEntity.getEntityId(), feedName);
        ShareBuilder shareBuilder = new ShareBuilder(activity).setSharingText("See what my stars have to say about my day! For your own horoscope, visit https://www.app.example");

        // snapshot the card container as the shared image
        conatainer.setDrawingCacheEnabled(true);
        // The bitmap is copied before the cache is disabled, because disabling the drawing cache
        // discards the cached bitmap.
        Bitmap temp = Bitmap.createBitmap(conatainer.getDrawingCache());
        conatainer.setDrawingCacheEnabled(false);
        Uri uri = ShareBuilder.getUri(activity, temp);

        // With a null Uri, nothing is shared and this method shows no message.
        if (uri != null) {
            shareBuilder.setImageUri(uri);
            shareBuilder.share();
        }
    }

}
