/*
 * Callback that receives the URL string of a click for its implementer.
 */
package com.valrara.popxo.interfaces;

public interface ClickHandleFunctionality {
    void triggerOnUrlClick(String url);
}
