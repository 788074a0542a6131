/*
 * Connects StartPollActivity's view fields and two click handlers to the views under a source
 * view, and later disconnects them. The constructor looks up each view by id, checks its type,
 * casts it and writes it into the activity's fields. The submit and back views also get debouncing
 * click listeners that call submit() and backclick(). unbind() reverses this once: it nulls the
 * fields and removes both listeners, and a second call throws.
 */
package com.valrara.popxo.polling;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CreatePollOptionView;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.TypefacedTextView;

public class StartPollActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind() clears it; null afterwards marks the bindings as
   * cleared.
   */
  private StartPollActivity target;

  /**
   * Kept so unbind() can reach the submit view again and remove its click listener.
   */
  private View view7f09060c;

  private View view7f0901c9;

  @UiThread
  public StartPollActivity_ViewBinding(StartPollActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set, because
    // a required lookup throws when its id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartPollActivity_ViewBinding(final StartPollActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.cross_toolbar_title, "field 'title'", TypefacedTextView.class);
    // One lookup serves both the field and the click method, so the same view object is cast into
    // submitButton and given the listener.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.submitBtn, "field 'submitButton'", TypefacedTextView.class);
    view7f09060c = view;
    // DebouncingOnClickListener drops a second click that arrives before the first is handled, so
    // a quick double tap does not call submit() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.cross_toolbar_back, "field 'backBtn' and method 'backclick'");
    target.backBtn = Utils.castView(view, R.id.cross_toolbar_back, "field 'backBtn'", ImageView.class);
    view7f0901c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backclick();
      }
    });
    target.pollQuestion = Utils.findRequiredViewAsType(source, R.id.poll_question, "field 'pollQuestion'", EditTextWithDone.class);
    target.pollAnswerOne = Utils.findRequiredViewAsType(source, R.id.poll_answerOne, "field 'pollAnswerOne'", CreatePollOptionView.class);
    target.pollAnswerTwo = Utils.findRequiredViewAsType(source, R.id.poll_answerTwo, "field 'pollAnswerTwo'", CreatePollOptionView.class);
    target.pollAnswerThree = Utils.findRequiredViewAsType(source, R.id.poll_answerThree, "field 'pollAnswerThree'", CreatePollOptionView.class);
    target.pollAnswerFour = Utils.findRequiredViewAsType(source, R.id.poll_answerFour, "field 'pollAnswerFour'", CreatePollOptionView.class);
    target.userCheckbox = Utils.findRequiredViewAsType(source, R.id.postAnonymously_sp, "field 'userCheckbox'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    StartPollActivity target = this.target;
    // This null check makes unbind() one-shot: a second call throws here instead of touching
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.submitButton = null;
    target.backBtn = null;
    target.pollQuestion = null;
    target.pollAnswerOne = null;
    target.pollAnswerTwo = null;
    target.pollAnswerThree = null;
    target.pollAnswerFour = null;
    target.userCheckbox = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer call back into it.
    view7f09060c.setOnClickListener(null);
    view7f09060c = null;
    view7f0901c9.setOnClickListener(null);
    view7f0901c9 = null;
  }
}
