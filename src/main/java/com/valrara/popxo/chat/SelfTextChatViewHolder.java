/*
 * Chat row holder for the user's own messages: it fills the shared ChatViewHolder fields with the
 * views of the self row layout.
 */
package com.valrara.popxo.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelfTextChatViewHolder extends ChatViewHolder {

  public SelfTextChatViewHolder(View itemView) {
    super(itemView);

    this.ttvTextMessage = (TypefacedTextView) itemView.findViewById(R.id.self_text_chat_row_text_message);
    this.profileIcon = (CircleImageView) itemView.findViewById(R.id.self_text_chat_row_profile_icon);
    this.ttvMessageTime = (TypefacedTextView) itemView.findViewById(R.id.self_text_chat_row_text_time);
  }

  /**
   * Adds nothing to the inherited binding; only the looked-up views differ from the other-user
   * row.
   */
  @Override
  public void bindDataToView(TextChatMessage data, AppCompatActivity activity) {
    super.bindDataToView(data, activity);
  }
}
