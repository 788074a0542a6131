package com.valrara.popxo;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.adapters.SelectedImageAdapter;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.ImagePickerHelper;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.interfaces.GetCompressedBitmap;
import com.valrara.popxo.shop.entity.CustomerServiceEntity;

import java.util.ArrayList;

/**
 * Customer service, opened from the support button of the messages screen and from the chat
 * sheet. The user writes a message and may attach images (shown as a removable row); submit
 * hands both to a mail app addressed to the help desk, with the user's name, e-mail and id.
 */
public class CustomerServiceActivity extends POPxoBaseActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_IMAGES = 301;

    private EditText messageEt;
    private TypefacedTextView selectedCountTv;
    private final ArrayList<CustomerServiceEntity> selectedImages = new ArrayList<>();
    private final ArrayList<AsyncTask<Uri, Void, Bitmap>> compressionTasks = new ArrayList<>();
    private SelectedImageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        messageEt = findViewById(R.id.customer_service_message);
        selectedCountTv = findViewById(R.id.customer_service_selected_count);
        RecyclerView imagesRv = findViewById(R.id.customer_service_images);
        imagesRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new SelectedImageAdapter(this, selectedImages, selectedCountTv);
        imagesRv.setAdapter(adapter);

        findViewById(R.id.normal_toolbar_back).setOnClickListener(this);
        findViewById(R.id.customer_service_attach).setOnClickListener(this);
        findViewById(R.id.customer_service_submit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, "Customer service");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.normal_toolbar_back) {
            onBackPressed();
        } else if (id == R.id.customer_service_attach) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.customer_service_attach)), REQUEST_PICK_IMAGES);
        } else if (id == R.id.customer_service_submit) {
            String message = messageEt.getText().toString().trim();
            if (message.isEmpty()) {
                POPxoToast.makeText(this, getString(R.string.customer_service_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            send(message);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGES || resultCode != RESULT_OK || data == null) return;
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) addImage(clipData.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            addImage(data.getData());
        }
    }

    /**
     * Compresses the picked image into a file of the app's own, which the mail app can be given,
     * and adds it to the row once it is ready.
     */
    private void addImage(Uri uri) {
        final CustomerServiceEntity entity = new CustomerServiceEntity();
        compressionTasks.add(new ImagePickerHelper().getCapturedPicture(this, new GetCompressedBitmap() {
            @Override
            public void actionGetCompressedImage(String compressedPath) {
                entity.setPath(compressedPath);
            }

            @Override
            public void actionGetCompressedImageBitmap(Bitmap uploadImg) {
                entity.setBitmap(uploadImg);
                selectedImages.add(entity);
                selectedCountTv.setText("" + selectedImages.size() + " Files Selected");
                selectedCountTv.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }, uri));
    }

    private void send(String message) {
        String text = message
                + "\n\nName: " + AuthenticationManager.getUserFullName(this)
                + "\nRegistered email address: " + AuthenticationManager.getUserEmail(this)
                + "\nUser ID: " + AuthenticationManager.getUserId(this);
        ArrayList<Uri> attachments = new ArrayList<>();
        for (CustomerServiceEntity image : selectedImages) {
            if (image.getPath() != null) attachments.add(Uri.parse(image.getPath()));
        }
        startActivity(Intent.createChooser(BugReportingActivity.helpDeskMail("Customer service", text, attachments), "Send email..."));
    }

    @Override
    public void onDestroy() {
        for (AsyncTask<Uri, Void, Bitmap> task : compressionTasks) {
            if (!task.isCancelled()) task.cancel(true);
        }
        super.onDestroy();
    }
}
