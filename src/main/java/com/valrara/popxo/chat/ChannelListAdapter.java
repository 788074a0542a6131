/*
 * Feeds a RecyclerView with one ChannelViewHolder per Channel in the given list, inflating
 * card_channel_item for each row. Binding passes the holder the whole list, the row's channel,
 * this adapter and the activity. Recycling cancels any profile-image request still pending on the
 * holder.
 */
package com.valrara.popxo.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ChannelListAdapter";
    /**
     * Stored by reference, so changes the caller makes to the list appear in the next count and
     * bind after a notify call.
     */
    private ArrayList<Channel> channelArrayList;
    private AppCompatActivity mActivity;

    public ChannelListAdapter(ArrayList<Channel> channelArrayList, AppCompatActivity mActivity) {
        this.channelArrayList = channelArrayList;
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        return channelArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Channel item = this.channelArrayList.get(position);
        // Every holder comes from onCreateViewHolder as a ChannelViewHolder, so this check always
        // passes for holders this adapter created.
        if (holder instanceof ChannelViewHolder) {
            ((ChannelViewHolder) holder).bindDataToView(this.channelArrayList, item, this,this.mActivity);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_channel_item, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Cancelling keeps a slow image load for the old row from landing in a holder that has
        // been reused for another channel.
        if (holder instanceof ChannelViewHolder) {
            ImageLoader.ImageContainer container = ((ChannelViewHolder) holder).profileImageContainer;
            if(container != null){
                container.cancelRequest();
            }
        }
    }

}
