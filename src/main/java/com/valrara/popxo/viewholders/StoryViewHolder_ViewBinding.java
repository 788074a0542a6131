/*
 * Generated binding that fills StoryViewHolder's annotated view fields from the item view and
 * later clears them. The constructor looks up and casts each id, failing with an exception that
 * names the field when a view is absent or of another type. unbind may run once; a second call
 * throws because the target reference has already been cleared.
 */
package com.valrara.popxo.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class StoryViewHolder_ViewBinding implements Unbinder {
  private StoryViewHolder target;

  @UiThread
  public StoryViewHolder_ViewBinding(StoryViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.story_feeds_title, "field 'tvTitle'", TypefacedTextView.class);
    target.ivMainImage = Utils.findRequiredViewAsType(source, R.id.story_feeds_image, "field 'ivMainImage'", ImageView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.feeds_story_category, "field 'categoryTv'", TypefacedTextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.feeds_header_user_image, "field 'userImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.feeds_header_user_name, "field 'userName'", TypefacedTextView.class);
    target.userNameDeg = Utils.findRequiredViewAsType(source, R.id.feeds_header_user_deg, "field 'userNameDeg'", TypefacedTextView.class);
    target.actionSave = Utils.findRequiredViewAsType(source, R.id.header_save, "field 'actionSave'", FlatButton.class);
    target.reportbtn = Utils.findRequiredViewAsType(source, R.id.header_reportbtn, "field 'reportbtn'", FlatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and nulled before the fields are cleared, which is what makes a repeat
    // unbind detectable.
    StoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the eight bound widgets are dropped; the holder's view and image container fields are
    // left as they are.
    target.tvTitle = null;
    target.ivMainImage = null;
    target.categoryTv = null;
    target.userImage = null;
    target.userName = null;
    target.userNameDeg = null;
    target.actionSave = null;
    target.reportbtn = null;
  }
}
