/*
 * Row holder for a comment on the AMA detail screen. The header and text views are looked up once
 * in the constructor. Each bind fills the header, sets the comment text, turns web URLs in it into
 * links and sends taps on them to the app's web view.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.community.CommunityComment;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;

public class AmaDetailsCommentsViewHolder extends RecyclerView.ViewHolder {


    public AmaCommentHeader header;
    private final TypefacedTextView textViewQuestion;

    public AmaDetailsCommentsViewHolder(View itemView) {
        super(itemView);
        // The layout must hold an AmaCommentHeader under this id, or the cast fails when the
        // holder is created.
        this.header = (AmaCommentHeader) itemView.findViewById(R.id.ama_commentdetail_header);
        this.textViewQuestion = (TypefacedTextView) itemView.findViewById(R.id.ama_comment_text_question);
    }

    public void onBindViewHolder(Activity activity, CommunityComment entity, RecyclerView.Adapter adapter) {
        // The fixed string "Comment Detail" is passed in the header's feed-name slot for every
        // comment row.
        this.header .setData(activity, entity, adapter, "Comment Detail");
        this.textViewQuestion.setText(entity.getItemMainText());
        // Links are added to the text that was just set, so this must follow setText; setting the
        // text again afterwards would replace the linked text.
        MyLinkify.addLinks(textViewQuestion,Linkify.WEB_URLS);
        // A fresh movement method on each bind captures this bind's activity, so a tapped URL
        // opens in that activity through Utils.openPopxoWebView.
        this.textViewQuestion.setMovementMethod(new CustomLinkMovementMethod()
                .setClickHandleFunctionality(new ClickHandleFunctionality() {
                    @Override
                    public void triggerOnUrlClick(String url) {
                        Utils.openPopxoWebView(activity,url);
                    }
                }));
    }
}
