/*
 * Holds one title text view and fills it with a Story's title.
 */
package com.valrara.popxo.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;

public class TitleeViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    private final TypefacedTextView tv;

    public TitleeViewHolder(View view) {
        super(view);
        this.view = view;
        tv = (TypefacedTextView) view.findViewById(R.id.related_title);
    }

    /**
     * Static, so callers pass the holder in. If the entity is not a Story or the holder is of
     * another type, the exception is caught and printed, and the text stays unchanged.
     */
    public static void bindContent(Entity entity, RecyclerView.ViewHolder holder) {
        try {
            Story story = ((Story) entity);
            ((TitleeViewHolder) holder).tv.setText(story.getStoryTitle());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
