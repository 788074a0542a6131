/*
 * Wires the activity's back button through a view lookup in the given root, which is the window's
 * decor view when only the activity is passed. unbind() undoes this once by removing the listener
 * and clearing both references.
 */
package com.valrara.popxo.shop;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

/**
 * Binds MyOrdersActivity's one click target: the toolbar back button calls backClick().
 */
public class MyOrdersActivity_ViewBinding implements Unbinder {
  private MyOrdersActivity target;

  private View viewBack;

  @UiThread
  public MyOrdersActivity_ViewBinding(MyOrdersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrdersActivity_ViewBinding(final MyOrdersActivity target, View source) {
    this.target = target;

    // findRequiredView fails at once if the id is absent, and the string names the method in that
    // error.
    View view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
    viewBack = view;
    // The debouncing listener drops a second tap that arrives before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind call is treated as a misuse and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
