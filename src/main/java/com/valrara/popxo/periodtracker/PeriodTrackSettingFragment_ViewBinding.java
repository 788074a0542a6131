/*
 * Connects the settings fragment's six view fields to views in its inflated layout, and clears
 * them again on unbind. The constructor looks up each view by resource ID and casts it to the
 * field's type. It fails with an exception if a required view is missing or has another type.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class PeriodTrackSettingFragment_ViewBinding implements Unbinder {
  private PeriodTrackSettingFragment target;

  /**
   * Must run on the UI thread with the layout's root view, and before the fragment reads any of
   * the six fields.
   */
  @UiThread
  public PeriodTrackSettingFragment_ViewBinding(PeriodTrackSettingFragment target, View source) {
    this.target = target;

    target.cyclePicker = Utils.findRequiredViewAsType(source, R.id.cycle_picker, "field 'cyclePicker'", NumberPicker.class);
    target.cycleToggle = Utils.findRequiredViewAsType(source, R.id.cycle_picker_toggle, "field 'cycleToggle'", TypefacedTextView.class);
    target.periodPicker = Utils.findRequiredViewAsType(source, R.id.period_picker, "field 'periodPicker'", NumberPicker.class);
    target.periodToggle = Utils.findRequiredViewAsType(source, R.id.period_picker_toggle, "field 'periodToggle'", TypefacedTextView.class);
    target.notificationToggle = Utils.findRequiredViewAsType(source, R.id.period_notofication_toggle, "field 'notificationToggle'", Switch.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.pt_setting_update_btn, "field 'updateBtn'", FlatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodTrackSettingFragment target = this.target;
    // Guards against a second unbind. target is nulled just below, so any later call fails this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cyclePicker = null;
    target.cycleToggle = null;
    target.periodPicker = null;
    target.periodToggle = null;
    target.notificationToggle = null;
    target.updateBtn = null;
  }
}
