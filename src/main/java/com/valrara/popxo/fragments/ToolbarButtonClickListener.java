/*
 * Callbacks for a trending toolbar button, invoked before and after a click with keywords.
 */
package com.valrara.popxo.fragments;

public interface ToolbarButtonClickListener {

    void onPreClick(TrendingFragmentToolbarButton toolbarButton, String keywords);

    void onPostClick(TrendingFragmentToolbarButton toolbarButton, String keywords);
}
