/*
 * Shows a birthday greeting built from intent extras. The title, description and heading are
 * rendered from HTML text, a GIF is loaded by Glide from a URL, and the close button finishes the
 * screen. Each extra is optional, and a missing key leaves that view as the layout defines it.
 */
package com.valrara.popxo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.valrara.popxo.customviews.TypefacedTextView;

/**
 * Class as activity to show the birthday gif for that user.
 */
public class BirthDayGifActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        TextView textView = (TypefacedTextView) findViewById(R.id.birthday_title);

        TextView descriptionView = (TypefacedTextView) findViewById(R.id.description);
        TextView wishHeading= (TypefacedTextView) findViewById(R.id.wishHeading);

        // Each extra is checked on its own, so any subset of the four may be supplied.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("wishUserText"))
            textView.setText(Html.fromHtml(new String("" + getIntent().getExtras().getString("wishUserText").replace("\\\n", System.getProperty("line.separator")))));

        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("description"))
            descriptionView.setText(Html.fromHtml(new String("" + getIntent().getExtras().getString("description"))));

        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("wishHeading"))
            wishHeading.setText(Html.fromHtml(new String("" + getIntent().getExtras().getString("wishHeading"))));

        ImageView gifView = (ImageView) findViewById(R.id.gif_img);

        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("gif_url"))
            Glide.with(this)
                    .load(getIntent().getExtras().getString("gif_url"))
                    .into(gifView);


        // Closing simply finishes the activity; it sets no result.
        findViewById(R.id.birthday_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
