/*
 * Butter Knife binding for AddStartEndCalanderActivity. It finds the title and close views under a
 * root view, assigns the title field and sends close clicks to closeClick. unbind removes the
 * listener and clears the references, and throws if it is called twice.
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

public class AddStartEndCalanderActivity_ViewBinding implements Unbinder {
  private AddStartEndCalanderActivity target;

  private View view7f0904da;

  @UiThread
  public AddStartEndCalanderActivity_ViewBinding(AddStartEndCalanderActivity target) {
    // The activity window's decor view is used as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddStartEndCalanderActivity_ViewBinding(final AddStartEndCalanderActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the field description if the view is absent or of the
    // wrong type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.pt_dia_title, "field 'titleTv'", TypefacedTextView.class);
    view = Utils.findRequiredView(source, R.id.pt_dia_close, "method 'closeClick'");
    // Stored so unbind can detach the listener.
    view7f0904da = view;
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
    AddStartEndCalanderActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;

    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
  }
}
