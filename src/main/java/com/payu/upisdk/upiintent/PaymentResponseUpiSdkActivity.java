/*
 * Runs one UPI payment, chosen by the payment type in the UpiConfig parcelled into the launch
 * intent. In onCreate, the collect types post form data into a hidden WebView with a JavaScript
 * bridge; "intent" gathers installed UPI apps and posts an initiate request whose reply comes back
 * through handlePaymentResponse; the PhonePe, Tez and Samsung Pay types hand off to launchers. For
 * the intent flow, handlePaymentResponse checks the reply and shows a chooser, the picked app
 * comes back through onAppSelected, and the app's result arrives in onActivityResult. That method
 * either opens a socket for push verification or finishes through PaymentRequest. Outcomes go to
 * the callback in the UpiSdkConfig singleton, and a static weak reference to the activity is
 * shared with dialogs and helpers.
 */
package com.payu.upisdk.upiintent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.R;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiAppChooserDialog;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.providers.ProviderFactory;
import com.payu.upisdk.listeners.UpiActivityListener;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.launchers.PhonePeLauncher;
import com.payu.upisdk.launchers.TezLauncher;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.UpiWebBridge;
import com.payu.upisdk.util.UpiLogger;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentResponseUpiSdkActivity extends FragmentActivity implements PayUSocketEventListener, UpiActivityListener {
    /**
     * Drives the intent and Tez flows. It is created in onCreate for "intent" and replaced in
     * errorReceived for code 1003; onActivityResult, onAppSelected and handleCancellation expect
     * it to be set.
     */
    public PaymentRequest transactionHandler;
    private UpiConfig upiConfig;
    private SocketPaymentResponse socketResponse;
    /**
     * Server reply stored by handlePaymentResponse; onActivityResult reads its pushConfig to
     * choose socket or HTTP verification, so it must be set before an app result arrives.
     */
    private PaymentResponse paymentResponse;
    private PayUProgressDialog progressDialog;
    public static View overlayView;
    private String paymentType;
    private PaymentOption paymentOption;
    /**
     * Static, so it is shared across instances; it is set from the "returnUrl" extra for
     * upi_generic and from the server reply for the intent flow.
     */
    private static String returnUrl;
    private WebView webView;
    private String postData;
    /**
     * Chooser list built in handlePaymentResponse: installed apps the server knows about come
     * first, then the remaining installed apps.
     */
    public ArrayList<AppInfo> matchedApps;
    /**
     * Filled by loadInstalledApps; handlePaymentResponse removes matched entries from it, so after
     * matching it holds only the apps the server did not list.
     */
    public ArrayList<AppInfo> installedApps;
    private boolean collectMode;
    /**
     * Set in onCreate once a config is present; showProgressDialog, dismissProgress and the back
     * dialog call get() on it, so they rely on onCreate having reached that point.
     */
    private static WeakReference<PaymentResponseUpiSdkActivity> activityRef;
    private PayUAnalytics analytics;

    public static WeakReference getActivityRef() {
        return activityRef;
    }

    private void setupWebView() {
        if (webView != null) {
            // JavaScript must be on for the posted page to call the bridge registered as "PayU";
            // the view stays hidden until postToUrl makes it visible.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new UpiWebBridge(this, analytics, upiConfig), "PayU");
            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // When the page finishes loading, the progress dialog shown before the post is
                    // dismissed.
                    dismissProgress(PaymentResponseUpiSdkActivity.this);
                }
            });
        }
    }

    private void showProgressDialog() {

        // The dialog is created once and reused on later calls; it uses the configured custom view
        // when there is one.
        if (progressDialog == null) {
            progressDialog = new PayUProgressDialog(activityRef.get(), UpiSdkConfig.SINGLETON.progressDialogCustomView);
        }
        progressDialog.setCancelable(false);
        // Default PayU styling is applied only when no custom progress view is configured.
        if (UpiSdkConfig.SINGLETON.progressDialogCustomView == null) {
            progressDialog.setPayUDialogSettings(activityRef.get());
        }
        progressDialog.show();
    }

    private void loadInstalledApps() {
        installedApps = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent.setData(Uri.parse("upi://pay?"));
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            try {
                String packageName = resolveInfo.activityInfo.packageName;
                // If a package cannot be found, it throws NameNotFoundException, and only that app
                // is skipped; the loop goes on with the rest.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                Drawable icon = getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                String label = (String) getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                AppInfo appInfo = new AppInfo(label, icon, packageInfo.packageName);
                installedApps.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleMissingInfo() {
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + " Err 1002");
        if (UpiSdkConfig.SINGLETON.callback != null) {
            // Error 1002 is reported only when a callback is registered, but the activity finishes
            // in every case.
            UpiSdkConfig.SINGLETON.callback.onUpiErrorReceived(1002, "MERCHANT_INFO_NOT_PRESENT");
        }
        finish();
    }

    @Override
    public void errorReceived(int code, String message) {
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Error Received " + message);
        // Code 1003 is treated as a cancel: a new PaymentRequest is built from postData, replacing
        // any existing one, and finished with "cancel". Every other code goes straight to the
        // callback.
        if (code == 1003) {
            transactionHandler = new PaymentRequest(this, postData);
            transactionHandler.finish("cancel", null);
        } else {
            if (UpiSdkConfig.SINGLETON.callback != null) {
                UpiSdkConfig.SINGLETON.callback.onUpiErrorReceived(code, message);
            } else {
                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            }
        }
    }

    @Override
    public void getSocketResult(String merchantKey, String socketResult, String status, boolean b) {
        // Any status other than "success" is treated as a failure. The raw socketResult goes to
        // the callback, and analytics are logged only when a callback exists.
        if (status.equals("success")) {
            if (UpiSdkConfig.SINGLETON.callback != null) {
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "trxn_status_upi_sdk", "success_transaction", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                UpiSdkConfig.SINGLETON.callback.onPaymentSuccess(socketResult, null);
            } else {
                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            }
        } else {
            if (UpiSdkConfig.SINGLETON.callback != null) {
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "trxn_status_upi_sdk", "failure_transaction", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                UpiSdkConfig.SINGLETON.callback.onPaymentFailure(socketResult, null);
            } else {
                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentFailure");
            }
        }
        // The activity finishes after every socket result, whether or not a callback was notified.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled here; other results pass through after the super call.
        if (requestCode == 101) {
            UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Result code " + resultCode + " Dataa  " + data);
            // paymentResponse is already dereferenced here, so it must hold the server reply
            // before any app result comes back.
            UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Is UpiDisabled ... " + paymentResponse.pushConfig.getUpiPushDisabled());

            // Only RESULT_OK with a data Intent counts as an app response; any other combination,
            // including a back press inside the UPI app, is finished as "cancel".
            if ((resultCode == RESULT_OK) && (data != null)) {
                // The UPI app's "Status" extra is logged and, on the HTTP path, handed to
                // transactionHandler.finish unchanged.
                String key = data.getStringExtra("Status");
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app_response", key, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "upi_socket", "push_enabled", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));

                // pushEnabled if upipushDisabled flag is 0
                if ((paymentResponse.pushConfig.getUpiPushDisabled() != null) && (paymentResponse.pushConfig.getUpiPushDisabled().equals("0"))) {
                    analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "verify_type", "socket", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                    // The push settings from the server reply are copied into the socket request:
                    // poll interval, expiry, verification interval and push service URL.
                    socketResponse = new SocketPaymentResponse();

                    socketResponse.setReferenceId(paymentResponse.referenceId);
                    socketResponse.setTxnId(paymentResponse.txnId);
                    socketResponse.setUpiPushDisabled(paymentResponse.pushConfig.getUpiPushDisabled());
                    socketResponse.setUpiServicePollInterval(paymentResponse.pushConfig.getUpiServicePollInterval());
                    socketResponse.setSdkUpiPushExpiry(paymentResponse.pushConfig.getSdkUpiPushExpiry());
                    socketResponse.setSdkUpiVerificationInterval(paymentResponse.pushConfig.getSdkUpiVerificationInterval());
                    socketResponse.setPushServiceUrl(paymentResponse.pushConfig.getPushServiceUrl());

                    // This activity is passed as the listener, so the flow continues in
                    // onSocketCreated and ends in getSocketResult or errorReceived.
                    SocketHandler.getInstance().createSocket(socketResponse, this, this);
                } else {
                    // A flag that is null or anything other than "0" falls back to HTTP
                    // verification.
                    analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "long_polling_from", "verify_using_http", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                    transactionHandler.finish(key, null);
                }
                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Return " + key);
            } else {
                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Cancel return");
                transactionHandler.finish("cancel", null);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Confirming the dialog notifies onBackApprove if a callback exists and finishes the
        // activity through activityRef; declining dismisses it and calls onBackDismiss.
        AlertDialog.Builder builder = UpiUtils.buildConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "getPayUUpiSdkCallback  used when doing through Upi Sdk  " + UpiSdkConfig.SINGLETON.callback);
                        if (UpiSdkConfig.SINGLETON.callback != null)
                            UpiSdkConfig.SINGLETON.callback.onBackApprove();
                        activityRef.get().finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        UpiSdkConfig.SINGLETON.callback.onBackDismiss();
                        break;
                }
            }
        }, "Ok", "Cancel", getString(R.string.do_you_really_want_to_cancel_the_transaction));

        // The callback receives the builder before create(), so it can change the dialog. This
        // path, like the negative button, expects a callback to be registered.
        UpiSdkConfig.SINGLETON.callback.onBackButton(builder);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, the method returns with no layout, no activityRef and no callback,
        // leaving an empty activity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            upiConfig = getIntent().getExtras().getParcelable("upiConfig");
        } else {
            return;
        }
        if (upiConfig != null) {
            postData = upiConfig.getPayuPostData();
            upiConfig.getMerchantKey();
            upiConfig.getMerchantResponseTimeout();
            paymentType = upiConfig.getPaymentType();
            upiConfig.setProgressDialogCustomView(UpiSdkConfig.SINGLETON.progressDialogCustomView);
            // The opaque theme is set before setContentView so the layout is inflated with it;
            // only the two collect types use it.
            if ("upi".equalsIgnoreCase(paymentType) || "upi_generic".equalsIgnoreCase(paymentType)) {
                setTheme(R.style.upi_sdk_opaque_screen);
            }
            setContentView(R.layout.activity_payment_response);
            analytics = PayUAnalytics.getInstance(getApplicationContext(), "local_cache_analytics");
            // activityRef is assigned before the switch, because showProgressDialog and the Tez
            // error branch read it.
            activityRef = new WeakReference<>(this);
            collectMode = false;
            webView = findViewById(R.id.wvCollect);
            analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), "payment_option", paymentType.toLowerCase(), upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            // The type is lowercased, so "INTENT" and "intent" take the same branch.
            switch (paymentType.toLowerCase()) {
                case "upi":
                    setupWebView();
                    collectMode = true;
                    paymentOption = PaymentOption.UPI_COLLECT;
                    UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());
                    UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "PostDataUpiSdk " + postData);
                    showProgressDialog();
                    // The progress dialog is shown before posting, and onPageFinished dismisses
                    // it.
                    postToUrl(UpiSdkConfig.SINGLETON.urls.getPostUrl(), postData);
                    break;

                case "upi_generic":
                    // This flag makes the next onDestroy skip onPaymentTerminate once; onDestroy
                    // then resets it.
                    Upi.isRecreating = true;
                    setupWebView();
                    showProgressDialog();
                    collectMode = true;
                    paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                    UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());
                    // The post happens only when both the "postdata_collect" and "returnUrl"
                    // extras are present.
                    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("postdata_collect") != null && getIntent().getStringExtra("returnUrl") != null) {
                        String postDataUpiSdk = getIntent().getExtras().getString("postdata_collect");
                        returnUrl = getIntent().getStringExtra("returnUrl");
                        postToUrl(returnUrl, postDataUpiSdk);
                    }
                    break;

                case "intent":
                    paymentOption = PaymentOption.UPI_INTENT;
                    transactionHandler = new PaymentRequest(this, postData);
                    // Installed apps are loaded before the initiate request goes out, so
                    // handlePaymentResponse can match the server's app list against them.
                    loadInstalledApps();
                    // prepare() runs before transactionHandler.postData is read on the next lines.
                    transactionHandler.prepare();
                    // Initiate the intent flow on the server
                    PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
                    taskData.setHttpMethod("POST");
                    // The server-to-server flow flag is added to the request; for example, "a=1"
                    // is sent as "a=1&txn_s2s_flow=2".
                    taskData.setPostData(String.valueOf(transactionHandler.postData.concat("&txn_s2s_flow=2")));
                    taskData.setContentType("application/json");
                    taskData.setUrl(UpiSdkConfig.SINGLETON.urls.getPostUrl());
                    // PaymentRequest receives the "initiate" reply and passes it on to
                    // handlePaymentResponse; the task runs on the shared thread pool, not the
                    // serial executor.
                    new PayUNetworkAsyncTask(transactionHandler, "initiate")
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PayUNetworkAsyncTaskData[]{taskData});
                    break;

                case "ppintent":
                    paymentOption = PaymentOption.PHONEPE;
                    UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Payment Started for PhonePe >>> " + paymentOption.getPackageName());
                    new PhonePeLauncher().launch(this, upiConfig);
                    break;

                case "tez":
                    paymentOption = PaymentOption.TEZ;
                    UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Payment Started for TEZ >>> " + paymentOption.getPackageName());
                    // Tez is launched only when its module is present; otherwise error 1025 is
                    // reported, and the activity stays open.
                    if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                        new TezLauncher().launch(this, upiConfig);
                    } else {
                        UpiSdkConfig.SINGLETON.callback.onUpiErrorReceived(1025, activityRef.get().getString(R.string.payu_gpay_module_is_not_imported));
                    }
                    break;

                case "sampay":
                    paymentOption = PaymentOption.SAMSUNGPAY;
                    // Samsung Pay is handed the raw postData through the provider that
                    // ProviderFactory builds for this option.
                    new ProviderFactory(paymentOption).create().launch(this, postData);
                    break;
                default:
                    break;
            }

            // common code
            UpiSdkConfig.SINGLETON.paymentOption = paymentOption;
            // Every branch that sets paymentOption ends here, logging a "<key>_launched" event
            // under the option's lowercased analytics key.
            analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launched", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "OnDestroy ");
        overlayView = null;
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Is recreating " + Upi.isRecreating);
        // Termination is reported only when no recreation is flagged; the flag is consumed, so the
        // following destroy reports normally.
        if (!Upi.isRecreating) {
            if (UpiSdkConfig.SINGLETON.callback != null)
                UpiSdkConfig.SINGLETON.callback.onPaymentTerminate();
        } else {
            Upi.isRecreating = false;
        }
    }

    @Override
    public void onSocketCreated() {
        // Once the socket is up, events are started for this merchant key and transaction, and
        // results come back through getSocketResult.
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), this, upiConfig.getProgressDialogCustomView());
    }

    @Override
    public void transactionCancelled() {
        handleCancellation(true);
    }

    @Override
    public final void handlePaymentResponse(PaymentResponse paymentResponse) {
        // The reply is stored before the null check, so a null reply also clears any earlier one.
        this.paymentResponse = paymentResponse;
        if (paymentResponse == null) {
            handleMissingInfo();
            return;
        }

        // All four fields must be non-empty for the request to count as valid; any missing one
        // leads to the error path.
        boolean isPaymentRequestCorrect = !TextUtils.isEmpty(paymentResponse.merchantKey) &&
                !TextUtils.isEmpty(this.paymentResponse.returnUrl) &&
                !TextUtils.isEmpty(this.paymentResponse.hash) &&
                !TextUtils.isEmpty(this.paymentResponse.referenceId);
        if (!isPaymentRequestCorrect) {
            // When errorCode is 0 and a message is present, the message is Base64-decoded and
            // reported as a failure without finishing the activity. If decoding yields null, it
            // falls through to handleMissingInfo.
            if (paymentResponse.errorCode == 0
                    && !TextUtils.isEmpty(paymentResponse.errorMessage)) {
                String response = UpiUtils.decodeBase64(paymentResponse.errorMessage);
                if (response != null) {
                    if (UpiSdkConfig.SINGLETON.callback != null) {
                        UpiSdkConfig.SINGLETON.callback.onPaymentFailure(response, null);
                    }
                    return;
                }
            }
            handleMissingInfo();
            return;
        }

        if (paymentOption == PaymentOption.TEZ) {
            // For Tez, the Google Pay package is selected directly, with no chooser.
            transactionHandler.selectPackage("com.google.android.apps.nbu.paisa.user");
        } else if (paymentOption == PaymentOption.UPI_INTENT) {
            returnUrl = paymentResponse.returnUrl;
            matchedApps = new ArrayList<>();

            // Installed apps known to the server come first, with the server's app name
            if (paymentResponse.appInfos != null && paymentResponse.appInfos.size() > 0) {
                for (AppInfo app1 : paymentResponse.appInfos) {
                    // Each match is removed from installedApps, so no app shows up twice. For
                    // example, server [B, A] with installed [A, C, B] gives matched [B, A], which
                    // then becomes [B, A, C] after the leftovers are added.
                    for (Iterator<AppInfo> iterator = installedApps.iterator(); iterator.hasNext(); ) {
                        AppInfo app2 = iterator.next();
                        if (app2.equals(app1)) {
                            // The matched installed entry keeps its icon but takes the server's
                            // display name.
                            app2.appName = app1.appName;
                            matchedApps.add(app2);
                            iterator.remove();
                        }
                    }
                }
            }
            if (matchedApps != null && installedApps != null) {
                matchedApps.addAll(installedApps);
            }
            UpiAppChooserDialog dialog = UpiAppChooserDialog.newInstance(matchedApps, paymentResponse, upiConfig);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.UpiSdkFullScreenDialogStyle);
            // Retaining the fragment keeps the chooser alive across configuration changes.
            dialog.setRetainInstance(true);
            dialog.show(getSupportFragmentManager(), "packageList");
        }
    }
    @Override
    public final void onAppSelected(String packageName) {
        if (upiConfig != null)
            analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app", packageName, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
        // The chosen package is passed to PaymentRequest; analytics above are logged only when a
        // config is present.
        transactionHandler.selectPackage(packageName);
    }

    @Override
    public final void handleCancellation(boolean userCancelled) {
        // A user cancel finishes with "cancel"; otherwise the flow finishes as "fail" with a
        // message that no UPI apps are present and collect is disabled.
        if (userCancelled) {
            if (upiConfig != null)
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(), "back_button_cancel", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            transactionHandler.finish("cancel", null);
        } else {
            if (upiConfig != null)
                analytics.log(UpiUtils.buildEventPayload(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(), "No Upi apps present and collect disabled.", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            transactionHandler.finish("fail", "No Upi apps present and collect disabled.");
        }
    }

    private void postToUrl(final String returnUrl, final String postData) {
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "URL web " + returnUrl);
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Postdata web " + postData);
        // With no WebView in the layout, nothing is posted. The body is encoded with the platform
        // default charset, which is UTF-8 on Android.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.postUrl(returnUrl, postData.getBytes());
        }
    }

    public static void dismissProgress(PaymentResponseUpiSdkActivity context) {
        // The dialog is dismissed only when it is showing and the activity held in activityRef is
        // not finishing, not the one passed in.
        if ((context.progressDialog != null) && (context.progressDialog.isShowing()) && (!activityRef.get().isFinishing())) {
            context.progressDialog.dismiss();
        }
    }
}
