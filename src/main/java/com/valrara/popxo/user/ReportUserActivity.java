/*
 * Shows a form for reporting a user, whose id arrives in the launching intent, and posts the typed
 * reason to the server's report endpoint. onCreate binds the views and routes both button taps to
 * onClick. A submit with text starts a POST through the shared Volley queue, with the reason sent
 * as a form field. The reply goes to reportUserResponseListener, which closes the screen when the
 * JSON says success is 1 and otherwise leaves it open with an error toast; network errors go to an
 * inline error listener. The submit spinner is turned on before sending and turned off again by
 * the outcome handlers.
 */
package com.valrara.popxo.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserActivity extends POPxoBaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.question_back_button)
    public ImageView backBtn;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.submitBtn)
    public CircularFlatButton submitBtn;
    @BindView(R.id.editText)
    public EditTextWithDone editText;
    @BindView(R.id.footerText)
    public TypefacedTextView footerTextView;
    /**
     * HTML, not plain text: onCreate passes it through Html.fromHtml so that the font colour
     * applies to the footer.
     */
    public String editTextFooter = "<font color='#979797'>Please give us a detailed reason so we know what happened.</font>";
    /**
     * Read once in onCreate from the "id" extra; Bundle.getInt gives 0 when that key is absent,
     * and the value is then placed in the request path.
     */
    private Integer userId;
    private final String TAG = "ReportUserActivity";

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.submitBtn:
                // An empty field sends nothing and leaves the spinner off, so the user can retry
                // at once.
                if (editText.getText().length() == 0) {
                    POPxoToast.makeText(getApplicationContext(), "Please enter a reason!", Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner is cleared in the error listener and when the response has been
                    // handled.
                    submitBtn.setProgressbarVisibility(true);
                    // Declared final because the anonymous error listener below passes it to its
                    // superclass; the user id sits in the path and the auth token in the query
                    // string.
                    final String url = "https://api.app.example/api/v3/report/user/" + userId + "?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
                    VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
                    volleySingleton.addToRequestQueue(
                            new POPxoStringRequest(
                            this,
                            com.android.volley.Request.Method.POST,
                            url,
                            reportUserResponseListener,
                                    new POPxoErrorResponseListener(){
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // The base listener handles the error first, with the
                                            // URL and this activity, before the local logging,
                                            // spinner reset and toast.
                                            super.onErrorResponse(error,url,ReportUserActivity.this);
                                            if (error != null && error.toString() != null) {
                                                Log.e(TAG, error.toString());
                                                submitBtn.setProgressbarVisibility(false);
                                                POPxoToast.makeText(
                                                        getApplicationContext(),
                                                        "" + error.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            ){
                                // The reason is sent as the form field reason_text, read from the
                                // edit text when the request asks for its params rather than
                                // copied at tap time.
                                @Override
                                public Map<String, String> getParams()  {

                                    Map<String, String> params = new HashMap();
                                    params.put("reason_text", editText.getText().toString());
                                    return params;
                                }
                            }
                            );
                }
                break;
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_deletion);
        // Must follow setContentView, because the bindings look the annotated views up in the
        // inflated layout, and setSupportActionBar below needs toolbar already bound.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        userId= getIntent().getExtras().getInt("id");
        title.setText("Report user");
        submitBtn.setButtonText(getResources().getString(R.string.submit));
        backBtn.setImageResource(R.drawable.cross_closed);
        // Both listeners are this activity, so onClick tells the two apart by view id.
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        editText.setHint(getResources().getString(R.string.manual_deletion_helper1));
        footerTextView.setText(Html.fromHtml(editTextFooter));


    }

    /**
     * One listener instance, created with the activity, serves every submit.
     */
    public POPxoResponseListener reportUserResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            super.onResponse(ReportUserActivity.this,response);
            JSONObject resJson = null;
            try {
                resJson = new JSONObject(response);
                // "message" is only logged, so a reply without it is still judged by "success".
                Log.d(TAG, "onResponse: " + resJson.optString("message"));
                // getInt throws JSONException when success is absent or not numeric, which lands
                // in the catch block with the same failure toast as a value other than 1.
                if (resJson.getInt("success") == 1) {
                    submitBtn.setProgressbarVisibility(false);
                    POPxoToast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.Reported_Thanks_for_letting_us_know)+" \uD83D\uDE00",
                            Toast.LENGTH_SHORT)
                            .show();
                    // Only the success path closes the screen; on failure the typed reason stays
                    // for another try.
                    finish();
                } else {
                    submitBtn.setProgressbarVisibility(false);
                    POPxoToast.makeText(getApplicationContext(), "Could not report user, please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                submitBtn.setProgressbarVisibility(false);
                POPxoToast.makeText(getApplicationContext(), "Could not report user, please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
