/*
 * RecyclerView adapter that shows two fixed widget rows from one layout. getItemCount returns 2,
 * and onBindViewHolder fills position 0 with the period tracker row and any other position with
 * the horoscope row. Each holder looks up its four child views once when created, so binding only
 * sets text, images and backgrounds.
 */
package com.valrara.popxo.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.ViewHolder> {

    /**
     * Used only to load drawables while binding.
     */
    private final Context context;

    public WidgetsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only position 0 is tested; with a count of 2, position 1 is the only one that reaches
        // the else branch.
        if(position == 0){
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_perdiotracker));
            holder.nameTv.setText("Period Tracker");
            holder.actionBtn.setButtonText("Try now");
            // Both branches set every property on every view, so a recycled holder never keeps the
            // other row's look.
            holder.actionBtn.setBackground(context.getResources().getDrawable(R.drawable.circular_flat_fill_pink_5));
            holder.statusBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fab_plus_black));
            holder.statusBtn.setBackground(context.getResources().getDrawable(R.drawable.circular_flat_fill_white));
        }else {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sex_colour));
            holder.nameTv.setText("Horoscope of the day");
            holder.actionBtn.setButtonText("See All");
            holder.actionBtn.setBackground(context.getResources().getDrawable(R.drawable.circular_flat_fill_teal));
            holder.statusBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.white_tick));
            holder.statusBtn.setBackground(context.getResources().getDrawable(R.drawable.circular_flat_fill_pink_5));
        }
    }

    @Override
    public WidgetsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widgets_view, parent, false);
        return new WidgetsAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TypefacedTextView nameTv;
        private final CircleImageView icon;
        private final FlatButton actionBtn;
        private final ImageView statusBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            // The casts assume widgets_view declares these ids with these view types; a mismatch
            // throws when the holder is created.
            nameTv = (TypefacedTextView) itemView.findViewById(R.id.widget_name);
            icon = (CircleImageView) itemView.findViewById(R.id.widgets_icon);
            actionBtn = (FlatButton) itemView.findViewById(R.id.widgets_action_btn);
            statusBtn = (ImageView) itemView.findViewById(R.id.widgets_status_btn);
        }
    }
}
