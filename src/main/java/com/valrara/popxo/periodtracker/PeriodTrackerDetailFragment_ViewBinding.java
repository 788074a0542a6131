/*
 * Connects the fragment's annotated fields and click methods to the views of an inflated layout.
 * The constructor looks up each required view by id and assigns it to the matching field. It also
 * attaches debouncing click listeners that call startCalander and showSuggestionClick. unbind
 * reverses all of this, and a second call throws.
 */
package com.valrara.popxo.periodtracker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class PeriodTrackerDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  private PeriodTrackerDetailFragment target;

  /**
   * Views carrying click listeners, kept so unbind can detach those listeners.
   */
  private View startEndBtnView;
  private View showSuggestionBtnView;

  @UiThread
  public PeriodTrackerDetailFragment_ViewBinding(final PeriodTrackerDetailFragment target,
      View source) {
    this.target = target;

    View view;
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.pt_detail_date, "field 'dateTv'", TypefacedTextView.class);
    target.ptTitleTv = Utils.findRequiredViewAsType(source, R.id.pt_detail_title, "field 'ptTitleTv'", TypefacedTextView.class);
    target.ptSubTitle = Utils.findRequiredViewAsType(source, R.id.pt_detail_subtitle, "field 'ptSubTitle'", TypefacedTextView.class);
    target.getPtSubTitle2 = Utils.findRequiredViewAsType(source, R.id.pt_detail_subtitle2, "field 'getPtSubTitle2'", TypefacedTextView.class);
    // The start/end button is both a bound field and a click source. It is looked up once as a
    // plain View, then cast to FlatButton for the field.
    view = Utils.findRequiredView(source, R.id.pt_detail_start_end_btn, "field 'startEndBtn' and method 'startCalander'");
    target.startEndBtn = Utils.castView(view, R.id.pt_detail_start_end_btn, "field 'startEndBtn'", FlatButton.class);
    startEndBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not launch two
    // calendar activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCalander();
      }
    });
    target.gulaboAdsImg = Utils.findRequiredViewAsType(source, R.id.gulabo_ads_img, "field 'gulaboAdsImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.showSuggestionBtn, "method 'showSuggestionClick'");
    showSuggestionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSuggestionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and then clearing the field makes any later unbind throw, rather
    // than touching views that were already released.
    PeriodTrackerDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.ptTitleTv = null;
    target.ptSubTitle = null;
    target.getPtSubTitle2 = null;
    target.startEndBtn = null;
    target.gulaboAdsImg = null;

    startEndBtnView.setOnClickListener(null);
    startEndBtnView = null;
    showSuggestionBtnView.setOnClickListener(null);
    showSuggestionBtnView = null;
  }
}
