/*
 * Base for list adapters that can show one extra footer row after the items.
 * setFooterOnClickListener stores the footer text and listener and turns hasFooter on; after that
 * the count grows by one and the last position reports the FOOTER view type. Subclasses create and
 * bind the views for each type.
 */
package com.valrara.popxo.user;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class RecyclerViewWithFooterAdapter extends RecyclerView.Adapter {

    public ArrayList genericItems;
    public boolean hasFooter = false;
    public final static Integer NORMAL = 1;
    public final static Integer FOOTER = 2;
    public String footerText;
    public View.OnClickListener footerOnClickListener;

    public RecyclerViewWithFooterAdapter(Context context, ArrayList advoHomeItems){
        this.genericItems = advoHomeItems;
    }

    @Override
    public int getItemCount() {
        // Example: with 3 items and a footer, the count is 4 and position 3 is the footer.
        if(hasFooter)
            return genericItems.size() + 1;

        return genericItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        if(hasFooter) {
            // Positions below the item count are items; only the single extra position is the
            // footer.
            if(position < genericItems.size())
                return NORMAL;

            return FOOTER;
        }

        return NORMAL;
    }

    public void setFooterOnClickListener(String footerText, View.OnClickListener footerOnClickListener) {
        this.footerText = footerText;
        this.footerOnClickListener = footerOnClickListener;
        // Setting this does not notify the adapter, so the footer row appears on the next notify
        // or redraw.
        hasFooter = true;
    }
}
