/*
 * Product variant of the story feed header. After the base story binding, it keeps the story as a
 * ProductCard along with the feed name, and decides whether the author name is shown. The name is
 * swapped for a blurred placeholder only when the user is logged out and getPopxoTeamMember is
 * false.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.entities.Story;

import java.util.ArrayList;

public class ProductFeedsHeader extends StoryFeedsHeader {
    private ProductCard productData;
    private String feedName;

    public ProductFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductFeedsHeader(Context context) {
        super(context);

    }

    @Override
    public void setDataForStory(final Activity activity, ArrayList<Entity> data, Story story, RecyclerView.Adapter adapter, String feedName) {
        super.setDataForStory(activity, data, story, adapter, feedName);
        // The story must be a ProductCard; any other Story type fails this cast.
        productData = (ProductCard) story;
        this.feedName = feedName;
        if (!AuthenticationManager.isLoggedIn(activity) && !story.getPopxoTeamMember()) {
            userNameBlur.setVisibility(VISIBLE);
            userNameTv.setVisibility(GONE);
        } else {
            userNameBlur.setVisibility(GONE);
            userNameTv.setVisibility(VISIBLE);
        }
    }
}
