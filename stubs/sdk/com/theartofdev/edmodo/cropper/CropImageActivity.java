// Stand-in for Android-Image-Cropper's crop screen, written from the app's use of CropImage.
// It takes the source Uri and aspect ratio from its intent (or lets the user pick an image when
// the source is null), centre-crops the bitmap to that ratio with android.graphics, writes a
// JPEG to cacheDir and returns RESULT_OK with the result Uri, or
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception. Its UI is built in code.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops with no user choice of region: after an optional image pick, it centre-crops the decoded
 * bitmap to the requested ratio on a background thread, turns it upright from the EXIF orientation
 * and writes a JPEG to the cache directory, whereas the library's activity lets the user move and
 * resize the crop window before saving.
 */
public class CropImageActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int MAX_SIDE = 2048;
    private static final String STATE_SOURCE = "source";

    private Uri source;
    private int aspectX;
    private int aspectY;
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Intent intent = getIntent();
        aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        source = savedInstanceState != null
                ? (Uri) savedInstanceState.getParcelable(STATE_SOURCE)
                : (Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            startCrop();
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                deliver(null, e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            source = data.getData();
            startCrop();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, source);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void startCrop() {
        final Uri src = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri out = null;
                Exception error = null;
                try {
                    out = crop(src);
                } catch (Exception | OutOfMemoryError e) {
                    error = e instanceof Exception ? (Exception) e : new IOException(e.toString());
                }
                final Uri result = out;
                final Exception failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) deliver(result, failure);
                    }
                });
            }
        }, "CropImageActivity").start();
    }

    private void deliver(Uri result, Exception error) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(result, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }

    private Uri crop(Uri src) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(src)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + src);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(src)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IOException("Failed to decode " + src);

        int degrees = rotationOf(src);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Work in the upright frame: a 90/270 rotation swaps the sides the ratio applies to.
        boolean swap = degrees == 90 || degrees == 270;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int uprightW = swap ? h : w, uprightH = swap ? w : h;
        int cropW = uprightW, cropH = uprightH;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) uprightW * aspectY > (long) uprightH * aspectX) {
                cropW = Math.max(1, Math.round(uprightH * (float) aspectX / aspectY));
            } else {
                cropH = Math.max(1, Math.round(uprightW * (float) aspectY / aspectX));
            }
        }
        int srcW = swap ? cropH : cropW, srcH = swap ? cropW : cropH;
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - srcW) / 2, (h - srcH) / 2, srcW, srcH, matrix, true);

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("JPEG encoding failed");
        } finally {
            if (cropped != bitmap) cropped.recycle();
            bitmap.recycle();
        }
        return Uri.fromFile(file);
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private int rotationOf(Uri uri) {
        if (Build.VERSION.SDK_INT < 24) return 0;
        try (InputStream in = open(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
