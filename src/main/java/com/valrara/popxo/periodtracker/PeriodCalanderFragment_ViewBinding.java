/*
 * Butter Knife binding for PeriodCalanderFragment: finds the calendar view under the given root
 * and assigns it, and unbind clears it.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CalanderView;

public class PeriodCalanderFragment_ViewBinding implements Unbinder {
  private PeriodCalanderFragment target;

  @UiThread
  public PeriodCalanderFragment_ViewBinding(PeriodCalanderFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the view is missing or not a CalanderView.
    target.calanderView = Utils.findRequiredViewAsType(source, R.id.pt_calander_view, "field 'calanderView'", CalanderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodCalanderFragment target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calanderView = null;
  }
}
