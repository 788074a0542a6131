/*
 * Shows badges in a RecyclerView, each row an icon with an optional caption, and opens
 * BadgesDialogActivity with the badge's display fields when a row is tapped. The constructor
 * measures the screen once to build margin params that all rows share. onCreateViewHolder inflates
 * a row and binds its views through ButterKnife. onBindViewHolder styles the caption according to
 * the int type given at construction, then requests the icon from the shared Volley ImageLoader.
 * Holders are marked non-recyclable, so no holder is reused for another position.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Badge;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;

/**
 * Adapter for Badges
 */
public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.BadgesViewHolder> {

    private static final String TAG = "BadgesAdapter";
    /**
     * The same list object the caller passed in; the adapter does not copy it.
     */
    private ArrayList<Badge> badges;
    private Context context;
    private final LinearLayout.LayoutParams params;

    /**
     * Caption mode for every row. 0 adds a greyed "given on" suffix to received badges, 1 and
     * other values show the plain name, and 3 hides the caption and applies the spacing params.
     */
    private final int type;

    public BadgesAdapter(Activity context, ArrayList<Badge> arrayList, int type) {
        badges = arrayList;
        this.context = context;
        this.type = type;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenWidth = displaymetrics.widthPixels;

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Right margin spreads the leftover width over four gaps. If pxFromDp(308) returns 924 on
        // a 1080px-wide screen, the margin is (1080-924)/4 = 39px, truncated by integer division.
        // On a screen narrower than that width the margin goes negative.
        params.setMargins(0, 0, (screenWidth - Utils.pxFromDp(context, 308.0F)) / 4, 0);
    }


    @Override
    public int getItemCount() {
        Log.d(TAG, "Number of badges is " + badges.size());
        return badges.size();
    }

    @Override
    public void onBindViewHolder(final BadgesViewHolder holder, int position) {
        final Badge badge = badges.get(position);

        // Resets the icon background to transparent before the type 3 branch may replace it with
        // the outlined circle.
        holder.ivIcon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        // If the badge is received
        Log.d(TAG, "Trying to bind the badge - " + badge.getBadgeName());
        // Needs all three conditions: received, a non-null given date, and type 0. A type 0 badge
        // without them falls through to the last branch and shows the plain name.
        if (badge.getReceived() && (badge.getBadgeGivenOn() != null) && (type == 0)) {

            String str1 = badge.getBadgeName();
            String str2 = str1 + " " + Badge.getDuration(badge.getBadgeGivenOn());
            // The span starts at the name's length, so it covers the space and duration but not
            // the name. Example: with name "Star" (4 chars) and duration "2d", the text "Star 2d"
            // has 7 chars, and the span [4,7) greys " 2d".
            int startIndex = str1.length();
            int endIndex = str2.length();

            SpannableStringBuilder builder = new SpannableStringBuilder(str2);
            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.popxo_38_black));

            builder.setSpan(fcs, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.ttvText.setText(builder);
            holder.ttvText.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            holder.ttvText.setTextColor(context.getResources().getColor(R.color.popxo_54_black));
            holder.ttvText.setText(badge.getBadgeName());
            holder.ttvText.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            holder.ttvText.setVisibility(View.GONE);
            // The single shared params object is applied to every type 3 row, so all of them get
            // the same right margin.
            holder.wholeBadge.setLayoutParams(params);
            holder.ivIcon.setBackground(context.getResources().getDrawable(R.drawable.circular_flat_outerline_gray_5));
        } else {
            holder.ttvText.setTextColor(context.getResources().getColor(R.color.popxo_38_black));
            holder.ttvText.setText(badge.getBadgeName());
            holder.ttvText.setVisibility(View.VISIBLE);
        }
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        Log.d(TAG, "Url is " + AuthenticationManager.getUserImageUrl(context));
        // Prefers the light icon and falls back to getBadgeUrl. The white drawable serves as both
        // the placeholder and the error image.
        if (badge.getBadgeUrlLight() != null) {
            imageLoader.get(badge.getBadgeUrlLight(), ImageLoader.getImageListener(holder.ivIcon, R.drawable.white, R.drawable.white));
        } else {
            imageLoader.get(badge.getBadgeUrl(), ImageLoader.getImageListener(holder.ivIcon, R.drawable.white, R.drawable.white));
        }
        Log.d(TAG, "Successfully bound the badge - " + badge.getBadgeName());
        // A fresh listener on each bind captures this position's badge, so a tap always opens the
        // dialog for the row's current item.
        holder.wholeBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BadgesDialogActivity.class);
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_NAME, badge.getBadgeName());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_DESCRIPTION, badge.getBadgeDescriptionText());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_FOOTER_TEXT, badge.getBadgeFooterText());
                // The dialog gets the plain icon URL, not the light variant that the row may show.
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_ICON_PATH, badge.getBadgeUrl());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BACKGROUND_COLOR, badge.getBadgeBgColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_TITLE_COLOR, badge.getBadgeTitleColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_DESCRIPTION_COLOR, badge.getBadgeDiscriptionTextColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_FOOTER_TEXT_COLOR, badge.getBadgeFooterTextColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_CLOSE_BUTTON_COLOR, badge.getBadgeCloseBtn());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BOTTOM_BUTTON_VISIBLE, badge.getBadgeIsVisible());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BOTTOM_BUTTON_COLOR, badge.getBadgeBottomBtnColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BOTTOM_BUTTON_TEXT, badge.getBadgeBottomBtnText());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BOTTOM_BUTTON_TEXT_COLOR, badge.getBadgeBootomBtnTextColor());
                intent.putExtra(BadgesDialogActivity.KEY_BADGE_BOTTOM_BUTTON_URL, badge.getBadgeBottomUrl());

                // context is the Activity given to the constructor, so the dialog starts in the
                // same task without a new-task flag.
                context.startActivity(intent);

            }
        });

    }

    @Override
    public BadgesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_badges, parent, false);

        BadgesViewHolder viewHolder = new BadgesViewHolder(v);
        // Each position is bound into a holder of its own, so state set by one branch cannot carry
        // over to another row. That state includes a hidden caption, the outline background and
        // the margins.
        viewHolder.setIsRecyclable(false);

        return viewHolder;
    }

    public static class BadgesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.row_badges_iv_icon)
        public ImageView ivIcon;

        @BindView(R.id.row_badges_ttv_badge_text)
        public TypefacedTextView ttvText;

        @BindView(R.id.wholeBadge)
        public LinearLayout wholeBadge;

        /**
         * ButterKnife.bind fills the three annotated fields through the matching _ViewBinding
         * class; they stay null until this runs.
         */
        public BadgesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
