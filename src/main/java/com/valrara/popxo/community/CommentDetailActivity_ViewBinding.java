/*
 * Binds the activity's reply list field and connects the toolbar back button to backClick through
 * a debouncing click listener. unbind reverses both bindings.
 */
package com.valrara.popxo.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  private CommentDetailActivity target;

  private View view7f0903e8;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerComments = Utils.findRequiredViewAsType(source, R.id.activity_question_detail_rc, "field 'recyclerComments'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
    view7f0903e8 = view;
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
    CommentDetailActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerComments = null;

    // Removes the click listener so the view no longer calls back into the activity.
    view7f0903e8.setOnClickListener(null);
    view7f0903e8 = null;
  }
}
