/*
 * Builds a title-less dialog from either a vertical layout (title, message, two buttons) or a
 * horizontal one (title, two buttons). Every constructor fills the texts, wires the buttons and
 * calls show(), so constructing the object already puts it on screen. The dialog is its own click
 * listener, and that listener only dismisses it.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.valrara.popxo.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {


    public FlatButton okBtn, cancelBtn;

    /**
     * A null listener for either button falls back to plain dismissal.
     */
    public CustomDialog (Activity a, String title, String message, String positivebtnstring, String negativebtnstring, View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        super(a);
        // Must run before setContentView, because Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vertical_dialog);
        TypefacedTextView titletv =  findViewById(R.id.title_dialog_ver);
        titletv.setText(title);
        TypefacedTextView messagetv =  findViewById(R.id.message_dialog_ver);
        messagetv.setText(message);
        okBtn = (FlatButton) findViewById(R.id.ok_btn_dialog_ver);
        cancelBtn = (FlatButton) findViewById(R.id.cancel_btn_dialog_ver);

        okBtn.setButtonText(positivebtnstring);
        cancelBtn.setButtonText(negativebtnstring);

        // Without a caller listener, cancel uses this dialog's onClick, which dismisses.
        if (cancelOnClickListener == null)
            cancelBtn.setOnClickListener(this);
        else
            cancelBtn.setOnClickListener(cancelOnClickListener);
        // A caller-supplied ok listener replaces the dismissal entirely, so that listener must
        // dismiss the dialog itself if it should close.
        if (okOnClickListener != null) {
            okBtn.setOnClickListener(okOnClickListener);
        } else {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.this.dismiss();
                }
            });
        }
        show();
    }


    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    /**
     * Both buttons only dismiss, because this constructor passes null for both listeners.
     */
    public CustomDialog (Activity a, String title, String message, String positivebtnstring, String negativebtnstring) {
       this(a, title, message, positivebtnstring, negativebtnstring, null, null);
    }


    /**
     * Only cancel gets a listener here; the ok button does nothing until the caller attaches one
     * through the public okBtn field.
     */
    public CustomDialog (Activity a, String title, String positivebtnstring, String negativebtnstring) {
        super(a);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.horizontal_dialog);
        TypefacedTextView titletv =  findViewById(R.id.title_dialog_hor);
        titletv.setText(title);
        okBtn = (FlatButton) findViewById(R.id.ok_btn_dialog_hor);
        cancelBtn = (FlatButton) findViewById(R.id.cancel_btn_dialog_hor);
        okBtn.setButtonText(positivebtnstring);
        cancelBtn.setButtonText(negativebtnstring);
        cancelBtn.setOnClickListener(this);
        show();
    }

    /**
     * Same as the horizontal form above, except that the cancel label comes from the
     * R.string.cancel resource.
     */
    public CustomDialog (Activity activity, String title, String positivebtnstring) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.horizontal_dialog);
        TypefacedTextView titletv =  findViewById(R.id.title_dialog_hor);
        titletv.setText(title);
        okBtn = (FlatButton) findViewById(R.id.ok_btn_dialog_hor);
        cancelBtn = (FlatButton) findViewById(R.id.cancel_btn_dialog_hor);
        okBtn.setButtonText(positivebtnstring);
        cancelBtn.setButtonText(activity.getResources().getString(R.string.cancel));
        cancelBtn.setOnClickListener(this);
        show();
    }


}
