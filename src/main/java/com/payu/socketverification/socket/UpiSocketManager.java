/*
 * Coordinates one UPI payment verification through a process-wide singleton. The singleton holds
 * the socket, the activity, the payment response and two handlers, which the listener and the
 * runnables read and write. After connect, pollRunnable re-emits a verification request every poll
 * interval. After the timeout, finishRunnable stops polling and posts the payu id to the push
 * service's /upi/finish endpoint; the reply comes back through onPayuNetworkAsyncTaskResponse.
 * Socket events, long polling and the finish call all end in handleResult, which logs analytics
 * and reports success, failure or cancel to PayUSdkCallbacks.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.bean.PayUSdkCallbacks;
import com.payu.socketverification.polling.LongPollingVerifier;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.util.DebugLog;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.SocketUtils;

import io.socket.client.Socket;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiSocketManager extends ProgressDialogController implements IVerifyResponse, PayuNetworkAsyncTaskInterface {
    /**
     * Static and weak, shared by every instance and by the listener, so every use first checks
     * get() for null or a finishing activity.
     */
    public static WeakReference<Activity> activityRef;
    public Socket socket;
    /**
     * removeCallbacks sets both handlers to null. After that, the listener's connect branch
     * schedules nothing and pollRunnable stops rescheduling until the handlers are assigned again.
     */
    public Handler pollHandler, finishHandler;
    public SocketPaymentResponse paymentResponse;
    public IVerifyResponse responseCallback;
    public PayUAnalytics analytics;
    public String merchantKey, transactionId;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UpiSocketManager instance;
    /**
     * Counts connection errors for the whole process; resetState sets it back to 0.
     */
    private static int errorCount;
    private static long defaultTimeout = 30000L;
    private LongPollingVerifier longPollingVerifier; // long polling

    private UpiSocketManager() {
    }

    /**
     * The first check avoids taking the lock once an instance exists. The second check, inside the
     * lock, keeps two racing threads from both creating one.
     */
    public static UpiSocketManager getInstance() {
        if (instance == null) {
            synchronized (UpiSocketManager.class) {
                if (instance == null) instance = new UpiSocketManager();
            }
        }
        return instance;
    }

    /**
     * Post-increment returns the count before this error, e.g. 3 when the fourth error raises it
     * to 4.
     */
    public static int nextErrorCount() {
        return errorCount++;
    }

    public static void resetSession() {
        resetState();
    }

    private static void resetState() {
        errorCount = 0;
        dismissDialog(activityRef);
    }

    public static Runnable getPollRunnable(UpiSocketManager upiSocketManager) {
        return upiSocketManager.pollRunnable;
    }

    public static Runnable getFinishRunnable(UpiSocketManager upiSocketManager) {
        return upiSocketManager.finishRunnable;
    }

    public static void cancelPendingCallbacks(UpiSocketManager upiSocketManager) {
        upiSocketManager.removeCallbacks();
    }

    /**
     * Full teardown, used both by cancelTransaction and after the finish response. It disconnects
     * the socket, resets the counter and dialog, removes pending poll and finish runnables, nulls
     * the handlers and stops any long polling verifier.
     */
    private void disconnectSocket() {
        if (socket != null) {
            // unregister socket events listeners
            socket.off("connect", new UpiSocketListener(this, EventType.CONNECTED));
            socket.off("disconnect", new UpiSocketListener(this, EventType.DISCONNECTED));
            socket.off("connect_error", new UpiSocketListener(this, EventType.CONNECTION_ERROR));
            socket.off("connect_timeout", new UpiSocketListener(this, EventType.CONNECTION_ERROR));
            socket.off("upi-update", new UpiSocketListener(this, EventType.UPDATE_EVENT));
            socket.off("upi-verification-response", new UpiSocketListener(this, EventType.VERIFICATION_EVENT));
            socket.disconnect();
        } else DebugLog.logWithTag("SocketVerify", "Disconnect socket. Some fields are null");
        resetState();
        removeCallbacks();
        if (longPollingVerifier != null) longPollingVerifier.stop();
    }

    @Override
    final public void cancelTransaction() {
        // Disconnecting first removes the pending poll and finish runnables, so neither fires
        // after the SDK has been told the transaction was cancelled.
        disconnectSocket();
        PayUSdkCallbacks.SINGLETON.callbacks.transactionCancelled();
    }

    /**
     * Holds the int codes that pick branches in the listener and in handleResult. handleUpiEvent
     * passes 0 for a null payload, which matches none of them.
     */
    public @interface EventType {
        int CONNECTED = 1;
        int CONNECTION_ERROR = 2;
        int DISCONNECTED = 3;
        int UPDATE_EVENT = 4;
        int VERIFICATION_EVENT = 5;
        int LONG_POLLING = 6;
        int FINISHED = 7;
    }

    /**
     * Each run re-posts itself on pollHandler. It repeats, e.g. every 5000 ms with the default,
     * until removeCallbacks removes it or nulls pollHandler. paymentResponse must be set before it
     * runs.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (activityRef.get() != null && !activityRef.get().isFinishing())
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (socket != null)
                            socket.emit("upi-verification", paymentResponse.getReferenceId());
                        if (pollHandler != null && getPollRunnable(UpiSocketManager.this) != null)
                            pollHandler.postDelayed(getPollRunnable(UpiSocketManager.this),
                                    TimeoutConfig.getPollIntervalSeconds() * DateUtils.SECOND_IN_MILLIS);
                    }
                });
        }
    };

    /**
     * Runs once at the timeout. It first cancels polling so no further emits overlap the HTTP
     * finish call. It then posts {"payuId": referenceId} to the push service; the reply arrives in
     * onPayuNetworkAsyncTaskResponse with action "FINISH".
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            cancelPendingCallbacks(UpiSocketManager.this);
            // To handle timeout. Finish event handled here
            PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
            payUNetworkAsyncTaskData.setHttpMethod("POST");
            JSONObject object = new JSONObject();
            try {
                object.put("payuId", paymentResponse.getReferenceId());
            } catch (JSONException e) {
                // If the put fails, the request still goes out with an empty JSON object as its
                // body.
                e.printStackTrace();
            }

            //analytics  finish_using_http
            if (activityRef.get() != null && !activityRef.get().isFinishing())
                analytics.log(SocketUtils.buildEventPayload(
                        activityRef.get().getApplicationContext(),
                        "upi_socket",
                        "finish_using_http",
                        merchantKey,
                        transactionId));

            payUNetworkAsyncTaskData.setPostData(String.valueOf(object));
            payUNetworkAsyncTaskData.setContentType("application/json");
            payUNetworkAsyncTaskData.setUrl(paymentResponse.getPushServiceUrl() + "/upi/finish");
            PayUNetworkAsyncTask payUNetworkAsyncTask = new PayUNetworkAsyncTask(UpiSocketManager.this, "FINISH");
            // Uses the thread pool executor, so this request does not queue behind other
            // AsyncTasks on the default serial executor.
            payUNetworkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
        }
    };

    private void removeCallbacks() {
        // Removal must happen before the handlers are nulled below; afterwards there is no
        // reference left to remove the posted runnables from.
        if (pollHandler != null && pollRunnable != null) pollHandler.removeCallbacks(pollRunnable);
        if (finishHandler != null && finishRunnable != null)
            finishHandler.removeCallbacks(finishRunnable);
        pollHandler = null;
        finishHandler = null;
    }

    /**
     * Result handling received from upi
     * It could be cancel, push service success or failure status
     */
    private void handleResult(String result, @EventType int event) {
        // Only four event types get an analytics message. FINISHED and 0 leave it null, and null
        // is logged as is.
        String message = null;
        switch (event) {
            case EventType.UPDATE_EVENT:
                message = "completed_via_update_event";
                break;

            case EventType.VERIFICATION_EVENT:
                message = "completed_via_verification_response";
                break;

            case EventType.LONG_POLLING:
                message = "completed_via_long_polling";
                break;

            case EventType.CONNECTION_ERROR:
                message = "socket_connection_error";
                break;

        }
        if (activityRef.get() != null && !activityRef.get().isFinishing())
            analytics.log(SocketUtils.buildEventPayload(
                    activityRef.get().getApplicationContext(),
                    "upi_socket",
                    message,
                    merchantKey,
                    transactionId));

        // A non-empty result is success unless parseResultStatus returns "failure" in any case. A
        // null or empty result is reported as cancel, and only that branch resets state and
        // finishes the activity.
        if (!TextUtils.isEmpty(result)) { // Success or failure
            String status = SocketUtils.parseResultStatus(result);
            if (status.equalsIgnoreCase("failure")) {

                if (activityRef.get() != null && !activityRef.get().isFinishing())
                    analytics.log(SocketUtils.buildEventPayload(
                            activityRef.get().getApplicationContext(),
                            "trxn_status",
                            "failure_transaction",
                            merchantKey,
                            transactionId));

                PayUSdkCallbacks.SINGLETON.callbacks.getSocketResult(null, result, "failure", false);
            } else {

                if (activityRef.get() != null && !activityRef.get().isFinishing())
                    analytics.log(SocketUtils.buildEventPayload(
                            activityRef.get().getApplicationContext(),
                            "trxn_status",
                            "success_transaction",
                            merchantKey,
                            transactionId));

                PayUSdkCallbacks.SINGLETON.callbacks.getSocketResult(null, result, "success", false);
            }
        } else {
            // cancel or push service error
            if (activityRef.get() != null && !activityRef.get().isFinishing())
                analytics.log(SocketUtils.buildEventPayload(
                        activityRef.get().getApplicationContext(),
                        "trxn_status",
                        "failure_transaction",
                        merchantKey,
                        transactionId));

            PayUSdkCallbacks.SINGLETON.callbacks.getSocketResult(null, result, "cancel", false);

            resetState();
            if (activityRef.get() != null) activityRef.get().finish();
        }
    }

    // Common Method to handle UPI related events
    public static void handleUpiEvent(UpiSocketManager upiSocketManager, JSONObject object, int eventType) {
        // A result whose lowercased value is in PENDING_STATUS_LIST is ignored, so the session
        // keeps waiting. Any other result is base64-decoded and handed to handleResult. A payload
        // without "result" is only logged, and a null payload goes to the cancel path with event
        // 0.
        if (object != null) {
            if (object.has("result")) {
                try {
                    if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase()))
                        upiSocketManager.handleResult(SocketUtils.decodeBase64(object.get("result").toString()), eventType);
                } catch (JSONException e) {
                    PayUSdkCallbacks.SINGLETON.callbacks.errorReceived(1003, "Parsing " + e.getMessage());
                    e.printStackTrace();
                }

            } else {
                DebugLog.logWithTag("SocketVerify", "Result key not found in socket response...");
            }
        } else upiSocketManager.handleResult(null, 0);
    }

    /**
     * Passing a null result always lands in handleResult's cancel branch: the activity is
     * finished.
     */
    public static void forwardEvent(UpiSocketManager upiSocketManager, int eventType) {
        upiSocketManager.handleResult(null, eventType);
    }


    /*
     * Long Polling Methods
     */
    public static void startLongPolling(UpiSocketManager upiSocketManager) {
        DebugLog.logWithTag("SocketVerify", "error counter " + errorCount);
        // The check is for exactly 4, so counts of 5 or more never start a second verifier. The
        // verifier is wired with this manager's current activity, payment response, callback,
        // analytics and ids.
        if (errorCount == 4) {
            // falls back to long polling after repeated connection errors
            LongPollingVerifier verifier = new LongPollingVerifier();
            upiSocketManager.longPollingVerifier = verifier;
            Activity activity = activityRef.get();
            SocketPaymentResponse response = upiSocketManager.paymentResponse;
            IVerifyResponse callback = upiSocketManager.responseCallback;
            PayUAnalytics payUAnalytics = upiSocketManager.analytics;
            String key = upiSocketManager.merchantKey;
            String txnId = upiSocketManager.transactionId;
            DebugLog.logWithTag("SocketVerify", "Start Long polling....");
            verifier.analytics = payUAnalytics;
            verifier.verifyResponse = callback;
            verifier.activityRef = new WeakReference<>(activity);
            LongPollingVerifier.paymentResponse = response;
            verifier.merchantKey = key;
            verifier.transactionId = txnId;
            verifier.expiryHandler = new Handler();
            // Integer division of the two server strings, e.g. "60" / "5" gives 12 polls. A
            // non-numeric string throws NumberFormatException, and a poll interval of "0" throws
            // ArithmeticException.
            verifier.maxPollCount = Integer.parseInt(response.getSdkUpiVerificationInterval()) / Integer.parseInt(response.getUpiServicePollInterval());
            verifier.pollHandler = new Handler();
            verifier.networkTaskListener = verifier;
            // The expiry string is in seconds, e.g. "300" becomes 300 * 1000 = 300000 ms before
            // expiryRunnable runs.
            verifier.expiryHandler.postDelayed(verifier.expiryRunnable, Long.valueOf(response.getSdkUpiPushExpiry()).longValue() * 1000L);
            WeakReference<Activity> verifierActivityRef = verifier.activityRef;
            if (verifierActivityRef != null && verifierActivityRef.get() != null && !verifier.activityRef.get().isFinishing())
                verifier.analytics.log(SocketUtils.buildEventPayload(
                        verifier.activityRef.get().getApplicationContext(),
                        "upi_socket",
                        "socket_disconnected",
                        key,
                        txnId));
            // The first verify request goes out immediately; later polls run through the
            // verifier's own pollHandler.
            verifier.executeRequest("VERIFY");
        }
    }


    @Override
    public void getVerifyResponse(boolean success, String data) {
        DebugLog.logWithTag("SocketVerify", "getVerifyResponse   " + data);
        // The success flag is not read; handleResult decides from data alone, so null or empty
        // data is treated as cancel.
        handleResult(data, EventType.LONG_POLLING);
    }


    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String action) {
        // The session is torn down before the reply is parsed, so it ends whatever the reply
        // contains. A reply without "result", or with a pending status, reports nothing to the
        // SDK. Unparsable JSON is reported as error 1003.
        try {
            // Cleared after disconnectSocket, which stops this verifier's polling.
            disconnectSocket();
            longPollingVerifier = null;
            JSONObject object = new JSONObject(result);
            if (object.has("result")) {
                if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(object.getString("result").toLowerCase()))
                    handleResult(SocketUtils.decodeBase64(object.getString("result")), EventType.FINISHED);
            }
        } catch (JSONException e) {
            PayUSdkCallbacks.SINGLETON.callbacks.errorReceived(1003, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Static, process-wide settings read each time something is scheduled, so a change affects
     * only later scheduling. The setters return the value they store.
     */
    public static final class TimeoutConfig {

        private static long timeoutSeconds = 20;

        private static long pollIntervalSeconds = 5;

        public static long getTimeoutSeconds() {
            return timeoutSeconds;
        }

        public static long setTimeoutSeconds(long value) {
            return timeoutSeconds = value;
        }

        public static long getPollIntervalSeconds() {
            return pollIntervalSeconds;
        }

        public static long setPollIntervalSeconds(long value) {
            return pollIntervalSeconds = value;
        }

        private static long retryDelaySeconds = 5;

        public static long setRetryDelaySeconds(long value) {
            return retryDelaySeconds = value;
        }
    }
}
