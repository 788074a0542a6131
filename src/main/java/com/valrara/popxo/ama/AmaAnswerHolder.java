/*
 * Recycler view holder for one AMA answer row. It binds the same entity to the header, the text
 * body and the footer, and cancels the header's pending image loads when asked. Links in the
 * answer text become tappable only after the text is tapped once; that tap reapplies the text,
 * linkifies it and routes URL taps to the in-app web view.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.MyLinkify;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.community.AmaAnswerEntity;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

class AmaAnswerHolder extends POPxoBaseViewHolder{
    private final AmaAnswerHeader header;
    private final TypefacedTextView answerText;
    private final AmaAnswerFooter footer;

    public AmaAnswerHolder(View itemView) {
        super(itemView);
        // The layout must contain these three ids with these view types, or the casts fail.
        header = (AmaAnswerHeader) itemView.findViewById(R.id.ama_answer_header);
        answerText = (TypefacedTextView) itemView.findViewById(R.id.ama_answer_text);
        footer = (AmaAnswerFooter) itemView.findViewById(R.id.ama_answer_footer);
    }

    public void bindHolderAdapter(final Activity activity, final AmaAnswerEntity amaAnswerEntity, final String feedName, RecyclerView.Adapter adapter) {
        // The header and the footer receive the same entity, adapter and feed name.
        header.setData(activity, amaAnswerEntity, adapter, feedName);
        footer.setData(activity, amaAnswerEntity, adapter, feedName);

        answerText.setText(amaAnswerEntity.getItemMainText());

        answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the text to the plain string before linkifying, so each tap starts from
                // the same text.
                answerText.setText(amaAnswerEntity.getItemMainText());
                MyLinkify.addLinks(answerText, 1);
                // The custom movement method hands each tapped URL to the in-app web view.
                answerText.setMovementMethod(new CustomLinkMovementMethod().setClickHandleFunctionality(new ClickHandleFunctionality() {
                    @Override
                    public void triggerOnUrlClick(String text) {
                        Utils.openPopxoWebView(activity, text);
                    }
                }));
            }
        });
    }

    @Override
    public void cancelAllImageRequests() {
        // Cancels every pending image request held by the header, then empties the list so the
        // next bind starts with none.
        for(ImageLoader.ImageContainer imageContainer:header.imageContainers){
            imageContainer.cancelRequest();
        }
        header.imageContainers.clear();
    }
}
