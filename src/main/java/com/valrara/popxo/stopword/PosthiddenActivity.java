/*
 * Tells the user that a post was hidden, in a colour-styled message, and lists three phone numbers
 * that can be called from the screen. ButterKnife binds the views and taps in onCreate after the
 * layout is set. Each tap reads that row's number text and hands it to makeCall, which records a
 * tracker event. It then either places the call directly or opens the dialer, depending on the
 * CALL_PHONE grant. The message is HTML that Html.fromHtml renders into spans, and the screen is
 * reported to the tracker on every resume.
 */
package com.valrara.popxo.stopword;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.tracker.CustomTracker;

public class PosthiddenActivity extends POPxoBaseActivity {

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

    @BindView(R.id.postHidden)
    public TypefacedTextView posthidden;

    /**
     * Html.fromHtml turns each font tag into a colour span, so the three runs keep separate
     * colours within one text view.
     */
    private final String postHiddenString = "<font color=#8B000000>The moderators have hidden what you've written.</font> <font color=#00BFA5>Learn more</font><font color=#8B000000> about why it might have been hidden.</font> ";

    @OnClick(R.id.question_back_button)
    public void setBackbtn() {
        onBackPressed();
    }

    @OnClick(R.id.womenHelpLine)
    public void women() {
        // The number called is whatever the text view shows at the moment of the tap.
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
     * ACTION_CALL places the call without showing the dialer, and it needs CALL_PHONE. If the
     * permission is missing, the dialer is opened with the number instead.
     */
    private void makeCall(String number) {

        // The event is sent before the intent, so it is recorded even if starting the activity
        // fails.
        tracker.sendStopWordsCallPostHidden();

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        // The permission is checked on each tap, so a grant made later takes effect on the next
        // call.
        if(ContextCompat.checkSelfPermission(this , Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED){
            // setAction changes only the action; the tel: data set above stays the same.
            intent.setAction(Intent.ACTION_DIAL);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed by makeCall and onResume, and both of them run after onCreate.
        tracker = ((PopXoApplication)getApplication()).getTracker();

        setContentView(R.layout.activity_posthidden);
        // Binding must come after setContentView so that the ids resolve in this layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        title.setText("Post hidden");

        // Setting the Spanned keeps the colours; setting the raw string would show the tags as
        // literal text.
        posthidden.setText(Html.fromHtml(postHiddenString));

        backbtn.setImageDrawable(getDrawable(R.drawable.cross_closed));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, including the return from a call or from the dialer.
        tracker.setScreen(this , "Stop words content hidden");
    }
}
