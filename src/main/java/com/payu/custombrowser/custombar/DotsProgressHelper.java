/*
 * Toggles a container view's visibility and drives the DotsProgressBar found inside it under
 * R.id.dotsProgressBar: show starts it with five dots, hide stops it, and setGone only hides the
 * container.
 */
package com.payu.custombrowser.custombar;

import android.view.View;

import com.payu.custombrowser.R;

public class DotsProgressHelper {

    private void startDots(View view) {
        DotsProgressBar progressBar = (DotsProgressBar) view.findViewById(R.id.dotsProgressBar);
        progressBar.setDotsCount(5);
        progressBar.start();
    }

    public void show(View view){
        view.setVisibility(View.VISIBLE);
        startDots(view);
    }

    public void hide(View view){
        DotsProgressBar progressBar = (DotsProgressBar) view.findViewById(R.id.dotsProgressBar);
        view.setVisibility(View.GONE);
        progressBar.stop();
    }

    public void setGone(View view){
        view.setVisibility(View.GONE);
    }
}
