/*
 * Binds FooterViewHolder's text view to the row layout's id, and throws if that id is missing or
 * isn't a TypefacedTextView. unbind releases the holder and nulls the field, and a second call
 * throws IllegalStateException.
 */
package com.valrara.popxo.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class FooterViewHolder_ViewBinding implements Unbinder {
  private FooterViewHolder target;

  @UiThread
  public FooterViewHolder_ViewBinding(FooterViewHolder target, View source) {
    this.target = target;

    target.ttvText = Utils.findRequiredViewAsType(source, R.id.row_footer_view_ttv_text, "field 'ttvText'", TypefacedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ttvText = null;
  }
}
