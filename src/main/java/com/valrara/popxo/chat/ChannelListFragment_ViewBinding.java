/*
 * Binds ChannelListFragment's four annotated view fields to views inside the fragment's root
 * layout, looked up by id, and clears them again when unbound.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrara.popxo.R;

public class ChannelListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
     */
    private ChannelListFragment target;

    @UiThread
    public ChannelListFragment_ViewBinding(ChannelListFragment target,
                                           View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, so a
        // layout change fails at bind time rather than later.
        target.rvChannelList = Utils.findRequiredViewAsType(source,
                R.id.fragment_channel_list_rv_list,
                "field 'rvChannelList'",
                RecyclerView.class);

        target.progressBar = Utils.findRequiredViewAsType(source,
                R.id.fragment_channel_list_pb_progress_indicator,
                "field 'progressBar'",
                ProgressBar.class);

        target.blankState = Utils.findRequiredViewAsType(source,
                R.id.blankstate_layout,
                "field 'blankState'",
                ScrollView.class);

        target.startChatBtn = Utils.findRequiredViewAsType(source,
                R.id.startChatBtn,
                "field 'startChatBtn'",
                FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelListFragment target = this.target;

        // A second unbind throws, because target was set to null by the first.
        if (target != null) {
            this.target = null;
            target.rvChannelList = null;
            target.progressBar = null;
            target.blankState = null;
            target.startChatBtn = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
