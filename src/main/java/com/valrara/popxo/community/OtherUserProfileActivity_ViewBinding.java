/*
 * Connects the profile activity's annotated fields to views found under the decor view or a given
 * root, and routes taps on the toolbar back button to backClick. The constructor must run before
 * the fields are used. unbind reverses every assignment, so the activity then holds no view
 * references.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class OtherUserProfileActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private OtherUserProfileActivity target;

    /**
     * Back button view, kept only so unbind can remove its click listener.
     */
    private View view7f0b0115;

    @UiThread
    public OtherUserProfileActivity_ViewBinding(OtherUserProfileActivity target) {
        // Uses the window's decor view as the root, so every id is looked up in the activity's
        // whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OtherUserProfileActivity_ViewBinding(final OtherUserProfileActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is absent or has the wrong type, naming the field
        // in the message.
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.profile_userName, "field 'userNameTv'", TypefacedTextView.class);
        target.profileIv = Utils.findRequiredViewAsType(source, R.id.profile_userImage, "field 'profileIv'", CircleImageView.class);
        target.followersTv = Utils.findRequiredViewAsType(source, R.id.profile_followers, "field 'followersTv'", TypefacedTextView.class);
        target.followingTv = Utils.findRequiredViewAsType(source, R.id.profile_following, "field 'followingTv'", TypefacedTextView.class);
        target.followBtn = Utils.findRequiredViewAsType(source, R.id.profile_followBtn, "field 'followBtn'", FlatButton.class);
        target.chatBtn = Utils.findRequiredViewAsType(source, R.id.profile_chatBtn, "field 'chatBtn'", FlatButton.class);
        target.designationTv = Utils.findRequiredViewAsType(source, R.id.profile_designation, "field 'designationTv'", TypefacedTextView.class);
        target.profileBioTv = Utils.findRequiredViewAsType(source, R.id.profile_bio, "field 'profileBioTv'", TypefacedTextView.class);
        target.filterBtn = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterBtn'", ImageView.class);
        target.filterTv = Utils.findRequiredViewAsType(source, R.id.filter_tv, "field 'filterTv'", TypefacedTextView.class);
        view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
        view7f0b0115 = view;
        // DebouncingOnClickListener ignores taps that arrive while a previous one is still being
        // handled, so rapid double taps call backClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherUserProfileActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userNameTv = null;
        target.profileIv = null;
        target.followersTv = null;
        target.followingTv = null;
        target.followBtn = null;
        target.chatBtn = null;
        target.designationTv = null;
        target.profileBioTv = null;
        target.filterBtn = null;
        target.filterTv = null;

        view7f0b0115.setOnClickListener(null);
        view7f0b0115 = null;
    }
}
