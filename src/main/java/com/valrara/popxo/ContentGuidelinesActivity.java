package com.valrara.popxo;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;

import com.valrara.popxo.customviews.TypefacedTextView;

/**
 * The community guidelines: what may be posted, and why a post can be held for moderator review.
 * Opened from "Learn more" on the waiting-for-review screen, the Ask Me Anything footer and
 * guideline notifications.
 */
public class ContentGuidelinesActivity extends POPxoBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_guidelines);
        findViewById(R.id.question_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TypefacedTextView guidelinesTv = findViewById(R.id.content_guidelines_text);
        guidelinesTv.setText(Html.fromHtml(getString(R.string.content_guidelines_body)));
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Content guidelines");
    }
}
