/*
 * Sends two kinds of authenticated POST through the shared Volley queue: an upvote on a resource
 * given by type and id, and removal of an item from trending. Each call stores the activity, the
 * URL and a newly shown progress dialog in instance fields, then queues a POPxoStringRequest whose
 * getParams supplies the auth token. The public response listeners read those fields, so they act
 * on whatever the latest call stored. Each listener parses the JSON reply, shows a toast when its
 * flag is true and dismisses the dialog. On error, the dialog is dismissed and a toast shows
 * either a sign-in prompt or the error message.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.LoginProgressDialog;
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

public class Upvote {

    private static final String TAG = "Upvote";
    /**
     * Kept as a field so the error listener can pass the URL of the request to the base error
     * handler; each call overwrites it.
     */
    private String url;
    /**
     * Holds the dialog of the most recent call; both the response and error listeners dismiss
     * whatever this field holds when they run.
     */
    private Dialog progressDialog;
    private Activity activity;

    /**
     * Posts type and id in the form body to the trending-removal endpoint, and
     * removeFromTrendingResponseListener handles the reply.
     */
    public void RemoveFromTrending(Activity activity, final String entity_type, final String id) {
        this.activity = activity;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(this.activity);
        url = "https://api.feedsapp.example/api/v6/app_posts/remove_from_trending";
        Log.d("report_url", url);

        progressDialog = LoginProgressDialog.show(this.activity);
        progressDialog.show();

        volleySingleton.addToRequestQueue(new POPxoStringRequest(
                activity,
                Request.Method.POST,
                url,
                removeFromTrendingResponseListener,
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base handler receives the error, URL and activity before the dialog
                        // closes and the toast appears.
                        super.onErrorResponse(error,url,Upvote.this.activity);
                        progressDialog.dismiss();

                        if(error != null && error.getMessage() != null){
                            Log.e(TAG, error.getMessage());
                        }
                        error.printStackTrace();

                        // The choice depends on the current login state, not on the error: a
                        // logged-out user sees the sign-in string, and otherwise the error message
                        // is shown, with the empty-string prefix turning a null message into the
                        // text "null".
                        if (!AuthenticationManager.isLoggedIn(Upvote.this.activity)) {
                            POPxoToast.makeText(Upvote.this.activity.getApplicationContext(),
                                    Upvote.this.activity.getResources().getString(R.string.please_sign_in_to_complete_this_action),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            POPxoToast.makeText(
                                    Upvote.this.activity
                                            .getApplicationContext(),
                                    "" + error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            // Volley reads this map as the form-encoded POST body.
            @Override
            public Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken( Upvote.this.activity));
                params.put("type", entity_type);
                params.put("id", id);
                return params;
            }
        });
    }

    /**
     * Type and id go into the URL path: for example, resource_type "posts" and id "42" give a path
     * ending in /slack/posts/42/upvote.
     */
    public void makeUpvote(Activity activity, final String resource_type, final String id){
        this.activity = activity;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(this.activity);
        url = "https://api.feedsapp.example/api/v4/slack/" + resource_type + "/" + id + "/upvote";
        Log.d("report_url", url);

        progressDialog = LoginProgressDialog.show(this.activity);
        progressDialog.show();

        volleySingleton.addToRequestQueue(new POPxoStringRequest(
                activity,
                Request.Method.POST,
                url,
                makeUpvoteResponseListener,
                new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error, url, Upvote.this.activity);
                        progressDialog.dismiss();

                        if(error != null && error.getMessage() != null){
                            Log.e(TAG, error.getMessage());
                        }
                        error.printStackTrace();

                        if (!AuthenticationManager.isLoggedIn(Upvote.this.activity)) {
                            POPxoToast.makeText(Upvote.this.activity.getApplicationContext(),
                                    Upvote.this.activity.getResources().getString(R.string.please_sign_in_to_complete_this_action),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            POPxoToast.makeText(
                                    Upvote.this.activity
                                            .getApplicationContext(),
                                    "" + error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            public Map<String,String> getParams(){
                // Because type and id are already in the path, the body here carries only the
                // token.
                Map<String,String> params = new HashMap<String, String>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(Upvote.this.activity));
                return params;
            }
        });
    }

    /**
     * The toast shows only when "status" is true; the dialog is dismissed on every response.
     */
    public POPxoResponseListener makeUpvoteResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            // The base listener receives the activity and the raw response before any parsing.
            super.onResponse(activity,response);
            Log.d(TAG, response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply that is not JSON, or that lacks a usable boolean "status", throws here
                // and falls into the catch with no toast.
                boolean status = jsonObject.getBoolean("status");
                if(status) {
                    POPxoToast.makeText(activity.getApplicationContext(),
                            "Upvoted!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
    };

    /**
     * Follows the same flow as the upvote listener, but reads the flag "success" rather than
     * "status": the toast shows only when it is true, and the dialog is dismissed after the try
     * whether or not parsing worked.
     */
    public POPxoResponseListener removeFromTrendingResponseListener = new POPxoResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            super.onResponse(activity,response);
            Log.d(TAG, response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("success");
                if(success) {
                    POPxoToast.makeText(activity.getApplicationContext(),
                            "Removed!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
    };
}
