/*
 * Connects a PeriodTrackerDetailActivity to its layout by finding the toolbar back view and
 * attaching a debounced click listener that calls the activity's backClick. The view is kept so
 * that unbind can detach the listener. Binding must run on the UI thread after the layout is set,
 * and unbind may run only once.
 */
package com.valrara.popxo.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

public class PeriodTrackerDetailActivity_ViewBinding implements Unbinder {
    private PeriodTrackerDetailActivity target;
    private View normalToolbarBackView;

    @UiThread
    public PeriodTrackerDetailActivity_ViewBinding(PeriodTrackerDetailActivity target) {
        // The one-argument form searches the window's decor view, so the activity's content view
        // must already be set or the required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PeriodTrackerDetailActivity_ViewBinding(final PeriodTrackerDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
        normalToolbarBackView = view;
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
        PeriodTrackerDetailActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        normalToolbarBackView.setOnClickListener(null);
        normalToolbarBackView = null;
    }
}
