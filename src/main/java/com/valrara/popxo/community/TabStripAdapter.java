/*
 * Shows a strip of tab labels from a list of TrendingFragmentTabItem and reports the position of a
 * tapped label to a TabSelectionListner. Each row is a single text view showing the item's tab
 * text. The list is held by reference, so the item count always follows the caller's list, and
 * rows are redrawn only after the adapter is notified.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.TrendingFragmentTabItem;

import java.util.ArrayList;

public class TabStripAdapter extends RecyclerView.Adapter<TabStripAdapter.ViewHolder> {


    private final ArrayList<TrendingFragmentTabItem> categoryData;
    private final AppCompatActivity activity;
    private  final TabSelectionListner tabSelectionListner;

    public TabStripAdapter(AppCompatActivity activity, ArrayList<TrendingFragmentTabItem> data,TabSelectionListner tabSelectionListner){
        this.categoryData = data;
        this.activity = activity;
        this.tabSelectionListner = tabSelectionListner;
    }
    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click reports the position this row was bound at, so tapping the third label sends
        // 2.
        holder.textView.setText(categoryData.get(position).getmTabText());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSelectionListner.setSelectItem(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout manager supplies its layout params
        // when the row is attached.
        View view = View.inflate(parent.getContext(), R.layout.tab_srip_row, null);

        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout's tab_strip_item view is cast to TypefacedTextView and holds the
            // label.
            textView = (TypefacedTextView) itemView.findViewById(R.id.tab_strip_item);
        }
    }
}
