/*
 * Screen where the user asks for a question to be deleted and gives a reason. onCreate reads the
 * question id from the launching intent and binds the views. A submit click posts the typed reason
 * for that id through the shared Volley queue. The success listener closes the screen with
 * RESULT_OK so the caller can react. The tracker is fetched in onCreate and is used on submit and
 * on resume.
 */
package com.valrara.popxo.community;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.HashMap;
import java.util.Map;

public class ManualDeletion extends POPxoBaseActivity implements View.OnClickListener{
    private static final String TAG = "manualDelete";
    /**
     * Set once in onCreate from the intent's "id" extra, then put into the request path on submit.
     */
    private String questionId;
    private CustomTracker tracker;

    /**
     * Parsed as HTML before it is shown under the edit text, so the font tag sets the colour
     * instead of appearing as text.
     */
    public String editTextFooter = "<font color='#979797'>Please give us a detailed reason so we can consider your request.</font>";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_back_button)
    public ImageView backBtn;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.submitBtn)
    public CircularFlatButton rightIcon;
    @BindView(R.id.editText)
    public EditTextWithDone editText;
    @BindView(R.id.footerText)
    public TypefacedTextView footerTextView;

    /**
     * Serves both the close button and the submit button, which onCreate registers with this
     * activity as their listener.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.submitBtn:
                // An empty reason stops here with a toast, before any tracking or network call.
                // Whitespace-only text still passes, since only the length is checked.
                if (editText.getText().length() == 0) {
                    POPxoToast.makeText(getApplicationContext(), "" + "Please enter a reason!", Toast.LENGTH_SHORT).show();
                    break;
                }

                tracker.sendSubmitManualDeletion();

                // Shows the button's spinner while the request runs; the response listener and the
                // logging error path hide it again.
                rightIcon.setProgressbarVisibility(true);
                VolleySingleton instance = VolleySingleton.getInstance(getApplicationContext());
                String token = AuthenticationManager.getAuthenticationToken(ManualDeletion.this);
                final String url = "https://api.appsite.example/api/v3/question/" + questionId + "/deletion_request?auth_token=" + token;
                // Sends a POST whose form body comes from getParams below; a successful reply goes
                // to manualDeleteResponseListener.
                instance.addToRequestQueue(new POPxoStringRequest(getApplicationContext(), Request.Method.POST, url, manualDeleteResponseListener, new POPxoErrorResponseListener()  {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The shared base handler receives the URL and this activity before the
                        // local logging and toast run.
                        super.onErrorResponse(error, url, ManualDeletion.this);
                        if (error == null || error.toString() == null)
                            return;
                        Log.e(TAG, error.toString());
                        rightIcon.setProgressbarVisibility(false);
                        POPxoToast.makeText(getApplicationContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<>();
                        // Reads the edit text when Volley asks for the request body, not at click
                        // time.
                        params.put("reason_text", editText.getText().toString());
                        return params;
                    }
                });
                break;
        }
    }

    /**
     * On success the screen finishes with RESULT_OK, so an activity that started it for a result
     * learns that the request went through.
     */
    public POPxoResponseListener manualDeleteResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String result) {
            super.onResponse(ManualDeletion.this, result);
            Log.d(TAG,result);
            rightIcon.setProgressbarVisibility(false);
            POPxoToast.makeText(getApplicationContext(),"Your request has been submitted", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = ((PopXoApplication) getApplication()).getTracker();

        // The layout must be set before ButterKnife.bind, because the binding looks up its views
        // in the window's decor view.
        setContentView(R.layout.manual_deletion);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so callers must start this
        // screen with an "id" string.
        questionId = extras.getString("id");

        title.setText("Request deletion");
        rightIcon.setButtonText(getResources().getString(R.string.submit));
        backBtn.setImageResource(R.drawable.cross_closed);

        // Both buttons route to onClick, which picks the action by view id.
        backBtn.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        editText.setHint(getResources().getString(R.string.manual_deletion_helper1));
        footerTextView.setText(Html.fromHtml(editTextFooter));
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(ManualDeletion.this, "Q&A delete question manual");

    }
}
