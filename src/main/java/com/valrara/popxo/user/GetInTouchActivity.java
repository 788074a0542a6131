/*
 * The screen reuses the manual deletion layout, with its footer hidden and a new title, and one
 * click listener handles both of its buttons. Submit checks the message and then builds a mail
 * intent. The body of that intent appends the signed-in user's name, e-mail and id, read from
 * AuthenticationManager. The intent is opened through the app chooser, and the screen closes.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.POPxoToast;

/**
 * "Get in touch" from the account settings: the user writes a message, and submit hands it to a
 * mail app addressed to the help desk, with the user's name, e-mail and id below it.
 */
public class GetInTouchActivity extends POPxoBaseActivity implements View.OnClickListener {
    private EditTextWithDone editText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by id, so this layout must hold question_back_button,
        // question_title, submitBtn, editText and footerText.
        setContentView(R.layout.manual_deletion);
        ImageView backBtn = (ImageView) findViewById(R.id.question_back_button);
        TypefacedTextView title = (TypefacedTextView) findViewById(R.id.question_title);
        CircularFlatButton submitBtn = (CircularFlatButton) findViewById(R.id.submitBtn);
        editText = (EditTextWithDone) findViewById(R.id.editText);
        findViewById(R.id.footerText).setVisibility(View.GONE);
        title.setText("Get in touch");
        submitBtn.setButtonText(getResources().getString(R.string.submit));
        backBtn.setImageResource(R.drawable.cross_closed);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.question_back_button:
                onBackPressed();
                break;
            case R.id.submitBtn:
                // Only blank input is refused: a message of spaces fails the trimmed check, yet
                // the untrimmed text is what gets sent.
                if (editText.getText().toString().trim().length() == 0) {
                    POPxoToast.makeText(getApplicationContext(), "Please write your message!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // SENDTO with a bare mailto: URI lets only mail apps handle the intent; recipient
                // and subject come from the extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Get in touch");
                emailIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString()
                        + "\n\nName: " + AuthenticationManager.getUserFullName(this)
                        + "\nRegistered email address: " + AuthenticationManager.getUserEmail(this)
                        + "\nUser ID: " + AuthenticationManager.getUserId(this));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                // Closes right after the chooser is launched, whether or not a mail is actually
                // sent, so going back skips this screen.
                finish();
                break;
        }
    }
}
