/*
 * Fills one chat row from a TextChatMessage. The text gets links whose clicks open the in-app web
 * view. The sender's avatar loads through Volley's ImageLoader, and tapping it opens that sender's
 * profile. The time label is relative to today. The public view fields are not set by the
 * constructor, so they must be assigned before bindDataToView is called.
 */
package com.valrara.popxo.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    public TypefacedTextView ttvTextMessage;
    public TypefacedTextView ttvMessageTime;
    public CircleImageView profileIcon;
    public ImageLoader.ImageContainer profileImageContainer;

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Mutates and returns the same Calendar, set to midnight of its day in the default time zone.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }

    /**
     * Returns "Today, h:mm a" for times at or after today's midnight, including future times.
     * Times after yesterday's midnight give "Yesterday, h:mm a". A time exactly at yesterday's
     * midnight falls through to "dd MMM, h:mm a", which carries no year. Example: 9:05 pm on the
     * previous day gives "Yesterday, 9:05 PM".
     */
    private String convertSimpleDayFormat(long pastTime) {
        Calendar today = clearTimes(Calendar.getInstance());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = clearTimes(yesterday);
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        Date pastTimeDate = new Date(pastTime);
        String timeDate = timeFormat.format(pastTimeDate);

        if (pastTime >= today.getTimeInMillis()) {
            return "Today, " + timeDate;
        } else if (pastTime > yesterday.getTimeInMillis()) {
            return "Yesterday, " + timeDate;
        } else {
            return new SimpleDateFormat("dd MMM, h:mm a", Locale.getDefault()).format(pastTimeDate);
        }
    }

    /**
     * Only the delegation to convertSimpleDayFormat determines the result.
     */
    private String getChatFormattedTime(long yourmilliseconds) {
        Date pastDate = new Date(yourmilliseconds);
        Date currentDate = new Date();
        return convertSimpleDayFormat(yourmilliseconds);
    }

    public void bindDataToView(final TextChatMessage chatMessage, AppCompatActivity activity) {
        ttvTextMessage.setText(chatMessage.getChatText());
        final AppCompatActivity context = activity;
        MyLinkify.addLinks(ttvTextMessage, 1);

        // Tapped links go to Utils.openPopxoWebView with the hosting activity rather than leaving
        // the app.
        ttvTextMessage.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
            @Override
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(context, url);
            }
        }));
        // Transparent is used both while loading and on failure. The returned container is kept in
        // profileImageContainer.
        profileImageContainer = VolleySingleton.getInstance(itemView.getContext()).getImageLoader().get(chatMessage.getSenderMember().getUserImagePath(), ImageLoader.getImageListener(profileIcon, android.R.color.transparent, android.R.color.transparent));
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.moveToProfileScreen(itemView.getContext(),
                        chatMessage.getSenderMember().getUserId());
            }
        });
        // The message time is in seconds and is scaled to milliseconds. The 1000L keeps the
        // multiplication in long arithmetic, so 1700000000 becomes 1700000000000 without int
        // overflow.
        ttvMessageTime.setText(getChatFormattedTime(chatMessage.getChatMessageTime() * 1000L));

    }


}
