/*
 * Wires PtSuggestionActivity's annotated fields and close handler to views from a root view. The
 * constructor looks up the RecyclerView and ProgressBar by id into the target's fields and sets a
 * click listener on the close view that calls close(). unbind clears those fields and the
 * listener, and may run only once.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;

public class PtSuggestionActivity_ViewBinding implements Unbinder {
  private PtSuggestionActivity target;

  private View suggestionCrossView;

  @UiThread
  public PtSuggestionActivity_ViewBinding(PtSuggestionActivity target) {
    // With only the activity given, the window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PtSuggestionActivity_ViewBinding(final PtSuggestionActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of the wrong type throws, with the quoted field name in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pt_suggestion_rv, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.sugg_progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.suggestion_cross, "method 'close'");
    suggestionCrossView = view;
    // A debouncing listener ignores a click that comes too soon after the previous one, so close()
    // is not fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PtSuggestionActivity target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;

    // The listener is removed so the view no longer holds a reference back to the activity.
    suggestionCrossView.setOnClickListener(null);
    suggestionCrossView = null;
  }
}
