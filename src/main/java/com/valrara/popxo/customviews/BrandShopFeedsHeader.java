/*
 * Brand-shop feed header that behaves like StoryFeedsHeader, with both constructors passing
 * straight to it.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;

import java.util.ArrayList;

public class BrandShopFeedsHeader extends StoryFeedsHeader {
    public BrandShopFeedsHeader(Context context) {
        super(context);
    }

    public BrandShopFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This override adds nothing; story data is bound entirely by the parent.
     */
    @Override
    public void setDataForStory(Activity activity, ArrayList<Entity> entities, Story item, RecyclerView.Adapter adapter, String onScreen) {
        super.setDataForStory(activity, entities, item, adapter, onScreen);
    }
}
