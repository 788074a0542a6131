/*
 * Connects a StartChannelActivity to the views in its layout and the back button's click handler.
 * The constructor looks up each required view by id and stores it in the activity's fields. It
 * also attaches a debounced listener to the back button that calls backBtn. unbind reverses this
 * by clearing those fields and the listener, and it may run only once per binding.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class StartChannelActivity_ViewBinding implements Unbinder {
  private StartChannelActivity target;

  private View view7f0904e5;

  @UiThread
  public StartChannelActivity_ViewBinding(StartChannelActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartChannelActivity_ViewBinding(final StartChannelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'titleTv'", TypefacedTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.startchat_progress, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_channel_srl_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.channelListRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_start_channel_rv_list, "field 'channelListRecyclerView'", RecyclerView.class);
    target.startChatingBtn = Utils.findRequiredViewAsType(source, R.id.startChatingBtn, "field 'startChatingBtn'", CircularFlatButton.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'backBtn'");
    // The back button is kept in a field so that unbind can later detach its listener.
    view7f0904e5 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so backBtn runs once per burst of
    // clicks.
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
    StartChannelActivity target = this.target;
    // target is set to null just below, so a second call to unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTv = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.channelListRecyclerView = null;
    target.startChatingBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
  }
}
