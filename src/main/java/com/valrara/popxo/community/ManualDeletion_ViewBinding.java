/*
 * Connects the activity's annotated fields to views in its layout. Each constructor looks up the
 * six views by id and checks their types, and unbind sets the same fields back to null. The
 * one-argument constructor searches the activity's decor view, so it only finds views after
 * setContentView has run.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.TypefacedTextView;

public class ManualDeletion_ViewBinding implements Unbinder {
  private ManualDeletion target;

  @UiThread
  public ManualDeletion_ViewBinding(ManualDeletion target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualDeletion_ViewBinding(ManualDeletion target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.question_back_button, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'rightIcon'", CircularFlatButton.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditTextWithDone.class);
    target.footerTextView = Utils.findRequiredViewAsType(source, R.id.footerText, "field 'footerTextView'", TypefacedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualDeletion target = this.target;
    // A second unbind call fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backBtn = null;
    target.title = null;
    target.rightIcon = null;
    target.editText = null;
    target.footerTextView = null;
  }
}
