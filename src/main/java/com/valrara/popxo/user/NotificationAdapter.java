/*
 * Shows a list of entities as notification rows in a RecyclerView and opens a screen based on the
 * row tapped. getItemViewType sorts each entity into an error row, a badge row or a regular
 * notification row. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it in and attaches click handlers. Both notification holders keep the
 * Volley image request they started, and onViewRecycled cancels it. The adapter reads the caller's
 * entity list directly and never edits it.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.ContentGuidelinesActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.NotificationFeedsItem;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.BlankViewHolder;
import com.valrara.popxo.viewholders.networkViewHolder.POPxoNetworkErrorViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list itself, not a copy, so the caller must call the notify methods after
     * changing it. Every entity that is not of the error type must be a NotificationFeedsItem,
     * because binding and view typing cast to it.
     */
    private final ArrayList<Entity> entities;
    private final Activity activity;
    private final CustomTracker tracker;

    public NotificationAdapter(Activity activity, ArrayList<Entity> entities) {
        this.activity = activity;
        this.entities = entities;
        // The activity's Application must be a PopXoApplication, or this cast throws when the
        // adapter is built.
        tracker = ((PopXoApplication) activity.getApplication()).getTracker();
    }
    @Override
    public int getItemCount() {
        return entities.size();
    }

    // View types: -2 blank header, -1 network error, 0 notification, 1 badge
    @Override
    public int getItemViewType(int position) {

        // Error entities are checked first, so only non-error entities are cast. After that the
        // action string decides the row kind, so getAction must not return null here. Only the
        // exact action "i_earned_a_new_badge" gives a badge row, and any other action gives a
        // regular row.
        if(entities.get(position).getType() == Entity.POPXO_ERROR_TYPE)
            return -1;
        else if(((NotificationFeedsItem)entities.get(position)).getAction().equals("i_earned_a_new_badge"))
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, which matches the type onCreateViewHolder used
        // when building it. Each cast below therefore fits the holder class created for that type.
        if (holder.getItemViewType() == -2) {
            ((BlankViewHolder)holder).bindImageCard(activity,"Notifications",holder);
        } else if(holder.getItemViewType() == -1){
            ((POPxoNetworkErrorViewHolder)holder).bindImageCard(activity,entities.get(position),holder);
        }else if(holder.getItemViewType() == 0){
            final NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
            final NotificationFeedsItem item = (NotificationFeedsItem) entities.get(position);
            ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
            String uri = item.getImageUrl();
            // Request the larger "normal" image instead of the "square" thumbnail
            if(uri.endsWith("square")){
                // Drops the last six characters, the length of "square", and appends "normal". For
                // example "pic_square" becomes "pic_normal". URLs that do not end in "square" are
                // used unchanged.
                uri = uri.substring(0,uri.length()-6) + "normal";
            }
            // Both branches set a color because rows are reused. Without the read branch, a
            // recycled row could keep the unread tint from the item it showed before.
            if(item.getIsRead()){
                notificationHolder.wholeView.setBackgroundColor(activity.getResources().getColor(R.color.popxo_white));
            }else {
                notificationHolder.wholeView.setBackgroundColor(activity.getResources().getColor(R.color.unread_notifications));
            }
            // The returned container is stored on the holder so onViewRecycled can cancel this
            // request. The transparent resources serve as the placeholder while loading and as the
            // image shown if loading fails.
            notificationHolder.imageContainer = imageLoader.get(uri, ImageLoader.getImageListener(notificationHolder.userPic,android.R.color.transparent,android.R.color.transparent));
            notificationHolder.askerName.setText(item.getDescription());

            // A user id of 0 means there is no profile to open, so the picture only becomes a link
            // for a non-zero id.
            if(item.getUserId() != 0) {
                notificationHolder.userPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Utils.moveToProfileScreen(activity, item.getUserId());
                    }
                });
            } else {
                // Clearing the listener and clickability stops a reused row from keeping the
                // profile link of an earlier item.
                notificationHolder.userPic.setOnClickListener(null);
                notificationHolder.userPic.setClickable(false);
            }
            notificationHolder.time.setText(item.getDate(true));

            // The listener captures this bind's item, so each tap routes by the entity type of the
            // item bound at that moment. The branches are tested in order and the first
            // case-insensitive match wins.
            notificationHolder.wholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Leaderboard and follower notifications both open the follow/following screen
                    // with no extras.
                    if(item.getEntityType().equalsIgnoreCase("facebook_leaderboard") || item.getEntityType().equalsIgnoreCase("followers")){
                        Intent intent = new Intent(activity, FollowFollowingActivity.class);
                        activity.startActivity(intent);
                    }
                    else if(item.getEntityType().equalsIgnoreCase("answer")){
                        Intent intent = new Intent(activity, CommentDetailActivity.class);
                        intent.putExtra("answer_id", item.getQuestionId());
                        activity.startActivity(intent);
                    }else if(item.getEntityType().equalsIgnoreCase("poll")){
                        Intent intent = new Intent(activity, PollDetailActivity.class);
                        // The poll screen gets the id as an Integer extra, while the image-poll
                        // branch passes getQuestionId's value directly. Each receiving screen must
                        // read the extra with the matching type.
                        intent.putExtra("poll_id", Integer.valueOf(item.getQuestionId()));
                        activity.startActivity(intent);
                        // Only the poll, image-poll and fallback question branches send a tracking
                        // event, and each sends it after starting the screen. The image-poll
                        // branch also reports its entity type as "poll".
                        HashMap map = new HashMap<String,Object>();
                        map.put("entity_id", item.getQuestionId());
                        map.put("entity_type","poll");
                        tracker.sendPOPxoEvent("Click",null, "Notification Screen",map);
                    }else if(item.getEntityType().equalsIgnoreCase("image_poll")){
                        Intent intent = new Intent(activity,ImagePollDetailActivity.class);
                        intent.putExtra("poll_id", item.getQuestionId());
                        activity.startActivity(intent);
                        HashMap map = new HashMap<String,Object>();
                        map.put("entity_id", item.getQuestionId());
                        map.put("entity_type","poll");
                        tracker.sendPOPxoEvent("Click",null, "Notification Screen",map);
                    }else if(item.getEntityType().equalsIgnoreCase("community_guidelines")){
                        Intent intent = new Intent(activity,ContentGuidelinesActivity.class);
                        activity.startActivity(intent);
                    }else if(item.getEntityType().equalsIgnoreCase("wordpress_post")){
                        Log.d("Debug story detail issue",NotificationAdapter.class.getName()+" - "+item.getQuestionId());
                        Intent intent = new Intent(activity,StoryCardDetailActivity.class);
                        intent.putExtra("extra_story_id",item.getQuestionId());
                        activity.startActivity(intent);
                    }else if(item.getEntityType().equalsIgnoreCase("user")){
                        Intent intent = new Intent(activity,FollowFollowingActivity.class);
                        activity.startActivity(intent);
                    }else {
                        // This fallback catches every entity type not matched above, including
                        // unknown ones, and treats the id as a question id.
                        Intent intent = new Intent(activity, QuestionDetailActivity.class);
                        intent.putExtra("question_id", Integer.valueOf(item.getQuestionId()));
                        activity.startActivity(intent);
                        HashMap map = new HashMap<String,Object>();
                        map.put("entity_id", item.getQuestionId());
                        map.put("entity_type","question");
                        tracker.sendPOPxoEvent("Click",null, "Notification Screen",map);
                    }
                }
            });

        }else {
            // Badge rows use the same image-URL rewrite as regular rows. Unlike regular rows, they
            // ignore the read flag and are always painted white.
            final NotificationViewBadgesHolder badgesHolder = (NotificationViewBadgesHolder) holder;
            final NotificationFeedsItem item = (NotificationFeedsItem) entities.get(position);
            ImageLoader imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
            String uri = item.getImageUrl();
            if(uri.endsWith("square")){
                uri = uri.substring(0,uri.length()-6) + "normal";
            }
            badgesHolder.view.setBackgroundColor(activity.getResources().getColor(R.color.popxo_white));
            badgesHolder.imageContainer = imageLoader.get(uri, ImageLoader.getImageListener(badgesHolder.badgeImage,android.R.color.transparent,android.R.color.transparent));
            badgesHolder.badgeDescription.setText(item.getDescription());
            badgesHolder.badgeTime.setText(item.getDate(true));
            // "%s" writes the CTA text as a string. A null value would be shown as the text
            // "null".
            badgesHolder.badgeLink.setText(String.format("%s",item.getCtaText()));
            // The row's call to action opens the user's badges.
            badgesHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, BadgesActivity.class));
                }
            });
        }
    }


    /**
     * Holds the views of a badge row. The root view is kept so the whole row can take the
     * background color and the click.
     */
    public class NotificationViewBadgesHolder extends RecyclerView.ViewHolder {
        private final TypefacedTextView badgeTime;
        private final TypefacedTextView badgeDescription;
        private final TypefacedTextView badgeLink;
        private final ImageView badgeImage;
        private final View view;
        /**
         * Set on every bind and read in onViewRecycled. It stays null until the holder is first
         * bound.
         */
        public ImageLoader.ImageContainer imageContainer;


        public NotificationViewBadgesHolder(View view) {
            super(view);
            this.view = view;
            badgeImage = (ImageView) view.findViewById(R.id.notification_row_badge_image);
            badgeTime = (TypefacedTextView)view.findViewById(R.id.notification_row_badge_time);
            badgeDescription = (TypefacedTextView)view.findViewById(R.id.notification_row_badge_description);
            badgeLink = (TypefacedTextView)view.findViewById(R.id.notification_row_badge_link);
        }
    }
    /**
     * Holds the views of a regular notification row. The background color and the row click go on
     * the inner main layout, not on the inflated root.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout wholeView;
        private final TypefacedTextView askerName;
        private final TypefacedTextView time;
        private final CircleImageView userPic;
        public ImageLoader.ImageContainer imageContainer;

        public NotificationViewHolder(View view) {
            super(view);
            wholeView = (LinearLayout) view.findViewById(R.id.notification_feeds_row_main);
            userPic = (CircleImageView) view.findViewById(R.id.notification_feeds_row_user_profile_pic);
            askerName = (TypefacedTextView)view.findViewById(R.id.notification_feeds_row_asker_name);
            time = (TypefacedTextView)view.findViewById(R.id.notification_feeds_row_time);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // Maps view types to layouts: -2 gives the header, -1 the error state and 1 the badge row.
        // Any other value, including the 0 used for regular notifications, falls through to the
        // regular row layout.
        if (viewType == -2) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view,parent,false);
            return new BlankViewHolder(headerView);
        }else if(viewType == -1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_state_view,parent,false);
            return new POPxoNetworkErrorViewHolder(view);
        }else if(viewType == 1){
            View badgeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_badge_row,parent,false);
            return new NotificationViewBadgesHolder(badgeLayout);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_row,parent,false);
        return new NotificationViewHolder(view);
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only the two notification holder types started image requests, so header and error
        // holders are skipped. Cancelling assumes the holder was bound at least once, since that
        // is when the container field is set.
        super.onViewRecycled(holder);
        // Regular and badge rows keep an image container. Cancelling its request stops a late
        // image from landing in a reused row.
        if(holder instanceof NotificationViewHolder)
            ((NotificationViewHolder)holder).imageContainer.cancelRequest();
        else if(holder instanceof NotificationViewBadgesHolder)
            ((NotificationViewBadgesHolder)holder).imageContainer.cancelRequest();
    }
}
