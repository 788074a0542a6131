/*
 * Callback with one parameterless click method that carries no data.
 */
package com.valrara.popxo.interfaces;

public interface ShareActionListener {
    void onCLick();
}
