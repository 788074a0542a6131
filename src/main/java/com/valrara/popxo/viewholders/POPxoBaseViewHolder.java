/*
 * Base class for feed view holders: each subclass must implement cancelAllImageRequests, and the
 * class also carries a public click listener field.
 */
package com.valrara.popxo.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class POPxoBaseViewHolder extends RecyclerView.ViewHolder {

    public View.OnClickListener itemViewClickListener;

    private static final String TAG = "POPxoBaseViewHolder";

    public POPxoBaseViewHolder(View v) {
        super(v);
    }

    public abstract void cancelAllImageRequests();
}
