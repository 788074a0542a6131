/*
 * Follows one category for the current user by POSTing the full category list to the server. The
 * list is the saved one plus the new category. The saved list in preferences is only updated after
 * the server confirms, and the tracker is told about the change before that save. Any dialog
 * passed in is dismissed on both success and failure. The caller's listener is notified only on
 * success.
 */
package com.valrara.popxo.entities;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Category {

    /**
     * Called only after a successful response, once the category is saved locally and the dialog
     * is dismissed.
     */
    public interface FollowCategoryListener{
         void onFollowCategory(String category);
    }
    /**
     * The dialog may be null, but followCategoryListener is called without a null check on
     * success, so it must be non-null.
     */
    public static void followCategory(Context context, final String category, final Dialog dialog, final FollowCategoryListener followCategoryListener) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
        volleySingleton.addToRequestQueue(new POPxoStringRequest(context, Request.Method.POST,
                "https://api.appservice.example/api/v6/users/categories", new POPxoResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Passes the response to the listener's two-argument onResponse before the local
                // bookkeeping below runs.
                onResponse(context,response);
                // Appends the category to the list read from preferences without checking whether
                // it is already there.
                ArrayList<String> listTopics = PopXoPreference.getListString(context, "following_category");
                listTopics.add(category);
                CustomTracker customTracker = CustomTracker.getInstance(context);
                // The tracker is called before the save below, with a second read of the
                // preference key and the updated list.
                customTracker.trackTopicsFollowed(PopXoPreference.getListString(context, "following_category"), listTopics);
                PopXoPreference.saveListString(context, "following_category", listTopics, true);

                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();

                followCategoryListener.onFollowCategory(category);
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The shared error handling runs first; the dialog is then dismissed and a short
                // toast shows the error's text.
                onErrorResponse(error,"",context);

                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(error !=null && error.toString()!=null){
                    // The toast uses the application context, so it does not depend on the calling
                    // screen still being shown.
                    Context ctx=context.getApplicationContext();
                    Toast.makeText(ctx,""+ error,Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Runs when Volley builds the request body, so it reads the preference list at
                // that moment, not when followCategory was called.
                Map<String, String> params = new HashMap<>();
                params.put("auth_token", AuthenticationManager.getAuthenticationToken(context));
                // Sends the saved list plus the new category as a comma-separated string. For
                // example, [a, b] is sent as "a, b".
                ArrayList<String> categories = new ArrayList<>(PopXoPreference.getListString(context, "following_category"));
                categories.add(category);
                params.put("categories", categories
                        .toString().replace("[", "").replace("]", ""));
                return params;
            }
        });
    }

}
