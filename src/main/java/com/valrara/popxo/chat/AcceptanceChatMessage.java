/*
 * Adds a click listener for the block button to the text-message data; AcceptanceChatViewHolder
 * reads it when binding a row. Its CREATOR builds plain TextChatMessage objects from a parcel, so
 * a message read back from a parcel is not an AcceptanceChatMessage and has no listener.
 */
package com.valrara.popxo.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class AcceptanceChatMessage extends TextChatMessage {

    private View.OnClickListener blockButtonBehavior;

    public static final Parcelable.Creator<TextChatMessage> CREATOR = new Parcelable.Creator<TextChatMessage>() {
        @Override
        public TextChatMessage createFromParcel(Parcel source) {
            return new TextChatMessage(source);
        }

        @Override
        public TextChatMessage[] newArray(int size) {
            return new TextChatMessage[size];
        }
    };

    public View.OnClickListener getBlockButtonBehavior() {
        return blockButtonBehavior;
    }

    public void setBlockButtonBehavior(View.OnClickListener blockButtonBehavior) {
        this.blockButtonBehavior = blockButtonBehavior;
    }
}
