package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.valrara.popxo.helper.Log;
import com.valrara.popxo.interfaces.GetCompressedBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compresses a picked or cropped image off the main thread (at most MAX_SIDE pixels a side, JPEG)
 * and hands the result back. The returned task can be cancelled; a cancelled task calls back
 * nothing.
 */
public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";
    private static final int MAX_SIDE = 1080;
    private static final int JPEG_QUALITY = 80;

    /**
     * Delivers the compressed bitmap, and the compressed JPEG as Base64 text.
     */
    public AsyncTask<Uri, Void, Bitmap> setPickImage(Activity activity, GetCompressedBitmap callback, Uri imageUri) {
        return new CompressTask(activity, callback, Output.BASE64).execute(imageUri);
    }

    /**
     * As setPickImage; used for a new profile picture, whose upload takes the Base64 text.
     */
    public AsyncTask<Uri, Void, Bitmap> setPickImageForUpdate(Activity activity, GetCompressedBitmap callback, Uri imageUri) {
        return new CompressTask(activity, callback, Output.BASE64).execute(imageUri);
    }

    /**
     * Delivers the compressed bitmap, and the compressed JPEG saved as a file that other apps can
     * be given (its URI as a string).
     */
    public AsyncTask<Uri, Void, Bitmap> getCapturedPicture(Activity activity, GetCompressedBitmap callback, Uri imageUri) {
        return new CompressTask(activity, callback, Output.FILE).execute(imageUri);
    }

    private enum Output {BASE64, FILE}

    private static class CompressTask extends AsyncTask<Uri, Void, Bitmap> {
        private final Context context;
        private final GetCompressedBitmap callback;
        private final Output output;
        private String compressed;

        CompressTask(Activity activity, GetCompressedBitmap callback, Output output) {
            this.context = activity.getApplicationContext();
            this.callback = callback;
            this.output = output;
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            try {
                Bitmap bitmap = decodeScaled(context, uris[0]);
                if (bitmap == null || isCancelled()) return null;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bytes);
                byte[] jpeg = bytes.toByteArray();
                if (output == Output.BASE64) {
                    compressed = Base64.encodeToString(jpeg, Base64.DEFAULT);
                } else {
                    compressed = saveToFile(context, jpeg);
                }
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Could not compress the image: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) return;
            callback.actionGetCompressedImageBitmap(bitmap);
            if (compressed != null) callback.actionGetCompressedImage(compressed);
        }
    }

    /**
     * Decodes the image at uri, subsampled so that neither side is much above MAX_SIDE, then
     * scaled down to at most MAX_SIDE.
     */
    private static Bitmap decodeScaled(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) return null;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /**
     * Writes the JPEG under the app's shared ".temp" folder and returns its FileProvider URI (a
     * file URI when there is no external files folder).
     */
    private static String saveToFile(Context context, byte[] jpeg) throws IOException {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getCacheDir(), ".temp");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        if (base == null) return Uri.fromFile(file).toString();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file).toString();
    }
}
