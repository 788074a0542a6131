/*
 * Connects StoryCardDetailActivity's view fields to views found under a root view, and routes
 * clicks on the save, share, like and back toolbar views to the activity's matching methods. The
 * views carrying listeners are kept in fields so unbind can detach them. unbind then clears every
 * bound field, and it can run only once per binding.
 */
package com.valrara.popxo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class StoryCardDetailActivity_ViewBinding implements Unbinder {
  private StoryCardDetailActivity target;

  private View saveView;

  private View likeView;

  private View shareView;

  private View backView;

  @UiThread
  public StoryCardDetailActivity_ViewBinding(StoryCardDetailActivity target) {
    // The one-argument form searches from the activity window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryCardDetailActivity_ViewBinding(final StoryCardDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field if the id is missing or the view
    // has another type, so a layout change surfaces at bind time rather than as a later null.
    target.rvStoryDetailList = Utils.findRequiredViewAsType(source, R.id.activity_story_detail_rv_story_detail, "field 'rvStoryDetailList'", RecyclerView.class);
    target.progressbarStory = Utils.findRequiredViewAsType(source, R.id.progressbar_story, "field 'progressbarStory'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.normal_toolbar_save, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.normal_toolbar_save, "field 'saveBtn'", FlatButton.class);
    saveView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap
    // reaches saveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_toolbar_share, "field 'shareBtn' and method 'shareClick'");
    target.shareBtn = Utils.castView(view, R.id.normal_toolbar_share, "field 'shareBtn'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_toolbar_like, "field 'likeBtn' and method 'likeClick'");
    target.likeBtn = Utils.castView(view, R.id.normal_toolbar_like, "field 'likeBtn'", FlatButton.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClick();
      }
    });
    target.seoHeaderTv = Utils.findRequiredViewAsType(source, R.id.seo_story_header, "field 'seoHeaderTv'", TypefacedTextView.class);
    target.anchor = Utils.findRequiredViewAsType(source, R.id.anchor, "field 'anchor'", TextView.class);
    target.seoHeaderParent = Utils.findRequiredViewAsType(source, R.id.seo_story_header_parent, "field 'seoHeaderParent'", LinearLayout.class);
    // Back has a listener but no field on the activity, so only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.normal_toolbar_back, "method 'backClick'");
    backView = view;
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
    StoryCardDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent even if a later line throws.
    this.target = null;

    target.rvStoryDetailList = null;
    target.progressbarStory = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.likeBtn = null;
    target.seoHeaderTv = null;
    target.anchor = null;
    target.seoHeaderParent = null;

    // Removing the listeners means the views no longer hold click handlers that reference the
    // activity.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
