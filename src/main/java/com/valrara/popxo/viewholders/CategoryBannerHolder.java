/*
 * Binds a category banner row by setting its label text and text color from the entity.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.CategoryBannerEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;

public class CategoryBannerHolder extends RecyclerView.ViewHolder {
    private final TypefacedTextView label;

    public CategoryBannerHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.category_banner_label);
    }

    public void bindHolderAdapter(final Activity activity, CategoryBannerEntity entity, final TrendingFragmentAdapter trendingFragmentAdapter,
                                  final String feedName) {
        label.setText(entity.getLabel());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        label.setTextColor(Color.parseColor(entity.getColorCode()));
    }
}
