/*
 * Lists a story's table of contents, one row per Entity. Each row shows a 1-based number and the
 * entity's reason text. Tapping the title passes the entity's index to the PositionListener set
 * through setData. The constructor sets only the list, so a listener must be supplied through
 * setData before any title is tapped.
 */
package com.valrara.popxo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.interfaces.PositionListener;

import java.util.ArrayList;

public class TableOfContentAdapter extends RecyclerView.Adapter<TableOfContentAdapter.ViewHolder> {

    private StoryCardDetailActivity activity;
    private ArrayList<Entity> carouselDataList;
    private PositionListener positionListener;

    public TableOfContentAdapter(StoryCardDetailActivity networkActivity, ArrayList<Entity> data) {
        carouselDataList = data;
        this.activity = networkActivity;
    }

    @Override
    public int getItemCount() {
        return carouselDataList.size();
    }

    /**
     * Replaces the list and the listener together. Calls arriving before this use the
     * constructor's list.
     */
    public void setData(ArrayList<Entity> carousels, PositionListener positionListener) {
        this.carouselDataList = carousels;
        this.positionListener = positionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // StringBuilder turns a null reason text into the word "null" instead of throwing.
        holder.titleCellTv.setText(new StringBuilder("")
                .append(carouselDataList.get(position).getReasonText())
                .toString());

        // The row number is position plus one followed by a space: position 0 shows "1 ".
        holder.indexCellTv.setText(new StringBuilder("")
                .append(position + 1)
                .append(" ")
                .toString());

        // Only the title responds to taps, not the index number.
        holder.titleCellTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the entity's own index, which may differ from the row position.
                positionListener.onClickPosition(carouselDataList.get(position).getIndex());
            }
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_story_view_h_subtitle_cell_table, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TypefacedTextView titleCellTv, indexCellTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleCellTv = itemView.findViewById(R.id.story_h_subtitle);
            indexCellTv = itemView.findViewById(R.id.story_h_subtitle_index);
        }
    }
}
