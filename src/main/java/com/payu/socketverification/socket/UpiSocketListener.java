/*
 * Runs the socket.io callbacks of a UPI payment verification session against the shared
 * UpiSocketManager, with one listener instance per event type. A callback is dropped unless the
 * manager's activity is still alive, and its work is moved onto that activity's UI thread. On
 * connect it registers listeners for the update and verification-response events, then schedules
 * the finish timeout and the repeating verification emit. Connection errors are counted and lead
 * either to long polling or to an error result. Update and verification payloads go to
 * UpiSocketManager.handleUpiEvent.
 */
package com.payu.socketverification.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;

import com.payu.socketverification.bean.PayUSdkCallbacks;
import com.payu.socketverification.socket.UpiSocketManager.EventType;
import com.payu.socketverification.util.DebugLog;
import com.payu.socketverification.util.SocketUtils;

import io.socket.emitter.Emitter;

import java.net.UnknownHostException;

import org.json.JSONObject;

final class UpiSocketListener implements Emitter.Listener {
    /**
     * Chooses which branch of the switch in call runs; the values come from
     * UpiSocketManager.EventType.
     */
    public final int eventType;
    public final UpiSocketManager outer;

    public UpiSocketListener(UpiSocketManager outer, @UpiSocketManager.EventType int eventType) {
        this.outer = outer;
        this.eventType = eventType;
    }

    @Override
    public final void call(final Object... args) {
        // The activity is needed both for its UI thread and for analytics, so an event that
        // arrives after the activity is gone or finishing is discarded.
        if (outer.activityRef.get() != null && !outer.activityRef.get().isFinishing()) {
            outer.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (eventType) {
                        case EventType.CONNECTED:
                            if (outer.socket != null) {
                                /*Log socket connected*/
                                if (outer.activityRef.get() != null && !outer.activityRef.get().isFinishing())
                                    outer.analytics.log(SocketUtils.buildEventPayload(
                                            outer.activityRef.get().getApplicationContext(),
                                            "upi_socket",
                                            "socket_connected",
                                            outer.merchantKey,
                                            outer.transactionId));

                                // Register newly required socket listeners
                                outer.socket.on("upi-update", new UpiSocketListener(outer, EventType.UPDATE_EVENT));
                                // These two listeners are registered only once the connection
                                // exists, so update and verification payloads come back through
                                // this class with their own event types.
                                outer.socket.on("upi-verification-response", new UpiSocketListener(outer, EventType.VERIFICATION_EVENT));

                                /*
                                 **** Scheduling the finish timeout and the upi-verification poll here ****
                                 */
                                if (outer.finishHandler != null && outer.pollHandler != null && UpiSocketManager.getFinishRunnable(outer) != null && UpiSocketManager.getPollRunnable(outer) != null) {
                                    // The finish timeout fires once after getTimeoutSeconds; the
                                    // default 20 s becomes 20 * 1000 = 20000 ms. The poll runnable
                                    // first fires after the poll interval (default 5 s = 5000 ms)
                                    // and then reschedules itself.
                                    outer.finishHandler.postDelayed(UpiSocketManager.getFinishRunnable(outer), UpiSocketManager.TimeoutConfig.getTimeoutSeconds() * DateUtils.SECOND_IN_MILLIS);
                                    outer.pollHandler.postDelayed(UpiSocketManager.getPollRunnable(outer), UpiSocketManager.TimeoutConfig.getPollIntervalSeconds() * DateUtils.SECOND_IN_MILLIS);
                                    DebugLog.logWithTag("SocketVerify", "Socket connected...");
                                } else
                                    DebugLog.logMessage(getClass().getCanonicalName() + " Null Handler...");
                            } else
                                DebugLog.logMessage(getClass().getCanonicalName() + " Socket is Null...");
                            break;

                        case EventType.CONNECTION_ERROR:
                            // The count rises before startLongPolling checks it. That method
                            // switches only when the count equals 4, so the fourth error since the
                            // last reset starts long polling if that error reaches a
                            // startLongPolling call.
                            UpiSocketManager.nextErrorCount(); // Handling exception for no network

                            Object nwException = args[0];
                            // An unknown host with no connected network is reported as a
                            // CONNECTION_ERROR result through forwardEvent, which takes the cancel
                            // path and finishes the activity. If a network is connected, or for
                            // any other error type, the counter-based fallback to long polling is
                            // tried instead.
                            if (nwException instanceof UnknownHostException) {
                                DebugLog.logWithTag("SocketVerify", "Ex cause socket " + ((UnknownHostException) nwException).getCause());
                                ConnectivityManager manager = (ConnectivityManager) UpiSocketManager.activityRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                                if (isConnected)
                                    UpiSocketManager.startLongPolling(outer);
                                else
                                    UpiSocketManager.forwardEvent(outer, EventType.CONNECTION_ERROR);
                            } else
                                UpiSocketManager.startLongPolling(outer);
                            break;

                        case EventType.DISCONNECTED:
                            DebugLog.logWithTag("SocketVerify", "Verify Handler Socket disconnected...");
                            // Close socket
                            outer.socket.close();
                            // Zeroes the connection error counter and dismisses the progress
                            // dialog.
                            UpiSocketManager.resetSession();
                            break;

                        case EventType.UPDATE_EVENT:
                            try {
                                // A payload that is not a JSONObject fails this cast and is
                                // reported as error 1003 in the catch below.
                                JSONObject updateObj = (JSONObject) args[0];
                                DebugLog.logWithTag("SocketVerify", "onUpiUpdateEvent " + updateObj);
                                UpiSocketManager.handleUpiEvent(outer, updateObj, EventType.UPDATE_EVENT);

                            } catch (Exception e) {
                                PayUSdkCallbacks.SINGLETON.callbacks.errorReceived(1003, "OnUpiUpdate " + e.getMessage());
                                DebugLog.logWithTag("SocketVerify", "Exception onUpiUpdate " + e.getMessage() + getClass().getCanonicalName());
                            }
                            break;

                        case EventType.VERIFICATION_EVENT:
                            // args[0] is logged before the cast, so a payload of the wrong type
                            // still shows up in the debug log.
                            DebugLog.logWithTag("SocketVerify", "On Upi verification Response " + args[0]);
                            try {
                                JSONObject verificationRes = (JSONObject) args[0];
                                DebugLog.logWithTag("SocketVerify", "onUpiVerificationResponseEvent " + verificationRes);
                                UpiSocketManager.handleUpiEvent(outer, verificationRes, EventType.VERIFICATION_EVENT);

                            } catch (Exception e) {
                                DebugLog.logWithTag("SocketVerify", "Exception onUpiVerification response  " + e.getMessage() + getClass().getCanonicalName());
                                PayUSdkCallbacks.SINGLETON.callbacks.errorReceived(1003, "onUpiVerificationResponseEvent " + e.getMessage());
                            }
                            break;
                    }
                }
            });
        }
    }
}
