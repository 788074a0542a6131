/*
 * Builds a dialog that asks whether the user wants to speak to someone, reports the answer to a
 * server and then moves to a follow-up screen. showpopup must run first, because it stores the
 * activity, the tracker and the URL that the button handlers, reportServer and the response
 * listener read later. Either button dismisses the dialog, sends a tracker event and posts
 * needs_help as "1" or "0", together with the auth token, through the shared Volley queue while a
 * progress dialog shows. On success 1 the user moves to the help screen or the waiting screen,
 * chosen by the stored flag, and the current activity finishes. Any other outcome dismisses the
 * progress dialog and shows a toast.
 */
package com.valrara.popxo.stopword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StopwordPopup {

    private static final String TAG = "stopWordPopup" ;
    private ProgressDialog progressDialog;
    /**
     * Static, so all instances share it, and the latest showpopup call decides which URL every
     * request and error report uses.
     */
    private static String url;
    /**
     * Set by reportServer before the request is sent and read by the response listener to pick the
     * next screen: true leads to HowtogethelpActivity, false to WaitingforreviewActivity.
     */
    private boolean flag ;
    private static CustomDialog customDialog;
    private Activity act;
    private CustomTracker tracker;

    public StopwordPopup(){}

    /**
     * Requires showpopup to have set act and url first. The progress dialog stays up until the
     * response or error listener dismisses it.
     */
    private void reportServer(final String needHelp , boolean flag){
        this.flag = flag;
        progressDialog = new ProgressDialog(act);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        POPxoStringRequest swReport = new POPxoStringRequest(act, Request.Method.POST ,
                url,
                swReportResponseListener,
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener receives the error, the URL and the activity before
                        // the local handling runs.
                        super.onErrorResponse(error, url, act);
                        if(error != null && error.toString() != null)
                            Log.e(TAG, error.toString());

                        // On error no screen change happens, so the user stays on the current
                        // activity once the progress dialog is gone.
                        progressDialog.dismiss();
                        // Appending "" makes a null message show as the text "null" instead of
                        // passing null to the toast.
                        POPxoToast.makeText(act , VolleyErrorHelper.getMessage(error)+"" , Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("needs_help" , needHelp);
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(act));
                return params;
            }
        };


        // Through the shared queue the request runs off the UI thread, and Volley delivers its
        // listener callbacks back on the main thread.
        VolleySingleton.getInstance(act).addToRequestQueue(swReport);
    }

    /**
     * Created with the instance, but act, flag and progressDialog are read only when a response
     * arrives, so they hold whatever reportServer last stored.
     */
    public POPxoResponseListener swReportResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            super.onResponse(act,response);
            Log.d(TAG, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d(TAG, "onResponse: " + jsonObject.toString(4));
                // getInt throws JSONException when "success" is missing or not numeric, and that
                // is caught below. Only the value 1 navigates.
                int success = jsonObject.getInt("success");
                // Because getInt converts numeric strings, both {"success":1} and {"success":"1"}
                // navigate, while {"success":0} leads to the toast.
                if(success == 1){
                    progressDialog.dismiss();
                    if(flag)
                        act.startActivity(new Intent(act, HowtogethelpActivity.class));
                    else
                        act.startActivity(new Intent(act, WaitingforreviewActivity.class));

                    // finish() removes the screen that raised the popup, so going back from the
                    // next screen skips it.
                    act.finish();
                } else {
                    progressDialog.dismiss();
                    POPxoToast.makeText(act , "Something went wrong, please try again" , Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                POPxoToast.makeText(act , "Something went wrong, please try again" , Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void showpopup(Activity act, String url){

        tracker = ((PopXoApplication)act.getApplication()).getTracker();

        this.act = act;
        // Written to the static field, which replaces the URL that any earlier instance stored.
        StopwordPopup.url = url;
        Log.d(TAG, StopwordPopup.url + "");
        // The title and message come from string resources, while the two button labels are fixed
        // strings.
        customDialog = new CustomDialog(act , act.getString(R.string.stopwordTitle) , act.getString(R.string.stopwordMessage) , "Speak to someone" , "No, thanks");
        customDialog.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendStopWordsDialogueOpen();

                customDialog.dismiss();
                // The positive button reports "1" with flag true, which after a successful
                // response opens the help screen.
                reportServer("1" , true);
            }
        });

        customDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tracker.sendStopWordsCloseDialogue();

                customDialog.dismiss();
                // The negative button still sends a report, with "0" and flag false, which leads
                // to the waiting screen on success.
                reportServer("0" , false);
            }
        });
    }
}
