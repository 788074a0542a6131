/*
 * Connects each annotated view field of the onboarding fragment to its view in the inflated layout
 * and routes back-icon clicks to backClick. The constructor fills the fields. unbind clears them
 * and the one listener it set, and it can run only once per instance.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CalanderView;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class PeriodTrackerOnBoardingFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, and unbind uses that to detect a second
   * call.
   */
  private PeriodTrackerOnBoardingFragment target;

  /**
   * Keeps the back-icon view so unbind can remove the click listener that the constructor attached
   * to it.
   */
  private View view7f0900c6;

  /**
   * Each lookup needs the view to exist in source with the stated type; Butter Knife throws if a
   * view is missing or has the wrong type, so a layout change must keep every id listed here.
   */
  @UiThread
  public PeriodTrackerOnBoardingFragment_ViewBinding(
      final PeriodTrackerOnBoardingFragment target, View source) {
    this.target = target;

    View view;
    target.calanderView = Utils.findRequiredViewAsType(source, R.id.onbroarding_calander, "field 'calanderView'", CalanderView.class);
    target.periodPicker = Utils.findRequiredViewAsType(source, R.id.periodPicker, "field 'periodPicker'", NumberPicker.class);
    target.periodPickerParent = Utils.findRequiredViewAsType(source, R.id.periodPicker_parent, "field 'periodPickerParent'", LinearLayout.class);
    target.cyclePicker = Utils.findRequiredViewAsType(source, R.id.cyclePicker, "field 'cyclePicker'", NumberPicker.class);
    target.cyclePickerParent = Utils.findRequiredViewAsType(source, R.id.cyclePicker_parent, "field 'cyclePickerParent'", LinearLayout.class);
    target.allDoneParent = Utils.findRequiredViewAsType(source, R.id.alldone_parent, "field 'allDoneParent'", LinearLayout.class);
    // The back icon is looked up once, used both for the field and for the click handler, and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.backicon, "field 'backIcon' and method 'backClick'");
    target.backIcon = Utils.castView(view, R.id.backicon, "field 'backIcon'", ImageView.class);
    view7f0900c6 = view;
    // DebouncingOnClickListener ignores extra taps that arrive in quick succession, so rapid taps
    // call backClick once instead of stepping back several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.indiOne = Utils.findRequiredViewAsType(source, R.id.indi_one, "field 'indiOne'", TypefacedTextView.class);
    target.indiTwo = Utils.findRequiredViewAsType(source, R.id.indi_two, "field 'indiTwo'", TypefacedTextView.class);
    target.indiThree = Utils.findRequiredViewAsType(source, R.id.indi_three, "field 'indiThree'", TypefacedTextView.class);
    target.indiOneLine = Utils.findRequiredViewAsType(source, R.id.indi_one_line, "field 'indiOneLine'", TextView.class);
    target.indiTwoLine = Utils.findRequiredViewAsType(source, R.id.indi_two_line, "field 'indiTwoLine'", TextView.class);
    target.turnOnBtn = Utils.findRequiredViewAsType(source, R.id.turnOnBtn, "field 'turnOnBtn'", FlatButton.class);
    target.skipText = Utils.findRequiredViewAsType(source, R.id.skipBtn, "field 'skipText'", TypefacedTextView.class);
    target.ptTitle = Utils.findRequiredViewAsType(source, R.id.pt_onboarding_title, "field 'ptTitle'", TypefacedTextView.class);
    target.ptSubTitle = Utils.findRequiredViewAsType(source, R.id.pt_onboarding_subtitle, "field 'ptSubTitle'", TypefacedTextView.class);
    target.ptSubTitle2 = Utils.findRequiredViewAsType(source, R.id.pt_onboarding_subtitle2, "field 'ptSubTitle2'", TypefacedTextView.class);
    target.cycleNextBtn = Utils.findRequiredViewAsType(source, R.id.cyclePickerNextBtn, "field 'cycleNextBtn'", FlatButton.class);
    target.periodNextBtn = Utils.findRequiredViewAsType(source, R.id.periodPickerNextBtn, "field 'periodNextBtn'", FlatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodTrackerOnBoardingFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calanderView = null;
    target.periodPicker = null;
    target.periodPickerParent = null;
    target.cyclePicker = null;
    target.cyclePickerParent = null;
    target.allDoneParent = null;
    target.backIcon = null;
    target.indiOne = null;
    target.indiTwo = null;
    target.indiThree = null;
    target.indiOneLine = null;
    target.indiTwoLine = null;
    target.turnOnBtn = null;
    target.skipText = null;
    target.ptTitle = null;
    target.ptSubTitle = null;
    target.ptSubTitle2 = null;
    target.cycleNextBtn = null;
    target.periodNextBtn = null;

    // The listener is removed before the reference is dropped, because the listener holds the
    // fragment through target.
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
  }
}
