/*
 * Passes the activity, the shared poll list and the feed name to TrendingFragmentAdapter; view
 * creation and binding go straight to it.
 */
package com.valrara.popxo.polling;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

import java.util.ArrayList;

public class ImagePollDetailAdapter extends TrendingFragmentAdapter {
    private static final int TYPE_FOOTER = -2;
    private final ArrayList<Entity> pollDataEntity;
    private final String feedName;
    private final Activity activity;


    /**
     * Keeps the caller's list by reference, so items the activity adds or removes appear here
     * after its notify calls.
     */
    public ImagePollDetailAdapter(Activity activity, ArrayList<Entity> pollDataEntity, String feedName) {
        super(activity, pollDataEntity, feedName);
        this.activity = activity;
        this.pollDataEntity = pollDataEntity;
        this.feedName = feedName;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

       super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return super.onCreateViewHolder(parent, viewType);

    }

}
