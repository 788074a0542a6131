package com.valrara.popxo.user;

import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

import java.util.ArrayList;

/**
 * Behaves exactly like TrendingFragmentAdapter; only the constructor is declared.
 */
public class TopicScreensAdapter extends TrendingFragmentAdapter {
    /*
       @param activity activity hosting the adapter
       @param entityArrayList list which is passed to the adapter
       @param feedName name of the feed
        */
    public TopicScreensAdapter(AppCompatActivity activity, ArrayList<Entity> entityArrayList, String feedName) {
        super(activity, entityArrayList, feedName);
    }
}
