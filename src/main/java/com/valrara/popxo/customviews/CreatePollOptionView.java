/*
 * Builds one editable poll option row with a text field and a remove icon, and exposes text and
 * hint accessors over that field.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrara.popxo.R;

public class CreatePollOptionView extends LinearLayout
{

    public EditText ed;
    public ImageView pollRemoveBtn;

    /**
     * Inflates nothing, so ed and pollRemoveBtn stay unset; getText, setText and setHint need the
     * two-argument constructor.
     */
    public CreatePollOptionView(Context context)
    {
        super(context);
    }


    public CreatePollOptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.createpollview, this);
        ed = (EditText) this.findViewById(R.id.polloptionEd);
        pollRemoveBtn = (ImageView) this.findViewById(R.id.pollRemovebtn);



    }

    public String getText()
    {
        return ed.getText().toString();
    }

    public void setHint(String text)
    {
        // The hint goes through Html.fromHtml, so markup in the string is rendered as styled text
        // rather than shown literally.
        ed.setHint(Html.fromHtml(text));
    }

    public void setText(String text)
    {
        ed.setText(text);
    }
}
