/*
 * Lets a suspended user attach a cropped photo to an email sent to a support address along with
 * their name, email and id. The take-picture button checks storage permission, requesting it first
 * if needed, and then opens the cropper. The crop result goes to ImagePickerHelper, whose
 * callbacks show the preview and submit button and store filePath. Submit builds a mailto intent
 * with that file attached, and the screen finishes once the mail chooser returns. The compression
 * task is kept in a field so onDestroy can cancel it.
 */
package com.valrara.popxo;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.GetCompressedBitmap;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Activity to send email to support team.
 */
public class AccountSuspendActivity extends POPxoBaseActivity {
    /**
     * Extras the launching intent must carry; they are read only when submit is tapped.
     */
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    /**
     * Request code for the storage permission prompt, not for an activity result.
     */
    private static final int RESULT_PICK_CROP_IMAGE = 10;
    /**
     * Request code for the mail chooser; any result with this code ends the screen.
     */
    private static final int RESULT_SEND_MAIL = 11;
    @BindView(R.id.account_suspend_iv)
    public ImageView imageView;
    @BindView(R.id.account_suspend_submit)
    public CircularFlatButton submitBtn;
    @BindView(R.id.account_suspend_title)
    public TypefacedTextView suspendedTitle;
    @BindView(R.id.account_suspend_take_pic)
    public CircularFlatButton takePickBtn;
    @BindView(R.id.question_title)
    public TypefacedTextView title;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Written by the compression callback; submit stays hidden until that callback runs.
     */
    private String filePath;
    private AsyncTask<Uri, Void, Bitmap> imageCompressionAsyncTask;

    /**
     * Method to start crop intent from take picture button.
     */
    private void startIntentFromTakePicture() {
        // With a null source the cropper first lets the user pick or capture an image. The 16:9
        // ratio matches the 0.56 preview height set in onCreate, and the later
        // setMultiTouchEnabled(false) overrides the earlier true.
        CropImage.activity(null).
                setGuidelines(CropImageView.Guidelines.ON).
                setMultiTouchEnabled(true).
                setAllowRotation(false).
                setAspectRatio(16, 9).
                setMultiTouchEnabled(false).
                start(this);
    }

    /**
     * invoked when question_back_button View is clicked
     */
    @OnClick(R.id.question_back_button)
    public void backPressed() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Only cropper results and the mail chooser are handled; other request codes stop at
         // super.
         if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Without a result intent there is nothing to read, so the screen is left unchanged.
            if (data == null) {
                return;
            }
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // handle result of CropImageActivity
            if (resultCode == RESULT_OK) {
                // Compression runs asynchronously. The first callback reveals the preview and
                // submit button and records the path, and the second sets the preview image.
                imageCompressionAsyncTask=new ImagePickerHelper().getCapturedPicture(this, new GetCompressedBitmap() {
                    @Override
                    public void actionGetCompressedImage(String filePath) {
                        imageView.setVisibility(View.VISIBLE);
                        submitBtn.setVisibility(View.VISIBLE);
                        AccountSuspendActivity.this.filePath = filePath;
                    }

                    @Override
                    public void actionGetCompressedImageBitmap(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the cropper's error code shows a toast; any other result code, such as a
                // cancel, is ignored.
                POPxoToast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RESULT_SEND_MAIL) {
            // Finishes whatever result the chooser returns, so a cancelled send also closes the
            // screen.
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_suspension);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Hidden at start so submit can only be tapped after a compressed image exists.
        submitBtn.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.account_suspend_title));
        suspendedTitle.setText(getResources().getString(R.string.account_suspend_sub_title));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The preview spans the screen width minus 32dp of margin, and its height is 0.56 times
        // that width, close to 9/16. For a 1080px screen at density 3: 1080 - 96 = 984 wide,
        // (int)(984 * 0.56) = 551 high.
        int widthPixels = displaymetrics.widthPixels - Utils.pxFromDp(getBaseContext(), 32);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels * 0.56)));
        takePickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(AccountSuspendActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Storage permission not granted yet, request it
                    ActivityCompat.requestPermissions(AccountSuspendActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, RESULT_PICK_CROP_IMAGE);
                } else {
                    // Permission already granted, open the image cropper
                    startIntentFromTakePicture();
                }

            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the launcher supplied extras; getExtras() is dereferenced directly.
                String userId = getIntent().getExtras().getString(KEY_USER_ID);
                String userName = getIntent().getExtras().getString(KEY_USER_NAME);
                String userEMail = getIntent().getExtras().getString(KEY_USER_EMAIL);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                String[] TO = {"help@mail.example"};

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                String text = getResources().getString(R.string.email_body_text) + userName
                        + "\nRegistered email address: " + userEMail + "\nUser ID: " + userId + "";

                emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Please verify my account");
                // Attaches the compressed image's FileProvider URI set by the compression
                // callback, readable by the mail app.
                Uri picture = Uri.parse(filePath);
                emailIntent.putExtra(Intent.EXTRA_STREAM, picture);
                // For ACTION_SENDTO the platform does not copy EXTRA_STREAM into ClipData, so it
                // is set here explicitly. This lets FLAG_GRANT_READ_URI_PERMISSION give the chosen
                // mail app read access to the attachment.
                emailIntent.setClipData(ClipData.newRawUri("", picture));
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser result comes back under RESULT_SEND_MAIL and finishes the activity.
                startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), RESULT_SEND_MAIL);
            }
        });

        // Hands the base activity a callback for permission results; here any result opens the
        // cropper.
        setOnPermissionGranted(new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
                startIntentFromTakePicture();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops compression that is still running when the screen goes away; a task already
        // cancelled is skipped.
        if (imageCompressionAsyncTask!=null && !imageCompressionAsyncTask.isCancelled()) {
            imageCompressionAsyncTask.cancel(true);
        }
        super.onDestroy();
    }
}
