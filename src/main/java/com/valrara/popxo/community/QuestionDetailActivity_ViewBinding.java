/*
 * Binds a QuestionDetailActivity's views to its fields and routes the save, share and back clicks
 * to the activity's methods, then undoes all of it in unbind. The constructor looks up each
 * required view by id under the source view and casts it where the field has a specific type. It
 * keeps each clickable view in a field so unbind can later remove its listener. The one-argument
 * constructor uses the window's decor view as the source. unbind may run only once; a second call
 * throws.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
  private QuestionDetailActivity target;

  /**
   * Holds the back button so unbind can remove its click listener; the save and share views below
   * are kept for the same reason.
   */
  private View view7f0903e8;

  private View view7f0903ea;

  private View view7f0903eb;

  @UiThread
  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionDetailActivity_ViewBinding(final QuestionDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerQuestionDetail = Utils.findRequiredViewAsType(source, R.id.activity_question_detail_rc, "field 'recyclerQuestionDetail'", RecyclerView.class);
    // This one view backs both a field and a click method, so it is looked up once, cast for the
    // field and then kept for unbind.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_save, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.normal_toolbar_save, "field 'saveBtn'", FlatButton.class);
    view7f0903ea = view;
    // Butter Knife's debouncing listener filters rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_toolbar_share, "field 'shareBtn' and method 'shareClick'");
    target.shareBtn = Utils.castView(view, R.id.normal_toolbar_share, "field 'shareBtn'", ImageView.class);
    view7f0903eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    target.typeYourAnswer = Utils.findRequiredViewAsType(source, R.id.bottom_bar_type_answer, "field 'typeYourAnswer'", TypefacedTextView.class);
    // The back button has no field on the activity, only a click method, so it is never cast.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
    view7f0903e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionDetailActivity target = this.target;
    // Clearing target first makes any later unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerQuestionDetail = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.typeYourAnswer = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // a reference to it.
    view7f0903ea.setOnClickListener(null);
    view7f0903ea = null;
    view7f0903eb.setOnClickListener(null);
    view7f0903eb = null;
    view7f0903e8.setOnClickListener(null);
    view7f0903e8 = null;
  }
}
