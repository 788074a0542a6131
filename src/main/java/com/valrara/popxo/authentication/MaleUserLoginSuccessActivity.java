/*
 * Hosts MaleUserLoginSuccessFragment; each onCreate replaces the malelogin_success container's
 * content with a new instance of it, including after recreation.
 */
package com.valrara.popxo.authentication;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.R;

public class MaleUserLoginSuccessActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malelogin);
        getSupportFragmentManager().beginTransaction().replace(R.id.malelogin_success, new MaleUserLoginSuccessFragment()).commit();
    }
}
