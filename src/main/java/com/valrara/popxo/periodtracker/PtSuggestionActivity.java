/*
 * Shows suggested stories as a horizontally paged list over a transparent window. onCreate builds
 * the RecyclerView, a shared entities list and the adapter, then calls fetchStories. That method's
 * GET response turns each array item's "app_post" object into an Entity, appends it to the list
 * and notifies the adapter. The request is kept in a field so onDetachedFromWindow can cancel it,
 * and the close view returns through onBackPressed.
 */
package com.valrara.popxo.periodtracker;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtSuggestionActivity extends AppCompatActivity {

    @BindView(R.id.pt_suggestion_rv)
    public RecyclerView recyclerView;
    @BindView(R.id.sugg_progress)
    public ProgressBar progressBar;
    /**
     * Shared by reference with the adapter, so appending here and notifying is how new stories
     * appear.
     */
    private ArrayList<Entity> entities;
    private TrendingFragmentAdapter adapter;
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;

    /**
     * Must run after onCreate has created entities and adapter, because the response callback uses
     * both.
     */
    private void fetchStories() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://api.tracker-app.example/api/v13/period_tips/suggested_stories?auth_token="+AuthenticationManager.getAuthenticationToken(this);
        poPxoJsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                // The progress bar is hidden on both success and error, so it never stays visible
                // after the request ends.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray=jsonObject.getJSONArray("suggested_stories");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        JSONObject jsonObject2=jsonObject1.getJSONObject("app_post");
                        // The adapter and list are passed along so the factory can build the
                        // entity against them.
                        Entity entity= EntityFactory.getEntity(PtSuggestionActivity.this,jsonObject2,adapter,entities);
                        entities.add(entity);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        },new POPxoErrorResponseListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressBar.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(poPxoJsonObjectRequest);
    }

    @OnClick(R.id.suggestion_cross)
    public void close(){
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent decor background lets whatever is behind this window show around the
        // layout.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.activity_pt_suggestion);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        SnapHelper snapHelpe=new PagerSnapHelper();
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, so any existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        // PagerSnapHelper makes each fling settle on exactly one story.
        snapHelpe.attachToRecyclerView(recyclerView);
        entities=new ArrayList<>();
        // Both the adapter and this activity refer to the same list.
        adapter=new TrendingFragmentAdapter(this,entities,"Period Tracer Suggestion",false);
        recyclerView.setAdapter(adapter);
        fetchStories();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (poPxoJsonObjectRequest!=null)
            poPxoJsonObjectRequest.cancel();
    }
}
