/*
 * Builds and launches an ACTION_SEND share intent. A caller creates one with a Context, chains the
 * setters for text, an optional image URI and an optional target-app flag, and then calls share().
 * share() picks the MIME type from whether an image is set and, when a flag is set, pins the
 * intent to that flag's package. The static getUri turns a Bitmap into a temporary JPEG file whose
 * URI can be passed to setImageUri. On Android N and later, share() converts such file URIs
 * through FileProvider before handing them out.
 */
package com.valrara.popxo.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareBuilder {

    /**
     * These values match the cases in setPackageFlag: 1 and 3 select a target package, while 2
     * changes neither the package nor the error message.
     */
    public static final Integer FLAG_WHATSAPP = 1;
    public static final Integer FLAG_EMAIL = 2;
    public static final Integer FLAG_FACEBOOK = 3;

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Static, so it holds the last image written by getUri for all instances. share() attaches
     * imageUri, not this file.
     */
    private static File file;
    private Context context;

    private static final String TAG = "ShareBuilder";

    /**
     * -1 means no target package; in that case share() leaves the intent open to any app and does
     * not catch ActivityNotFoundException.
     */
    private Integer packageFlag = -1;
    private String sharingText, packageName, packageNotFoundErrorMessage;
    private Uri imageUri;

    public ShareBuilder(Context context) {
        this.context = context;
    }

    /**
     * Saves the bitmap as a temporary JPEG at quality 50 under the app's external files dir in
     * .temp. Returns a file URI, or null when the folder or temp file can't be created or written.
     */
    public static Uri getUri(Activity activity, Bitmap bitmap) {
        File tempFile = null;
        File storageDir = activity.getExternalFilesDir(null);
        File storageDirTemp = new File(storageDir.getAbsolutePath() + "/.temp/");
        try {
            // createTempFile adds a random part to the name, so repeated calls write separate
            // files instead of overwriting one another.
            if (storageDirTemp.exists() || storageDirTemp.mkdir()) {
                tempFile = File.createTempFile("popxo-image", ".jpg", storageDirTemp);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is compressed even when no temp file exists, in which case the bytes are
        // simply discarded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        byte[] bitmapdata = bytes.toByteArray();

        if (tempFile != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file is deleted, so a failed write returns null rather than a
                // URI to a truncated image.
                tempFile.delete();
                tempFile = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // file changes only when a temp file was written.
        if (tempFile != null) {
            file = tempFile;
            return Uri.fromFile(tempFile);
        } else {
            Log.d(TAG, "tempFile is null");
            return null;
        }
    }

    public ShareBuilder setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public ShareBuilder setPackageFlag(Integer packageFlag) {
        this.packageFlag = packageFlag;
        // The Integer is unboxed for the switch, so a null flag throws. Flag 2, or any unlisted
        // value, leaves packageName and the error message as they were, yet share() still calls
        // setPackage because the flag is not -1.
        switch (packageFlag) {
            case 1:
                packageName = "com.whatsapp";
                packageNotFoundErrorMessage = "Uh oh, looks like we can't find WhatsApp on your phone \uD83D\uDE15";
                break;
            case 2:
                break;
            case 3:
                packageName = "com.facebook.katana";
                packageNotFoundErrorMessage = "Uh oh, looks like we can't find Facebook on your phone \uD83D\uDE15";
                break;
        }

        return this;
    }

    public ShareBuilder setSharingText(String sharingText) {
        this.sharingText = sharingText;
        return this;
    }

    public void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (sharingText != null) {
            share.putExtra(Intent.EXTRA_TEXT, sharingText);
        }

        if (packageFlag != -1)
            share.setPackage(packageName);

        if (imageUri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = "file".equals(imageUri.getScheme())
                        ? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(imageUri.getPath()))
                        : imageUri;
                share.setType("image/*");
                // Without this flag the receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                share.setType("image/*");
                // Older versions accept the raw URI, so no conversion or grant is added.
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
            }

        } else {
            share.setType("text/plain");
        }

        // Only a targeted share catches a missing receiving app here, and the message it shows is
        // the one set by setPackageFlag.
        if (packageFlag != -1) {
            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                POPxoToast.makeText(context.getApplicationContext(), packageNotFoundErrorMessage, Toast.LENGTH_SHORT).show();
            }

        } else {
            context.startActivity(share);
        }
    }
}
