/*
 * Connects MyHoroscopeActivity's annotated members to its layout. The constructor looks up the
 * swipe layout and recycler view by id, failing if either is missing or has the wrong type, and
 * routes clicks on the toolbar back button to backClick through a debouncing listener. The
 * one-argument constructor searches from the window's decor view, so it must run after
 * setContentView. unbind clears both fields and the click listener, and calling it a second time
 * throws IllegalStateException.
 */
package com.valrara.popxo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyHoroscopeActivity_ViewBinding implements Unbinder {
  private MyHoroscopeActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View toolbarBackView;

  @UiThread
  public MyHoroscopeActivity_ViewBinding(MyHoroscopeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHoroscopeActivity_ViewBinding(final MyHoroscopeActivity target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.myhoroscope_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.myhoroscope_rv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHoroscopeActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
