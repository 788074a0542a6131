/*
 * Looks up the three views of a badge row by id, stores them in a BadgesViewHolder's public
 * fields, and clears those fields again on unbind. The constructor fills the fields. unbind nulls
 * its own target reference first, so a second call throws.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class BadgesAdapter$BadgesViewHolder_ViewBinding implements Unbinder {
    private BadgesAdapter.BadgesViewHolder target;

    @UiThread
    public BadgesAdapter$BadgesViewHolder_ViewBinding(BadgesAdapter.BadgesViewHolder target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is missing from the row or the view is not of
        // the given class, so row_badges must contain all three views with these types.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.row_badges_iv_icon, "field 'ivIcon'", ImageView.class);

        target.ttvText = Utils.findRequiredViewAsType(source, R.id.row_badges_ttv_badge_text, "field 'ttvText'", TypefacedTextView.class);

        target.wholeBadge = Utils.findRequiredViewAsType(source, R.id.wholeBadge, "field 'wholeBadge'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BadgesAdapter.BadgesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.ivIcon = null;

        target.ttvText = null;

        target.wholeBadge = null;
    }
}
