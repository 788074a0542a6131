/*
 * Shows a screen telling the user their post is waiting for moderator review, with a tappable
 * styled line that leads to the content guidelines. ButterKnife fills the annotated view fields
 * and wires the two click handlers when onCreate binds the activity, so the fields can only be
 * used after that call.
 */
package com.valrara.popxo.stopword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.ContentGuidelinesActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.tracker.CustomTracker;

public class WaitingforreviewActivity extends POPxoBaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_back_button)
    public ImageView backbtn;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.waitingReview)
    public TypefacedTextView waitingReview;
    private CustomTracker tracker;
    /**
     * HTML markup with a font colour on each span; onCreate renders it through Html.fromHtml so
     * the text view shows styled spans rather than the raw tags.
     */
    private final String waitingString =
            "<font color=#00BFA5>Learn more</font><font color=#8B000000> about why your post may have been sent for moderator review.</font> ";
    @OnClick(R.id.question_back_button)
    public void back() {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        // The layout must be inflated before binding, because binding looks the annotated views up
        // in it.
        setContentView(R.layout.activity_waiting_review);
        ButterKnife.bind(WaitingforreviewActivity.this);
        setSupportActionBar(toolbar);
        title.setText("Waiting for review");
        backbtn.setImageDrawable(getResources().getDrawable(R.drawable.cross_closed));
        waitingReview.setText(Html.fromHtml(waitingString));


    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(WaitingforreviewActivity.this, "Stop words waiting for review");
    }

    @OnClick(R.id.waitingReview)
    public void setWaitingReview() {
        // Finishing here means leaving the guidelines screen returns past this one rather than
        // back to it.
        startActivity(new Intent(this, ContentGuidelinesActivity.class));
        finish();

    }

}
