/*
 * Callback interface that reports an action's outcome as one boolean status.
 */
package com.valrara.popxo.interfaces;

public interface ActionListener {
    void actionSuccess(boolean status);

}
