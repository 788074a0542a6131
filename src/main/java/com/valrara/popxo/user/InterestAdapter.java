/*
 * Shows one text chip per topic and lets the user toggle topics in and out of a list of selected
 * slugs. The adapter stores and edits the very list the caller passed in, so the caller sees each
 * change. After every toggle it calls the listener with true. A chip's pink or gray look is set
 * only when the item is bound.
 */
package com.valrara.popxo.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.interfaces.ActionListener;

import java.util.ArrayList;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Topics> mInterset;
    /**
     * Holds topic slugs, not names, and a slug's presence here decides a chip's colours.
     */
    private ArrayList<String> mSelectedCategories;
    private ActionListener mActionListener;

    public InterestAdapter(Context mContext, ArrayList<Topics> mInterset, ArrayList<String> mSelectedCategories, ActionListener actionListener) {
        this.mContext = mContext;
        this.mInterset = mInterset;
        this.mSelectedCategories = mSelectedCategories;
        this.mActionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Counts the topics list, which must not be null.
        return mInterset.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InterestAdapter.ViewHolder viewHolder, int i) {
        Topics topics = mInterset.get(i);
        viewHolder.tv.setText(topics.getName());
        viewHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Through this path each slug is kept at most once. remove drops the first equal
                // string, and add runs only when no equal string is present.
                if (mSelectedCategories.contains(topics.getSlug()))
                    mSelectedCategories.remove(topics.getSlug());
                else
                    mSelectedCategories.add(topics.getSlug());
                // The listener gets true for both an add and a remove, so it must read the list to
                // learn the new state.
                mActionListener.actionSuccess(true);
            }
        });
        // For example, a topic whose slug is in the list gets pink text and the pink outline. Any
        // other topic gets 87-black text and the gray outline.
        if (mSelectedCategories.contains(topics.getSlug())) {
            viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.popxo_text_pink));
            viewHolder.tv.setBackground(mContext.getResources().getDrawable(R.drawable.circular_flat_outerline_pink_5));
        } else {
            viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.popxo_87_black));
            viewHolder.tv.setBackground(mContext.getResources().getDrawable(R.drawable.circular_flat_outerline_gray_5));
        }
    }

    @NonNull
    @Override
    public InterestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new InterestAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.interest_button, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TypefacedTextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.interest_tv);
        }
    }
}
