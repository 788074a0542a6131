/*
 * Callback with one no-argument method, run for a save click.
 */
package com.valrara.popxo.community;

public interface SaveClickEvent {

    void takeAction();
}
