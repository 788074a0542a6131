/*
 * Wires ImagePollDetailActivity's view fields and toolbar clicks to views in its layout, and
 * undoes that wiring on unbind. Each click goes through a DebouncingOnClickListener, which calls
 * saveClick, shareClick or backClick.
 */
package com.valrara.popxo.polling;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;

public class ImagePollDetailActivity_ViewBinding implements Unbinder {
    private ImagePollDetailActivity target;

    private View saveClickView;
    private View shareClickView;
    private View backClickView;

    @UiThread
    public ImagePollDetailActivity_ViewBinding(ImagePollDetailActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePollDetailActivity_ViewBinding(final ImagePollDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of the wrong type, and uses the
        // quoted text in its message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.polldetailRv, "field 'recyclerView'", RecyclerView.class);
        target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.normal_toolbar_save, "field 'saveBtn' and method 'saveClick'");
        target.saveBtn = Utils.castView(view,R.id.normal_toolbar_save, "field 'saveBtn'", FlatButton.class);
        // The view is also kept here so that unbind can detach its listener.
        saveClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.normal_toolbar_share, "field 'shareBtn' and method 'shareClick'");
        target.shareBtn = Utils.castView(view, R.id.normal_toolbar_share, "field 'shareBtn'", ImageView.class);
        shareClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareClick();
            }
        });

        // Back is bound only as a click; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
        backClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePollDetailActivity target = this.target;
        // A second call to unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.parentView = null;
        target.saveBtn = null;
        target.shareBtn = null;

        // Detaches each click listener and drops the view references.
        saveClickView.setOnClickListener(null);
        saveClickView = null;
        shareClickView.setOnClickListener(null);
        shareClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
