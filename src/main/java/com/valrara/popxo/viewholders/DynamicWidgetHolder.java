/*
 * Binds a promotional widget card whose content is chosen by the widget's entity id: one id shows
 * a cab-booking prompt that greets the signed-in user by first name, and the other shows a
 * food-ordering prompt. Each branch sets the title, button text, image and rounded background. It
 * also installs a button listener that sends a "Widget"/"Select" event to all tracker platforms
 * before calling the matching Utils action.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.WidgetDynamic;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Utils;

public class DynamicWidgetHolder extends RecyclerView.ViewHolder {
    private final FlatButton btn;
    private final ImageView img;
    private final TypefacedTextView topTv;
    private final LinearLayout parent;


    public DynamicWidgetHolder(View itemView) {
        super(itemView);
        parent = itemView.findViewById(R.id.parent);
        topTv = itemView.findViewById(R.id.dynamic_title);
        img = itemView.findViewById(R.id.dynamic_img);
        btn = itemView.findViewById(R.id.dynamic_bottom);
    }

    public void bindHolderAdapter(final Activity activity, WidgetDynamic widget,
                                  TrendingFragmentAdapter trendingFragmentAdapter, int position, final String feedName) {
        // Ids are compared ignoring case; any id other than the two below changes none of the
        // views, so a recycled row keeps what it last showed.
        if (widget.getEntityId().equalsIgnoreCase("book_cab_widget_dynamic")) {
            // The first name is looked up on every bind, so the greeting follows the currently
            // stored user.
            String name = AuthenticationManager.getUserFirstName(activity);
            topTv.setText("Hey " + name + "!\nGoing somewhere?");
            btn.setButtonText("Book your cab now");
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.book_cab_dynamic_widget));
            parent.setBackground(activity.getResources().getDrawable(R.drawable.bg_with_round_corner_book));
            // setOnClickListener replaces any listener from an earlier bind, so only the current
            // branch's action runs on a tap.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PopXoApplication) activity.getApplication()).getTracker().sendEventOnAllPlateforms("Widget", "Select", "Book Cab");

                    Utils.bookCab(activity);
                }
            });

        } else if (widget.getEntityId().equalsIgnoreCase("order_food_widget_dynamic")) {
            topTv.setText("Hungry Kya?");
            btn.setButtonText("Order something yummy now");
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.order_food_dynamic_widget));
            parent.setBackground(activity.getResources().getDrawable(R.drawable.bg_with_round_corner_order_food));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PopXoApplication) activity.getApplication()).getTracker().sendEventOnAllPlateforms("Widget", "Select", "Order Food");

                    Utils.orderFood(activity);
                }
            });
        }

    }
}
