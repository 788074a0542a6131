/*
 * Shows a one-item popup menu anchored to a given view; choosing the item POSTs the community
 * item's entity id to the hide endpoint. All the work happens in the constructor and its
 * callbacks, so the instance keeps no state of its own. Success shows a toast asking the user to
 * refresh, and failure shows the Volley error message.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;
import com.valrara.popxo.helper.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

class HideOverFlowPopup {
    private final static String TAG = "HideOverFlowPopup";

    /**
     * The hide argument becomes the menu item's label; the item gets id 1 and order size+1, which
     * is 1 on the new, empty menu.
     */
    public HideOverFlowPopup(final Activity activity, final CommunityItem data, View myMenuButton, String hide) {

        PopupMenu popup = new PopupMenu(activity, myMenuButton);
        popup.getMenu().add(Menu.NONE, 1, popup.getMenu().size() + 1, hide);
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                VolleySingleton instance = VolleySingleton.getInstance(activity);
                JSONObject postParams = new JSONObject();
                try {
                    // The item's entity id is sent as the answer id, converted to a string.
                    postParams.put("answer_id", String.valueOf(data.getEntityId()));
                    postParams.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    postParams.put("app_name", "popxo");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String hideUrl = "https://ama.app.example/api/v1/answers/hide";
                POPxoJsonObjectRequest jsonObjReq = new POPxoJsonObjectRequest(activity, Request.Method.POST, hideUrl, postParams, new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        Log.d(TAG, response.toString());
                        try {
                            if (response.has("success") && response.getInt("success") == 1) {
                                // Nothing is removed from any list here, so the hidden answer
                                // stays visible until the user refreshes.
                                POPxoToast.makeText(activity, "Hide successfully. Please pull to refresh", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener gets the URL and activity before this class logs the
                        // error and shows a toast.
                        super.onErrorResponse(error, hideUrl, activity);
                        if (error != null && error.toString() != null) {
                            Log.e(TAG, error.toString());
                        }
                        POPxoToast.makeText(activity, "" + VolleyErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();

                    }
                });

                instance.addToRequestQueue(jsonObjReq);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }


}
