/*
 * Binds SearchResultsActivity's annotated view fields and its back-button click: the constructor
 * finds each required view in the given source view, the window's decor view by default, and
 * unbind clears those fields and the listener, throwing if called twice.
 */
package com.valrara.popxo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchResultsActivity_ViewBinding implements Unbinder {
  private SearchResultsActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View view7f090546;

  @UiThread
  public SearchResultsActivity_ViewBinding(SearchResultsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultsActivity_ViewBinding(final SearchResultsActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'editText'", EditText.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", RelativeLayout.class);
    target.crossBtn = Utils.findRequiredViewAsType(source, R.id.search_cross_btn, "field 'crossBtn'", ImageView.class);
    target.exploreRv = Utils.findRequiredViewAsType(source, R.id.searchexplore_rv, "field 'exploreRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_back_button, "method 'backBtn'");
    view7f090546 = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultsActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.parentView = null;
    target.crossBtn = null;
    target.exploreRv = null;

    view7f090546.setOnClickListener(null);
    view7f090546 = null;
  }
}
