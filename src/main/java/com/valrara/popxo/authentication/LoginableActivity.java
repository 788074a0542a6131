/*
 * Base for screens that need a signed-in user. onCreate either calls loadData at once or opens
 * LoginActivity for a result, then finishes on cancel or calls loadData on success.
 */
package com.valrara.popxo.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.helper.Log;

public abstract class LoginableActivity extends POPxoBaseDetailActivity {

    private static final int REQUEST_LOGIN = 1;
    private static final String TAG = "loginable_activity";

    public void checkLogin() {
        if (!AuthenticationManager.isLoggedIn(this)) {
            Intent intent= new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.KEY_LOGIN_SCREEN_TYPE, LoginActivity.SCREEN_TYPE_HOME);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes, and other results for REQUEST_LOGIN, are left to subclasses.
        if (Activity.RESULT_CANCELED == resultCode && REQUEST_LOGIN == requestCode) {
            finish();
        }
        else if (resultCode == Activity.RESULT_OK && REQUEST_LOGIN == requestCode) {
            loadData();

            Log.d(TAG, "login successfull");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this runs inside super.onCreate, a logged-in user gets loadData before a
        // subclass's own onCreate code after its super call, so loadData must not depend on that
        // code.
        checkLogin();
    }

    public void loadData() {

    }

    @Override
    public void postLoginSuccess() {

    }

}
