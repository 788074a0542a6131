/*
 * Binds the "see all" tile at the end of a slot: it applies slot child layout params and shows the
 * reason text parsed as HTML. Slots with the code shop_products go to the Shop tab, switching tab
 * in place on MainActivity or launching MainActivity with Shop extras. Every other slot opens
 * SearchResultsActivity with the slot's API endpoint.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SearchResultsActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.SeeAllEntity;
import com.valrara.popxo.helper.Utils;

public class SeeAllHolder extends POPxoBaseViewHolder {

    private TypefacedTextView tv;

    public SeeAllHolder(View v) {
        super(v);
        tv = (TypefacedTextView) v.findViewById(R.id.seeall_tv);
    }

    public void bindHolderAdapter(final Activity activity, final SeeAllEntity seeAllEntity, int position) {
        itemView.setLayoutParams(Utils.setSlotChildParams(activity));
        tv.setText(Html.fromHtml(seeAllEntity.getReasonText()));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot code is compared ignoring case, so "SHOP_PRODUCTS" also routes to the
                // Shop tab.
                if (seeAllEntity.getSlotCode().equalsIgnoreCase("shop_products")) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setTrendingFragment("Shop");
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("fragment_type", "Shop");
                        intent.putExtra("fragment_sub_type", "Shop");
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, SearchResultsActivity.class);
                    intent.putExtra("end_point", seeAllEntity.getSlotapiEndpoint());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The tile loads no images, so there is nothing to cancel.
     */
    @Override
    public void cancelAllImageRequests() {
    }
}
