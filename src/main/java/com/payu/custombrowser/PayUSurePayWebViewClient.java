/*
 * Relays WebView page, resource, error and SSL events to a Bank, and tracks redirects with a
 * pageFinished and redirecting flag pair plus the last overridden URL. shouldOverrideUrlLoading
 * marks a redirect when a new load starts before the current page finished, and onPageFinished
 * clears that mark. After each page finish on KitKat and later, if the Bank has not loaded its
 * sure-pay value and supports S2S HTML, JavaScript is run in the page. External-app URLs are
 * handed off, and intent URLs are kept from loading in the WebView.
 */
package com.payu.custombrowser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.payu.custombrowser.util.ExternalAppUtil;

public class PayUSurePayWebViewClient extends WebViewClient {

    private Bank bank;
    /**
     * Starts true, so an override that comes before any page start is not taken as a redirect.
     */
    private boolean pageFinished = true;
    private boolean redirecting = false;
    /**
     * URL last seen by shouldOverrideUrlLoading; a finish for this same URL counts as final even
     * while a redirect is marked.
     */
    private String lastUrl = "";

    public PayUSurePayWebViewClient(@NonNull Bank bank, @NonNull String keyAnalytics) {
        this.bank = bank;
        // keyAnalytics is static on Bank, so only the first client built sets it and later values
        // are ignored.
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
        // Example: A starts, then an override to B arrives before A finishes, which sets
        // redirecting. The finish for A leaves pageFinished false and clears redirecting, and the
        // finish for B then sets it true.
        if (!this.redirecting)
            pageFinished = true;
        if(url.equals(lastUrl))
            pageFinished = true;
        // The redirect mark covers one finish only.
        redirecting = false;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (!bank.isSurePayValueLoaded) {
              if(bank.isS2SHtmlSupport){
                  // A stored function name wins: the page calls that global function with no
                  // arguments; otherwise the bundled script string is evaluated.
                  String funcName = new ExternalAppUtil().getStoredValue(bank.getContext(), "surepay_s2s");
                  if(!TextUtils.isEmpty(funcName))
                      view.loadUrl("javascript:" + funcName+"()");
                  else
                      view.evaluateJavascript(bank.getResources().getString(R.string.surepay_js), null);
              }
            }
        }
            if(bank!=null){
                bank.onPageFinishWebclient(url);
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
            // Connection resets are not passed on to Bank.
            if(!description.contentEquals("net::ERR_CONNECTION_RESET")) {
                // From Marshmallow on, the request-based overload reports errors, and its super
                // call can also reach this method, so each error reaches Bank once.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
                    bank.onReceivedErrorWebClient(errorCode, description);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        super.onReceivedError(view, request, error);
        if(bank!=null){
            // Connection resets are dropped here as well, matching the legacy overload.
            if(!error.getDescription().toString().contentEquals("net::ERR_CONNECTION_RESET")) {
                bank.onReceivedErrorWebClient(error.getErrorCode(),error.getDescription().toString());
            }
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        bank.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.lastUrl = url;
        // External-app URLs open outside the WebView, and returning true cancels the load here.
        if (ExternalAppUtil.isExternalAppUrl(url)) {
            ExternalAppUtil.openExternalApp(bank.getContext(), url, ExternalAppUtil.getWebViewData(view));
            return true;
        }
        else if (url.startsWith("intent://")) {
            return true;
        } else {
            // A new load before the current page finished counts as a redirect.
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
