/*
 * Scales each ViewPager page by one minus its distance from center, with a floor of 0.9, so a page
 * at position 0.05 shows at 0.95.
 */
package com.payumoney.sdkui.ui.adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutTransformer implements ViewPager.PageTransformer {
	private static float minScale = 0.9f;

	private static float midScale = 0.5f;
	public boolean enabled = true;

	@Override
	public void transformPage(View page, float position) {

		float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
		page.setScaleX(scaleFactor);
		page.setScaleY(scaleFactor);
	}

}
