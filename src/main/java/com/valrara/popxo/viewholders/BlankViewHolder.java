/*
 * Holds a plain item row whose only bound content is a header text supplied by the caller.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class BlankViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public BlankViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    public void bindImageCard(Activity activity, String headerText, RecyclerView.ViewHolder holder) {
        // The header view is looked up on every bind rather than held in a field.
        TypefacedTextView headerTv = view.findViewById(R.id.header_tv);
        headerTv.setText(headerText);
    }
}
