/*
 * Feeds a RecyclerView from a shared list of chat messages. Each row gets one of three layouts: an
 * acceptance row, a row for the current user's own message, or a row for another member's message.
 * getItemViewType picks the type and onCreateViewHolder inflates the matching layout. Every holder
 * is then bound through the ChatViewHolder type.
 */
package com.valrara.popxo.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.Log;

import java.util.ArrayList;
import java.util.Objects;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatAdapter";
    private final AppCompatActivity context;
    private final ArrayList<TextChatMessage> chatMessages;

    /**
     * These values must match the literals 1, 2 and 3 that onCreateViewHolder checks.
     */
    private final int SELF=1;
    private final int OTHER=2;
    private final int ACCEPTANCE=3;
    /**
     * Passed only to acceptance rows.
     */
    private final  String referencedChannelId;

    public ChatAdapter(AppCompatActivity context, ArrayList<TextChatMessage> chatMessages
            ,String referencedChannelId) {
        this.chatMessages = chatMessages;
        this.context = context;
        this.referencedChannelId=referencedChannelId;
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        TextChatMessage chatMessage = chatMessages.get(position);

        // The acceptance check comes first, so an acceptance message is never shown as a self or
        // other row, whoever sent it.
        if (chatMessage instanceof AcceptanceChatMessage) {
           return ACCEPTANCE;
        }else {
            TextChatMessage textChatMessage = chatMessages.get(position);

            // Objects.equals compares the ids without a null check; two null ids count as equal
            // and give a self row.
            if (Objects.equals(textChatMessage.getSenderMember().getUserId(), SelfChannelMember.getInstance(context).getUserId())) {
                return SELF;
            } else {
               return OTHER;
            }
        }
    }

    /**
     * The cast requires every holder built in onCreateViewHolder to be a ChatViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatViewHolder) holder).bindDataToView(chatMessages.get(position), context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_text_chat_row, parent, false);
            holder = new SelfTextChatViewHolder(view);
        }else if (viewType==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_text_chat_row, parent, false);
            holder = new OtherTextChatViewHolder(view);
        }else if (viewType==3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_acceptance_row, parent, false);
            holder = new AcceptanceChatViewHolder(view,referencedChannelId);
        }else{
            Log.d(TAG, "Shouldn't have reached here. Missing viewType");
        }

        return holder;
    }
}
