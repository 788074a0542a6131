/*
 * Caches images as files in the app's private files directory and shows them in one ImageView
 * through Glide. setUrlString looks for a file named after the URL's last path segment and, if
 * there is none, starts a Volley GET; deliverResponse then writes the raw body under that name.
 * animateGif loads that local file as a GIF. normalImage uses the local file when it exists and
 * the remote URL otherwise. setImageView must run before any load, and the download is
 * asynchronous, so the file exists only after deliverResponse has written it.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GifHelper {
    private final Context context;
    private ImageView imageView;

    public GifHelper(Context context) {
        this.context = context;
    }

    /**
     * Queues the request on the shared Volley queue. A failure is only printed and leaves no file,
     * so a later setUrlString call tries again.
     */
    private void downloadGifFromUrl(final String url) {

        VolleySingleton.getInstance(context).addToRequestQueue(
                new Request<byte[]>(Request.Method.GET, url,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        }) {

                    @Override
                    public void deliverResponse(byte[] response) {

                        byte[] bytes = response;
                        if (bytes != null) {
                            try {
                                // The file is named after the URL's last path segment, the same
                                // name the other methods derive. A URL ending in /images/cat.gif
                                // is saved as cat.gif.
                                Uri uri = Uri.parse(url);
                                String lastPathSegment = uri.getLastPathSegment();

                                // MODE_PRIVATE creates or overwrites the file in getFilesDir().
                                // The stream is closed even if write fails, and any failure is
                                // caught and logged below.
                                try (FileOutputStream outputStream = context.openFileOutput(lastPathSegment, Context.MODE_PRIVATE)) {
                                    outputStream.write(bytes);
                                }
                            } catch (Exception ex) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                ex.printStackTrace();
                            }
                        }
                    }

                    public Map<String, String> responseHeaders;

                    @Override
                    public Response<byte[]> parseNetworkResponse(
                            NetworkResponse response) {
                        responseHeaders = response.headers;
                        return Response.success(response.data,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }

                }

        );

    }

    public void animateGif(String url) {
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();

        // This is the path openFileOutput wrote to. Unlike normalImage, it is not checked for
        // existence, so the image appears only after the download has finished.
        File file = new File(context.getFilesDir() + "/" + lastPathSegment);

        Glide.with(context)
                .asGif()
                .load(Uri.fromFile(file))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(imageView);

    }

    public void animateGif(AppCompatActivity appCompatActivity,String url) {
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();

        // The load is skipped when the activity is null or finishing. Otherwise the activity
        // supplies the files directory and is Glide's lifecycle owner.
        if (appCompatActivity != null&&!appCompatActivity.isFinishing()) {
            File file = new File(appCompatActivity.getFilesDir() + "/" + lastPathSegment);

            Glide.with(appCompatActivity)
                    .asGif()
                    .load(Uri.fromFile(file))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }

    }
    public void normalImage(String url){
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();

        File file = new File(context.getFilesDir() + "/" + lastPathSegment);

        // With no local copy, Glide fetches straight from the URL and nothing is saved under the
        // segment name. RESOURCE keeps only Glide's decoded result in Glide's own disk cache.
        if (!file.exists()) {
            Glide.with(context)
                    .load(Uri.parse(url))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(Uri.fromFile(file))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }
    }

    public void setImageView(ImageView gifImageView) {
        this.imageView = gifImageView;
    }

    public void setUrlString(String urlString) {
        Uri uri = Uri.parse(urlString);
        String lastPathSegment = uri.getLastPathSegment();

        String[] pathArray = context.fileList();
        if (pathArray != null){
            List<String> pathList = new ArrayList<>(Arrays.asList(pathArray));

            // Presence is judged by file name alone. Any URL with the same last path segment
            // counts as already downloaded, so no request is made.
            if (!pathList.contains(lastPathSegment)) {
                downloadGifFromUrl(urlString);
            }
        }

    }
}
