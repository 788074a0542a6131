/*
 * Header of an AMA card. It marks the item as not POPxo content before the base setup runs and
 * hides the report button. When the AMA supplies a title text color, that color is applied to the
 * user image border and the user name.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.customviews.BaseFeedsHeader;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.entities.community.CommunityItem;

public class AmaFeedsHeader extends BaseFeedsHeader {

    public AmaFeedsHeader(Context context) {
        super(context);
    }

    public AmaFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(Activity activity, CommunityItem communityItem, RecyclerView.Adapter adapter, String feedName) {
        // Set before super.setData, so the flag already holds false while the base class sets up
        // the header.
        isPOPxoContent = false;
        super.setData(activity,communityItem, adapter,feedName);
        AmaEntity amaEntity = (AmaEntity) communityItem;
        hideReportBtn();
        // Null, empty and the literal "null" are skipped. Any other value must parse with
        // Color.parseColor, for example "#FF4081", or an IllegalArgumentException is thrown.
        if (amaEntity.getTitleTextColor() != null && !amaEntity.getTitleTextColor().equalsIgnoreCase("") && !amaEntity.getTitleTextColor().equalsIgnoreCase("null")){
            userImage.setBorderWidth(4);
            userImage.setBorderColor(Color.parseColor(amaEntity.getTitleTextColor()));
            userNameTv.setTextColor(Color.parseColor(amaEntity.getTitleTextColor()));
        }
    }
}
