/*
 * Process-wide singleton that prepares a socket.io connection for a UPI payment result and then
 * hands it to UpiSocketManager. createSocket must run first: it builds the socket URL from the
 * push service URL and reference id, copies logging settings from manifest metadata into
 * PayUSdkCallbacks, and keeps the socket, the payment response and a weak activity reference.
 * startSocketEvents then copies that state into UpiSocketManager, applies timing intervals from
 * the payment response, registers connection-state listeners, connects and shows the progress
 * dialog. Both calls store the event listener in PayUSdkCallbacks.SINGLETON, so the listener from
 * the most recent call is the one kept.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.R;
import com.payu.socketverification.bean.PayUSdkCallbacks;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.util.DebugLog;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class SocketHandler {
    /**
     * Null until createSocket succeeds; startSocketEvents reports error 1004 while it is null.
     */
    private Socket socket;
    private SocketPaymentResponse paymentResponse;
    /**
     * Weak, so holding the handler does not keep the activity alive.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Volatile so another thread reading it in getInstance sees a fully constructed object.
     */
    private static volatile SocketHandler instance;

    private SocketHandler() {

    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static SocketHandler getInstance() {
        if (instance == null) {
            synchronized (SocketHandler.class) {
                if (instance == null) {
                    instance = new SocketHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the socket without connecting it and reads the logging settings from the app's
     * manifest metadata. On success the listener is stored globally and told the socket exists. A
     * malformed URL reports error 1003 to the passed listener.
     */
    public void createSocket(SocketPaymentResponse paymentResponse, Activity activity, PayUSocketEventListener socketEventListener) {

        try {
            IO.Options options = new IO.Options();
            // Reconnects at most three times and uses only the websocket transport, with no HTTP
            // polling fallback.
            options.reconnection = true;
            options.reconnectionAttempts = 3;
            options.transports = new String[]{"websocket"};

            // For a push service URL "U" and a reference id "42", the result is
            // "U/upi-response?payuId=42".
            String URL = paymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + paymentResponse.getReferenceId();
            this.activityReference = new WeakReference<>(activity);
            try {
                PackageManager manager = this.activityReference.get().getPackageManager();
                ApplicationInfo info =
                        manager.getApplicationInfo(
                                this.activityReference.get().getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data, and the empty Bundle
                // then yields the defaults: logging off and level 7.
                Bundle bundle = info.metaData != null ? info.metaData : new Bundle();
                boolean isLoggingEnable = bundle.getBoolean(
                        this.activityReference.get().getString(R.string.payu_logging_enabled));
                int logLevel = bundle.getInt(
                        this.activityReference.get().getString(R.string.payu_logs_level),
                        7);

                PayUSdkCallbacks.SINGLETON.logLevel = logLevel;
                PayUSdkCallbacks.SINGLETON.loggingEnabled = isLoggingEnable;

            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.logWithTag(
                        "PayU",
                        "Exception metadata " + e.getMessage());
                e.printStackTrace();
            }

            DebugLog.logWithTag("PayU", "Socket URL > " + URL);
            this.paymentResponse = paymentResponse;
            // IO.socket only builds the client; the connection starts later, in startSocketEvents.
            socket = IO.socket(URL, options);
            PayUSdkCallbacks.SINGLETON.socketEventListener = socketEventListener;
            socketEventListener.onSocketCreated();
        } catch (URISyntaxException e) {
            socketEventListener.errorReceived(
                    1003, "Socket is not created ");
            e.getMessage();

        }

    }

    /**
     * Precondition: createSocket has succeeded, otherwise the listener receives error 1004 and
     * nothing else happens.
     */
    public void startSocketEvents(String merchantKey, String txnId, PayUSocketEventListener socketEventListener, View anchorView) {
        // Analytics stays null when createSocket has never run.
        PayUAnalytics payUAnalytics = activityReference == null ? null : PayUAnalytics.getInstance(activityReference.get(), "local_cache_analytics");

        PayUSdkCallbacks.SINGLETON.socketEventListener = socketEventListener;

        if (socket != null) {
            UpiSocketManager upiSocketManager = UpiSocketManager.getInstance();
            // A non-null socket means createSocket has assigned activityReference, so it is not
            // null here.
            Activity activity = activityReference.get();
            upiSocketManager.payUAnalytics = payUAnalytics;
            upiSocketManager.socket = socket;
            upiSocketManager.merchantKey = merchantKey;
            upiSocketManager.txnId = txnId;
            upiSocketManager.paymentResponse = paymentResponse;
            UpiSocketManager.activityReference = new WeakReference<>(activity);
            upiSocketManager.currentInstance = upiSocketManager;
            upiSocketManager.anchorView = anchorView;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            upiSocketManager.timeoutHandler = new Handler();
            upiSocketManager.verificationHandler = new Handler();

            // Apply the timing values sent with the payment response
            SocketPaymentResponse response = upiSocketManager.paymentResponse;
            // Each interval string is parsed with Long.parseLong, so "30000" becomes 30000; a null
            // field keeps the current interval, and non-numeric text throws NumberFormatException
            // out of this method.
            if (response != null) {
                if (response.getSdkUpiPushExpiry() != null) {
                    UpiSocketManager.Intervals.setPushExpiry(Long.parseLong(upiSocketManager.paymentResponse.getSdkUpiPushExpiry()));
                }
                if (upiSocketManager.paymentResponse.getSdkUpiVerificationInterval() != null) {
                    UpiSocketManager.Intervals.setVerificationInterval(Long.parseLong(upiSocketManager.paymentResponse.getSdkUpiVerificationInterval()));
                }
                if (upiSocketManager.paymentResponse.getUpiServicePollInterval() != null) {
                    UpiSocketManager.Intervals.setPollInterval(Long.parseLong(upiSocketManager.paymentResponse.getUpiServicePollInterval()));
                }
            }

            // Register the connection state listeners, connect and show the progress dialog
            UpiSocketManager manager = UpiSocketManager.getInstance();
            Emitter emitter = manager.socket;
            if (emitter != null) {
                int connectedState = UpiSocketManager.SocketState.CONNECTED;
                // All four listeners are given the manager plus a state constant; connect_timeout
                // reuses CONNECT_ERROR, so a timeout is handled like a failed connection.
                emitter.on("connect", new ConnectionStateListener(manager, connectedState));
                Emitter disconnectEmitter = manager.socket;
                int disconnectedState = UpiSocketManager.SocketState.DISCONNECTED;
                disconnectEmitter.on("disconnect", new ConnectionStateListener(manager, disconnectedState));
                Emitter errorEmitter = manager.socket;
                int errorState = UpiSocketManager.SocketState.CONNECT_ERROR;
                errorEmitter.on("connect_error", new ConnectionStateListener(manager, errorState));
                manager.socket.on("connect_timeout", new ConnectionStateListener(manager, errorState));
                // Listeners are registered before connecting so that no early connection event is
                // missed.
                manager.socket.connect();
                manager.showProgress(UpiSocketManager.activityReference);
            }
        } else {
            socketEventListener.errorReceived(1004, "Socket is null, please create socket before calling startSocketEvents()");
        }
    }

}
