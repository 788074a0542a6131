/*
 * Shows a screen listing three phone numbers, each in its own text view, and opens the phone
 * dialer with the number that is tapped. ButterKnife.bind in onCreate attaches the views and click
 * handlers after the layout is set. A tap on any of the three rows reads that row's number text
 * and passes it to makeCall, which records a tracker event and starts the dial intent. The tracker
 * is taken from the application in onCreate and used again in onResume to record the screen.
 */
package com.valrara.popxo.stopword;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.tracker.CustomTracker;

public class HowtogethelpActivity extends POPxoBaseActivity {

    /**
     * Set in onCreate, before any click handler or onResume can use it.
     */
    private CustomTracker tracker;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.question_title)
    public TypefacedTextView title;

    @BindView(R.id.question_back_button)
    public ImageView backbtn;

    @BindView(R.id.womenHelpLineNumber)
    public TypefacedTextView womenHelpLineNumber;

    @BindView(R.id.aksFoundationNumber)
    public TypefacedTextView aksNumber;

    @BindView(R.id.vendrevalaFoundationNumber)
    public TypefacedTextView vendrevalaNumber;


    @OnClick(R.id.question_back_button)
    public void setBackbtn() {
        onBackPressed();
    }

    @OnClick(R.id.womenHelpLine)
    public void women() {
        // The dialed number is whatever text the view shows, so changing that text in the layout
        // changes what gets dialed.
        makeCall(womenHelpLineNumber.getText().toString());
    }

    @OnClick(R.id.aksFoundation)
    public void ask() {
        makeCall(aksNumber.getText().toString());
    }

    @OnClick(R.id.vendrevalaFoundation)
    public void vendrevala() {
        makeCall(vendrevalaNumber.getText().toString());
    }

    /**
     * The tracker event is sent first. ACTION_DIAL needs no permission, so the dialer opens with
     * or without CALL_PHONE.
     */
    private void makeCall(String number) {
        tracker.sendStopWordsCallGetHelp();

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the layout and bindings, so every later callback finds it non-null.
        tracker = ((PopXoApplication)getApplication()).getTracker();
        setContentView(R.layout.activity_howtogethelp);

        // Must follow setContentView, because binding looks the ids up in the window's decor view.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        title.setText("How to get help");

        // Context.getDrawable(int) needs API level 21 or higher.
        backbtn.setImageDrawable(getDrawable(R.drawable.cross_closed));


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the dialer records the screen again.
        tracker.setScreen(this , "Stop words get help");
    }



}
