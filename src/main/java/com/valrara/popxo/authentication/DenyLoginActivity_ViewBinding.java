/*
 * Connects DenyLoginActivity's annotated fields to views found in a source view and wires the main
 * button's clicks to sendToTrending(); unbind reverses this once. The one-argument constructor
 * uses the window's decor view as the source, so it must run after setContentView, as
 * ButterKnife.bind does in onCreate.
 */
package com.valrara.popxo.authentication;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class DenyLoginActivity_ViewBinding implements Unbinder {
  private DenyLoginActivity target;

  /**
   * Keeps the button view so that unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View view2131296344;

  @UiThread
  public DenyLoginActivity_ViewBinding(DenyLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DenyLoginActivity_ViewBinding(final DenyLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the source or the view has another type, so the
    // layout and the field types must agree.
    target.denyImage = Utils.findRequiredViewAsType(source, R.id.activity_deny_login_iv_image, "field 'denyImage'", ImageView.class);
    target.denyText = Utils.findRequiredViewAsType(source, R.id.activity_deny_login_ttv_text, "field 'denyText'", TypefacedTextView.class);
    view = Utils.findRequiredView(source, R.id.activity_deny_login_fb_button, "field 'denyButton' and method 'sendToTrending'");
    target.denyButton = Utils.castView(view, R.id.activity_deny_login_fb_button, "field 'denyButton'", CircularFlatButton.class);
    view2131296344 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // sendToTrending once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendToTrending();
      }
    });
    target.denyLayout = Utils.findRequiredViewAsType(source, R.id.activity_deny_login_ll_layout, "field 'denyLayout'", LinearLayout.class);
    target.denyTitle = Utils.findRequiredViewAsType(source, R.id.activity_deny_login_ttv_title, "field 'denyTitle'", TypefacedTextView.class);
    target.ttvRetryButton = Utils.findRequiredViewAsType(source, R.id.activity_deny_login_ttv_retry_button, "field 'ttvRetryButton'", TypefacedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DenyLoginActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.denyImage = null;
    target.denyText = null;
    target.denyButton = null;
    target.denyLayout = null;
    target.denyTitle = null;
    target.ttvRetryButton = null;

    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
