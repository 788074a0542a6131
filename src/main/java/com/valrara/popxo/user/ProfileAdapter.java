/*
 * Profile post adapter that adds nothing to TrendingFragmentAdapter; its constructor passes the
 * activity, the list and the post type straight through.
 */
package com.valrara.popxo.user;

import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

import java.util.ArrayList;

public class ProfileAdapter  extends TrendingFragmentAdapter {


    public ProfileAdapter(AppCompatActivity activity, ArrayList<Entity> entityArrayList, String post_type) {
        super(activity, entityArrayList, post_type);
    }

}
