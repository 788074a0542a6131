/*
 * Offers alternatives when a user wants to delete their own question: make it anonymous through a
 * POST request, or open ManualDeletion to ask for removal. The question id and anonymity flag
 * arrive as intent extras, and an already anonymous question hides the make-anonymous option. A
 * successful anonymous conversion finishes with RESULT_CANCELED. Any RESULT_OK coming back from
 * ManualDeletion also finishes this screen.
 */
package com.valrara.popxo.community;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valrara.popxo.customviews.CustomDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that all three tap targets are dispatched by view id in
 * onClick.
 */
public class DeleteActivity extends POPxoBaseActivity implements View.OnClickListener {
    private final String TAG = "deleteActivity";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.question_back_button)
    public ImageView backBtn;

    @BindView(R.id.question_title)
    public TypefacedTextView title;

    /**
     * Read from the "id" extra; it stays null when the intent carries no extras.
     */
    private String id;
    private boolean isAnonymous;
    /**
     * The request code for ManualDeletion; onActivityResult checks only the result code, not this
     * value.
     */
    private static final int MANUAL_DELETE_REQUEST = 1;
    @BindView(R.id.make_this_question_anonymous)
    public LinearLayout makeAnonymous;

    @BindView(R.id.make_this_question_anonymous_top_text)
    public TypefacedTextView makeAnonymousText;

    @BindView(R.id.request_menual_deletion)
    public LinearLayout menualDeletion;

    private ProgressDialog progressDialog;
    private CustomTracker tracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is set before any view work because onClick and onResume both use it.
        tracker = ((PopXoApplication) getApplication()).getTracker();
        setContentView(R.layout.activity_delete);
        // Binding must follow setContentView so the annotated ids resolve in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        backBtn.setImageResource(R.drawable.cross_closed);
        title.setText("Delete your question");

        Bundle bundle = getIntent().getExtras();
        // Without extras, isAnonymous stays false and the make-anonymous option stays visible.
        if (bundle != null){
            id = bundle.getString("id");
            isAnonymous = bundle.getBoolean("isAnonymous");
        }
        if (isAnonymous){
            makeAnonymous.setVisibility(View.GONE);
            makeAnonymousText.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(this);
        makeAnonymous.setOnClickListener(this);
        menualDeletion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.make_this_question_anonymous:
                tracker.sendOpenMakeAnonymous();
                // Only the OK button gets a listener here; on confirm the dialog is dismissed
                // before the request starts.
                final CustomDialog dialog = new CustomDialog(DeleteActivity.this, getResources().getString(R.string.make_anonymous),
                        getResources().getString(R.string.anonymousQuestionDialogMessage),getString(R.string.make_anonymous),"Cancel");
                dialog.okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tracker.sendConfirmMakeAnonymous();
                        dialog.dismiss();
                        makeAnonymousRequest();
                    }
                });

                break;
            case R.id.request_menual_deletion:
                tracker.sendOpenManualDeletion();
                // Only the question id is forwarded; the result comes back under
                // MANUAL_DELETE_REQUEST.
                Intent intent = new Intent(DeleteActivity.this, ManualDeletion.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, MANUAL_DELETE_REQUEST);
                break;
        }
    }

    private void makeAnonymousRequest(){
        VolleySingleton singleton = VolleySingleton.getInstance(getApplicationContext());
        // The auth token goes both in the query string and, through getParams, in the POST form
        // body.
        String url = "https://api.app.example/api/v3/questions/" + id + "/make_anonymous" + "?auth_token=" + AuthenticationManager.getAuthenticationToken(DeleteActivity.this);
        // The progress dialog stays up until either the response listener or the error listener
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();


        singleton.addToRequestQueue(new POPxoStringRequest(this, Request.Method.POST, url, postAnonymousResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base error handling runs first with the request URL, before the dialog is
                // dismissed.
                super.onErrorResponse(error, url, DeleteActivity.this);
                progressDialog.dismiss();
                if (error != null && error.getMessage() != null)
                Log.e(TAG,error.getMessage());
                error.printStackTrace();

                // The shown message depends on login state: logged-out users see a sign-in prompt,
                // while others see the error's message.
                if (!AuthenticationManager.isLoggedIn(DeleteActivity.this)) {
                    POPxoToast.makeText(getApplicationContext(), getResources().getString(R.string.please_sign_in_to_complete_this_action), Toast.LENGTH_SHORT).show();
                } else {
                    POPxoToast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            public Map<String,String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(DeleteActivity.this));
                return params;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            finish();
        }
    }

    /**
     * "message" is read before "success", so a response without "message" throws before the
     * success check. The JSONException is caught and an error is shown. On success == 1, the caller
     * receives RESULT_CANCELED.
     */
    public POPxoResponseListener postAnonymousResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            // Base response handling runs before the body is parsed.
            super.onResponse(DeleteActivity.this, response);
            Log.d(TAG, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d(TAG, "onResponse: "+jsonObject.getString("message"));
                // When success is 1, the screen finishes with RESULT_CANCELED after confirming;
                // any other value shows the server's "message", or a generic fallback.
                if (jsonObject.getInt("success") == 1){
                    progressDialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                    POPxoToast.makeText(getApplicationContext(), "Your question has been turned anonymous", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    POPxoToast.makeText(getApplicationContext(), jsonObject.optString("message", "Something went wrong, please try again"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                POPxoToast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The screen name is reported on every resume, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Q&A delete question options");
    }
}
