/*
 * Callback with one method that hands a boolean state to its implementer.
 */
package com.valrara.popxo.viewholders;

public interface GetCurrentPostion {
    void position(boolean isstate);
}
