/*
 * Butter Knife binding for AddPastPeriodCalanderActivity. The constructor finds the title and
 * close views under a root view, stores the title in the activity's field and wires the close view
 * to closeClick. unbind detaches the listener, clears the references and can run only once.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class AddPastPeriodCalanderActivity_ViewBinding implements Unbinder {
  private AddPastPeriodCalanderActivity target;

  private View view7f0904da;

  @UiThread
  public AddPastPeriodCalanderActivity_ViewBinding(AddPastPeriodCalanderActivity target) {
    // With no root given, the activity window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPastPeriodCalanderActivity_ViewBinding(final AddPastPeriodCalanderActivity target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife throws an IllegalStateException naming the field if the view is missing or has
    // another type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.pt_dia_title, "field 'titleTv'", TypefacedTextView.class);
    view = Utils.findRequiredView(source, R.id.pt_dia_close, "method 'closeClick'");
    // Kept so unbind can remove the click listener later.
    view7f0904da = view;
    // The debouncing listener filters out rapid repeat clicks before calling closeClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPastPeriodCalanderActivity target = this.target;
    // A second unbind call fails fast instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;

    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
  }
}
