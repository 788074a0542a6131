/*
 * Callback that delivers a compressed image either as a path string or a Bitmap.
 */
package com.valrara.popxo.interfaces;

import android.graphics.Bitmap;

public interface GetCompressedBitmap {
    void actionGetCompressedImage(String compressedPath);
    void actionGetCompressedImageBitmap(Bitmap uploadImg);
}
