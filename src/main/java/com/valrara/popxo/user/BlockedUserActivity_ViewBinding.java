/*
 * Connects BlockedUserActivity's annotated view fields and its back-button handler to views in the
 * layout, and undoes those bindings on unbind. The one-argument constructor searches the window's
 * decor view. Each lookup is required, so a missing ID or a view of the wrong type fails during
 * construction with the field name in the message. unbind may run only once: it clears the target,
 * nulls every bound field and detaches the click listener, and a second call throws
 * IllegalStateException.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class BlockedUserActivity_ViewBinding implements Unbinder {
  private BlockedUserActivity target;

  /**
   * Keeps the back-button view so unbind can remove its click listener.
   */
  private View view7f0904e5;

  @UiThread
  public BlockedUserActivity_ViewBinding(BlockedUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlockedUserActivity_ViewBinding(final BlockedUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'titleTv'", TypefacedTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.blockeduser_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.blocked_srl_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressBarBottom = Utils.findRequiredViewAsType(source, R.id.progressBarBottombar, "field 'progressBarBottom'", ProgressBar.class);
    target.blankstateImage = Utils.findRequiredViewAsType(source, R.id.blankstate_imageview, "field 'blankstateImage'", ImageView.class);
    target.blankstateTvTitle = Utils.findRequiredViewAsType(source, R.id.blankstate_tv_title, "field 'blankstateTvTitle'", TypefacedTextView.class);
    target.blankstateTv = Utils.findRequiredViewAsType(source, R.id.blankstate_tv, "field 'blankstateTv'", TypefacedTextView.class);
    target.blankstateBtn = Utils.findRequiredViewAsType(source, R.id.blankstate_btn, "field 'blankstateBtn'", FlatButton.class);
    target.blParent = Utils.findRequiredViewAsType(source, R.id.blankstate_layout, "field 'blParent'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'backBtn'");
    view7f0904e5 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches backBtn
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the null check above rejects any later call.
    this.target = null;

    target.toolbar = null;
    target.titleTv = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.progressBarBottom = null;
    target.blankstateImage = null;
    target.blankstateTvTitle = null;
    target.blankstateTv = null;
    target.blankstateBtn = null;
    target.blParent = null;

    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
  }
}
