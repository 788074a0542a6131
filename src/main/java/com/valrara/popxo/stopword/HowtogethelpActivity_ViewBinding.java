/*
 * Attaches HowtogethelpActivity's six view fields and four click handlers to the views found under
 * a source view, and undoes this in unbind(). The back button is both a field and a click target.
 * The three row views only get listeners, which call women(), ask() and vendrevala(). The number
 * text views are plain fields that those handlers read. unbind() clears the fields and detaches
 * all four listeners once, and throws if it is called again.
 */
package com.valrara.popxo.stopword;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class HowtogethelpActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value means the bindings are already gone.
   */
  private HowtogethelpActivity target;

  /**
   * Each view that has a listener is stored so unbind() can detach it. The row views have no field
   * in the activity, so these fields are their only reference here.
   */
  private View view7f0904e5;

  private View view7f0906de;

  private View view7f090089;

  private View view7f0906ad;

  @UiThread
  public HowtogethelpActivity_ViewBinding(HowtogethelpActivity target) {
    // Uses the window's decor view, so the activity's content layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HowtogethelpActivity_ViewBinding(final HowtogethelpActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
    // The description string goes into the exception message if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.question_back_button, "field 'backbtn' and method 'setBackbtn'");
    target.backbtn = Utils.castView(view, R.id.question_back_button, "field 'backbtn'", ImageView.class);
    view7f0904e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBackbtn();
      }
    });
    target.womenHelpLineNumber = Utils.findRequiredViewAsType(source, R.id.womenHelpLineNumber, "field 'womenHelpLineNumber'", TypefacedTextView.class);
    target.aksNumber = Utils.findRequiredViewAsType(source, R.id.aksFoundationNumber, "field 'aksNumber'", TypefacedTextView.class);
    target.vendrevalaNumber = Utils.findRequiredViewAsType(source, R.id.vendrevalaFoundationNumber, "field 'vendrevalaNumber'", TypefacedTextView.class);
    // Only a listener is attached here, because the activity declares no field for the row itself.
    view = Utils.findRequiredView(source, R.id.womenHelpLine, "method 'women'");
    view7f0906de = view;
    // Debouncing stops a quick double tap from opening the dialer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.women();
      }
    });
    view = Utils.findRequiredView(source, R.id.aksFoundation, "method 'ask'");
    view7f090089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ask();
      }
    });
    view = Utils.findRequiredView(source, R.id.vendrevalaFoundation, "method 'vendrevala'");
    view7f0906ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vendrevala();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    HowtogethelpActivity target = this.target;
    // A repeat call throws here instead of reaching the listener views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.backbtn = null;
    target.womenHelpLineNumber = null;
    target.aksNumber = null;
    target.vendrevalaNumber = null;

    // Detaching the listeners drops the anonymous classes that hold the activity as target.
    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
    view7f0906de.setOnClickListener(null);
    view7f0906de = null;
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
    view7f0906ad.setOnClickListener(null);
    view7f0906ad = null;
  }
}
