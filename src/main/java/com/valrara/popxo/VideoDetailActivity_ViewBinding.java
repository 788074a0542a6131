/*
 * Connects VideoDetailActivity's fields to the views in its layout and sends taps on the toolbar's
 * save, share, like and back views to the matching activity methods. The single-argument
 * constructor uses the window's decor view as the root to search. The four View fields keep the
 * clicked views so that unbind can detach their listeners. unbind may run only once, and a second
 * call throws.
 */
package com.valrara.popxo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.customviews.FlatButton;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  private View view7f0903ea;

  private View view7f0903eb;

  private View view7f0903e9;

  private View view7f0903e8;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_detail_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_Video, "field 'progressBar'", ProgressBar.class);
    // The view is found and cast in two steps because the same view also needs a click listener.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_save, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.normal_toolbar_save, "field 'saveBtn'", FlatButton.class);
    view7f0903ea = view;
    // The debouncing listener ignores rapid repeated taps, so saveClick cannot fire twice from one
    // burst.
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
    view = Utils.findRequiredView(source, R.id.normal_toolbar_like, "field 'likeBtn' and method 'likeClick'");
    target.likeBtn = Utils.castView(view, R.id.normal_toolbar_like, "field 'likeBtn'", FlatButton.class);
    view7f0903e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClick();
      }
    });
    // The back view gets only a click handler and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'onbackclick'");
    view7f0903e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // Checking and clearing target before anything else makes a repeated unbind throw instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.likeBtn = null;

    // Removing each listener drops the anonymous handlers, which hold the activity.
    view7f0903ea.setOnClickListener(null);
    view7f0903ea = null;
    view7f0903eb.setOnClickListener(null);
    view7f0903eb = null;
    view7f0903e9.setOnClickListener(null);
    view7f0903e9 = null;
    view7f0903e8.setOnClickListener(null);
    view7f0903e8 = null;
  }
}
