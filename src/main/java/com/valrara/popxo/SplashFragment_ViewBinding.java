package com.valrara.popxo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the view is not an ImageView.
        target.ivOnboarding = Utils.findRequiredViewAsType(source, R.id.fragment_splash_iv_onboarding,
                "field 'ivOnboarding'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivOnboarding = null;
    }
}
