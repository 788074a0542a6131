/*
 * Butter Knife binding for PeriodTrackLogFragment. The constructor finds the seven views under the
 * root and assigns them to the fragment's fields. unbind nulls them all and can run only once.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class PeriodTrackLogFragment_ViewBinding implements Unbinder {
  private PeriodTrackLogFragment target;

  @UiThread
  public PeriodTrackLogFragment_ViewBinding(PeriodTrackLogFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if its view is missing or of the
    // wrong type, so the layout must contain all seven ids.
    target.pastParent = Utils.findRequiredViewAsType(source, R.id.past_btn_parent, "field 'pastParent'", LinearLayout.class);
    target.pastImg = Utils.findRequiredViewAsType(source, R.id.past_img, "field 'pastImg'", ImageView.class);
    target.pastTv = Utils.findRequiredViewAsType(source, R.id.past_tv, "field 'pastTv'", TypefacedTextView.class);
    target.predictionParent = Utils.findRequiredViewAsType(source, R.id.prediction_btn_parent, "field 'predictionParent'", LinearLayout.class);
    target.predictionImg = Utils.findRequiredViewAsType(source, R.id.prediction_img, "field 'predictionImg'", ImageView.class);
    target.predictionTv = Utils.findRequiredViewAsType(source, R.id.prediction_tv, "field 'predictionTv'", TypefacedTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pt_log_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodTrackLogFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All view references are cleared; the fragment's lists and adapters are not touched.
    target.pastParent = null;
    target.pastImg = null;
    target.pastTv = null;
    target.predictionParent = null;
    target.predictionImg = null;
    target.predictionTv = null;
    target.recyclerView = null;
  }
}
