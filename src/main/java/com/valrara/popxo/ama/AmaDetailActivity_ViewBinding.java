/*
 * Binds the views of an AmaDetailActivity layout to the activity's fields and later clears them.
 * The single-argument constructor searches the window's decor view, and the two-argument one
 * fetches each view by id and casts it to the field's type. unbind nulls every field and may run
 * only once.
 */
package com.valrara.popxo.ama;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class AmaDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as already cleared.
   */
  private AmaDetailActivity target;

  @UiThread
  public AmaDetailActivity_ViewBinding(AmaDetailActivity target) {
    // The decor view is the window's root, so views anywhere in the activity's window, including
    // the toolbar, can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AmaDetailActivity_ViewBinding(AmaDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from the
    // layout or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_ama_detail_rc, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBlurredToolbarText = Utils.findRequiredViewAsType(source, R.id.question_detail_toolbar_optional_blurred_text_image, "field 'ivBlurredToolbarText'", ImageView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.question_back_button, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.amadetail_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmaDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind call hits the null check and
    // throws instead of running twice.
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.ivBlurredToolbarText = null;
    target.backBtn = null;
    target.title = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
  }
}
