/*
 * Generated ButterKnife binder for ProfileFragment: the constructor looks up each bound view in
 * the inflated layout and writes it into the fragment's public fields, and unbind nulls them
 * again. It runs when ButterKnife.bind is called in onViewCreated.
 */
package com.valrara.popxo.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
     */
    private ProfileFragment target;

    @UiThread
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message.
        target.profileIv = Utils.findRequiredViewAsType(source, R.id.profile_userImage, "field 'profileIv'",
                CircleImageView.class);
        target.followersTv = Utils.findRequiredViewAsType(source, R.id.profile_followers, "field 'followersTv'",
                TypefacedTextView.class);
        target.followingTv = Utils.findRequiredViewAsType(source, R.id.profile_following, "field 'followingTv'",
                TypefacedTextView.class);
        target.inviteFrndsBtn = Utils.findRequiredViewAsType(source, R.id.profile_inviteBtn, "field 'inviteFrndsBtn'",
                TypefacedTextView.class);
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.profile_interests_list, "field 'flowLayout'",
                RecyclerView.class);
        target.optionParent = Utils.findRequiredViewAsType(source, R.id.optionparent, "field 'optionParent'",
                LinearLayout.class);
        target.bottomOptions = Utils.findRequiredViewAsType(source, R.id.bottomOptions, "field 'bottomOptions'",
                LinearLayout.class);
        target.followParent = Utils.findRequiredViewAsType(source, R.id.followParent, "field 'followParent'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call finds target null and throws IllegalStateException.
        ProfileFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first, so a repeated call fails at the null check.
        this.target = null;

        target.profileIv = null;
        target.followersTv = null;
        target.followingTv = null;
        target.inviteFrndsBtn = null;
        target.flowLayout = null;
        target.optionParent = null;
        target.bottomOptions = null;
        target.followParent = null;
    }
}
