/*
 * Holds one process-wide Volley request queue and image loader, built from the application
 * context, and supplies listeners that put downloaded bitmaps into views. Callers get the instance
 * through getInstance, queue requests through addToRequestQueue, and pass the ImageListener
 * factories to ImageLoader.get; the static factories need no instance. The listeners show a
 * fallback (a passed-in bitmap, a decoded one, or a white background) until or unless a bitmap
 * arrives. The image listeners can then ask Utils to blur another view's background from the
 * loaded image.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.valrara.popxo.R;

import java.io.File;

public class VolleySingleton {
    private static final String TAG = "VolleySingleton";
    /**
     * Created once by getInstance and then shared; creation is guarded by that method's
     * class-level lock.
     */
    private static VolleySingleton mInstance = null;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private Context mContext;
    /**
     * Subfolder of the app cache directory whose disk cache the constructor clears.
     */
    public static final String DEFAULT_VOLLY_CACHE_DIR = "volley";
    private static final String DEFAULT_CACHE_DIR = "/POPxo";

    private VolleySingleton (Context context) {
        // Must be assigned before getRequestQueue runs, because that method builds the queue from
        // mContext.
        mContext=context;
        mRequestQueue = getRequestQueue();
        File cacheDir = new File(context.getCacheDir(), DEFAULT_VOLLY_CACHE_DIR );
        // A separate DiskBasedCache object over that folder; the null callback on the
        // ClearCacheRequest means nothing is notified when the clear finishes.
        DiskBasedCache diskCache = new DiskBasedCache(cacheDir);
        // Clear the Volley disk cache on startup
        mRequestQueue.add(new ClearCacheRequest(diskCache, null));

        // Decoded bitmaps are kept in memory by BitmapLruCache, so repeated loads of one URL can
        // be answered without a network trip.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    /**
     * Builds a listener that sets a LinearLayout's background from the loaded bitmap. Only
     * baseContext and imageView are read; the other three parameters do not affect the result.
     */
    public static ImageLoader.ImageListener getBackgroundImageListener(Context baseContext, LinearLayout imageView, Bitmap returnBitmap, Boolean setBlurredBackground, View viewThatNeedsBackground) {
        final Context context = baseContext;

        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                error.printStackTrace();
                imageView.setBackgroundColor(context.getResources().getColor(R.color.popxo_white));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // ImageLoader first calls onResponse with isImmediate true and a null bitmap when
                // the image is not cached, so white also serves as the placeholder while loading.
                if (bitmap == null) {
                    imageView.setBackgroundColor(context.getResources().getColor(R.color.popxo_white));
                } else {
                    // Wrapped in a BitmapDrawable built with the context's resources, so the
                    // bitmap can be used as a view background.
                    BitmapDrawable dr = new BitmapDrawable(context.getResources(), bitmap);
                    imageView.setBackground(dr);

                }
            }
        };
    }

    public static ImageLoader.ImageListener getImageListener(final Context baseContext, final ImageView imageView, final Bitmap returnBitmap, final Boolean setBlurredBackground, final View viewThatNeedsBackground) {
        // Sets the fallback right away, so the view has an image before the loader answers.
        imageView.setImageBitmap(returnBitmap);

        return new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                imageView.setImageBitmap(returnBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    imageView.setImageBitmap(returnBitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                // setBlurredBackground is unboxed here, so it must not be null. The blur runs
                // after every response, including the immediate one that carries no bitmap.
                if(setBlurredBackground && (baseContext != null) && (viewThatNeedsBackground != null)) {
                    Utils.applyBackgroundBlur(baseContext, imageView, viewThatNeedsBackground);
                }
            }
        };
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity. Contexts passed on later calls are ignored.
            mInstance = new VolleySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Logs the URL under "new request", then queues the request on the lazily built queue.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        Log.d("new request", req.getUrl());
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        // The constructor already sets the loader, so this branch only rebuilds it if the field is
        // null.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
        }
        return mImageLoader;
    }

    /**
     * Builds an image request but does not queue it; the caller must pass it to addToRequestQueue.
     * The bitmap goes straight into imageView, and returnBitmap is shown on error.
     */
    public ImageRequest getImageRequest(String url, final ImageView imageView, final Bitmap returnBitmap) {
        return new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Log.d(TAG, "Got response on imagerequest");
                        imageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, null, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Got error on imagerequest");
                imageView.setImageBitmap(returnBitmap);
            }
        }
        );
    }

    public RequestQueue getRequestQueue() {
        // Lazily creates the queue on first use; later calls return the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Shorthand with blur off and no second view.
     */
    public static ImageLoader.ImageListener getBackgroundImageListener(final Context baseContext, final LinearLayout imageView, final Bitmap returnBitmap) {
        return VolleySingleton.getBackgroundImageListener(baseContext, imageView, returnBitmap, false, null);
    }

    /**
     * Like the five-argument getImageListener, but the fallback is decoded from a Base64 string,
     * and the view is not set before the loader answers.
     */
    public static ImageLoader.ImageListener getImageListener(final Context baseContext, final ImageView imageView, final Boolean setBlurredBackground, final View viewThatNeedsBackground) {
        String temp = "";
        byte[] decodedString = Base64.decode(temp, Base64.DEFAULT);
        final Bitmap returnBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                imageView.setImageBitmap(returnBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    imageView.setImageBitmap(returnBitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                if(setBlurredBackground && (baseContext != null) && (viewThatNeedsBackground != null)) {
                    Utils.applyBackgroundBlur(baseContext, imageView, viewThatNeedsBackground);
                }
            }
        };
    }

    /**
     * The tag lets the caller cancel this request, or a group of requests, through
     * RequestQueue.cancelAll(tag).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        Log.d("new request", req.getUrl());
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public ImageLoader.ImageListener getImageListener(ImageView imageView, Bitmap returnBitmap) {
        // Passes a null context, so the blur condition always fails.
        return getImageListener(null, imageView, returnBitmap, false, null);
    }

    public ImageLoader.ImageListener getImageListener(ImageView imageView) {
        // Uses the decoded fallback bitmap; the null context keeps the blur off.
        return getImageListener(null, imageView, false, null);
    }


}
