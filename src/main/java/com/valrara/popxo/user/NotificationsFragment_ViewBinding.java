/*
 * Connects NotificationsFragment to its inflated layout: the constructor looks up four views by
 * id, stores them in the fragment's fields, and wires a debounced click on the blank-state button
 * to blankstateBtn. unbind clears those fields and detaches the click listener; it may run only
 * once per binding.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
    private NotificationsFragment target;

    /**
     * Button view kept so unbind can remove its click listener.
     */
    private View view2131296489;

    @UiThread
    public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when an id is absent from the layout or the view has
        // another type, so layout ids and field types must match.
        target.srlContainer = Utils.findRequiredViewAsType(source, R.id.notification_srl_container, "field 'srlContainer'", SwipeRefreshLayout.class);
        target.recyclerNotification = Utils.findRequiredViewAsType(source, R.id.notification_rv_cards, "field 'recyclerNotification'", RecyclerView.class);
        target.progressBarBottom = Utils.findRequiredViewAsType(source, R.id.progressBarNotification, "field 'progressBarBottom'", ProgressBar.class);
        target.notificationFeedsMain = Utils.findRequiredViewAsType(source, R.id.notification_feeds_main, "field 'notificationFeedsMain'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.blankstate_btn, "method 'blankstateBtn'");
        view2131296489 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.blankstateBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationsFragment target = this.target;
        // target is nulled on the first unbind, so a second call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlContainer = null;
        target.recyclerNotification = null;
        target.progressBarBottom = null;
        target.notificationFeedsMain = null;

        view2131296489.setOnClickListener(null);
        view2131296489 = null;
    }
}
