/*
 * Connects FollowersFragment's annotated view fields to the views in its inflated layout, and
 * clears them again. The constructor looks up each view by id in the source view and assigns it to
 * the fragment; it fails if a view is missing or has another type. unbind nulls the same fields.
 * The target reference is the only state, and unbind may run only once per binding.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class FollowersFragment_ViewBinding implements Unbinder {
    private FollowersFragment target;

    @UiThread
    public FollowersFragment_ViewBinding(FollowersFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, when the id is absent or the view is not of
        // the given class, so layout and field types must stay in step.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.followers_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.blankstateImage = Utils.findRequiredViewAsType(source, R.id.blankstate_imageview, "field 'blankstateImage'", ImageView.class);
        target.blankstateTvTitle = Utils.findRequiredViewAsType(source, R.id.blankstate_tv_title, "field 'blankstateTvTitle'", TypefacedTextView.class);
        target.blankstateTv = Utils.findRequiredViewAsType(source, R.id.blankstate_tv, "field 'blankstateTv'", TypefacedTextView.class);
        target.blankstateBtn = Utils.findRequiredViewAsType(source, R.id.blankstate_btn, "field 'blankstateBtn'", FlatButton.class);
        target.blParent = Utils.findRequiredViewAsType(source, R.id.blankstate_layout, "field 'blParent'", ScrollView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.follower_srl_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressBarBottom = Utils.findRequiredViewAsType(source, R.id.progressBarBottombar, "field 'progressBarBottom'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowersFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.blankstateImage = null;
        target.blankstateTvTitle = null;
        target.blankstateTv = null;
        target.blankstateBtn = null;
        target.blParent = null;
        target.swipeRefreshLayout = null;
        target.progressBarBottom = null;
    }
}
