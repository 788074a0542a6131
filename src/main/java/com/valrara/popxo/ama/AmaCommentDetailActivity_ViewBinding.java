/*
 * Binds the activity's view fields to layout views by id and sends clicks on the back button to
 * backButton. The two-argument constructor fills each field with a required view of the expected
 * type, and the one-argument form uses the window's decor view as the source. unbind reverses this
 * by nulling the fields, detaching the click listener and clearing target, so a second call throws
 * IllegalStateException.
 */
package com.valrara.popxo.ama;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class AmaCommentDetailActivity_ViewBinding implements Unbinder {
  private AmaCommentDetailActivity target;

  /**
   * The back button view is kept so that unbind can remove its click listener.
   */
  private View view7f0904e5;

  @UiThread
  public AmaCommentDetailActivity_ViewBinding(AmaCommentDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AmaCommentDetailActivity_ViewBinding(final AmaCommentDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerComments = Utils.findRequiredViewAsType(source, R.id.activity_ama_detail_rc, "field 'recyclerComments'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.menu_question_detail, "field 'floatingActionButton'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.amadetail_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'backButton'");
    view7f0904e5 = view;
    // The debouncing listener filters rapid repeated clicks before calling backButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AmaCommentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerComments = null;
    target.toolbar = null;
    target.title = null;
    target.progressBar = null;
    target.floatingActionButton = null;
    target.swipeRefreshLayout = null;
    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
  }
}
