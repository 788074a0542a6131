/*
 * Hosts a payment page in a WebView and turns its navigation into an activity result. The activity
 * loads the URL from its "url" extra, and PaymentWebviewClient checks each navigation. A success
 * URL opens OrderSuccessActivity with the order id and finishes with RESULT_OK. A failure URL
 * shows a toast and finishes, and any other URL loads normally. A chrome client toggles the
 * progress bar, and both back paths ask for confirmation before leaving.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log

class PaymentWebview : AppCompatActivity() {

    /**
     * Assigned in onCreate before any page load starts; the chrome client reads it on every
     * progress update.
     */
    internal lateinit var progressBar: ProgressBar

    class PaymentWebviewClient(val paymentWebview: PaymentWebview) : WebViewClient() {
        /**
         * Matches only https URLs on the expected host, both compared ignoring case, whose path
         * starts with the given prefix. A null URI or a null path gives false. For example, a path
         * of /transaction/success/42 matches the prefix /transaction/success.
         */
        private fun isTransactionUrl(uri: Uri?, path: String): Boolean {
            if (uri == null) return false
            return "https".equals(uri.scheme, true) &&
                    "www.shop.example".equals(uri.host, true) &&
                    uri.path?.startsWith(path) == true
        }
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            Log.d("payment_webview_url", request?.url.toString())
            // Returning true stops the WebView from loading the success page itself. The ORDERID
            // query value is passed on as the orderId extra and is null when the parameter is
            // absent. RESULT_OK is set before finish so the caller receives it.
            if (isTransactionUrl(request?.url, "/transaction/success")) {
                val orderId: String? = request?.url?.getQueryParameter("ORDERID")
                paymentWebview.startActivity(
                    Intent(
                        paymentWebview,
                        OrderSuccessActivity::class.java
                    ).putExtra("orderId", orderId)
                )
                paymentWebview.setResult(Activity.RESULT_OK)
                paymentWebview.finish()
                return true
            }

            // Finishes without calling setResult, so the caller sees the default RESULT_CANCELED,
            // just as when leaving through the back dialog.
            if (isTransactionUrl(request?.url, "/transaction/failure")) {
                Toast.makeText(paymentWebview, "Transaction Failed!", Toast.LENGTH_SHORT).show()
                paymentWebview.finish()
                return true
            }

            // Any other URL keeps the default handling and loads inside this WebView.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * super is not called, so the system back key never leaves directly or steps back in page
     * history. Only Yes in this dialog finishes the activity, and it sets no result.
     */
    override fun onBackPressed() {
        var builder =
            AlertDialog.Builder(this).setMessage("Are you sure you want to cancel this transaction?")
                .setPositiveButton("Yes", { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface?.dismiss()
                    finish()
                })
                .setNegativeButton("No", { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface?.dismiss()
                })
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_webview)
        val url = intent.getStringExtra("url")
        val paymentWebview = findViewById<WebView>(R.id.payment_webview)
        progressBar = findViewById<ProgressBar>(R.id.payment_progressbar)

        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).setText("Payment")

        // The toolbar back walks WebView history first and falls back to the confirmation dialog
        // once there is nothing left to go back to.
        findViewById<LinearLayout>(R.id.normal_toolbar_back).setOnClickListener {
            if (paymentWebview.canGoBack()) {
                paymentWebview.goBack()
            } else {
                onBackPressed()
            }

        }

        paymentWebview.settings.domStorageEnabled = true
        paymentWebview.settings.loadsImagesAutomatically = true
        paymentWebview.settings.javaScriptCanOpenWindowsAutomatically = true
        paymentWebview.setInitialScale(1)
        paymentWebview.settings.loadWithOverviewMode = true
        paymentWebview.settings.useWideViewPort = true
        paymentWebview.settings.javaScriptEnabled = true
        paymentWebview.settings.allowFileAccess = false
        paymentWebview.settings.allowContentAccess = true
        paymentWebview.isScrollbarFadingEnabled = false
        paymentWebview.webViewClient = PaymentWebviewClient(this)
        paymentWebview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // The threshold is half progress: at 30 the bar shows, and at 80 it hides. The
                // next page reporting low progress brings it back.
                if (newProgress > 50) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
        // With no url extra the activity shows an empty WebView until the user leaves.
        if (url != null) {
            paymentWebview.loadUrl(url)
        }
    }


}
