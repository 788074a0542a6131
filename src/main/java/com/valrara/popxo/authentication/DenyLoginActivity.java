/*
 * Shows the screen a user reaches when sign-in is refused, chosen in onCreate by an integer denial
 * reason read from the launching intent. Reasons 1 and 2 show an image and text, and their button
 * leads home. Reason 3 also builds a Login helper, a retry button that restarts Google sign-in,
 * and a main button that opens the Google account gender page. The retry result returns through
 * onActivityResult, which marks this activity RESULT_OK and passes the result to the same helper;
 * onStop disconnects that helper's Google client.
 */
package com.valrara.popxo.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;

public class DenyLoginActivity extends POPxoBaseActivity {
    /**
     * Denial reason codes passed under DENIAL_TYPE; onCreate's switch matches the first three by
     * their literal values 1, 2 and 3. REQUEST_GENDER_DTS_WITH_HOPE_FOR_RETRY is a request code
     * that LoginActivity checks, not a reason handled here.
     */
    public static final Integer DENIAL_REASON_MALE = 1;
    public static final Integer DENIAL_REASON_UNDERAGE = 2;
    public static final Integer DENIAL_REASON_GENDER_DTS = 3;
    public static final Integer REQUEST_GENDER_DTS_WITH_HOPE_FOR_RETRY = 4;
    public static final String DENIAL_TYPE = "denial_type";
    @BindView(R.id.activity_deny_login_fb_button)
    public CircularFlatButton denyButton;
    @BindView(R.id.activity_deny_login_iv_image)
    public ImageView denyImage;
    @BindView(R.id.activity_deny_login_ll_layout)
    public LinearLayout denyLayout;
    @BindView(R.id.activity_deny_login_ttv_text)
    public TypefacedTextView denyText;
    @BindView(R.id.activity_deny_login_ttv_title)
    public TypefacedTextView denyTitle;
    @BindView(R.id.activity_deny_login_ttv_retry_button)
    public TypefacedTextView ttvRetryButton;
    /**
     * Stays null unless the reason is 3; onStop checks it for null, and the retry handler relies
     * on it being set.
     */
    public Login login;
    public Integer denialReason;
    /**
     * Set only by the three known reasons; any other reason leaves it null when onResume reports
     * the screen.
     */
    private String screenName;
    private CustomTracker tracker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The retry button uses this request code to start Google sign-in. Only the
            // gender DTS reason creates login and shows that button, so login is set whenever this
            // case runs.
            case Login.REQUEST_GOOGLE_SIGN_IN:
                // RESULT_OK lets a caller that started this activity with
                // REQUEST_GENDER_DTS_WITH_HOPE_FOR_RETRY close itself once this activity finishes,
                // which LoginActivity does for that code and result.
                setResult(RESULT_OK);
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                login.handleSignInResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this activity; it always goes home with
        // the task cleared, whatever the reason.
        sendToTrending(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
        setContentView(R.layout.activity_deny_login);
        ButterKnife.bind(this);
        // A missing extra defaults to the male reason. An unknown value such as 4 falls to
        // default: no view changes, screenName stays null, and the main button still opens the
        // Google page, because sendToTrending sends only reasons 1 and 2 home.
        denialReason = getIntent().getIntExtra(DENIAL_TYPE, DENIAL_REASON_MALE);
        switch (denialReason) {
            case 1:
                denyImage.setImageResource(R.drawable.deny_men_image);
                denyText.setText(getResources().getString(R.string.text_deny_men));
                denyTitle.setText(getResources().getString(R.string.text_deny_men_title));
                screenName = "Sign in rejection guy";
                ttvRetryButton.setVisibility(View.GONE);
                tracker.sendContinueAsGuestGuy();
                break;
            case 2:
                denyImage.setImageResource(R.drawable.deny_underage_image);
                denyText.setText(getResources().getString(R.string.text_deny_underage));
                denyTitle.setText(getResources().getString(R.string.text_deny_men_underage));
                screenName = "Sign in rejection too young";
                ttvRetryButton.setVisibility(View.GONE);
                tracker.sendContinueAsGuestTooYoung();
                break;
            case 3:
                denyImage.setImageResource(R.drawable.image_deny_gender_dts);
                denyText.setText(getResources().getString(R.string.text_deny_gender_dts) + " 🌎");
                denyTitle.setText(getResources().getString(R.string.title_deny_gender_dts));
                denyButton.setButtonText(getResources().getString(R.string.go_google_settings));
                screenName = "Sign in rejection - gender DTS";
                ttvRetryButton.setVisibility(View.VISIBLE);
                // The helper supplies the Google client used by the retry button and by onStop,
                // and handles the sign-in result in onActivityResult.
                login = new Login(this, null, new ActionListener() {
                    @Override
                    public void actionSuccess(boolean status) {

                    }
                });
                ttvRetryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = Auth.GoogleSignInApi.getSignInIntent(login.getmGoogleApiClient());
                        startActivityForResult(intent, Login.REQUEST_GOOGLE_SIGN_IN);
                    }
                });
                tracker.sendContinueAsGuestTooYoung();
                break;
            default:
                break;
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreen(this, screenName);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != login) {
            GoogleApiClient mGoogleApiClient = login.getmGoogleApiClient();
            // Only a connected client is touched; stopAutoManage detaches it from this activity
            // before disconnect closes it.
            if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.stopAutoManage(this);
                mGoogleApiClient.disconnect();
            }
        }

    }

    @OnClick(R.id.activity_deny_login_fb_button)
    public void sendToTrending() {
        sendToTrending(false);

    }

    public void sendToTrending(Boolean backPressed) {
        // Example: reason 3 with a button tap takes the else branch and opens the gender page in a
        // browser, leaving this activity in place; reason 3 with back goes home. The Boolean is
        // unboxed, so null would throw.
        if(backPressed || denialReason.intValue() == DENIAL_REASON_MALE  || denialReason.intValue() == DENIAL_REASON_UNDERAGE){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fragment_type",  "Home");
            // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes this
            // activity and everything under it, so back from home cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myaccount.google.com/gender")));
        }


    }
}
