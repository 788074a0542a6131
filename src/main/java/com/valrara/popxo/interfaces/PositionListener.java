/*
 * Callback that reports a clicked item's position as an int index.
 */
package com.valrara.popxo.interfaces;

public interface PositionListener {
    void onClickPosition(int position);


}
