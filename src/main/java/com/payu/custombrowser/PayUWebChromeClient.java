/*
 * Turns WebView progress values into paired start and finish calls on a Bank, then forwards each
 * progress value as well.
 */
package com.payu.custombrowser;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class PayUWebChromeClient extends WebChromeClient {

    private Bank bank;
    /**
     * True from the start call until progress reaches 100.
     */
    private boolean progressStarted = false;

    public PayUWebChromeClient(@NonNull Bank frag) {
        this.bank = frag;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if(bank!=null) {
            // Only the first value under 100 triggers a start; later partial values just update
            // progress.
            if (!progressStarted && progress < 100) {
                progressStarted = true;
                bank.onPageStarted();
            } else if (progress == 100) {
                // A jump straight to 100 still gets a start before the finish, so Bank sees the
                // two calls paired.
                if (!progressStarted) {
                    bank.onPageStarted();
                }
                progressStarted = false;
                bank.onPageFinished();
            }
            bank.onProgressChanged(progress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        //for popup windows

        return false;
    }


}
