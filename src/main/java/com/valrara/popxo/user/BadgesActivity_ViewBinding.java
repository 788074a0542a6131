/*
 * Connects BadgesActivity's fields and click handlers to the views of its layout. The constructor
 * looks up each view by id, casts it to the field's type and fails if it is missing. It attaches
 * click listeners that call microtextClick and backBtn, and that filter out rapid repeat taps.
 * unbind reverses this by nulling the activity's fields and detaching both listeners. It works
 * only once, and a second call throws. The one-argument constructor searches the window's decor
 * view, so the activity's content view must already be set.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class BadgesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BadgesActivity target;

  /**
   * Kept only so unbind can remove the listeners from these views.
   */
  private View microtextView;
  private View backButtonView;

  @UiThread
  public BadgesActivity_ViewBinding(BadgesActivity target) {
    // Uses the whole window as the search root for the ids below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BadgesActivity_ViewBinding(final BadgesActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout or the view is not of the given class. The
    // description string names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'toolbarTitle'", TypefacedTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvBadges = Utils.findRequiredViewAsType(source, R.id.activity_badges_rv_badges, "field 'rvBadges'", RecyclerView.class);
    target.rvOhsoClose = Utils.findRequiredViewAsType(source, R.id.activity_badges_rv_badges_ohsoclose, "field 'rvOhsoClose'", RecyclerView.class);
    target.rvBadgesClose = Utils.findRequiredViewAsType(source, R.id.activity_badges_rv_badges_close, "field 'rvBadgesClose'", RecyclerView.class);
    // The microtext view is both a field and a click target, so it is found once, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.activity_badges_microtext, "field 'microtext' and method 'microtextClick'");
    target.microtext = Utils.castView(view, R.id.activity_badges_microtext, "field 'microtext'", TypefacedTextView.class);
    microtextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.microtextClick();
      }
    });
    target.progressBarEarn = Utils.findRequiredViewAsType(source, R.id.progressBar_earn, "field 'progressBarEarn'", ProgressBar.class);
    target.progressBarOhsoClose = Utils.findRequiredViewAsType(source, R.id.progressBar_ohsoclose, "field 'progressBarOhsoClose'", ProgressBar.class);
    target.progressBarOther = Utils.findRequiredViewAsType(source, R.id.progressBar_other, "field 'progressBarOther'", ProgressBar.class);
    target.titie1 = Utils.findRequiredViewAsType(source, R.id.badges_activity_title_tv1, "field 'titie1'", TypefacedTextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.badges_activity_title_tv3, "field 'title3'", TypefacedTextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.badges_activity_title_tv2, "field 'title2'", TypefacedTextView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", LinearLayout.class);
    // The back button is bound only for its click, so no activity field is set.
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'backBtn'");
    backButtonView = view;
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
    BadgesActivity target = this.target;
    // A second unbind fails here instead of dereferencing the null listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rvBadges = null;
    target.rvOhsoClose = null;
    target.rvBadgesClose = null;
    target.microtext = null;
    target.progressBarEarn = null;
    target.progressBarOhsoClose = null;
    target.progressBarOther = null;
    target.titie1 = null;
    target.title3 = null;
    target.title2 = null;
    target.parentView = null;

    // Removing the listeners drops the views' references to the activity through these anonymous
    // classes.
    microtextView.setOnClickListener(null);
    microtextView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
