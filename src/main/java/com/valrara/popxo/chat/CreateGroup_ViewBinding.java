/*
 * Binds the CreateGroup screen's views and its back-button click. A constructor looks up each
 * required view in the source hierarchy, stores it in the target's fields, and wires the back
 * button to call target.onBack(). unbind() undoes this by nulling every field and detaching the
 * click listener. It can succeed only once per binding because it clears target first.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateGroup_ViewBinding implements Unbinder {
  private CreateGroup target;

  private View view2131297509;

  @UiThread
  public CreateGroup_ViewBinding(CreateGroup target) {
    // With only an activity given, the window's decor view is the search root, so every ID must
    // exist somewhere in the activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroup_ViewBinding(final CreateGroup target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field's name if the ID is absent or the view has
    // another class, so a layout change must keep these IDs and types.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'titleTv'", TypefacedTextView.class);
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.icon_group, "field 'groupIcon'", CircleImageView.class);
    target.groupNameEt = Utils.findRequiredViewAsType(source, R.id.group_name_et, "field 'groupNameEt'", EditText.class);
    target.totalMembers = Utils.findRequiredViewAsType(source, R.id.totalMembers, "field 'totalMembers'", TypefacedTextView.class);
    target.selectedMembersRv = Utils.findRequiredViewAsType(source, R.id.selected_member_rv, "field 'selectedMembersRv'", RecyclerView.class);
    target.createGroupBtn = Utils.findRequiredViewAsType(source, R.id.createGroupBtn, "field 'createGroupBtn'", CircularFlatButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.create_group_pb_progress_indicator, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.question_back_button, "method 'onBack'");
    // The back button is kept in a field because unbind() needs it to remove the listener.
    view2131297509 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroup target = this.target;
    // Clearing target before nulling the fields makes a second unbind() fail fast instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.groupIcon = null;
    target.groupNameEt = null;
    target.totalMembers = null;
    target.selectedMembersRv = null;
    target.createGroupBtn = null;
    target.progressBar = null;

    view2131297509.setOnClickListener(null);
    view2131297509 = null;
  }
}
