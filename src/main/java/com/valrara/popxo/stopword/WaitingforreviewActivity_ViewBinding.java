/*
 * Connects WaitingforreviewActivity's annotated fields and click methods to views under a given
 * root view, and undoes that in unbind. The one-argument constructor uses the window's decor view
 * as the root. The two-argument constructor looks up each view, assigns the field and attaches a
 * listener that forwards clicks to back or setWaitingReview. It keeps both clickable views so
 * unbind can detach their listeners.
 */
package com.valrara.popxo.stopword;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class WaitingforreviewActivity_ViewBinding implements Unbinder {
  private WaitingforreviewActivity target;

  private View view7f0904e5;

  private View view7f0906c0;

  @UiThread
  public WaitingforreviewActivity_ViewBinding(WaitingforreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitingforreviewActivity_ViewBinding(final WaitingforreviewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    // A missing id makes the lookup throw, with the quoted field and method names in the message.
    view = Utils.findRequiredView(source, R.id.question_back_button, "field 'backbtn' and method 'back'");
    target.backbtn = Utils.castView(view, R.id.question_back_button, "field 'backbtn'", ImageView.class);
    view7f0904e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.waitingReview, "field 'waitingReview' and method 'setWaitingReview'");
    target.waitingReview = Utils.castView(view, R.id.waitingReview, "field 'waitingReview'", TypefacedTextView.class);
    view7f0906c0 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap cannot start
    // ContentGuidelinesActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWaitingReview();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingforreviewActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.backbtn = null;
    target.waitingReview = null;

    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
    view7f0906c0.setOnClickListener(null);
    view7f0906c0 = null;
  }
}
