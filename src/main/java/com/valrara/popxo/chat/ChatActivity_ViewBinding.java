/*
 * Connects ChatActivity's view fields to the views in its layout and makes the back button call
 * onBackPressed. The constructor fills every field from the source view. unbind clears those
 * fields and the click listener; it may run only once, and a second call throws.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Holds the back button so unbind can detach its click listener.
   */
  private View view7f0904e5;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. A missing view, or one of the wrong type, fails the binding with an
    // exception that names the field.
    target.editTextInput = Utils.findRequiredViewAsType(source, R.id.activity_chat_input, "field 'editTextInput'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.activity_chat_send_button, "field 'sendButton'", ImageView.class);
    target.chatMessagesListView = Utils.findRequiredViewAsType(source, R.id.activity_chat_message_list, "field 'chatMessagesListView'", RecyclerView.class);
    target.ttvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'ttvToolbarTitle'", TypefacedTextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.question_detail_toolbar_submit, "field 'rightBtn'", FlatButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_srl_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.chat_screen_progressbar, "field 'progressBar'", ProgressBar.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.bannerImageView, "field 'banner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'onBackPressed'");
    view7f0904e5 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // on back runs onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so any later call to unbind hits the exception
    // above.
    this.target = null;

    target.editTextInput = null;
    target.sendButton = null;
    target.chatMessagesListView = null;
    target.ttvToolbarTitle = null;
    target.rightBtn = null;
    target.swipeRefreshLayout = null;
    target.progressBar = null;
    target.banner = null;

    view7f0904e5.setOnClickListener(null);
    view7f0904e5 = null;
  }
}
