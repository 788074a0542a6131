/*
 * Binds AccountSuspendActivity's view fields and its back-button click, implementing ButterKnife's
 * Unbinder. The constructor looks up each view by id under a root view and assigns it to the
 * activity. unbind reverses this by nulling the fields and detaching the click listener, and it
 * may be called only once.
 */
package com.valrara.popxo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

/**
 * View binding for the account suspend screen.
 */
public class AccountSuspendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this marks the bindings as cleared.
   */
  private AccountSuspendActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View questionBackButtonView;

  @UiThread
  public AccountSuspendActivity_ViewBinding(AccountSuspendActivity target) {
    // Uses the window's decor view as root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSuspendActivity_ViewBinding(final AccountSuspendActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the description string
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    target.suspendedTitle = Utils.findRequiredViewAsType(source, R.id.account_suspend_title, "field 'suspendedTitle'", TypefacedTextView.class);
    target.takePickBtn = Utils.findRequiredViewAsType(source, R.id.account_suspend_take_pic, "field 'takePickBtn'", CircularFlatButton.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.account_suspend_submit, "field 'submitBtn'", CircularFlatButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.account_suspend_iv, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'backPressed'");
    questionBackButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not call
    // backPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSuspendActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.suspendedTitle = null;
    target.takePickBtn = null;
    target.submitBtn = null;
    target.imageView = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // listener.
    questionBackButtonView.setOnClickListener(null);
    questionBackButtonView = null;
  }
}
