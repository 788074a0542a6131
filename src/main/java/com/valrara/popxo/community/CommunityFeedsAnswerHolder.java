/*
 * Shows one question entity as a community feed card. The header and footer views are filled from
 * the entity, and the main text goes through Utils.showExtensibleText with a length of 100, with
 * URLs in it opening in the in-app web view. Tapping the card or its text starts
 * QuestionDetailActivity for the item's id. cancelAllImageRequests stops and forgets the image
 * requests the header holds.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.AnswerDetailHeader;
import com.valrara.popxo.customviews.AnswerFeedsFooter;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class CommunityFeedsAnswerHolder extends POPxoBaseViewHolder {

    private final TypefacedTextView answerText;
    private final LinearLayout wholeCard;
    private final AnswerDetailHeader header;
    private final AnswerFeedsFooter footer;

    public CommunityFeedsAnswerHolder(View itemView) {
        super(itemView);
        // The root view is cast to LinearLayout, so the row layout's root must be a LinearLayout
        // or the constructor throws ClassCastException.
        this.wholeCard = (LinearLayout)itemView;
        this.header = itemView.findViewById(R.id.answer_feeeds_header);
        this.answerText = itemView.findViewById(R.id.feeds_answer_text);
        this.footer = itemView.findViewById(R.id.answer_feeds_footer);
    }


    public void bindHolderAdapter(final Activity activity, final CommunityQuestion currentAnswer, RecyclerView.Adapter adapter, String source, ArrayList<Entity> commentData) {
        // The header gets the adapter, the source and the list; the footer gets the same data
        // except the list.
        header.setData(activity, currentAnswer, adapter, source, commentData);
        footer.setData(activity, currentAnswer, adapter, source);
        final String answer = currentAnswer.getItemMainText();
        Utils.showExtensibleText(activity, answerText, answer, 100);
        MyLinkify.addLinks(answerText, Linkify.WEB_URLS);
        answerText.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(activity, url);
            }
        }));
        answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText.setText(answer);
                MyLinkify.addLinks(answerText, Linkify.WEB_URLS);
                answerText.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
                    public void triggerOnUrlClick(String url) {
                        Utils.openPopxoWebView(activity, url);
                    }
                }));
            }
        });
        // itemViewClickListener is a base-holder field; it is built here so that it captures this
        // bind's activity and item.
        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                // The detail screen reads the item id as an Integer extra under the key
                // question_id.
                intent.putExtra("question_id", Integer.valueOf(currentAnswer.getPopXoCommunityItemId()));
                activity.startActivity(intent);
            }
        };
        wholeCard.setOnClickListener(itemViewClickListener);
        // The text gets the same listener as the card, and this later call decides what a tap on
        // the text does.
        answerText.setOnClickListener(itemViewClickListener);
    }

    @Override
    public void cancelAllImageRequests() {
        // Cancels every request the header recorded, then empties the header's list so none of
        // them stay referenced.
        for (ImageLoader.ImageContainer container : header.imageContainers) {
            container.cancelRequest();
        }
        header.imageContainers.clear();
    }


}
