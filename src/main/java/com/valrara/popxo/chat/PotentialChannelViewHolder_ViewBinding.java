/*
 * ButterKnife binding for PotentialChannelViewHolder. The constructor looks up the icon, name and
 * checkbox in the row view and assigns them to the holder, throwing if an ID is absent or has
 * another type. unbind() nulls those fields after clearing target, so a second call fails with
 * IllegalStateException.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PotentialChannelViewHolder_ViewBinding implements Unbinder {
  private PotentialChannelViewHolder target;

  @UiThread
  public PotentialChannelViewHolder_ViewBinding(PotentialChannelViewHolder target, View source) {
    this.target = target;

    target.channelIcon = Utils.findRequiredViewAsType(source, R.id.card_channel_item_channel_icon, "field 'channelIcon'", CircleImageView.class);
    target.ttvName = Utils.findRequiredViewAsType(source, R.id.card_channel_item_channel_name, "field 'ttvName'", TypefacedTextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.newChat_checkBox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PotentialChannelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelIcon = null;
    target.ttvName = null;
    target.checkbox = null;
  }
}
