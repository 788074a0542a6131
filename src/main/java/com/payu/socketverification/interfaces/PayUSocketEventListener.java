package com.payu.socketverification.interfaces;

/**
 * Listener to the socket related events.
 */
public interface PayUSocketEventListener {

    /**
     * Called when an error occurs.
     *
     * @param errorCode error code
     * @param errorMessage error message
     */
    void errorReceived(int errorCode, String errorMessage);

    /**
     * Used for getting the transaction result.
     *
     * @param postData result data
     * @param status status
     * @param errorMessage error message
     * @param isValid flag for verification status
     */
    void getSocketResult(String postData, String status, String errorMessage, boolean isValid);

    /**
     * Called when the socket is created
     */
    void onSocketCreated();

    /**
     * Called when transaction was cancelled by the user
     */
    void transactionCancelled();

}
