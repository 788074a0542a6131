/*
 * Relays WebView events to a Bank with the same pageFinished and redirecting tracking as the
 * sure-pay client, but runs no page script and passes connection-reset errors on.
 * shouldOverrideUrlLoading hands external-app URLs to another app, keeps intent URLs from loading,
 * and marks a redirect when a load begins before the current page finished; onPageFinished uses
 * and clears that mark.
 */
package com.payu.custombrowser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.payu.custombrowser.util.ExternalAppUtil;

public class PayUWebViewClient extends WebViewClient {

    private Bank bank;
    /**
     * Starts true, so the first override before any page start is not a redirect.
     */
    private boolean pageFinished = true;
    private boolean redirecting = false;
    private String lastUrl = "";

    public PayUWebViewClient(@NonNull Bank bank, @NonNull String keyAnalytics) {
        this.bank = bank;
        // Bank.keyAnalytics is static, so only the first client created sets it.
        if (Bank.keyAnalytics == null)
            Bank.keyAnalytics = keyAnalytics;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageFinished = false;
        if (bank != null) {
            bank.onPageStartedWebclient(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finish during a redirect stays unfinished unless the URL is the one last overridden.
        if (!this.redirecting)
            pageFinished = true;
        if(url.equals(lastUrl))
            pageFinished = true;
        redirecting = false;

        if (bank != null) {
            if(bank!=null){
                bank.onPageFinishWebclient(url);
            }
        }
    }

    //Notify the host application that WebView will load the resource given by url.
    @Override
    public void onLoadResource(WebView view, String url) {
        if(bank!=null) {
            bank.onLoadResourse(view, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(failingUrl!=null && bank!=null){
                // From Marshmallow on, errors are reported by the request overload, whose super
                // call can also reach this method, so this path reports only on older versions.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
                    bank.onReceivedErrorWebClient(errorCode, description);
                }
            }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        super.onReceivedError(view, request, error);
        if(bank!=null){
            // Every error is forwarded, connection resets included.
            bank.onReceivedErrorWebClient(error.getErrorCode(),error.getDescription().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        bank.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.lastUrl = url;
        // External-app URLs open in another app, and returning true stops the WebView load.
        if (ExternalAppUtil.isExternalAppUrl(url)) {
            ExternalAppUtil.openExternalApp(bank.getContext(), url, ExternalAppUtil.getWebViewData(view));
            return true;
        }
        if (url.startsWith("intent://")) {
            return true;
        } else {
            // Example: page A is still loading when B is overridden, so redirecting is set. The
            // finish for A leaves pageFinished false, and the finish for B sets it true.
            if (!pageFinished)
                this.redirecting = true;
            pageFinished = false;
            if (bank != null) {
                bank.onOverrideURL(url);
            }
        }

        // False lets the WebView load the URL itself.
        return false;
    }

}
