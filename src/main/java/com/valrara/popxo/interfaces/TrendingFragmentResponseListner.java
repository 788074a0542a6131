package com.valrara.popxo.interfaces;

import android.widget.ImageView;
import android.widget.ScrollView;

import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

/**
 * An interface which provides a call back to the calling activity to do operations
 * on the view elements as per the presentation business model
 */
public interface TrendingFragmentResponseListner {
    /**
     * Hands over the text and the views it belongs in, so the implementer can fill and show them
     * in one call.
     */
    void response(String title, String description, ScrollView trendingScrollview,
                  ImageView trendingBoardImage, TypefacedTextView disclaimerTv,
                  TypefacedTextView trendingTopic, FlatButton letsPopBtn);
}
