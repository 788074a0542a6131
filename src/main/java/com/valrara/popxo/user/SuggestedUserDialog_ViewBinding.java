/*
 * Binds the dialog's four annotated views by id and clears them again on unbind.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class SuggestedUserDialog_ViewBinding implements Unbinder {
  private SuggestedUserDialog target;

  @UiThread
  public SuggestedUserDialog_ViewBinding(SuggestedUserDialog target) {
    // Uses the dialog window's decor view as the search root, so content must be set before
    // binding, as the dialog constructor does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestedUserDialog_ViewBinding(SuggestedUserDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, naming the field in the error.
    target.title = Utils.findRequiredViewAsType(source, R.id.suggestedUser_Title, "field 'title'", TypefacedTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.suggestedUser_subtitle, "field 'subTitle'", TypefacedTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.suggestedUser_rv, "field 'recyclerView'", RecyclerView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.suggestedUser_close, "field 'closeBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedUserDialog target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.recyclerView = null;
    target.closeBtn = null;
  }
}
