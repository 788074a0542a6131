/*
 * Extends the base activity with a related-content feed for a detail screen. getTrendingFeedData
 * stores the shared entity list and adapter, then fetches page 1 for appPostId and merges the
 * returned items into the list. Failures go to errorListner, which replaces any error row with a
 * new one offering retry, back and bug-report actions. setUpLoadMore registers a local receiver
 * that applies entity edits, deletions and follow changes broadcast by the base activity to the
 * same list. onDestroy unregisters that receiver and cancels the pending request, and pause and
 * resume toggle the Snowplow session's background flag.
 */
package com.valrara.popxo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.ConnectionSpeedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POPxoBaseDetailActivity extends POPxoBaseActivity {

    /**
     * Post whose related feed is requested; it must be set before getTrendingFeedData, since it is
     * placed into the request URL and into each returned item.
     */
    public String appPostId;
    private String url;
    /**
     * Always 1, so only the first page of the feed is requested.
     */
    private final Integer page = 1;
    private TrendingFragmentAdapter adapter;
    /**
     * Last request built; kept so a retry can re-queue it and onDestroy can cancel it.
     */
    private POPxoJsonObjectRequest jsonObjectRequest;
    public boolean isReload;
    /**
     * List shared with the adapter; the fetch, the receiver and the error handlers all change it
     * and then notify the adapter.
     */
    private ArrayList<Entity> entityArrayList;
    public static final int TYPE_RELATED_TITLE = -1003;
    public String postType;
    public Dialog dialog;
    public Login login;
    private static final int REQUEST_LOGIN = 1;
    /**
     * Created by setUpLoadMore and null until then, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public void getTrendingFeedData(ArrayList<Entity> entityArrayList, TrendingFragmentAdapter adapter) {
        // Keeps references before fetching so the error handlers, which run later, act on the same
        // list and adapter.
        this.entityArrayList = entityArrayList;
        this.adapter = adapter;
        getTrendingFeedData(entityArrayList, adapter, page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login helper bound to this activity, with an action listener that does nothing on
        // completion.
        login = new Login(POPxoBaseDetailActivity.this, dialog, new ActionListener() {
            @Override
            public void actionSuccess(boolean success) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver so broadcasts no longer change this list once the activity is
        // destroyed; a request that is absent or already cancelled is left alone.
        if (mBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        if (jsonObjectRequest != null && !jsonObjectRequest.isCanceled()) {
            jsonObjectRequest.cancel();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the Snowplow session as backgrounded after the base class has dismissed the
        // loader; onResume clears the flag again.
        com.snowplowanalytics.snowplow.tracker.Tracker.instance().getSession().setIsBackground(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.snowplowanalytics.snowplow.tracker.Tracker.instance().getSession().setIsBackground(false);
    }

    public void setUpLoadMore(ArrayList<Entity> entityArrayList, final TrendingFragmentAdapter adapter, final RecyclerView rvList) {
        this.entityArrayList = entityArrayList;
        this.adapter = adapter;
        // Handles ACTION_MAIN broadcasts from updateEntity and updateFeedUsers. It acts only when
        // the broadcast entity equals one already in the list, so a follow change for an entity
        // not shown here changes nothing.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("entity")) {
                    Entity mEntity = intent.getExtras().getParcelable("entity");
                    boolean isDelete = false;
                    if (intent.getExtras().containsKey("isDelete")) {
                        isDelete = intent.getExtras().getBoolean("isDelete");
                    }
                    if (POPxoBaseDetailActivity.this.entityArrayList.contains(mEntity)) {
                        if (isDelete) {
                            POPxoBaseDetailActivity.this.entityArrayList.remove(mEntity);
                        } else {
                            // With userUpdate set, every entity sharing the broadcast user id gets
                            // the new following state; entities with a null user id are skipped.
                            if(intent.getExtras().containsKey("userUpdate") && intent.getExtras().getBoolean("userUpdate")){
                                for(Entity entity : POPxoBaseDetailActivity.this.entityArrayList){
                                    if(entity.getUserId()!= null && entity.getUserId().equals(mEntity.getUserId())){
                                        entity.setFollowing(mEntity.isFollowing());
                                    }
                                }
                            } else {
                                // Otherwise the matching list item is updated in place and keeps
                                // its position in the adapter.
                                Entity entity = POPxoBaseDetailActivity.this.entityArrayList.get(POPxoBaseDetailActivity.this.entityArrayList.indexOf(mEntity));
                                entity.updateEntity(mEntity);

                            }
                        }
                        // A full refresh covers removal, single updates and multi-item follow
                        // changes alike.
                        POPxoBaseDetailActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        // Registered with the application context, the same context onDestroy uses to unregister
        // it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @SuppressWarnings("ConstantConditions")
    private void getTrendingFeedData(final ArrayList<Entity> entityArrayList, final TrendingFragmentAdapter adapter, final int page) {
        this.entityArrayList = entityArrayList;
        this.adapter = adapter;

        isReload = true;

        // The URL carries the post id, the stored auth token, the page number and the device id as
        // query parameters.
        url = "https://api.app.example/api/v14/app_posts/detail_feed_slot?app_post_id=" + appPostId +
                "&auth_token=" + AuthenticationManager.getAuthenticationToken(POPxoBaseDetailActivity.this) + "&page=" + page +
                "&sp=" + AuthenticationManager.getDeviceId(this);

        Log.d("getTrendingFeedDataUrl", "loadData app_post_id=" + appPostId + " page=" + page);
        // The footer loader shows while the request is pending; both the success path and the
        // error row hide it again.
        adapter.isShowFooterLoader(true);
        jsonObjectRequest = new POPxoJsonObjectRequest(POPxoBaseDetailActivity.this, Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //setting data
                    final JSONArray jsonArray = response.getJSONArray("data");

                    // Each item is tagged with appPostId before EntityFactory converts it, and
                    // null results are dropped. An item equal to one already in the list updates
                    // that item instead of adding a duplicate, so repeated fetches keep entries
                    // unique.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            jsonObject.put("app_post_id", appPostId);
                            Entity entity = EntityFactory.getEntity(POPxoBaseDetailActivity.this, jsonObject, adapter, entityArrayList);
                            if (entity != null) {
                                if (!entityArrayList.contains(entity))
                                    entityArrayList.add((entity));
                                else {
                                    Entity mEntity = entityArrayList.get(entityArrayList.indexOf(entity));
                                    mEntity.updateEntity(entity);
                                }
                            }
                        }
                    }

                    adapter.isShowFooterLoader(false);


                    // Removes an error row left by an earlier failed attempt; this relies on
                    // POPxoError equality matching a fresh instance.
                    if (entityArrayList.contains(new POPxoError())) {
                        entityArrayList.remove(new POPxoError());
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON goes through the same error path as network failures, so the
                    // user gets the same retry row.
                    errorListner.onErrorResponse(new ParseError(e));
                }

            }
        }, errorListner);
        VolleySingleton.getInstance(POPxoBaseDetailActivity.this).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Error handler shared by the first request and the retries it schedules.
     */
    public POPxoErrorResponseListener errorListner = new POPxoErrorResponseListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            if (POPxoBaseDetailActivity.this != null) {
                // Hands the error to the inherited handler with a connection-speed callback that
                // builds the error row once the load state is known. For errors other than
                // timeouts, the row is also built right away with heavy load set to false.
                onErrorResponse(error, url, POPxoBaseDetailActivity.this, jsonObjectRequest, new ConnectionSpeedListener() {
                    @Override
                    public void onConnectionSpeedDetectedListener(Boolean isUnderHeavyLoad) {
                        setUpErrorStatus(error, isUnderHeavyLoad);
                    }
                });
                if (!(error instanceof TimeoutError)) {
                    setUpErrorStatus(error, false);
                }
                error.printStackTrace();
            }
        }

        private void setUpErrorStatus(VolleyError error, Boolean isUnderHeavyLoad) {
            // Clears any previous error row first, so at most one is added per call.
            if (entityArrayList.contains(new POPxoError())) {
                entityArrayList.remove(new POPxoError());
            }

            final POPxoError popxoError = new POPxoError();
            popxoError.setError(error);
            popxoError.setUnderHeavyLoad(isUnderHeavyLoad);
            popxoError.setProgressVisibility(false);
            // Retry shows the row's progress, re-queues the same request after 400 ms, and
            // refreshes only the error row's position.
            popxoError.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popxoError.setProgressVisibility(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                        }
                    },400);
                    if (entityArrayList.contains(new POPxoError())) {
                        adapter.notifyItemChanged(entityArrayList.indexOf(new POPxoError()));
                    }
                }
            });

            // Back and bug-report both remove the error row and refresh the adapter before
            // leaving, so the list is left without it.
            popxoError.setBackHomeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entityArrayList.contains(new POPxoError())) {
                        entityArrayList.remove(new POPxoError());
                        adapter.notifyDataSetChanged();
                    }
                    onBackPressed();
                }
            });

            popxoError.setReportBugListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entityArrayList.contains(new POPxoError())) {
                        entityArrayList.remove(new POPxoError());
                        adapter.notifyDataSetChanged();
                    }
                    reportBug();
                }
            });

            // The new row goes at the end of the list, after any items already loaded.
            entityArrayList.add(popxoError);
            adapter.notifyDataSetChanged();

            adapter.isShowFooterLoader(false);
        }
    };

    /**
     * Empty here, so it does nothing unless overridden.
     */
    public void postLoginSuccess() {
    }

}
