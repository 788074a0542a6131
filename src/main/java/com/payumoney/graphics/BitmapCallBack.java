package com.payumoney.graphics;

import android.graphics.Bitmap;

/**
 * Interface for getting the received bitmap or failed
 */

public interface BitmapCallBack {
    void onBitmapReceived(Bitmap bitmap);

    /**
     * Failure callback still receives a Bitmap argument, unlike typical error callbacks.
     */
    void onBitmapFailed(Bitmap bitmap);
}
