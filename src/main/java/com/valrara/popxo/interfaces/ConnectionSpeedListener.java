package com.valrara.popxo.interfaces;

/**
 * Single-method callback whose Boolean parameter is boxed, so it may be null.
 */
public interface ConnectionSpeedListener {
    /**
     * This method is triggered when a Connection speed is detected
     * @param speedDetected is true if speed was detected
     */
    void onConnectionSpeedDetectedListener(Boolean speedDetected);
}
