/*
 * Two callbacks reporting whether analytics event logging succeeded or failed.
 */
package com.payumoney.core.listener;

public interface OnClevertapAnalyticsListener {

    void OnClevertapEventsLoggedSuccessful();

    void OnClevertapEventsLoggedFailed();
}
