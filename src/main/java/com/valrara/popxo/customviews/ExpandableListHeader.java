/*
 * Builds a list group header row with a name label and an arrow icon, both public, and the arrow
 * starts turned a quarter turn.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrara.popxo.R;

public class ExpandableListHeader extends LinearLayout
{
    final public TypefacedTextView name;
    final public ImageView icon;

    public ExpandableListHeader(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.expandable_header, this);
        name=(TypefacedTextView)this.findViewById(R.id.expandable_parent_name);
        icon=(ImageView)this.findViewById(R.id.expandable_parent_arraw);
        // Rotation is in degrees, so 90 turns the arrow one quarter clockwise from its drawn
        // orientation.
        icon.setRotation(90f);
    }

}
