/*
 * Binds a chat row that offers to block or accept a channel. The block button takes the listener
 * stored on the AcceptanceChatMessage, and the accept button writes the acceptance to Firebase.
 * The channel id is fixed by the constructor, so every row bound by one holder accepts that same
 * channel.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valrara.popxo.R;

import java.util.HashMap;

public class AcceptanceChatViewHolder extends ChatViewHolder{

    private final Button blockButton;
    private final Button acceptButton;
    private final String referencedChannelId;

    public AcceptanceChatViewHolder(View itemView, String referencedChannelId) {
        super(itemView);
        blockButton = (Button) itemView.findViewById(R.id.chat_acceptance_row_block_button);
        acceptButton = (Button) itemView.findViewById(R.id.chat_acceptance_row_accept_button);
        this.referencedChannelId = referencedChannelId;
    }

    @Override
    public void bindDataToView(TextChatMessage rowData, final AppCompatActivity context) {

        // The cast requires rows bound here to be AcceptanceChatMessage instances; any other
        // TextChatMessage throws ClassCastException.
        blockButton.setOnClickListener(((AcceptanceChatMessage) rowData).getBlockButtonBehavior());
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths go into one updateChildren call, so Firebase applies the two writes
                // together: chatAccepted under the user's member-channel entry and the user's uid
                // under the channel's members.
                HashMap<String, Object> updates = new HashMap<>();
                String path = new StringBuilder("/member-channels/")
                        .append(SelfChannelMember.getInstance(context).getUserId()).append("/")
                        .append(referencedChannelId).append("/")
                        .append("chatAccepted")
                        .toString();
                updates.put(path, true);
                // This path uses the Firebase signed-in uid, while the first used
                // SelfChannelMember's id; getCurrentUser is null when nobody is signed in, and the
                // tap then throws NullPointerException.
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                path = new StringBuilder("/messages/")
                        .append(referencedChannelId).append("/")
                        .append("members").append("/")
                        .append(uid)
                        .toString();
                updates.put(path, true);
                FirebaseDatabase.getInstance().getReference().updateChildren(updates);
            }
        });
    }
}
