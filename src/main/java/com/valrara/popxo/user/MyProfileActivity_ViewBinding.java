/*
 * Wires the toolbar back view to MyProfileActivity.backClick through a DebouncingOnClickListener,
 * and removes that listener on unbind, which may run only once.
 */
package com.valrara.popxo.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
    private MyProfileActivity target;

    /**
     * Kept only so that unbind can remove the listener.
     */
    private View view2131297256;

    @UiThread
    public MyProfileActivity_ViewBinding(MyProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the layout has no back view.
        view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
        view2131297256 = view;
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
        MyProfileActivity target = this.target;
        // A cleared target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        view2131297256.setOnClickListener(null);
        view2131297256 = null;
    }
}
