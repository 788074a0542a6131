/*
 * Wires PollDetailActivity's annotated fields and click handlers to views found under a root view,
 * and undoes that wiring on unbind. The constructor fills each field, failing if a required view
 * is missing or has the wrong type, and attaches debouncing click listeners that call saveClick,
 * shareClick and backClick. The clicked views are kept in fields so unbind can detach their
 * listeners; unbind clears the target first and refuses a second call.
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

public class PollDetailActivity_ViewBinding implements Unbinder {
  private PollDetailActivity target;

  private View view2131297256;

  private View view2131297258;

  private View view2131297259;

  @UiThread
  public PollDetailActivity_ViewBinding(PollDetailActivity target) {
    // The one-argument form searches the window's decor view, so it must run after setContentView
    // has set the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PollDetailActivity_ViewBinding(final PollDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.polldetailRv, "field 'recyclerView'", RecyclerView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", RelativeLayout.class);
    // The save view is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_save, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.normal_toolbar_save, "field 'saveBtn'", FlatButton.class);
    view2131297258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_toolbar_share, "field 'shareBtn' and method 'shareClick'");
    target.shareBtn = Utils.castView(view, R.id.normal_toolbar_share, "field 'shareBtn'", ImageView.class);
    view2131297259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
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
    PollDetailActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.parentView = null;
    target.saveBtn = null;
    target.shareBtn = null;

    view2131297258.setOnClickListener(null);
    view2131297258 = null;
    view2131297259.setOnClickListener(null);
    view2131297259 = null;
    view2131297256.setOnClickListener(null);
    view2131297256 = null;
  }
}
