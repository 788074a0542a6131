/*
 * Holds the icon, name and checkbox of one followee row. ButterKnife.bind in the constructor fills
 * the annotated public fields from the inflated view, so the row layout must contain all three
 * IDs.
 */
package com.valrara.popxo.chat;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PotentialChannelViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.card_channel_item_channel_icon)
    public CircleImageView channelIcon;

    @BindView(R.id.newChat_checkBox)
    public CheckBox checkbox;

    @BindView(R.id.card_channel_item_channel_name)
    public TypefacedTextView ttvName;

    public PotentialChannelViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
