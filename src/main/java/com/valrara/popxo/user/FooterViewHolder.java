/*
 * Row holder for a list footer: binds its single text view, shows the given text and sends taps on
 * the whole row to the given listener.
 */
package com.valrara.popxo.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.row_footer_view_ttv_text)
    TypefacedTextView ttvText;

    public FooterViewHolder(View view,String text, View.OnClickListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        // The listener goes on the root view, so a tap anywhere in the footer row fires it.
        view.setOnClickListener(listener);
        ttvText.setText(text);


    }
}
