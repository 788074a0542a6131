/*
 * Single callback receiving a login failure described only as a string.
 */
package com.payumoney.core.listener;

public interface OnLoginErrorListener {
    void onLoginFailed (String error);
}
